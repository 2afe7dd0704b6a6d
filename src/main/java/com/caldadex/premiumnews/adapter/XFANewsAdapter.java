/*
 * Renders XFANews items with the same row layout as the main news list, showing the title, the
 * type name and the publication date. Rows are recycled through an XFANewsViewHolder stored in the
 * view's tag, so the lookups happen once per inflated view.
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
import com.caldadex.premiumnews.model.XFANews;
import com.caldadex.premiumnews.model.XFANewsViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class XFANewsAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<XFANews> data;
    private LayoutInflater layoutInflater;
    private Handler handler;

    public Map<String, Object> dataitems;


    public XFANewsAdapter(Context context, ArrayList<XFANews> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);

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
        // Null and empty lists, and out-of-range positions such as 5 for a 5-item list, give null
        // instead of throwing.
        return (data != null && data.size() > 0 && position < data.size() && position > -1) ? data.get(position) : null;

    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        XFANewsViewHolder holder;
        if (view == null) {
            holder = new XFANewsViewHolder();
            view = layoutInflater.inflate(R.layout.fragment_list_item_alltype, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.fragment_list_item_text);
            holder.tvTypeName = (TextView) view.findViewById(R.id.fragment_list_item_type);
            holder.tvTime = (TextView) view.findViewById(R.id.fragment_list_item_time);
            view.setTag(holder);
        } else {
            holder = (XFANewsViewHolder) view.getTag();
        }

        // Indexed directly, so this relies on the widget asking only for positions below
        // getCount().
        XFANews news = this.data.get(position);

        holder.tvTitle.setText(news.getTitle());
        holder.tvTypeName.setText(news.getTypeName());
        holder.tvTime.setText(news.getPubdate());

        // The type name is visible only when isAllType() is true. Visibility is reset in both
        // branches because a recycled row may carry the previous item's setting.
        if (news.isAllType()) {
            holder.tvTypeName.setVisibility(View.VISIBLE);
        } else {
            holder.tvTypeName.setVisibility(View.GONE);
        }

        return view;
    }
}
