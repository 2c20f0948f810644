/*
 * Renders a row of title strings with exactly one index highlighted by a selected background and
 * white text. A click on a row stores its position as the selection, rebinds every row so the old
 * highlight clears, then passes the title text (not its index) to the optional listener.
 * setSelectedPosition changes the highlight from outside without calling the listener.
 */
package com.zalvafen.vhealth.module.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.base.adapter.BaseRecyclerAdapter;
import com.zalvafen.vhealth.module.base.adapter.BaseViewHolder;

import java.util.List;

/**
 * 面授陪诊标题栏Adapter
 */
public class FaceTitleAdapter extends BaseRecyclerAdapter<String> {
    private OnTitleSelectedListener listener;
    private int selectedBackground = R.drawable.selectfacetitlebg;
    private int normalBackground = R.drawable.facetitlebg;
    /**
     * Starts at 0, so the first title is highlighted before any click; no range check is made, and
     * an index past the end highlights nothing.
     */
    private int selectedPosition = 0;

    /**
     * The layoutResId argument is ignored; rows always use item_facetitleview.
     */
    public FaceTitleAdapter(int layoutResId, Context context, List<String> datas) {
        super(R.layout.item_facetitleview, context, datas);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind is used so that the previously selected row is redrawn with the normal
        // background.
        notifyDataSetChanged();
    }

    public void setOnTitleSelectedListener(OnTitleSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, View view, final String title) {
        TextView titleText = (TextView) holder.findView(R.id.tv_facetitle);
        titleText.setText(title);
        if (position == selectedPosition) {
            titleText.setBackgroundResource(selectedBackground);
            titleText.setTextColor(Color.parseColor("#ffffff"));

        } else {
            titleText.setBackgroundResource(normalBackground);
            titleText.setTextColor(Color.parseColor("#ff333333"));
        }
        LinearLayout titleLyout = (LinearLayout) holder.findView(R.id.ll_title);
        titleLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position stays correct because every selection change rebinds all
                // rows and re-captures the positions.
                selectedPosition = position;
                notifyDataSetChanged();
                // Selection and redraw happen even when no listener is set.
                if (listener != null) {
                    listener.onTitleSelected(title);
                }
            }
        });
    }

    public interface OnTitleSelectedListener {
        void onTitleSelected(String title);
    }
}
