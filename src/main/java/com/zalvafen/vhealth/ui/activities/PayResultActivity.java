/*
 * Shows a payment outcome, then leaves by a route chosen from the order's busiType. initBody reads
 * the "order", "isSuccess", "payResultInfo" and "isFromPhyDetail" extras, passing the message text
 * through toHalfWidth and then normalizeText. The submit button, the optional menu view and the
 * back key all call routeAfterPay. routeAfterPay reads fromPhyDetail, which initBody sets last.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.model.PayFinishEvent;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.utils.AppManager;

import java.util.regex.Pattern;

/**
 * 支付结果界面
 */
public class PayResultActivity extends SuperActivity {
	
	private TextView tipsView;
	private TextView detailView;
	
	private ImageView successIcon;
	
	private Button submitButton;
	
	private RegisterOrder order; 
	
	private Boolean fromPhyDetail;
	
	/**
	 * Maps a few CJK punctuation marks to ASCII, strips 『 and 』, then trims. After toHalfWidth, ！
	 * ： and ， are already ASCII, so on that path only the 【】 and 。 replacements and the stripping
	 * change anything.
	 */
	public static String normalizeText(String aStr) {
		aStr = aStr.replaceAll("【", "[");
		aStr = aStr.replaceAll("】", "]");
		aStr = aStr.replaceAll("！", "!");
		aStr = aStr.replaceAll("：", ":");
		aStr = aStr.replace("，", ",");
		aStr = aStr.replace("。", ".");
		Pattern p = Pattern.compile("[『』]");
		return p.matcher(aStr).replaceAll("").trim();
	}
	
	
	private void routeAfterPay() {
		// This is set on every call, whichever route follows and whether or not the payment
		// succeeded.
		preferences.putBoolean("isPayVipSuccess", true);
		// An "isFromDetail" caller is simply returned to, skipping all busiType routes.
		if (getIntent().getBooleanExtra("isFromDetail", false)) {
			finish();
		} else {
			int busiType = order.getBusiType();
			
			if (busiType == 1) {
				// 急救支付
				Intent intent = new Intent(this, UrgentOrderDetailActivity.class);
				intent.putExtra("orderId", order.getOrderId());
				startActivity(intent);
				finish();
			} else if (busiType == 5 && fromPhyDetail == false) {
				finish();
				AppManager.getInstance().finishActivity(this);
				// 发送支付完成广播
				Intent intent = new Intent();
				// The result goes out as a "payFinish" broadcast carrying the order ids and
				// busiType 5, sent after finish has been requested.
				intent.setAction("payFinish");
				intent.putExtra("resvorderId", order.getResvOrderId());
				intent.putExtra("orderType", order.getOrderType());
				intent.putExtra("orderId", order.getOrderId());
				intent.putExtra("busiType", 5);
				context.sendBroadcast(intent);
			} else if (busiType == 2) {
				Intent intent = new Intent(this, TOrderDetailActivity.class);
				intent.putExtra("orderId", order.getOrderId());
				startActivity(intent);
				finish();
			} else if (busiType == 0) {
				Intent intent = new Intent(this, ReserveDetailsActivity.class);
				intent.putExtra("orderId", order.getOrderId());
				startActivity(intent);
				finish();
			} else if (busiType == 3) {
				setResult(RESULT_OK);
				finish();
			} else if (busiType == 4) {
				MethodUtil.pushRefreshFullFlow(context);
				Intent intent = new Intent(this, ReserveDetailsActivity.class);
				// Unlike type 0, the "orderId" extra here carries the order number.
				intent.putExtra("orderId", order.getOrderNum());
				startActivity(intent);
				finish();
			} else if (busiType == 257 || busiType == 258) {
				// Types 257 and 258 report completion through the event bus instead of an activity
				// result.
				PayFinishEvent stringMessage = new PayFinishEvent(busiType);
				EventBusHelper.post(stringMessage);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		routeAfterPay();
	}
	
	@Override
	public String getTitleText() {
        return "支付结果";
    }

	@Override
	public int getLayoutId() {
		return R.layout.pay_docomplete;
	}

    /**
     * 全角转半角
     * @param input String.
     * @return 半角字符串
     */
    public String toHalfWidth(String input) {
        // Converts full-width forms U+FF01 to U+FF5E to ASCII by subtracting 0xFEE0. For example,
        // 'Ａ' (0xFF21) becomes 'A' (0x41). The ideographic space U+3000 becomes a plain space.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; ++i) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

	
	@Override
	public void initBody() {
		tipsView = (TextView) findViewById(R.id.tv_pay_tips);
		detailView = (TextView) findViewById(R.id.comdetail);
		submitButton = (Button) findViewById(R.id.btn_sub);
		successIcon = (ImageView) findViewById(R.id.imagesucc);
		
		order = (RegisterOrder) getIntent().getSerializableExtra("order");
		
		if (getIntent().getBooleanExtra("isSuccess", false)) {
			successIcon.setVisibility(View.VISIBLE);
			detailView.setVisibility(View.VISIBLE);
			// The fee line is shown only on success and is prefixed with ￥.
			detailView.setText("￥" + order.getFee());
		} else {
			successIcon.setVisibility(View.INVISIBLE);
			detailView.setVisibility(View.GONE);
		}
		
		String payResultInfo = getIntent().getStringExtra("payResultInfo");
		payResultInfo = toHalfWidth(payResultInfo);
		tipsView.setText(normalizeText(payResultInfo));
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				routeAfterPay();
			}
		});
		
		View menuView = findViewById(R.id.menulayout);
		// The menu view is optional in the layout, so a click handler is attached only if it
		// exists.
		if(menuView != null){
			menuView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					routeAfterPay();
				}
			});
		}

		if (getIntent() != null) {
			fromPhyDetail = getIntent().getBooleanExtra(
					"isFromPhyDetail", false);
		}

	}

}
