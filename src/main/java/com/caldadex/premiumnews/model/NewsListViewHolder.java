/*
 * Plain container of three public TextView references, with no behavior.
 */
package com.caldadex.premiumnews.model;

import android.widget.TextView;

public final class NewsListViewHolder {
	public TextView title;
    public TextView time;
    public TextView type;
}
