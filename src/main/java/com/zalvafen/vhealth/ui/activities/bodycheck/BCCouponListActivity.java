/*
 * Shows a paged list of body-check coupons. loadPage sends the province code and phone number,
 * plus the current page and a page size of 10, to the coupon list address and passes the result to
 * the base list through onLoadSuccess, onLoadFailed or an empty message. Each adapter created here
 * carries couponListener, which merges a claimed coupon back into dataList by its code and
 * refreshes the list. The title bar share button opens a share dialog, and activity results are
 * forwarded to ShareHelper after the base handling.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.BCCouponJsonInfo;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.bodycheck.BCCouponAdapter;
import com.zalvafen.vhealth.ui.adapter.bodycheck.BCCouponAdapter.CouponClickListener;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.util.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 体检优惠劵列表
 */
public class BCCouponListActivity extends BaseRecycleViewActivity<BCCouponJsonInfo> implements View.OnClickListener {
    /**
     * Finds the first entry whose code equals the received one and copies over only the non-empty
     * fields. For example, a result with a record number and an empty end date sets the record
     * number and keeps the old end date. The list is refreshed even when no code matched.
     */
    private CouponClickListener couponListener = new CouponClickListener() {
        @Override
        public void onCouponReceived(BCCouponJsonInfo receivedData) {
            if (receivedData != null) {
                for (BCCouponJsonInfo info : dataList) {
                    if (info.getCode().equals(receivedData.getCode())) {
                        if (!TextUtils.isEmpty(receivedData.getRecordNo())) {
                            info.setRecordNo(receivedData.getRecordNo());
                        }
                        if (!TextUtils.isEmpty(receivedData.getReceive())) {
                            info.setReceive(receivedData.getReceive());
                        }
                        if (!TextUtils.isEmpty(receivedData.getStartDate())) {
                            info.setStartDate(receivedData.getStartDate());
                        }

                        if (!TextUtils.isEmpty(receivedData.getEndDate())) {
                            info.setEndDate(receivedData.getEndDate());
                        }
                        break;
                    }
                }
                adapter.refresh(dataList);
            }
        }
    };

    @Override
    protected void onHeaderReady() {

    }

    @Override
    protected void setupHeader() {
        setRightAction(R.mipmap.share, this);
        setListBackground(R.color.yjk_e9e9e9);
        GridSpacingDecoration decoration = new GridSpacingDecoration(this, 1, R.color.yjk_e9e9e9, 26);
        addItemDecoration(decoration);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.bc_label_get_coupon);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        // The listener is attached here so claims made from list items flow back into dataList.
        BCCouponAdapter couponAdapter = new BCCouponAdapter(context, R.layout.item_bc_coupon);
        couponAdapter.setCouponListener(couponListener);
        return couponAdapter;
    }

    @Override
    public void loadPage() {
        // The location and phone parameters are put in first, then page and page size are added on
        // top; currentPage comes from the base list.
        new HttpRequest.RequestBuilder()
                .params(buildRequestParams())
                .addParam("page", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(10))
                .context(context)
                .tag("nextPage")
                .url(BodyCheckUrl.BC_COUPON_LIST)
                .build().execute(new ResponseCallback<YjkBaseListResponse<BCCouponJsonInfo>>(context, false, false) {
            @Override
            public void onFailed(int code) {
                super.onFailed(code);
                onLoadFailed(code);
            }

            @Override
            public void onEmpty(YjkBaseListResponse<BCCouponJsonInfo> response) {
                super.onEmpty(response);
                showEmpty(getString(R.string.bc_tips_no_coupons));
            }

            @Override
            public void onSuccess(YjkBaseListResponse<BCCouponJsonInfo> response, boolean isNewData) {
                super.onSuccess(response, isNewData);
                // Hands the page's items and the server's total item count to the base list.
                onLoadSuccess(response.getResponse(), response.getPageCounter().getTotalItem());

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.handleActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Builds the share with a fixed title, text and coupon page address, limits it to the listed
     * platforms and opens it with the app logo as image.
     */
    private void showShareDialog() {
        String bc_weixin_coupon = BodyCheckUrl.BC_WEIXIN_COUPON;
        ShareHelper.with(context)
                .content("【乐医通】领红包，享健康", "选体检就选乐医通，我在乐医通发现一大波红包，快来看看吧", bc_weixin_coupon)
                .platforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE)
                .prepare().image(R.mipmap.logo).open();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the share icon is handled here; coupon claims arrive through couponListener,
            // not onClick.
            case R.id.iv_right:
                showShareDialog();
                break;
        }
    }

    /**
     * The phoneNumber key is always sent, as an empty string when logged out and as the stored
     * number otherwise.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("provinceCode", LocationManager.getInstance().getProvinceCode());
        if (UserManager.isLoggedOut()) {
            params.put("phoneNumber", "");
        } else {
            params.put("phoneNumber", UserManager.getInstance().getPhoneNumber());
        }
        return params;
    }
}
