/*
 * Shows QueryFilterSelectItem entries as rows with a name and a tick mark, for picking filter
 * values. Row views are recycled through a holder kept in the view's tag. Each call rewrites the
 * selected state, the tick image and its visibility, so a reused row never shows the previous
 * item's tick.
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
import com.caldadex.premiumnews.model.QueryFilterSelectItem;
import com.caldadex.premiumnews.model.QueryFilterSelectItemViewHolder;

import java.util.ArrayList;

public class QueryFilterSelectItemAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<QueryFilterSelectItem> data;
    private LayoutInflater layoutInflater;

    public QueryFilterSelectItemAdapter(Context context, ArrayList<QueryFilterSelectItem> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // The list must be non-null, and an empty list gives no rows.
        return this.data.size();
    }

    // 获取当前对象
    public Object getItem(int position) {
        // Indexes directly, so the position must be in 0..size-1.
        return this.data.get(position);

    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View view, ViewGroup parent) {
        QueryFilterSelectItem item = this.data.get(position);
        QueryFilterSelectItemViewHolder holder;
        if (view == null) {
            holder = new QueryFilterSelectItemViewHolder();
            view = layoutInflater.inflate(R.layout.query_filter_select_item, null);
            holder.tvItemName = (TextView) view.findViewById(R.id.tvFilterItemName);
            holder.ivTick = (ImageView) view.findViewById(R.id.imageFilterItemTick);
            view.setTag(holder);
        } else {
            holder = (QueryFilterSelectItemViewHolder) view.getTag();
        }
        // A selected item marks the name view as selected, so its selector styling applies, and
        // shows the tick. An unselected item hides the tick with GONE, so the tick takes up no
        // space.
        if (item.getIsSelected()) {
            holder.tvItemName.setSelected(true);
            holder.ivTick.setImageResource(R.drawable.profile_fontsize_tick);
            holder.ivTick.setVisibility(View.VISIBLE);
        } else {
            holder.tvItemName.setSelected(false);
            holder.ivTick.setVisibility(View.GONE);
        }
        holder.tvItemName.setText(item.getItemName());
        return view;
    }

}
