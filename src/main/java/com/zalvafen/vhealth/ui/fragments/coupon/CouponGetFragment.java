/*
 * Coupon landing screen with three actions: invite friends, book an appointment and exchange
 * health points. Share data is fetched on every resume without sharing, then cached in shareInfo,
 * with hasShareInfo marking whether the fetch succeeded. The invite button shares at once when
 * data is cached. Otherwise it shows a loading dialog and fetches with sharing enabled. A notice
 * section comes from a ViewStub and is controlled by noticeHidden, which setNoticeHidden must set
 * before initView calls updateNotice.
 */
package com.zalvafen.vhealth.ui.fragments.coupon;

import android.view.View;
import android.view.ViewStub;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.ShareDataInterface;
import com.zalvafen.vhealth.domain.coupon.ShareInfo;
import com.zalvafen.vhealth.ui.activities.coupon.CouponExchangeActivity;
import com.zalvafen.vhealth.ui.activities.main.MainActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.CustomTextViewDrawableCenter;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.utils.CouponUtils;

public class CouponGetFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Starts as an empty object and is replaced only by a successful fetch.
     */
    private ShareInfo shareInfo = new ShareInfo();
    /**
     * Reflects only the latest fetch, so a failed reload after a success sets it back to false.
     */
    private boolean hasShareInfo;
    private UserManager userManager;
    private View rootView;

    private boolean noticeHidden = true;
    private View noticeView;

    private void updateNotice() {
        if (!noticeHidden) {
            if (noticeView != null) {
                noticeView.setVisibility(View.VISIBLE);
            }
            if (rootView != null) {
                // Inflating needs the root view, which initView stores just before calling this
                // method.
                noticeView = ((ViewStub) rootView.findViewById(R.id.notice_coupon_get)).inflate();
            }
        } else {
            if (noticeView != null)
                noticeView.setVisibility(View.GONE);
        }
    }

    private void loadShareInfo(final boolean share) {
        CouponUtils.getShareInfo(getActivity(), new ShareDataInterface() {
            @Override
            public void loadDataCallBack(ShareInfo shareInfoResponse, boolean isSuccess) {
                // The loading dialog is dismissed on failure as well as on success, unless the
                // activity is finishing.
                if (!activity.isFinishing()) {
                    LoadingDialogUtil.getInstance().dismiss();
                }
                if (isSuccess) {
                    shareInfo = shareInfoResponse;
                    // Only the invite path passes true; the resume fetch just refreshes the cache.
                    if (share) {
                        CouponUtils.showShare(getActivity(), shareInfo, userManager.getPhoneNumber());
                    }
                }
                hasShareInfo = isSuccess;
            }
        });
    }

    @Override
    public void initView(View rootView) {
        userManager = UserManager.getInstance();
        CustomTextViewDrawableCenter invite = (CustomTextViewDrawableCenter) rootView.findViewById(R.id.btn_invite_friends);
        CustomTextViewDrawableCenter appointment = (CustomTextViewDrawableCenter) rootView.findViewById(R.id.btn_appointment);
        CustomTextViewDrawableCenter exchange = (CustomTextViewDrawableCenter) rootView.findViewById(R.id.btn_health_point_exchange);
        invite.setOnClickListener(this);
        appointment.setOnClickListener(this);
        exchange.setOnClickListener(this);
        this.rootView = rootView;
        updateNotice();
    }

    public void setNoticeHidden(boolean noticeHidden) {
        this.noticeHidden = noticeHidden;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_get;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_invite_friends:
                if (hasShareInfo) {
                    CouponUtils.showShare(getActivity(), shareInfo, userManager.getPhoneNumber());
                } else {
                    LoadingDialogUtil.getInstance().show(getActivity(), "", "正在获取优惠券信息", true);
                    loadShareInfo(true);
                }
                break;
            case R.id.btn_appointment:
                MainActivity.startRegistration(getActivity());
                break;
            case R.id.btn_health_point_exchange:
                CouponExchangeActivity.start(activity);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes share data each time the screen returns, so invite usually needs no wait.
        loadShareInfo(false);
    }

}
