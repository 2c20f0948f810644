/*
 * Shows a product or card description above a list of check departments, and routes a tap on a
 * department to one of three screens. The host sets data through setProduct or setCardDetail, and
 * through setDepartments, before initView runs, because initView reads those fields once to fill
 * the list and the description. Whichever of setProduct and setCardDetail was called last decides
 * which description appears. The list starts collapsed with a footer button that expands it, and
 * onDestroy passes the WebView to WebViewCleaner.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.ui.adapter.MealDetailAdapter;
import com.zalvafen.vhealth.ui.activities.bodycheck.CheckDepartmentActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.CooperationWebViewActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.HosDetailActivity;
import com.zalvafen.vhealth.ui.helper.WebViewCleaner;
import com.zalvafen.vhealth.ui.widget.ReMeasureListView;

import java.util.ArrayList;
import java.util.List;

public class MealDetailFirstFragment extends BaseFragment implements View.OnClickListener {

    private ReMeasureListView listView;
    private MealDetailAdapter adapter;
    /**
     * Starts empty and never turns null through setDepartments, which ignores null or empty input.
     */
    private List<CheckDepartmentBean> departments = new ArrayList<>();
    private CheckProduct product;
    private BCCardDetailBean cardDetail;
    private View footerView;
    private WebView webView;
    private TextView explainText;

    /**
     * Set by whichever of setCardDetail or setProduct ran last.
     */
    private boolean useCardDetail = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.meal_detail_firstfragment;
    }

    /**
     * Rich HTML wins over plain text and is loaded with no base URL; if both are empty neither
     * view is made visible.
     */
    private void showExplain(String richText, String explain) {
        if (!TextUtils.isEmpty(richText)) {
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, richText, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(explain)) {
            explainText.setVisibility(View.VISIBLE);
            explainText.setText(explain);
        }
    }

    @Override
    public void initView(View v) {
        webView = (WebView) v.findViewById(R.id.wv_explain);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        explainText = (TextView) v.findViewById(R.id.tv_explain);
        listView = (ReMeasureListView) v.findViewById(R.id.lv_meal_detail);
        // The header is added as non-selectable, so list positions run one ahead of indexes in
        // departments.
        View headerView = View.inflate(context, R.layout.product_detail_header, null);
        footerView = View.inflate(context, R.layout.product_detail_footer, null);
        TextView showAllView = (TextView) footerView.findViewById(R.id.tv_show_all);
        listView.addHeaderView(headerView, null, false);
        adapter = new MealDetailAdapter(getActivity(), departments);
        // Starts collapsed; the footer's show-all button later switches the adapter to show every
        // row.
        adapter.setIsShowAll(false);
        listView.setAdapter(adapter);
        if (departments != null && departments.size() != 0) {
            // The footer is added only for more than two departments, such as three; with one or
            // two there is no expand control.
            if (departments.size() > 2) {
                listView.addFooterView(footerView, null, false);
            }
            listView.setVisibility(View.VISIBLE);
        }
        // If card mode is set but cardDetail is null, the product description is used instead when
        // a product exists.
        if (useCardDetail && cardDetail != null) {
            showExplain(cardDetail.getCardDetailRichText(), cardDetail.getCardDetail());
        } else if (product != null) {
            showExplain(product.getDescRich(), product.getDesc());
        }
        showAllView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (departments == null) {
                    return;
                }

                // position is offset by one because of the list header
                CheckDepartmentBean department = departments.get(position - 1);
                // Routing order: a web-docked department ("1") opens the cooperation web view;
                // otherwise one with child hospitals opens the department list; all others open
                // the hospital detail.
                if ("1".equals(department.getWebDock())) {
                    Intent intent = new Intent(context, CooperationWebViewActivity.class);
                    intent.putExtra("hospitalId", department.getHositalId());
                    adapterView.getContext().startActivity(intent);
                } else if (department.getHasChildHospital().equals("1")) {
                    Intent intent = new Intent(context, CheckDepartmentActivity.class);
                    intent.putExtra("department", department);
                    adapterView.getContext().startActivity(intent);
                } else {
                    HosDetailActivity.start(context, department.getHositalId());
                }
            }
        });
    }

    public void setCardDetail(BCCardDetailBean cardDetail) {
        this.cardDetail = cardDetail;
        this.useCardDetail = true;
    }

    public void setProduct(CheckProduct product) {
        this.product = product;
        this.useCardDetail = false;
    }

    public void setDepartments(List<CheckDepartmentBean> departments) {
        // Null or empty input keeps the current list, so a later call cannot clear it.
        if (departments != null && departments.size() > 0) {
            this.departments = departments;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_show_all:
                // Expands the list and removes the footer, so this runs at most once per view.
                adapter.setIsShowAll(true);
                adapter.notifyDataSetChanged();
                listView.removeFooterView(footerView);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cleans the WebView before the base teardown and drops the reference.
        WebViewCleaner.clean(webView);
        webView = null;
        super.onDestroy();
    }

}
