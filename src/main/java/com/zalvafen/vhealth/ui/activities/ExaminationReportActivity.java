/*
 * Shows an examination report as an expandable list. Each group is one ReportResult, headed by its
 * sample type, and its children are the result rows under it. setupViews prepares the tip arrow
 * drawables, attaches an empty adapter and reads the "orderId" and optional "reportId" extras.
 * loadData requests the subject list. On success it appends the groups, expands each one and shows
 * the content. With no order id, or on an empty or failed response, it shows the empty or error
 * state instead.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.ReportChildItem;
import com.zalvafen.vhealth.domain.ReportItem;
import com.zalvafen.vhealth.domain.ReportResult;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExaminationReportActivity extends BaseContentActivity {


    private ExpandableListView listView;
    private ReportExpandableAdapter adapter;
    private Drawable tipsUpDrawable;
    private Drawable tipsDownDrawable;
    private String orderId;
    private String reportId;

    /**
     * loadData depends on the orderId that setupViews reads from the intent. If loadData runs
     * before setupViews, the order id is null and the empty state is shown.
     */
    @Override
    protected boolean loadOnCreate() {
        return true;
    }

    private void setupAdapter() {

        // The adapter starts with its own empty list, and loaded reports are appended to it later
        // through addReports.
        adapter = new ReportExpandableAdapter(new ArrayList<ReportResult>(), this);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected boolean enableLoadMore() {
        return false;
    }

    @Override
    protected void loadData() {
        if (TextUtils.isEmpty(orderId)) {
            showEmpty();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderId", orderId);
            // orderId is always sent, while reportId is added only when it is present.
            if (MethodUtil.isStringNotEmpty(reportId)) {
                params.put("reportId", reportId);
            }
            new HttpRequest.RequestBuilder()
                    .setParams(params)
                    .setUrl(RegisterURL.CMD_GETSUBJECTSLIST)
                    .setActivity(activity)
                    .setTag("loadinfo")
                    .build()
                    .execute(new ResponseCallback<YjkBaseListResponse<ReportResult>>(activity, false, false) {
                        @Override
                        public void onError(int requestErrorCode) {
                            super.onError(requestErrorCode);
                            showError(requestErrorCode);
                        }

                        @Override
                        public void onEmpty(YjkBaseListResponse<ReportResult> response) {
                            super.onEmpty(response);
                            showEmpty();
                        }

                        @Override
                        public void onSuccess(YjkBaseListResponse<ReportResult> response, boolean isUsedCached) {
                            super.onSuccess(response, isUsedCached);
                            List<ReportResult> reportList = response.getResponse();
                            // Reports are appended, not swapped in, so each successful load adds
                            // its groups after any already shown.
                            adapter.addReports(reportList);
                            // Every group is expanded after loading, so all result rows are
                            // visible without tapping a header.
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                listView.expandGroup(i);

                            }
                            adapter.notifyDataSetChanged();
                            showContent();
                        }
                    });
        }
    }


    @Override
    public String getTitleText() {
        return "检查报告";
    }

    @Override
    public int getLayoutId() {
        return R.layout.examinationreport;
    }

    @Override
    public void setupViews() {
        tipsUpDrawable = getResources().getDrawable(R.mipmap.tipsup);
        // Bounds must be set here because setCompoundDrawables draws a drawable only with the
        // bounds it already has. The drawable's minimum size is used as that size.
        tipsUpDrawable.setBounds(0, 0, tipsUpDrawable.getMinimumWidth(), tipsUpDrawable.getMinimumHeight());
        tipsDownDrawable = getResources().getDrawable(R.mipmap.tipsdown);
        tipsDownDrawable.setBounds(0, 0, tipsDownDrawable.getMinimumWidth(), tipsDownDrawable.getMinimumHeight());

        listView = (ExpandableListView) findViewById(R.id.exlsublist);

        setupAdapter();

        orderId = getIntent().getStringExtra("orderId");
        reportId = getIntent().getStringExtra("reportId");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Adapter over a list of ReportResult groups. Group rows come from getPatientExamineReport and
     * child rows from getPatientExamineReportResultList. Each row binds through a holder cached in
     * the row view's tag when Android reuses the view.
     */
    class ReportExpandableAdapter extends BaseExpandableListAdapter {
        private List<ReportResult> reportList;
        private LayoutInflater inflater;

        private Context context;
        boolean selected = false;

        public ReportExpandableAdapter(ArrayList<ReportResult> reportList, Context context) {
            this.reportList = reportList;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addReports(List<ReportResult> reports) {
            reportList.addAll(reports);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows are read straight from the group's result list. getChildrenCount returns
            // 0 when that list is null, so the list view asks for child views only in groups that
            // have a list.
            ReportResult subject = reportList.get(groupPosition);
            final List<ReportChildItem> reportChildItema = subject.getPatientExamineReportResultList();
            ReportChildHolder childHolder;
            final ReportChildItem childitem = reportChildItema.get(childPosition);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_phyexam_item, null);
                childHolder = new ReportChildHolder();
                // The holder is stored as the view's tag, so a reused view skips the findViewById
                // lookups.
                convertView.setTag(childHolder);

                childHolder.subjectView = (TextView) convertView.findViewById(R.id.tvsubject);
                childHolder.resultView = (TextView) convertView.findViewById(R.id.tvresult);
                childHolder.standardView = (TextView) convertView.findViewById(R.id.tvstandard);
                childHolder.unitView = (TextView) convertView.findViewById(R.id.tvunit);
                childHolder.tipsView = (TextView) convertView.findViewById(R.id.tvtips);
                childHolder.layout = (LinearLayout) convertView.findViewById(R.id.layouttop);
            } else {
                childHolder = (ReportChildHolder) convertView.getTag();
            }
            // Only the first child of each group shows the top layout: child 0 shows it, and child
            // 1 and later hide it. Both branches set visibility because a reused view may still
            // carry the other state.
            if (childPosition == 0) {
                childHolder.layout.setVisibility(View.VISIBLE);
            } else {
                childHolder.layout.setVisibility(View.GONE);
            }
            // When an English name exists, the subject reads as the name, a newline, then the
            // English name in parentheses.
            if (TextUtils.isEmpty(childitem.getDetailEngLishName())) {
                childHolder.subjectView.setText(String.valueOf(childitem.getDetailName()));
            } else {
                childHolder.subjectView.setText(String.valueOf(childitem.getDetailName() + "\n(" + childitem.getDetailEngLishName() + ")"));
            }


            // Tip flags "1" and "3" show the up arrow, and "2" and "4" show the down arrow. "0"
            // and any other value clear the drawable, so a reused view keeps no earlier arrow.
            if ("0".equals(childitem.getTipFlag())) {
                childHolder.tipsView.setCompoundDrawables(null, null, null, null);
            } else if ("1".equals(childitem.getTipFlag())) {
                childHolder.tipsView.setCompoundDrawables(null, null, tipsUpDrawable, null);
            } else if ("2".equals(childitem.getTipFlag())) {
                childHolder.tipsView.setCompoundDrawables(null, null, tipsDownDrawable, null);
            }else if ("3".equals(childitem.getTipFlag())) {
                childHolder.tipsView.setCompoundDrawables(null, null, tipsUpDrawable, null);
            } else if ("4".equals(childitem.getTipFlag())) {
                childHolder.tipsView.setCompoundDrawables(null, null, tipsDownDrawable, null);
            }else {
                childHolder.tipsView.setCompoundDrawables(null, null, null, null);
            }
            childHolder.resultView.setText(childitem.getResult());
            childHolder.standardView.setText(childitem.getNormalReference());
            String unit = childitem.getDetailUnit();
            childHolder.unitView.setText(unit);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ReportResult subject = reportList.get(groupPosition);
            // A null result list counts as zero children.
            return subject.getPatientExamineReportResultList() != null ? subject.getPatientExamineReportResultList().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return reportList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return reportList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            ReportItem subject = reportList.get(groupPosition).getPatientExamineReport();
            ReportGroupHolder groupHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_phyexamsubject_item, null);
                groupHolder = new ReportGroupHolder();
                convertView.setTag(groupHolder);

                groupHolder.iconView = (ImageView) convertView.findViewById(R.id.tvicon);
                groupHolder.kmView = (TextView) convertView.findViewById(R.id.tvkm);
                groupHolder.layout = (LinearLayout) convertView.findViewById(R.id.sublayouttop);
            } else {
                groupHolder = (ReportGroupHolder) convertView.getTag();
            }
            // Group 0 hides the top layout and every later group shows it, the reverse of the rule
            // for child rows.
            if (groupPosition == 0) {
                groupHolder.layout.setVisibility(View.GONE);
            } else {
                groupHolder.layout.setVisibility(View.VISIBLE);
            }
            groupHolder.kmView.setText(subject.getSampleType());
            // The arrow follows the expanded state passed in when the row is bound.
            if (isExpanded) {
                groupHolder.iconView.setImageResource(R.mipmap.icon_up);
            } else {
                groupHolder.iconView.setImageResource(R.mipmap.icon_down);
            }


            // The listener keeps the isExpanded value from when this row was bound. A tap
            // collapses a group that was expanded at bind time and expands one that was collapsed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        listView.collapseGroup(groupPosition);
                    } else {
                        listView.expandGroup(groupPosition);
                    }
                }
            });


            return convertView;

        }


        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * No child is selectable, so taps on result rows are not handled as selections.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }


    /**
     * Holds a group row's views and is kept as that row's tag.
     */
    class ReportGroupHolder {
        ImageView iconView;
        TextView kmView;
        LinearLayout layout;
    }

    /**
     * Holds a child row's views and is kept as that row's tag.
     */
    class ReportChildHolder {
        TextView subjectView;
        TextView resultView;
        TextView standardView;
        TextView unitView;
        TextView tipsView;
        LinearLayout layout;
    }


}
