/*
 * Shows one goods item fetched by its code and lets the user pick a quantity before opening
 * ConfirmOrderActivity. onCreate reads the goods code from the "data" extra and the cached points
 * balance. initBody wires the views and binds the default goods object. Each onResume calls
 * loadGoodsDetail, which replaces goods and rebinds on success, shows the empty view on failure
 * and the error view on error, and dismisses the loading dialog in every case. The quantity stays
 * between 1 and 99 and its total within the balance. The exchange button is clickable only when
 * one unit is affordable and the goods have a code.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.healthpoint.GoodsDetailInfo;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.CacheUtils;
import com.zalvafen.vhealth.util.LoadingDialogUtil;

public class GoodsDetailActivity extends SuperActivity implements View.OnClickListener {

    private ImageView bigImageView;
    private TextView titleView;
    private TextView pointsView;
    private TextView valueView;
    private TextView exchangeButton;
    private TextView countView;
    private View introView;
    private View guideView;
    private View noticeView;
    /**
     * Starts at 1. onClick keeps it within 1 to 99 and within the balance, and openConfirmOrder
     * passes it on.
     */
    private int count = 1;

    // 从前一Activity传过来的商品id
    private String goodsCode = "";

    // 此处的原始商品数据
    private GoodsDetailInfo goods = new GoodsDetailInfo();

    /**
     * Read from the "healthpoint" preference only in onCreate. A balance change made while this
     * page stays alive is not reflected in the add check or the button state.
     */
    private int userPoints;

    private void openConfirmOrder() {
        // The keys "bean" and "count" are the ones ConfirmOrderActivity.onCreate reads. goods must
        // be Serializable to go through putSerializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean",goods);
        bundle.putInt("count",count);
        MethodUtil.startActivityWithData(this,ConfirmOrderActivity.class,bundle);
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.goods_detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initBody() {

        AppManager.getInstance().addActivity(this);
        // Retry shows a loading dialog and refetches. The callbacks of every outcome dismiss it.
        setReloadInterface(new ReloadInterface() {
            @Override
            public void reload() {
                LoadingDialogUtil.getInstance().show(GoodsDetailActivity.this,
                        "",
                        getResources().getString(R.string.loading_dialog),
                        true);
                loadGoodsDetail();
            }
        });
        bigImageView = (ImageView) findViewById(R.id.goods_big_img_url);
        titleView = (TextView) findViewById(R.id.title_goods_detail);
        pointsView = (TextView) findViewById(R.id.points_goods_detail);
        valueView = (TextView) findViewById(R.id.value_goods_detail);
        exchangeButton = (TextView) findViewById(R.id.option_goods_detail);
        TextView countMinus = (TextView) findViewById(R.id.layout_minus);
        countView = (TextView) findViewById(R.id.count_goods);
        TextView countAdd = (TextView) findViewById(R.id.layout_add);
        introView = findViewById(R.id.one_intro);
        guideView = findViewById(R.id.two_intro);
        noticeView = findViewById(R.id.three_intro);

        exchangeButton.setOnClickListener(this);
        countMinus.setOnClickListener(this);
        countAdd.setOnClickListener(this);

        // Runs before any response arrives, so the views and content state are filled from the
        // default goods object until loadGoodsDetail rebinds them.
        bindGoodsInfo();

        countView.setText(String.valueOf(count));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_goods_detail:
                // bindGoodsInfo makes this button unclickable when points are short, which keeps
                // this branch from running.
                openConfirmOrder();
                break;
            case R.id.layout_minus:
                // The quantity never goes below 1, and a minus click at 1 changes nothing.
                if(count > 1) {
                    count--;
                    countView.setText(String.valueOf(count));
                }
                break;
            case R.id.layout_add:
                // Adds only if the next quantity is still affordable and below the cap. At 200
                // points each with a balance of 500, the count can go to 2 (400) but not to 3
                // (600).
                if((count + 1) * goods.getPoints() <= userPoints && count < 99) {
                    count++;
                    countView.setText(String.valueOf(count));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The three sections share child ids, so each lookup is scoped to the given section view
     * instead of the whole activity.
     */
    private void fillIntroSection(View introView, String title, String content) {

        TextView titleView = (TextView) introView.findViewById(R.id.title_introduction);
        titleView.setText(title);

        TextView contentView = (TextView) introView.findViewById(R.id.content_introduction);
        contentView.setText(content);
    }

    private void bindGoodsInfo() {
        showContentView();

        String url = "http://203.0.113.10:8013/" + goods.getBigImgUrl();

        // The big image path is appended to a fixed server base and loaded with the large-image
        // cache options.
        ImageLoader.getInstance().displayImage(url,bigImageView,CacheUtils.getLargeImageOptions(),new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(bigImageView.getTag() != null && bigImageView.getTag().equals(imageUri)) {
                    // 只在图片地址与控件标签一致时设置图片
                    bigImageView.setImageBitmap(loadedImage);
                }
            }
        });
        titleView.setText(goods.getName());
        // Points are shown as the number followed by the unit "点", each part in its own text
        // style.
        MethodUtil.setText(GoodsDetailActivity.this, pointsView,
                ""+goods.getPoints(), "点", R.style.text_thirtytwo_red_color, R.style.text_twelve_default_color);
        valueView.setText(String.format(getResources().getString(R.string.format_value), goods.getPrice()));

        fillIntroSection(introView, getResources().getString(R.string.goods_info), goods.getContent());
        fillIntroSection(guideView, getResources().getString(R.string.exchange_guide), goods.getGuide());
        fillIntroSection(noticeView, getResources().getString(R.string.exchange_notice), goods.getNotice());

        // Requires one affordable unit and a non-empty code. A balance of 100 against a price of
        // 150 shows the points-not-enough state with a gray button.
        if(userPoints >= goods.getPoints() && !TextUtils.isEmpty(goods.getCode())) {
            // 拥有足够的积分兑换此商品
            exchangeButton.setClickable(true);
            exchangeButton.setText(getResources().getString(R.string.exchange_now));
            exchangeButton.setBackgroundResource(R.drawable.btn_green_round_corner_bg_shape);
        } else {
            // 无足够的积分兑换此商品
            exchangeButton.setClickable(false);
            exchangeButton.setText(getResources().getString(R.string.points_not_enough));
            exchangeButton.setBackgroundResource(R.drawable.btn_gray_round_corner_bg_shape);
        }


    }



    @Override
    protected void setPageTitle(String title) {
        super.setPageTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is dereferenced directly, so the launching intent must carry extras containing
        // "data".
        goodsCode = getIntent().getExtras().getString("data");
        userPoints = prefs.getInt("healthpoint", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the order page fetches the goods again.
        loadGoodsDetail();
    }

    /**
     * 加载商品详情
     */
    private void loadGoodsDetail() {
        // Cache reading and writing are both enabled, and the builder's own loading indicator is
        // turned off. The reload path shows LoadingDialogUtil's dialog instead.
        HttpRequest request = new HttpRequest
                .RequestBuilder()
                .addParam("code", goodsCode)
                .setContext(this)
                .setRequestTag("getDetail")
                .setShowLoading(false)
                .setReadCache(true)
                .setWriteCache(true)
                .setUrl(UserUrl.GETGOODSBYCODE)
                .build();

        request.execute(new ResponseCallback<YjkBaseResponse<GoodsDetailInfo>>() {

            @Override
            public void onSuccess(YjkBaseResponse<GoodsDetailInfo> response, boolean isParsed) {
                LoadingDialogUtil.getInstance().dismiss();
                // Replaces goods and rebinds all views. count is left as it was.
                goods = response.getResponse();
                bindGoodsInfo();
            }

            @Override
            public void onFailure(YjkBaseResponse<GoodsDetailInfo> response) {
                LoadingDialogUtil.getInstance().dismiss();
                showEmptyView(); // 无数据

            }

            @Override
            public void onError(int errorType) {
                LoadingDialogUtil.getInstance().dismiss();
                showErrorView(errorType);
            }
        });
    }
}
