/*
 * Plain container of public references to one TextView and one ImageView.
 */
package com.caldadex.premiumnews.model;

import android.widget.ImageView;
import android.widget.TextView;

public final class QueryFilterSelectItemViewHolder {
	public TextView tvItemName;
	public ImageView ivTick;
}
