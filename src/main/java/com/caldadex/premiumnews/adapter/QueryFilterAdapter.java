/*
 * Feeds a ListView with QueryFilter rows, each showing the filter's title and description in a
 * recycled query_filter_item view. The list sits in the public data field and is read on every
 * getCount, getItem and getView call, so changes made to it in place show up once the adapter is
 * notified.
 */
package com.caldadex.premiumnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldadex.premiumnews.en.R;
import com.caldadex.premiumnews.model.QueryFilter;
import com.caldadex.premiumnews.model.QueryFilterViewHolder;

import java.util.ArrayList;

/**
 * Lists the search filter rows: the row title, the chosen value and an arrow.
 */
public class QueryFilterAdapter extends BaseAdapter {

    public ArrayList<QueryFilter> data;
    private LayoutInflater layoutInflater;

    public QueryFilterAdapter(Context context, ArrayList<QueryFilter> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list shows as an empty list instead of failing; with a count of 0 the list never
        // calls getItem or getView.
        return (data == null) ? 0 : data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same filter only while the list order
        // stays unchanged.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        QueryFilterViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflating and the three view
        // lookups happen once per row view, not once per bind.
        if (view == null) {
            holder = new QueryFilterViewHolder();
            view = layoutInflater.inflate(R.layout.query_filter_item, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.query_filter_item_title);
            holder.tvDescription = (TextView) view.findViewById(R.id.query_filter_item_description);
            holder.ivIcon = (ImageView) view.findViewById(R.id.query_filter_item_icon);
            view.setTag(holder);
        } else {
            holder = (QueryFilterViewHolder) view.getTag();
        }
        QueryFilter item = this.data.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvDescription.setText(item.getDescription());
        return view;
    }
}
