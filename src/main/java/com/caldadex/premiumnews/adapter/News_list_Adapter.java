/*
 * Supplies a list widget with one row per NewsList item, each showing a title, a type and a
 * creation time. getView inflates a row only when no recycled view is passed in, and otherwise
 * reuses the holder stored in the view's tag, so the three TextView lookups happen once per row
 * view. The type label shows only for items whose isAllType() is true.
 */
package com.caldadex.premiumnews.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldadex.premiumnews.en.R;
import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.model.NewsListViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class News_list_Adapter extends BaseAdapter {

    private Context context;
    public ArrayList<NewsList> data;
    private LayoutInflater layoutInflater;
    private Handler handler;
    private int mChildOffset;

    public Map<String, Object> dataitems;
    public static final String KEY_LEVEL = "KEY_LEVEL";
    public static final String KEY_EXPANDED = "KEY_EXPANDED";
    public static final int CHILD_BASE_OFFSET = 32;

    /**
     * The caller's list is kept by reference, so later changes to it show up when the list widget
     * next redraws.
     */
    public News_list_Adapter(Context context, ArrayList<NewsList> dataitems) {
        this.context = context;
        this.data = dataitems;
        this.layoutInflater = LayoutInflater.from(context);
        this.mChildOffset = CHILD_BASE_OFFSET;

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getCount() {
        // A null list counts as empty, so the widget shows no rows.
        return (data == null) ? 0 : data.size();
    }

    // 获取当前对象
    public Object getItem(int position) {
        // Gives null for a null or empty list and for any position outside 0..size-1; with 3
        // items, position 3 or -1 gives null.
        return (data != null && data.size() > 0 && position < data.size() && position > -1) ? data.get(position) : null;

    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        NewsListViewHolder holder;

        if (view == null) {
            holder = new NewsListViewHolder();
            view = layoutInflater.inflate(R.layout.fragment_list_item_alltype, null);
            holder.title = (TextView) view.findViewById(R.id.fragment_list_item_text);
            holder.type = (TextView) view.findViewById(R.id.fragment_list_item_type);
            holder.time = (TextView) view.findViewById(R.id.fragment_list_item_time);
            view.setTag(holder);
        } else {
            holder = (NewsListViewHolder) view.getTag();
        }
        // Unlike getItem, this indexes the list directly, so it relies on the widget asking only
        // for positions below getCount().
        NewsList list = this.data.get(position);
        holder.title.setText(list.Title());
        holder.type.setText(list.Type());
        holder.time.setText(list.CreateTime());

        // Both branches set visibility because a recycled row keeps whatever state the previous
        // item left on it.
        if (list.isAllType()) {
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }

        return view;
    }
}
