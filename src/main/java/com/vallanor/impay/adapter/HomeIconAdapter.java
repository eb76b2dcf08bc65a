/*
 * Backs the home grid with the given list without copying it, so the grid's cells follow the
 * list's current size and order.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.data.IconBean;

import java.util.List;

/**
 * One cell per home item, showing its name.
 */
public class HomeIconAdapter extends BaseAdapter {
    private final Context context;
    private final List<IconBean.IconMsgBean> items;

    public HomeIconAdapter(Context context, List<IconBean.IconMsgBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, and the adapter does not report stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast of a recycled view holds because every cell this adapter returns is a plain
        // TextView.
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        cell.setGravity(Gravity.CENTER);
        // The padding is in pixels: 24 above and 24 below each name.
        cell.setPadding(0, 24, 0, 24);
        cell.setText(items.get(position).getName());
        return cell;
    }
}
