/*
 * Shows the VIP member's home phone numbers and an introduction text fetched from the server.
 * loadData switches to the loading view and sends an unencrypted, uncompressed JSON-body request.
 * It maps the three callback outcomes to the error, empty and content views. On success the whole
 * bean goes to HomeNumberAdapter and its introduction goes to the description text. Because
 * onResume calls loadData, the list is fetched again each time the fragment returns to the
 * foreground.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.user.vip.VipHomeNumberBean;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.user.vip.HomeNumberAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

public class VipAddHomeNumFragment extends BaseFragment {

    private RecyclerView phoneList;
    private TextView descText;
    private HomeNumberAdapter adapter;

    public static VipAddHomeNumFragment newInstance(){
        return new VipAddHomeNumFragment();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_add_home_num;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.user_add_home_number);
        phoneList = findView(R.id.rv_phone);
        phoneList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is kept in a field so that the request callback can hand it the fetched
        // bean.
        phoneList.setAdapter(adapter = new HomeNumberAdapter());
        descText = findView(R.id.tv_desc);
    }

    @Override
    protected void loadData() {
        super.loadData();
        showLoadingView();
        new HttpRequest.RequestBuilder()
                .setContext(context)
                .setTag("queryVipHomeNumber")
                .setUrl(UserUrl.URL_VIP_HOME_NUMBER_QUERY)
                .setEncrypted(false)
                .setCompressed(false)
                .setJsonBody(true)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<VipHomeNumberBean>>(context) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showErrorView(errorCode);
                    }

                    @Override
                    public void onFail(YjkBaseResponse<VipHomeNumberBean> response) {
                        super.onFail(response);
                        // A server-side failure shows the empty view instead of a message, so the
                        // reason carried in the response is not displayed.
                        showEmptyView();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<VipHomeNumberBean> response, boolean isSuc) {
                        super.onSuccess(response, isSuc);
                        VipHomeNumberBean bean = response.getResponse();
                        // The bean is used without a null check, so both the adapter and
                        // getIntroduction rely on the response carrying a body.
                        adapter.setData(bean);
                        descText.setText(bean.getIntroduction());
                        showContentView();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the numbers whenever a screen opened on top of this one closes.
        loadData();
    }
}
