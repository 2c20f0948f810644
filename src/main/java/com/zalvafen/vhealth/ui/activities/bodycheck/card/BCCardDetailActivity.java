/*
 * Shows one body-check card's detail and lets a logged-in user order it. initBody reads the cardId
 * extra and requests the detail. The detail callback stores the bean and fills the header, the
 * prices and a two-tab pager from it. The buy button only gets its listener after a detail has
 * arrived, so a tap reaches the order request only once bcCardDetailBean is set. The order
 * callback builds a RegisterOrder from the reply, opens SelectPay with it and closes this screen;
 * onDestroy removes the activity from AppManager's check list and cancels its requests.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.card;

import com.zalvafen.vhealth.util2.DeviceInfo;
import android.content.Intent;
import android.graphics.Paint;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.bodycheck.BCCardBean;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.SelectPay;
import com.zalvafen.vhealth.ui.adapter.InfoFragmentAdapter;
import com.zalvafen.vhealth.ui.fragments.MealDetailFirstFragment;
import com.zalvafen.vhealth.ui.fragments.MealDetailSecondFragment;
import com.zalvafen.vhealth.ui.widget.YjkLoadingBuilder;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * 卡片详情界面
 */
public class BCCardDetailActivity extends SuperActivity implements View.OnClickListener {

    private ImageView imgTitle;
    private TextView tvPrice;
    private TextView tvDiscount;
    private TextView tvNumber;
    private TextView tvAppointmentBuy;
    private TextView tvBuyPrice;
    private ViewPager mViewPager;
    /**
     * Backing list for the pager adapter; setupViewPager appends the graphic-detail fragment and
     * then the package fragment, in the same order as the tab titles.
     */
    private List<Fragment> mList = new ArrayList<>();
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Hospitals taken from the detail in initDatas; it must be set before setupViewPager hands it
     * to the first fragment.
     */
    private List<CheckDepartmentBean> childHosList;
    private BCCardDetailBean bcCardDetailBean;
    private YjkLoadingBuilder loadingBuilder;
    /**
     * Serial sent with the order request; it stays empty until the first buy tap and is then
     * reused for every later tap on this screen.
     */
    private String serialId = "";

    /**
     * Detail callback: onPrepare shows the loading dialog and each outcome dismisses it, but only
     * onSuccess stores the reply and fills the views.
     */
    private CacheableCallback<YjkBaseResponse<BCCardDetailBean>> callBack = new CacheableCallback<YjkBaseResponse<BCCardDetailBean>>(this) {
        @Override
        public void onSuccess(YjkBaseResponse<BCCardDetailBean> result, boolean cache) {
            loadingBuilder.dismiss();
            bcCardDetailBean = result.getResponse();
            initDatas();
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtils.e(errorCode + "");
            loadingBuilder.dismiss();
        }

        @Override
        public void onEmpty(YjkBaseResponse<BCCardDetailBean> result) {
            super.onEmpty(result);
            loadingBuilder.dismiss();
            ToastUtils.showShortToast(result.getMsg());
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            loadingBuilder.show();
        }
    };
    /**
     * Order callback: on success it copies the order id, pay type, amount and reservation id from
     * the reply into a RegisterOrder. It passes that to SelectPay under the "order" extra and
     * finishes, so going back from payment does not return here.
     */
    private CacheableCallback<YjkBaseResponse<BCCardBean>> cardOrderCallBack = new CacheableCallback<YjkBaseResponse<BCCardBean>>(this) {
        @Override
        public void onSuccess(YjkBaseResponse<BCCardBean> result, boolean cache) {
            super.onSuccess(result, cache);
            loadingBuilder.dismiss();
            BCCardBean bean = result.getResponse();
            RegisterOrder order = new RegisterOrder();
            order.setOrderId(bean.getOrderId());
            order.setOrderType(bean.getHealthPayType());
            order.setFee(bean.getPayMoney());
            order.setBusiType(5);//体检卡
            order.setResvOrderId(bean.getResvOrderId());
            Intent intent = new Intent(BCCardDetailActivity.this, SelectPay.class);
            intent.putExtra("order", order);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailed(int errorCode) {
            super.onFailed(errorCode);
            loadingBuilder.dismiss();

        }

        @Override
        public void onEmpty(YjkBaseResponse<BCCardBean> result) {
            super.onEmpty(result);
            loadingBuilder.dismiss();
            ToastUtils.showShortToast(result.getMsg());
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            loadingBuilder.show();
        }
    };


    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initBody() {
        // The detail request is only sent when the cardId extra is non-empty; otherwise the screen
        // stays without data and the buy button never gets a listener.
        Intent intent = this.getIntent();
        if (intent != null) {
            initView();
            HashMap<String, String> map = new HashMap<>();
            String cardId = intent.getExtras().getString("cardId");
            if (!TextUtils.isEmpty(cardId)) {
                map.put("cardId", cardId);
                BCCardBusiness.requestCardDetail(this, map,
                        "https://phyexam.example:8035/YkPhy/api/phyexCard/getCardDetail.do", callBack);
            }
            // The activity is registered with AppManager here and removed again in onDestroy.
            AppManager.getInstance().addCheckActivity(this);
        }
    }

    private void initView() {
        imgTitle = (ImageView) findViewById(R.id.img_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvAppointmentBuy = (TextView) findViewById(R.id.tv_appointment_buy);
        // The layout's buy button is relabelled with the pay-now string.
        tvAppointmentBuy.setText(getString(R.string.bc_label_pay_now));
        tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
        mViewPager = (ViewPager) findViewById(R.id.vp_meal_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.MyTextAppearance);

        LinearLayout toolBarBack = (LinearLayout) findViewById(R.id.toolbarback);
        toolBarBack.setOnClickListener(this);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.MyTextAppearance);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ToolbarTitleAppearance);
        // The loading dialog has to exist before the detail request starts, because the callback's
        // onPrepare shows it.
        initLoadingView();
    }

