/*
 * Activity that shows a check product's detail page: image, prices, sold count, and two tabs for
 * the description and the included items. initBody reads the product id from the Intent and loads
 * the product; productCallback binds it, bindProduct then requests the product's departments, and
 * departmentCallback builds the tabs when that request ends. The product and departments fields
 * are shared by the callbacks and setupTabs, and one loadingDialog serves both requests. The buy
 * button checks login, departments and stock, and answers each failed check with a toast.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.pager.FragmentTabAdapter;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MealDetailMainFragment extends SuperActivity implements View.OnClickListener {

    /**
     * Page list for the tab adapter; setupTabs appends two fragments on each call and never clears
     * it.
     */
    private List<Fragment> pages = new ArrayList<>();
    private TextView nameText, priceText, origPriceText, soldText, buyButton, buyPriceText;
    private ImageView productImage;
    private ViewPager viewPager;
    private List<CheckDepartmentBean> departments;
    private String hospitalId;
    private String groupBatchId;
    /**
     * True when opened from an appointment detail page; the department request then shows no
     * loading dialog.
     */
    private boolean fromAppointDetail;

    private CheckProduct product;

    private Handler handler;
    private LoadingDialogF loadingDialog;


    private ResponseCallback<YjkBaseListResponse<CheckDepartmentBean>> departmentCallback = new ResponseCallback<YjkBaseListResponse<CheckDepartmentBean>>(this, false, false) {
        @Override
        public void onStart() {
            super.onStart();

            if (!fromAppointDetail) {
                loadingDialog.show(MealDetailMainFragment.this, tag);
            }
        }

        @Override
        public void onError(int code) {
            loadingDialog.dismiss();
            // Tabs are still built on failure, with departments left as before, which is null if
            // never loaded.
            setupTabs();

        }

        @Override
        public void onSuccess(YjkBaseListResponse<CheckDepartmentBean> response) {
            super.onSuccess(response);

            loadingDialog.dismiss();
            setupTabs();
        }

        @Override
        public void onResult(final YjkBaseListResponse<CheckDepartmentBean> result, final boolean fromCache) {
            // Stores the department list that setupTabs then gives to the first tab.
            departments = result.getResponse();

            setupTabs();
            loadingDialog.dismiss();

        }
    };

    private ResponseCallback<YjkBaseResponse<CheckProduct>> productCallback = new ResponseCallback<YjkBaseResponse<CheckProduct>>(this, false, false) {
        @Override
        public void onStart() {
            super.onStart();
            // The product request shows the dialog in every case, whatever fromAppointDetail is.
            loadingDialog.show(MealDetailMainFragment.this, tag);
        }

        @Override
        public void onError(int code) {
            LogUtils.debug("" + code);
            loadingDialog.dismiss();

        }

        @Override
        public void onSuccess(YjkBaseResponse<CheckProduct> response) {
            super.onSuccess(response);
            loadingDialog.dismiss();

            // Shows the server's message as a toast.
            ToastUtils.show(response.getMsg());
        }

        @Override
        public void onResult(final YjkBaseResponse<CheckProduct> result, final boolean fromCache) {
            // If the response carries no product, bindProduct does nothing and departments are
            // never requested.
            product = result.getResponse();
            bindProduct();
        }
    };

    /**
     * Fills the header views and then requests departments, so setupTabs, which reads
     * product.getItems, is reached only after this non-null check.
     */
    private void bindProduct() {
        if (product != null) {
            ImageLoader2.load(context, productImage, product.getImage());

            // An empty real price hides both price labels; otherwise both show the same value
            // formatted with bc_format_price.
            if (TextUtils.isEmpty(product.getRealPrice())) {
                priceText.setVisibility(View.GONE);
                buyPriceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                buyPriceText.setVisibility(View.VISIBLE);
                priceText.setText(String.format(getResources().getString(R.string.bc_format_price), product.getRealPrice()));
                buyPriceText.setText(String.format(getResources().getString(R.string.bc_format_price), product.getRealPrice()));
            }

            if (TextUtils.isEmpty(product.getOrigPrice())) {
                origPriceText.setVisibility(View.GONE);
            } else {
                origPriceText.setVisibility(View.VISIBLE);
                origPriceText.setText(String.format(getResources().getString(R.string.bc_format_price), product.getOrigPrice()));
            }
            // setFlags replaces the whole flag set, leaving strike-through as the only paint flag,
            // and it runs even when the original price is hidden.
            origPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // A missing sold count is shown as "0".
            if (TextUtils.isEmpty(product.getSoldNum())) {
                soldText.setText(String.format(getResources().getString(R.string.bc_format_sold), "0"));
            } else {
                soldText.setText(String.format(getResources().getString(R.string.bc_format_sold), product.getSoldNum()));
            }

            // The buy listener is attached only once a product has loaded.
            buyButton.setOnClickListener(this);

            BodyCheckBusiness.loadDepartments(this, product.getId(), departmentCallback);
        }
    }

    private void bindViews() {
        // Records the page view under the tracking name PHY_PackagePage before looking up the
        // header views.
        EventTracker.trackPage(this, "PHY_PackagePage");
        nameText = (TextView) findViewById(R.id.tv_name_product_detail);
        productImage = (ImageView) findViewById(R.id.img_title);
        priceText = (TextView) findViewById(R.id.tv_price);
        origPriceText = (TextView) findViewById(R.id.tv_discount);
        soldText = (TextView) findViewById(R.id.tv_number);
        buyButton = (TextView) findViewById(R.id.tv_appointment_buy);
        buyPriceText = (TextView) findViewById(R.id.tv_buy_price);
        viewPager = (ViewPager) findViewById(R.id.vp_meal_detail);
    }

    /**
     * Builds the two tabs: the first gets the product description and departments, the second the
     * product's items. It must run after product is set.
     */
    private void setupTabs() {
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);

        List<String> titles = new ArrayList<String>();
        titles.add(getResources().getString(R.string.bc_label_graphic_detail));
        titles.add(getResources().getString(R.string.bc_label_package_group));

        MealDetailFirstFragment fistFragment = new MealDetailFirstFragment();
        fistFragment.setProduct(product);
        pages.add(fistFragment);
        // setProduct runs first and puts the first tab in product mode; setDepartments ignores a
        // null or empty list.
        fistFragment.setDepartments(departments);

        MealDetailSecondFragment secondFragment = new MealDetailSecondFragment();
        secondFragment.setItems(product.getItems());
        pages.add(secondFragment);

        tabs.addTab(tabs.newTab().setText(titles.get(0)));
        tabs.addTab(tabs.newTab().setText(titles.get(1)));

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(fragmentManager, pages, titles);
        pagerAdapter.setLazyLoad(true);
        viewPager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(viewPager);

        tabs.setTabsFromPagerAdapter(pagerAdapter);

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.bc_title_product_detail);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_product_detail_temp;
    }

    @Override
    public void initBody() {
        // Created before any request so both callbacks can show and dismiss it.
        loadingDialog = LoadingDialogF.newInstance(R.string.bc_loading_waiting);
        Intent intent = getIntent();
        if (intent != null) {
            groupBatchId = intent.getStringExtra("GROUP_BATCH_ID");
            String checkProductId = intent.getStringExtra("checkProductId");
            fromAppointDetail = intent.getBooleanExtra("PAGE_FROM_APPOINT_DETAIL_TO_MEALDEAIL", false);

            // Without a product id a toast is shown, and no views are bound or requests made.
            if (TextUtils.isEmpty(checkProductId)) {
                ToastUtils.show(getResources().getString(R.string.bc_tips_loading_error));
                return;
            }

            // The extra is read as a Serializable and cast to String, so a non-String value would
            // throw ClassCastException.
            hospitalId = (String) intent.getSerializableExtra("hospitalId");
            handler = new Handler();

            bindViews();

            BodyCheckBusiness.loadProduct(this, checkProductId, productCallback);
            // Registered with AppManager only when a product id was present; onDestroy asks
            // AppManager to finish it either way.
            AppManager.getInstance().addActivity(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_appointment_buy:
                // A needed login opens the login screen but does not return, so the department and
                // stock checks still run and may show toasts too.
                if (UserManager.needLogin()) {
                    ToastUtils.show(getString(R.string.login_error));
                    LoginActivity.start(this);
                }
                if (null == departments || departments.size() == 0) {
                    ToastUtils.show(getString(R.string.bc_tips_no_department));
                    return;
                }

                // A stat of "0" counts as in stock; any other value, or a missing product, shows
                // the sold-out toast.
                if (product == null || !product.getStat().equals("0")) {
                    ToastUtils.show(getString(R.string.bc_tips_sold_out));
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        // Cancels pending requests made with this activity as their owner.
        HttpRequest.cancel(this);
    }

}
