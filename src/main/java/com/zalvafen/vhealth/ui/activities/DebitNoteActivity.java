/*
 * Lists the payment records of one order, named by the "orderId" extra, in a pull-to-refresh list.
 * initBody registers this screen with AppManager's full-pay group, builds the views and adapter,
 * then loads the data. Each pull-to-refresh reloads the same order. The request sends the order
 * id, the user's phone number and a signature built from the session's sign key. On a "0000"
 * result the adapter's payment list is replaced with the returned one. Back and the menu layout
 * both call AppManager's finishFullPayActivity.
 */
package com.zalvafen.vhealth.ui.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.Payment;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.adapter.PaymentDetailAdater;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DebitNoteActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener {


    private WrapRecyclerView recyclerView;
    private AutoRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    PaymentDetailAdater adapter;
    private String orderId;

    private void initViews() {
        orderId = getIntent().getStringExtra("orderId");
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        View menulayout = findViewById(R.id.menulayout);
        // The layout may not contain this view, so the click handler is attached only when the
        // view exists.
        if (menulayout != null) {
            menulayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().finishFullPayActivity();
                }
            });
        }
        refreshLayout = (AutoRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.tabon));


        recyclerView = (WrapRecyclerView) findViewById(R.id.health_info_Rv);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);


        adapter = new PaymentDetailAdater();
        adapter.setSpUtil(spUtil);
        adapter.setContext(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        String url = RequestDao.ORDER_DETAIL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("phoneNumber", UserManager.getInstance().getPhoneNumber());
        params.put("sign", HttpUtils.getSign(UserManager.getInstance().getSignKey()));
        HttpUtil httpUtil = new HttpUtil(this, params, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                JSONObject jsonObject = (JSONObject) obj;
                // A null response or a result code other than "0000" leaves the currently shown
                // list unchanged.
                if (jsonObject != null) {
                    YjkBaseListResponse<Payment> getStethoscopeResponse = YjkBaseListResponse.fromJson(jsonObject.toString(), Payment.class);
                    if ("0000".equals(getStethoscopeResponse.getResultCode())) {
                        List<Payment> healthResponses = getStethoscopeResponse.getResponse();
                        adapter.setPaymentList(healthResponses);
                        adapter.notifyDataSetChanged();

                    }
                }
                // Runs on every response that reaches this callback, whether it succeeded or not,
                // so a running refresh spinner is always stopped.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, true);
        httpUtil.execute();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public String getTitleText() {
        return "订单支付";
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_with_onrefresh;
    }

    @Override
    public void initBody() {
        // Registration happens before the views and the first load.
        AppManager.getInstance().addFullPayActivity(this);
        initViews();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // AppManager's full-pay group is finished first, and only then does the default back
        // handling run.
        AppManager.getInstance().finishFullPayActivity();
        super.onBackPressed();
    }
}