    private void initLoadingView() {
        loadingBuilder = new YjkLoadingBuilder(this);
        loadingBuilder.setIcon(R.mipmap.yjkloading);
        loadingBuilder.setText(getResources().getString(R.string.bc_loading_waiting));
        // Touches outside the dialog do not dismiss it, but the back key does.
        loadingBuilder.setOutsideTouchable(false);
        loadingBuilder.setBackTouchable(true);
    }

    /**
     * Requires bcCardDetailBean and childHosList to be set already. Titles, fragments and tabs are
     * added in the same order, so index 0 is the graphic detail and index 1 is the package items.
     */
    private void setupViewPager() {
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.bc_label_graphic_detail));
        titles.add(getResources().getString(R.string.bc_label_package_group));
        MealDetailFirstFragment mealDetailFirstFragment = new MealDetailFirstFragment();
        mealDetailFirstFragment.setCardDetail(bcCardDetailBean);
        mList.add(mealDetailFirstFragment);
        mealDetailFirstFragment.setDepartments(childHosList);
        MealDetailSecondFragment mealDetailSecondFragment = new MealDetailSecondFragment();
        mealDetailSecondFragment.setItems(bcCardDetailBean.getItems());
        mList.add(mealDetailSecondFragment);


        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));


        FragmentManager fm = this.getSupportFragmentManager();
        InfoFragmentAdapter mPagerAdapter = new InfoFragmentAdapter(fm, mList, titles);
        mPagerAdapter.setmIsReInit(true);
        mViewPager.setAdapter(mPagerAdapter);
        // 将TabLayout和ViewPager关联起来。
        mTabLayout.setupWithViewPager(mViewPager);
        // 给TabLayout添加tab
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);//给Tabs设置适配器
        // The card name becomes the collapsing toolbar's title.
        collapsingToolbar.setTitle(bcCardDetailBean.getCardName());
    }

    private void initData() {
        ImageLoaderGlideUtils.displayImage(imgTitle, bcCardDetailBean.getImageUrl());
        // All three price labels use the same price format resource: tvPrice and tvBuyPrice show
        // the real price, and tvDiscount shows the prime price struck through.
        tvPrice.setText(String.format(getResources().getString(R.string.bc_format_price), bcCardDetailBean.getRealPrice()));
        tvDiscount.setText(String.format(getResources().getString(R.string.bc_format_price), bcCardDetailBean.getPrimePrice()));
        tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加删除线
        String soldNum = bcCardDetailBean.getSoldNum();
        // A null or empty sold count shows a literal zero text instead of going through the sold
        // format.
        if (TextUtils.isEmpty(soldNum)) {
            tvNumber.setText("已售0");
        } else {
            tvNumber.setText(String.format(getResources().getString(R.string.bc_format_sold), soldNum));
        }
        tvBuyPrice.setText(String.format(getResources().getString(R.string.bc_format_price), bcCardDetailBean.getRealPrice()));
        // Because the buy button is enabled only here, onClick never reaches the order branch
        // before the detail bean exists.
        tvAppointmentBuy.setOnClickListener(this);
    }

    /**
     * Order matters: the views are filled first, then childHosList is taken from the bean so
     * setupViewPager can pass it to the first fragment.
     */
    private void initDatas() {
        initData();
        childHosList = bcCardDetailBean.getHospitals();
        setupViewPager();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishCheckActivity(this);
        OkHttpEngine.cancelRequestByTag(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarback:
                onBackPressed();
                break;
            case R.id.tv_appointment_buy:
                //预约购买
                if (MethodUtil.isNeedLogin()) {
                    ToastUtils.showShortToast(getString(R.string.login_error2));
                    MethodUtil.toLogin(this);
                } else {
                    String stat = bcCardDetailBean.getStat();
                    // Only a stat of "0" allows ordering; any other value shows the offline toast.
                    if (stat.equals("0")) {
                        if (TextUtils.isEmpty(serialId)) {
                            // The serial is an MD5 of the current time in milliseconds joined with
                            // the device MAC address, and it is made once. A second tap, for
                            // example after a failed request, sends the same serial.
                            serialId = MethodUtil.getMD5(System.currentTimeMillis() + DeviceInfo.getMacAddress(this));
                        }
                        BCCardBusiness.requestCardOrder(this, serialId, bcCardDetailBean.getId(), cardOrderCallBack);
                    } else {
                        ToastUtils.showShortToast("该产品已经下线！");
                    }
                }
                break;
        }
    }
}
