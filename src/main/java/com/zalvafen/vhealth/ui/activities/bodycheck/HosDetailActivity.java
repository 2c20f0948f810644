/*
 * Shows a check institution's detail page: a header with the department data, followed by either
 * an HTML intro or a paged list of its products. loadData reads the hospital id from the intent
 * and queries the department detail. On success it stores the department, refreshes the header
 * holder and calls loadContent, which branches on store type "1". Either branch may insert a
 * second header at position 1: the intro web view, or the no-package view when no products load.
 * The share icon builds a share from the loaded department, and onActivityResult hands share
 * results to ShareHelper.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.common.CallHelper;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.RecommendPackAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.holder.bodycheck.HosHeaderHolder;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 体检机构详情界面
 */
public class HosDetailActivity extends BaseRecycleViewActivity<CheckProduct> implements View.OnClickListener {

    private String hospitalId;
    /**
     * Null until the detail query succeeds; loadContent and shareHospital do nothing while it is
     * null.
     */
    private CheckDepartmentBean department;
    private HosHeaderHolder headerHolder;
    private RecommendPackAdapter recommendAdapter;
    /**
     * Created once and reused, so a repeated loadContent reloads the HTML into the same view.
     */
    private WebView introWebView;
    private View noPackageView;

    public static void start(Context context, String hospitalId) {
        Intent intent = new Intent(context, HosDetailActivity.class);
        intent.putExtra("hospitalId", hospitalId);
        context.startActivity(intent);
    }

    private void initNoPackageView() {
        noPackageView = LayoutInflater.from(activity).inflate(R.layout.layout_no_package, null);
        TextView serviceTelTv = (TextView) noPackageView.findViewById(R.id.tv_service_tel_no_package);
        serviceTelTv.setOnClickListener(this);
        // The tag keeps the displayed number text, which onClick passes to CallHelper to dial.
        serviceTelTv.setTag(serviceTelTv.getText().toString());
    }

    @Override
    protected void addRightButton() {
        setRightIcon(R.mipmap.share, this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.bc_title_department_detail);
    }

    @Override
    public void initViews() {
        // Built before the base setup so the view exists whenever the product query's failure
        // branch inserts it.
        initNoPackageView();
        super.initViews();
        EventTracker.onEvent(this, "PHY_InstitutionsPage");
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected RecyclerAdapter<CheckProduct> createAdapter() {
        //增加头部界面
        View headerView = LayoutInflater.from(this).inflate(R.layout.hos_detail_header, null);
        headerHolder = new HosHeaderHolder(this, headerView);
        // The department is usually still null here; the success callback sets it again once the
        // query returns.
        headerHolder.setDepartment(department);
        recommendAdapter = new RecommendPackAdapter(this, R.layout.recommend_pack_item);
        recommendAdapter.setHeaderView(headerView);
        recommendAdapter.setDepartment(department);
        return recommendAdapter;
    }

    @Override
    protected void loadData() {
        // If the intent is null, hospitalId keeps any earlier value, which may be null for the
        // query.
        Intent intent = getIntent();
        if (intent != null) {
            hospitalId = intent.getStringExtra("hospitalId");
        }

        BodyCheckBusiness.queryDepartmentDetail(this, hospitalId, new ResponseCallback<YjkBaseResponse<CheckDepartmentBean>>(this) {
            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                onLoadError(errorCode);
            }

            @Override
            public void onFailure(YjkBaseResponse<CheckDepartmentBean> checkDepartmentBeanYjkBaseResponse) {
                super.onFailure(checkDepartmentBeanYjkBaseResponse);
                // Shows the server message and ends refresh and loading without adding any
                // content.
                ToastUtils.show(checkDepartmentBeanYjkBaseResponse.getMsg());
                stopRefreshing();
                finishLoading();
            }

            @Override
            public void onSuccess(YjkBaseResponse<CheckDepartmentBean> checkDepartmentBeanYjkBaseResponse, boolean cached) {
                super.onSuccess(checkDepartmentBeanYjkBaseResponse, cached);
                department = checkDepartmentBeanYjkBaseResponse.getResponse();
                headerHolder.setDepartment(department);
                // loadContent then chooses intro or product list from the fresh department.
                loadContent();
            }
        });
    }

