/*
 * Feeds a list of quantity strings to a Spinner, one plain TextView per entry. The closed spinner
 * and its drop-down both go through bindText and differ only in the platform layout they inflate,
 * while setData swaps the whole list and asks for a redraw.
 */
package com.priroren.bee.newui.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter listing the quantities a user may buy or sell.
 */
public class BusinessCountAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater layoutInflater;

    public BusinessCountAdapter(Context context, List<String> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself; notifyDataSetChanged makes the spinner call getCount and
     * getView again with it.
     */
    public void setData(List<String> newlist) {
        list = newlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the spinner can be set up before the quantities
        // arrive.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both platform layouts have a TextView as their root, which is why the row is cast directly;
     * a recycled row only gets new text.
     */
    private View bindText(int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
