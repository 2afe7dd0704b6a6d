/*
 * Plain container of public references to two TextViews and one ImageView.
 */
package com.caldadex.premiumnews.model;

import android.widget.ImageView;
import android.widget.TextView;

public final class QueryFilterViewHolder {
	public TextView tvTitle;
	public TextView tvDescription;
	public ImageView ivIcon;
}
