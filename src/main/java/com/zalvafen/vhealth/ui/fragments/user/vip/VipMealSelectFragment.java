/*
 * Presents the VIP meal entry page: a server-provided background page, a banner and a description,
 * plus person and family buttons that open the meal detail screen. loadData fetches the meal list
 * and, on success, takes all page content from the first entry while keeping the whole list in
 * mealList. The person and family clicks pass that list to VipMealDetailActivity through start and
 * startAlternate.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.user.vip.VipMealDetailBean;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.user.vip.VipMealDetailActivity;
import com.zalvafen.vhealth.ui.helper.WebViewCleaner;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

import java.util.ArrayList;

public class VipMealSelectFragment extends BaseFragment{

    private ImageView bannerImage;
    private TextView descText;
    private WebView introWebView;

    /**
     * This stays null until a successful load, and it keeps an empty list if the server returns
     * none. Clicks pass it on as it is.
     */
    private ArrayList<VipMealDetailBean> mealList;

    public  static VipMealSelectFragment newInstance(){
        return new VipMealSelectFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_meal_select;
    }

    @Override
    public void initView(View view) {
        introWebView = findView(R.id.wv_intro);
        bannerImage = findView(R.id.iv_banner);
        descText = findView(R.id.tv_desc);
        findViewWithClick(R.id.iv_person);
        findViewWithClick(R.id.iv_family);
        setupWebView();
    }

    private void setupWebView() {
        // The WebView serves only as a background page, so it gets no scroll bars, no focus and a
        // white background.
        introWebView.setHorizontalScrollBarEnabled(false);
        introWebView.setVerticalScrollBarEnabled(false);
        introWebView.setFocusable(false);
        introWebView.setBackgroundColor(Color.WHITE);
        introWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // Visibility is set only here, once a page has finished loading.
                introWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading anything drops every navigation the page tries,
                // so links inside the background page do nothing.
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        showLoadingView();
        new HttpRequest.RequestBuilder()
                .addParam("provinceId", LocationManager.getInstance().getCityId())
                .setContext(context)
                .setTag("QUERY_VIP_MEAL")
                .setUrl(UserUrl.URL_VIP_MEAL_QUERY)
                .setEncrypted(false)
                .setCompressed(false)
                .setJsonBody(true)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<ArrayList<VipMealDetailBean>>>(context) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showErrorView(errorCode);
                    }

                    @Override
                    public void onFail(YjkBaseResponse<ArrayList<VipMealDetailBean>> response) {
                        super.onFail(response);
                        showEmptyView();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<ArrayList<VipMealDetailBean>> response, boolean isSuc) {
                        super.onSuccess(response, isSuc);
                        mealList = response.getResponse();
                        // A null or empty list, or a null first entry, shows the empty view, while
                        // mealList still keeps what the server returned.
                        if (mealList == null || mealList.size() <= 0){
                            showEmptyView();
                            return;
                        }
                        VipMealDetailBean mealDetailBean = mealList.get(0);
                        if (mealDetailBean == null){
                            showEmptyView();
                            return;
                        }
                        // All page content comes from index 0; the other entries are only passed
                        // on to VipMealDetailActivity.
                        introWebView.loadUrl(mealDetailBean.getBackgroundUrl());
                        introWebView.invalidate();
                        // For a screen width of 1080 pixels, the banner is requested at 1080 by
                        // 338, because 1080 × 0.313 = 338.04 truncates to 338.
                        // R.mipmap.vip_meal_banner is passed along with the URL.
                        final int screenWidth = ScreenUtil.getScreenWidth(VipMealSelectFragment.this.context);
                        // banner height follows the screen width at a fixed ratio
                        ImageLoader2.load(VipMealSelectFragment.this.getContext(), bannerImage, mealDetailBean
                                .getAdvertiseUrl() , R.mipmap.vip_meal_banner, screenWidth, (int) (screenWidth * 0.313));
                        descText.setText(mealDetailBean.getPackageIntroduction());
                        showContentView();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_person:
                // Both buttons pass the same list; only the start method differs between person
                // and family.
                VipMealDetailActivity.start(context,mealList);
                break;
            case R.id.iv_family:
                VipMealDetailActivity.startAlternate(context,mealList);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is released through WebViewCleaner before super.onDestroy, and the field is
        // nulled.
        WebViewCleaner.destroy(introWebView);
        introWebView = null;
        super.onDestroy();
    }
}
