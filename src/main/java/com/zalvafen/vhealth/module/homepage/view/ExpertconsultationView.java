/*
 * Compound view that inflates a layout holding a five-column grid of consultation entries and
 * feeds it through setData. The adapter is created in initView over the empty initial list. Each
 * setData call builds a new list of at most nine incoming entries, always appends one extra entry
 * whose advert name is "更多", and passes that list to the adapter.
 */
package com.zalvafen.vhealth.module.homepage.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.ExpertConsultationbean;
import com.zalvafen.vhealth.module.homepage.adapter.ExpertConsultationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpertconsultationView extends RelativeLayout {
    private RecyclerView recyclerView;
    private ExpertConsultationAdapter adapter;
    private List<ExpertConsultationbean> data = new ArrayList<>();
    private View contentView;
    private Context context;

    public ExpertconsultationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public ExpertconsultationView(Context context) {
        this(context, null);
    }

    public ExpertconsultationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_expertconsultation, this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.expertrecyclerview);
        // With nested scrolling off, the grid stops dispatching nested scroll events to any
        // scrolling parent it sits in.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with the empty list in data; later content reaches it only through
        // adapter.setData.
        adapter  = new ExpertConsultationAdapter(0,context, data);
        recyclerView.setLayoutManager(new GridLayoutManager(context,5));
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<ExpertConsultationbean> list) {
        data.clear();
        // A list of 12 keeps its first 9 and then gains the appended entry, giving 10 cells in two
        // rows of five. A list of 4 gives 5 cells, and null gives only the appended entry.
        if (list != null&&list.size()>=9) {
            List<ExpertConsultationbean> subList = list.subList(0, 9);
            // subList is a view backed by the caller's list, so it is copied here; otherwise the
            // add below would insert into the caller's list.
            data = new ArrayList<>(subList);
        } else {
            data = list != null ? new ArrayList<ExpertConsultationbean>(list) : new ArrayList<ExpertConsultationbean>();
        }
        ExpertConsultationbean bean = new ExpertConsultationbean();
        bean.setAdvertName("更多");
        data.add(bean);
        adapter.setData(data);
    }
}
