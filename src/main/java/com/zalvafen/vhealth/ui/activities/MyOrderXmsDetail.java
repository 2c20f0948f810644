/*
 * Detail screen for a service product passed as the "data" extra. It lists the content lines and
 * the price text, shows a tip and icon for some products, and offers a buy button. Buying opens
 * MyOrderXmsConfirmActivity with request 291, and an OK result from it closes this screen with
 * RESULT_OK too. Instructions sit in a collapsible section whose rows are inflated on first
 * expansion and whose arrow image swaps width and height while open.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.Eproduct;

import java.util.List;

/**
 *   服务 -- 就医小秘书订单详情
 */
public class MyOrderXmsDetail extends SuperActivity {

    private Eproduct product;
    private LinearLayout contentLayout;
    private LinearLayout smLayout;
    private LinearLayout smContentLayout;
    private TextView memberNameView;
    private TextView priceView;
    private TextView tipsView;
    private Button buyButton;
    private ImageView iconView;

    private String userId;
    private String token;
    private PrefsStore orderManager;

    /**
     * Each string becomes one inflated row, in order; an empty list leaves the layout's existing
     * children as they are.
     */
    private void showContentItems(List<String> contentList) {
        int contentSize = contentList.size();
        if (contentSize > 0) {
            contentLayout.removeAllViews();

            for (int i = 0; i < contentSize; i++) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                        .myvip_jilin_item, null);
                TextView textView = (TextView) item.findViewById(R.id.tv_city_name);
                textView.setText(contentList.get(i));
                contentLayout.addView(item, i);
            }
        }
    }

    /**
     * Arrow image size captured after first layout; both stay 0 until then.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Builds the same rows as content items but with their compound drawables removed. A null or
     * empty list hides the whole instruction section instead.
     */
    private void showInstructionItems(List<String> contentList) {
        if (contentList != null) {
            int contentSize = contentList.size();
            if (contentSize > 0) {
                smContentLayout.removeAllViews();
                for (int i = 0; i < contentSize; i++) {
                    LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                            .myvip_jilin_item, null);
                    TextView textView = (TextView) item.findViewById(R.id.tv_city_name);
                    textView.setCompoundDrawables(null, null, null, null);
                    textView.setText(contentList.get(i));
                    smContentLayout.addView(item, i);
                }
                return;
            }
        }
        smLayout.setVisibility(View.GONE);
    }

    @Override
    public String getTitleText() {
        // In this class product is assigned only here, and initBody and the click handlers read
        // it. A missing extra gives a fixed title.
        product = (Eproduct) getIntent().getSerializableExtra("data");
        if (product != null) {
            return product.getName();
        } else {
            return "就医小助手";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_order_xms_detail;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity(this);
        orderManager = PrefsStore.getInstance();
        userId = UserManager.getInstance().getUserId();
        token = UserManager.getInstance().getToken();

        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        smLayout = (LinearLayout) findViewById(R.id.layout_sm);
        smContentLayout = (LinearLayout) findViewById(R.id.layout_sm_content);
        memberNameView = (TextView) findViewById(R.id.tv_member_name);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        priceView = (TextView) findViewById(R.id.tv_price);
        buyButton = (Button) findViewById(R.id.btn_buy);

        iconView = (ImageView) findViewById(R.id.iv_xmsdetail_icon);

        //绑定服务信息
        if (product != null) {
            showContentItems(product.getContent());
            memberNameView.setText(product.getName());
            String price = product.getRealFee();
            String priceStr;
            // For id "3", a real fee of "0" shows the free quota count instead of prices. Every
            // other case shows the fee and the member fee per use.
            if ("3".equals(product.getId())) {
                if ("0".equals(price)) {
                    priceStr = "免费额度:" + product.getFeeCount() + "次";
                } else {
                    priceStr = "价格：" + product.getFee()+ "/次，会员优惠价：" + product.getVipFee() + "/次";
                }
            } else {
                priceStr = "价格：" + product.getFee()+ "/次，会员优惠价：" + product.getVipFee() + "/次";
            }
            // Removes a zero-only fraction such as ".0", e.g. "30.0元/次" becomes "30元/次".
            priceStr = priceStr.replaceAll("\\.0+(?!\\d)", "");
            priceView.setText(priceStr);
            // Id "4" sets its own icon and tip text; other ids keep the layout defaults.
            if ("4".equals(product.getId())){
                iconView.setBackgroundResource(R.mipmap.ico_guide);
                tipsView.setText("全程陪护，预计为您省时90分钟");
            }
        }

        Intent intent = getIntent();

        //isPay 为 true 时隐藏购买按钮和价格
        if(intent.getBooleanExtra("isPay", false)) {
            // isPay hides both the buy button and the price; otherwise the button opens the
            // confirmation screen with request 291.
            buyButton.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        } else {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodUtil.startActivityWithData(context, MyOrderXmsConfirmActivity.class, product, 291);
                }
            });
        }

        // The instruction section is made clickable only when the product has instructions;
        // otherwise it is hidden.
        if (MethodUtil.isListNotNull(product.getInstructions())) {
            final ImageView toRightImage = (ImageView) findViewById(R.id.toright);
             toRightImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //只需在首次布局后记录一次尺寸
                    toRightImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    imageHeight = toRightImage.getHeight();
                    imageWidth = toRightImage.getWidth() ;
                }
            });

            smLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-null tag on smLayout means the section is expanded. The tag on
                    // smContentLayout marks that instruction rows were already inflated, so
                    // expanding again only shows them. Example: a 20 by 10 arrow is laid out as 10
                    // by 20 while open and back to 20 by 10 when closed.
                    if (smLayout.getTag() != null) {
                        smLayout.setTag(null);
                        smContentLayout.setVisibility(View.GONE);
                        //收缩后恢复图片原来的宽高
                        toRightImage.getLayoutParams().width=imageWidth;
                        toRightImage.getLayoutParams().height = imageHeight;
                        toRightImage.setBackgroundResource(R.mipmap.open_img);
                    }
                    else {
                        if (smContentLayout.getTag() == null) {
                            showInstructionItems(product.getInstructions());
                            smContentLayout.setTag(2);
                        }
                        smLayout.setTag(1);
                        smContentLayout.setVisibility(View.VISIBLE);
                        //下拉后交换图片的宽高
                        toRightImage.getLayoutParams().width=imageHeight;
                        toRightImage.getLayoutParams().height = imageWidth;
                        toRightImage.setBackgroundResource(R.mipmap.open_down_img);
                    }
                }
            });
        } else {
            smLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 291 is the confirmation screen; its OK result is passed on to this screen's
        // caller.
        if (requestCode == 291 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
