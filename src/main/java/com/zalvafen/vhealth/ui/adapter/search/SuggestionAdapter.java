/*
 * Shows a list of keyword strings, one item_search_suggestion row each, with the keyword written
 * into tv_suggestion. setData hands the list to the base class's changeList, and recycled rows are
 * reused without re-inflating.
 */
package com.zalvafen.vhealth.ui.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;

import java.util.List;

/**
 * Search history and search suggestions: one keyword a row.
 */
public class SuggestionAdapter extends BaseAdapter<String> {

    public SuggestionAdapter(Context context) {
        super(context);
    }

    public void setData(List<String> keywords) {
        changeList(keywords);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when nothing is recycled, so most binds just rewrite the text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_suggestion, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_suggestion)).setText(getItem(position));
        return convertView;
    }
}
