/*
 * Plain container of public widget references for a profile row: four text views, an image view
 * and a toggle button.
 */
package com.caldadex.premiumnews.model;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class ProfileListViewHolder {
    public TextView Title;
    public TextView Username;
    public TextView Description;
    public TextView UserID;
    public ImageView Icon;
    public ToggleButton Notifications;
}