    @Override
    public void loadContent() {
        if (department != null) {
            if ("1".equals(department.getStoreType())) {
                if (introWebView == null) {
                    introWebView = new WebView(this);
                    introWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                }
                // The intro is loaded as HTML with no base URL.
                introWebView.loadDataWithBaseURL(null, department.getIntro(), "text/html", "utf-8", null);
                // Inserted only when the list is empty and only the main header exists, so
                // repeated loads never add it twice; with header count 1 and zero items it goes in
                // at index 1, making the count 2.
                if (listAdapter.getDataList() != null && listAdapter.getDataList().size() == 0 && listAdapter.getHeaderCount() == 1) {
                    listAdapter.addHeaderView(introWebView, 1);
                }
                finishLoading();
            } else {
                // The page index comes from the base class, with 10 items per page.
                new HttpRequest.RequestBuilder()
                        .addParam("hospitalId", department.getHositalId())
                        .addParam("page", String.valueOf(page))
                        .addParam("pageSize", String.valueOf(10))
                        .setContext(activity)
                        .setTag("nextPage")
                        .setUrl(BodyCheckUrl.BC_PRODUCT_BY_HOS)
                        .build()
                        .execute(new ResponseCallback<YjkBaseListResponse<CheckProduct>>(this) {
                            @Override
                            public void onError(int errorCode) {
                                super.onError(errorCode);
                                onLoadError(errorCode);
                            }

                            @Override
                            public void onFailure(YjkBaseListResponse<CheckProduct> checkProductYjkBaseListResponse) {
                                super.onFailure(checkProductYjkBaseListResponse);
                                stopRefreshing();
                                // Uses the same insertion rule as the intro view, so the
                                // no-package view appears at most once.
                                if (listAdapter.getDataList() != null && listAdapter.getDataList().size() == 0 && listAdapter.getHeaderCount() == 1) {
                                    listAdapter.addHeaderView(noPackageView, 1);
                                }
                                finishLoading();
                            }

                            @Override
                            public void onSuccess(YjkBaseListResponse<CheckProduct> checkProductYjkBaseListResponse, boolean cached) {
                                super.onSuccess(checkProductYjkBaseListResponse, cached);
                                // In this branch the second header can only be the no-package
                                // view, because the intro view is added only for store type "1".
                                if (listAdapter.getHeaderCount() == 2) {
                                    listAdapter.removeHeaderView(noPackageView);
                                }
                                recommendAdapter.setDepartment(department);
                                // The total item count from the page counter drives the base
                                // class's paging.
                                showListData(checkProductYjkBaseListResponse.getResponse(), checkProductYjkBaseListResponse.getPageCounter().getTotalItem());
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ShareHelper.handleActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service_tel_no_package:
                // The number comes from the tag set in initNoPackageView.
                CallHelper.call(this, new String[]{(String) v.getTag()});
                break;

            case R.id.iv_right:
                shareHospital();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * This reads department fields directly, so it does nothing until the detail query has succeeded.
     * The intro and the image are added only when non-empty. The link is the hospital page base
     * plus the hospital id.
     */
    private void shareHospital() {
        if (department == null) {
            return;
        }
        // Combines the share title prefix with the hospital name.
        String title = getString(R.string.title_share) + department.getHospitalName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.bc_label_share_content));
        if (!TextUtils.isEmpty(department.getIntro())) {
            stringBuilder.append(department.getIntro());
        }
        String targetUrl = BodyCheckUrl.BC_WEIXIN_HOSPITAL + department.getHositalId();
        String imageUrl = department.getPhotoUrl();

        // Offers six share platforms.
        ShareHelper.ShareBuilder builder = ShareHelper.with(activity).setContent(title,
                stringBuilder.toString(),
                targetUrl)
                .setPlatforms(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.YIXIN,
                        SHARE_MEDIA.YIXIN_CIRCLE)
                .build();

        if (!TextUtils.isEmpty(imageUrl))
            builder.setImageUrl(imageUrl);


        builder.share();
    }


}
