/*
 * Shows the details of one points-exchange order. onResume reads the order number from the intent
 * extra "data" and, when it is non-empty, loadOrderDetail posts it to the order-detail endpoint.
 * On success the returned GoodsOrderInfo replaces orderInfo, and refreshViews copies its fields
 * into the views looked up in initBody. On error or failure the superclass error or failed view is
 * shown instead, and the reload hook set in initBody repeats the same request behind a loading
 * dialog. Tapping the goods row opens the goods detail page by goods code, and tapping the
 * exchange-more row opens the exchange list and closes this page.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.config.HPConfig;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.CacheUtils;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.domain.healthpoint.GoodsOrderInfo;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;

/**
 * 积分系统兑换奖品后的订单信息页
 */
public class GoodsOrderInfoActivity extends SuperActivity implements View.OnClickListener{
    /**
     * Order number taken from the intent extra "data" on every onResume; it is the only parameter
     * of the detail request.
     */
    private String orderNo;
    private ImageView logoImage;
    private View goodsInfoView;
    private View moreExchangeView;
    private TextView pointsText,priceText,countText,totalPointsText,createDateText;
    private TextView goodsNameText,stateText,orderNoText,consigneeText,phoneText;
    /**
     * Starts as an empty GoodsOrderInfo so refreshViews has something to draw before any response
     * arrives. A successful response replaces it with whatever the response body holds, which is
     * why refreshViews and onClick check it for null.
     */
    private GoodsOrderInfo orderInfo = new GoodsOrderInfo();
    @Override
    protected void handleUrl(String url) {
        super.handleUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the empty initial order; the real data arrives later through loadOrderDetail,
        // which calls refreshViews again. refreshViews dereferences the views, so it must run
        // after initBody has looked them up.
        refreshViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the onResume that follows reads the new order number rather
        // than the one the activity was first started with.
        setIntent(intent);
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.order_info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_order_info;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().finishAllActivity();
        // Retry hook behind the superclass error and failed views. It shows a loading dialog and
        // repeats the detail request; each of onError, onFailure and onSuccess dismisses that
        // dialog.
        setReloadInterface(new ReloadInterface() {
            @Override
            public void reload() {
                LoadingDialogUtil.getInstance().show(GoodsOrderInfoActivity.this,"",GoodsOrderInfoActivity.this.
                        getResources().getString(R.string.loading_dialog),true);
                loadOrderDetail();
            }
        });
        stateText = (TextView) findViewById(R.id.order_state);
        orderNoText = (TextView) findViewById(R.id.order_no);
        consigneeText = (TextView) findViewById(R.id.order_consignee);
        phoneText = (TextView) findViewById(R.id.order_phone_num);
        goodsNameText = (TextView) findViewById(R.id.order_title_my_goods);
        pointsText = (TextView) findViewById(R.id.points_my_goods_order);
        priceText = (TextView) findViewById(R.id.value_my_goods_order);
        countText = (TextView) findViewById(R.id.count_my_goods_order);
        totalPointsText = (TextView) findViewById(R.id.total_points_my_goods_order);
        createDateText = (TextView) findViewById(R.id.create_date);
        logoImage = (ImageView) findViewById(R.id.logo_my_goods_order);
        goodsInfoView = findViewById(R.id.goods_info);
        moreExchangeView = findViewById(R.id.layout_exchange_more);
        // Both rows go to onClick, which tells them apart by view id.
        goodsInfoView.setOnClickListener(this);
        moreExchangeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goods_info:
                // Opens the detail page only when a goods code is known, so a tap before the order
                // has loaded, or on an order without a code, does nothing.
                if(orderInfo!=null&&!TextUtils.isEmpty(orderInfo.getGoodsCode())){
                    MethodUtil.startActivityWithData(GoodsOrderInfoActivity.this,GoodsDetailActivity.class,orderInfo.getGoodsCode());
                }
                break;
            case R.id.layout_exchange_more:
                MethodUtil.startActivity(GoodsOrderInfoActivity.this,GoodsExchangeActivity.class);
                // Finishing here drops this order page from the back stack, so Back from the
                // exchange list does not return to it.
                finish();
                break;
        }
    }
    private void refreshViews(){
        if(orderInfo!=null){
            // The image URL is a fixed server prefix followed by the order's relative small-image
            // path. The listener sets the bitmap again only when logoImage carries a tag equal to
            // the loaded URI.
            ImageLoader.getInstance().displayImage("http://203.0.113.10:8013/"+orderInfo.getSmallImgUrl(), logoImage, CacheUtils.getImageOptions(),new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (logoImage.getTag() != null && logoImage.getTag().equals(imageUri))
                        logoImage.setImageBitmap(loadedImage);
                }
            });
            // The shown state is the text HPConfig.getGoodsOrderState returns for the order
            // status, not the raw status.
            stateText.setText(HPConfig.getGoodsOrderState(orderInfo.getStatus()));
            orderNoText.setText(orderInfo.getOrderNo());
            consigneeText.setText(orderInfo.getConsignee());
            phoneText.setText(orderInfo.getPhoneNumber());
            goodsNameText.setText(orderInfo.getGoodsName());
            // Per-item points and the order's own points use the same format_points pattern.
            pointsText.setText(String.format(getResources().getString(R.string.format_points),
                    orderInfo.getGoodsPoints()));
            priceText.setText(String.format(getResources().getString(R.string.format_price), orderInfo.getGoodsPrice()));
            countText.setText(String.format(getResources().getString(R.string.format_count), orderInfo.getQuantity()));
            totalPointsText.setText(String.format(getResources().getString(R.string.format_points), orderInfo.getPoints()));
            // Only the date part of the creation date, as returned by DateUtils.getDatePart, is
            // shown.
            createDateText.setText(String.format(getResources().getString(R.string.format_exchange_date),
                    DateUtils.getDatePart(orderInfo.getCreateDate())));
        }
    }
    //根据记录订单请求详细的订单信息
    private void loadOrderDetail(){
        // Asks for a fresh server response (no cache), requires a logged-in user and an encrypted
        // request, and is tagged getDetail.
        new HttpRequest.RequestBuilder().addParam("orderNo",orderNo).setContext(GoodsOrderInfoActivity.this)
                .setTag("getDetail").setUseCache(false).setNeedLogin(true).setNeedEncrypt(true).setUrl(UserUrl.GETGOODSORDERBYORDERNO).build().
                execute(new ResponseCallback<YjkBaseResponse<GoodsOrderInfo>>(GoodsOrderInfoActivity.this) {
                    @Override
                    public void onError(int errorCode) {
                        LoadingDialogUtil.getInstance().dismiss();
                        GoodsOrderInfoActivity.this.showErrorView(errorCode);
                    }

                    @Override
                    public void onFailure(YjkBaseResponse<GoodsOrderInfo> response) {
                        LoadingDialogUtil.getInstance().dismiss();
                        GoodsOrderInfoActivity.this.showFailedView();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<GoodsOrderInfo> response, boolean isCachedData) {
                        LoadingDialogUtil.getInstance().dismiss();
                        // The response payload becomes the page's order; refreshViews redraws
                        // every field, and showContentView switches back from any error view to
                        // the content.
                        orderInfo = response.getResponse();
                        refreshViews();
                        GoodsOrderInfoActivity.this.showContentView();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this page fetches the order again; it expects the
        // intent to carry extras with a "data" entry.
        Bundle bundle = getIntent().getExtras();
        orderNo = bundle.getString("data");
        Log.i(TAG,""+orderNo);
        // An empty or missing order number skips the request and leaves the views as they are.
        if(!TextUtils.isEmpty(orderNo))loadOrderDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
