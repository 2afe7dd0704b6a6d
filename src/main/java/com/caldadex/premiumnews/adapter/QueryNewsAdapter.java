/*
 * Shows NewsList query results as rows with a title, a type and a creation time, using the
 * query_list_item layout. getView inflates a row only when no recycled view is supplied, and
 * caches the three TextViews in a holder stored in the view's tag. The type label keeps whatever
 * visibility the layout defines.
 */
package com.caldadex.premiumnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldadex.premiumnews.en.R;
import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.model.NewsListViewHolder;

import java.util.ArrayList;

public class QueryNewsAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<NewsList> data;
    private LayoutInflater layoutInflater;


    public QueryNewsAdapter(Context context, ArrayList<NewsList> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // The list must be non-null. getItem also indexes directly, so positions must lie in
        // 0..size-1.
        return this.data.size();
    }

    // 获取当前对象
    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        NewsList list = this.data.get(position);
        NewsListViewHolder holder;

        if (view == null) {
            holder = new NewsListViewHolder();
            view = layoutInflater.inflate(R.layout.query_list_item, null);
            holder.title = (TextView) view.findViewById(R.id.query_list_item_title);
            holder.type = (TextView) view.findViewById(R.id.query_list_item_type);
            holder.time = (TextView) view.findViewById(R.id.query_list_item_time);
            view.setTag(holder);
        } else {
            holder = (NewsListViewHolder) view.getTag();
        }

        // All three fields are set on every call, so a recycled row never keeps text from the item
        // it showed before.
        holder.title.setText(list.Title());
        holder.type.setText(list.Type());
        holder.time.setText(list.CreateTime());

        return view;
    }
}
