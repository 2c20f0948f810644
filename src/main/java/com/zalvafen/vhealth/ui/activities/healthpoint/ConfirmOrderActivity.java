/*
 * Confirms an exchange of goods for health points and submits the order. onCreate reads the goods
 * and the quantity from the intent extras, and onResume shows them with the total. A submit click
 * validates the name and phone, flashing the first bad field, or else opens a confirm dialog.
 * Confirming posts the order. On success, onOrderPlaced lowers the locally cached points balance
 * and opens GoodsOrderInfoActivity with the order number. The goods must be set in onCreate before
 * onResume binds, because binding and submitting both dereference it.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.utils.MethodUtil;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.healthpoint.GoodsDetailInfo;
import com.zalvafen.vhealth.domain.healthpoint.GoodsOrderInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.CacheUtils;

/**
 * 兑换订单确认页面,下单成功后进入订单详情界面
 */
public class ConfirmOrderActivity extends SuperActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView pointsView;
    private TextView valueView;
    private TextView countView;
    private TextView totalPointsView;
    private ImageView logoView;
    private EditText nameEdit;
    private EditText phoneEdit;
    /**
     * Set from the "bean" extra in onCreate. bindGoodsInfo and submitExchange read it without a
     * null check, so that extra is required.
     */
    private GoodsDetailInfo goods;
    // 该层订单数据，主要针对"确认下单"调用的返回结果
    private GoodsOrderInfo order = new GoodsOrderInfo();
    /**
     * Quantity picked on the detail page, read from the "count" extra. Bundle.getInt returns 0
     * when the key is absent, which would show a total of 0.
     */
    private int count;

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.title_confirm_order);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity(this);

        titleView = (TextView) findViewById(R.id.order_title_my_goods);
        pointsView = (TextView) findViewById(R.id.points_my_goods_order);
        valueView = (TextView) findViewById(R.id.value_my_goods_order);
        countView = (TextView) findViewById(R.id.count_my_goods_order);
        totalPointsView = (TextView) findViewById(R.id.total_points_my_goods_order);
        TextView createDateView = (TextView) findViewById(R.id.create_date);
        logoView = (ImageView) findViewById(R.id.logo_my_goods_order);

        // No order exists yet on this page, so the creation date field of this layout is hidden.
        createDateView.setVisibility(View.GONE);

        Button confirmButton = (Button) findViewById(R.id.submit);
        confirmButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);


    }

    /**
     * 绑定商品数据到控件
     */

    private void bindGoodsInfo() {
        // Called from onResume, so it runs again on every return to the foreground and redraws
        // from the same goods and count.
        titleView.setText(goods.getName());
        pointsView.setText(String.format(getResources().getString(R.string.format_points), goods.getPoints()));
        valueView.setText(String.format(getResources().getString(R.string.format_price), goods.getPrice()));
        countView.setText(String.format(getResources().getString(R.string.format_count), count));

        // Display only: the server receives just the quantity. For example, 150 points each times
        // 3 gives 450.
        int totalPoints = goods.getPoints() * count;

        totalPointsView.setText(String.format(getResources().getString(R.string.format_points), totalPoints));
        /**
         * 商品图片使用小预览图
         */
        String imgUrl = "http://203.0.113.10:8013/" + goods.getSmallImgUrl();

        // The goods' small image path is appended to a fixed server base. The listener sets the
        // decoded bitmap on logoView when loading completes.
        ImageLoader.getInstance().displayImage(imgUrl, logoView, CacheUtils.getSmallImageOptions(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                logoView.setImageBitmap(loadedImage);
            }
        });

    }

    private void showConfirmDialog() {
        // Only confirming leads to submitExchange. Cancel does nothing here, so the inputs stay as
        // typed and the user can submit again.
        final ConfirmDialog2 dialog = ConfirmDialog2.create(getResources().getString(R.string.goods_order_submit_tips),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.btnconfirm),
                this,
                new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        submitExchange();
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );

        dialog.show();
    }

    /**
     * 提交兑换订单，下单成功后显示订单页面
     */

    private void submitExchange() {
        // Parameters are read from the inputs when the user confirms. The quantity is sent as a
        // decimal string, so a count of 3 is sent as "3".
        HttpRequest request = new HttpRequest
                .RequestBuilder()
                .addParam("cellPhone", phoneEdit.getText().toString())
                .addParam("consignee", nameEdit.getText().toString())
                .addParam("good", goods.getCode())
                .addParam("quantity", String.valueOf(count))
                .setContext(this)
                .setRequestTag("deleteOrders")
                .setUrl(UserUrl.EXCHANGEGOODS)
                .build();

        request.execute(new ResponseCallback<YjkBaseResponse<GoodsOrderInfo>>(this) {

            @Override
            public void onSuccess(YjkBaseResponse<GoodsOrderInfo> response, boolean isParsed) {

                // Replaces the default empty order with the response body. That body may be null,
                // which onOrderPlaced checks before use.
                order = response.getResponse();
                onOrderPlaced();
            }

            @Override
            public void onFailure(YjkBaseResponse<GoodsOrderInfo> response) {
                // Shows the server's result code and message. The order field is left unchanged,
                // so no points are deducted and no navigation happens.
                MethodUtil.showFailedMessage(ConfirmOrderActivity.this,response.getResultCode(),response.getMsg());
            }

            // Errors produce no action here. The page stays as it is, so the user can submit
            // again.
            @Override
            public void onError(int errorType) {

            }
        });
    }

    private void onOrderPlaced() {
        // An order counts as placed only if it is non-null with a non-empty order number.
        // Otherwise nothing changes locally.
        if(order != null && !TextUtils.isEmpty(order.getOrderNo())) {
            // 减少本地积分数量
            int newPoints = (prefs.getInt("healthpoint", 0)) - order.getPoints();
            // Keeps the cached balance in step without a refetch: a cached 1000 minus an order of
            // 450 stores 550. A missing key counts as 0, so the result can go negative.
            prefs.putInt("healthpoint", newPoints);
            // 进入订单详情页面
            MethodUtil.startActivityWithData(this,GoodsOrderInfoActivity.class,order.getOrderNo());
        }
    }

    @Override
    protected void setPageTitle(String title) {
        super.setPageTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The detail page puts a Serializable GoodsDetailInfo under "bean" and the quantity under
        // "count". Both keys must match its openConfirmOrder.
        goods = (GoodsDetailInfo)bundle.get("bean");
        count = bundle.getInt("count");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // goods and count are set only once, in onCreate, so each resume shows the same values.
        bindGoodsInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Either check failing blocks the dialog. The name is checked first, so when both
                // are wrong (an empty name and the phone "12") only nameEdit flashes.
                if(TextUtils.isEmpty(nameEdit.getText().toString()) || (!Validators.isValidPhone(phoneEdit.getText().toString()))) {
                    if(TextUtils.isEmpty(nameEdit.getText().toString())) {
                        flashBackground(nameEdit);
                    } else if(!Validators.isValidPhone(phoneEdit.getText().toString())) {
                        flashBackground(phoneEdit);
                    }
                } else {
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }

    // 背景闪烁两次，提示需要填写的输入框
    private void flashBackground(final View v) {

        // The evaluator is used only for its side effect: it sets the background from the fraction
        // and returns the fraction unchanged. The four quarters alternate normal_bg, white,
        // normal_bg, white. At a fraction of exactly 1 no branch runs, so the view ends white.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new TypeEvaluator() {

                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        if(fraction < 0.25) {
                            v.setBackgroundColor(ContextCompat.getColor(ConfirmOrderActivity.this, R.color.normal_bg));
                        } else if(fraction >= 0.25 && fraction < 0.5) {
                            v.setBackgroundColor(Color.WHITE);
                        } else if(fraction >= 0.5 && fraction < 0.75) {
                            v.setBackgroundColor(ContextCompat.getColor(ConfirmOrderActivity.this, R.color.normal_bg));
                        } else if(fraction >= 0.75 && fraction < 1) {
                            v.setBackgroundColor(Color.WHITE);
                        }
                        return fraction;
                    }
                },
                0f, 1f
        );

        // A linear 500 ms run gives each of the four colour steps about 125 ms.
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

}
