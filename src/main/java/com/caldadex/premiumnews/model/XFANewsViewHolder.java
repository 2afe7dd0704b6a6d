/*
 * Plain container of three public TextView references, with no behavior.
 */
package com.caldadex.premiumnews.model;

import android.widget.TextView;

public final class XFANewsViewHolder {
    public TextView tvTitle;
    public TextView tvTime;
    public TextView tvTypeName;
}
