/*
 * Shows the user's welfare details (name, masked phone number and company name) and an entry that
 * opens the payment record screen. onLoadData shows the loading state and refuses to run without a
 * phone number from LoginManager. Otherwise it requests the info without reading or writing the
 * cache. The callback fills the text views and switches to the content, error or empty state.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck.welfare;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.bodycheck.WelfareInfoBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfarePayRecordActivity;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.DesensitizationUtils;

public class BCWelfareHomeFragment extends BaseFragment {

    private  TextView nameView;
    private  TextView phoneView;
    private TextView addressView;

    public static BCWelfareHomeFragment newInstance() {
        return new BCWelfareHomeFragment();
    }
    @Override
    public void initViews(View rootView) {
        getHeadBarItem(R.string.user_welfare_bean);
        nameView = (TextView) findView(R.id.tv_name);
        phoneView = (TextView) findView(R.id.tv_phone);
        addressView = (TextView) findView(R.id.tv_address);
        // This is the record entry; its taps are handled in onClick by matching this id.
        findClickableView(R.id.ts_record);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.ts_record){
            BCWelfarePayRecordActivity.openPlayRecord(activity);
        }
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        showLoading();
        // Without a stored phone number there is no user to query. The page shows a data error
        // toast and closes the activity instead of sending the request.
        if(TextUtils.isEmpty(LoginManager.getPhoneNumber())){
            ToastUtils.showResource(R.string.data_error);
            finishActivity();
            return;
        }
        // The cache alias is set, but both cache flags are off, so every load goes to the network
        // and nothing is kept.
        new RequestExecutor.RequestBuilder().setUrl(UserUrl.BC_WELFARE_BEAN_INFO)
                .setContext(activity)
                .setCacheAlias("getWelfareInfo")
                .setUseCache(false)
                .setPutCache(false)
                .build().executeWithKey(new CacheableCallback<YjkBaseResponse<WelfareInfoBean>>(activity) {
            @Override
            public void onSuccess(YjkBaseResponse<WelfareInfoBean> t, boolean isCache) {
                super.onSuccess(t, isCache);
                WelfareInfoBean bean = t.getResponse();
                nameView.setText(bean.getName());
                // The phone number is masked before display rather than shown as received.
                phoneView.setText(DesensitizationUtils.maskPhoneNumber(bean.getPhoneNumber()));
                addressView.setText(bean.getCompanyName());
                // The content state is shown only after all three fields are set.
                showContent();
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                showError(errorCode);
            }

            @Override
            public void onEmpty(YjkBaseResponse<WelfareInfoBean> t) {
                super.onEmpty(t);
                showEmpty();
            }
        });

    }



    @Override
    protected int getLayoutRes2() {
        return R.layout.activity_bc_welfare_home;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
