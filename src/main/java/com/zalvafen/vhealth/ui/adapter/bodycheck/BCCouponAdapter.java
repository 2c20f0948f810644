/*
 * Binds each coupon row from the item's fields and wires its button to a collect request built
 * from the coupon code and the session's phone number. The result returns only through callbacks:
 * a failure shows the server's message, and a success hands the returned coupon to the listener.
 * The adapter changes no row itself, and the button state comes only from the item's receive flag
 * at bind time.
 */
package com.zalvafen.vhealth.ui.adapter.bodycheck;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.bodycheck.BCCouponJsonInfo;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.util.ToastUtils;

/**
 * Body-check coupons to collect (BCCouponListActivity): name, amount, purpose and validity of
 * each, with a button that collects it (api/coupon/collarCoupon.do, needs a session). The
 * server's copy of a collected coupon goes to the listener, which merges it into the list; a
 * coupon already collected ("receive" "1") shows its button disabled.
 */
public class BCCouponAdapter extends RecyclerAdapter<BCCouponJsonInfo> {
    /**
     * When this is unset, a successfully collected coupon is not passed on.
     */
    private CouponClickListener couponListener;

    public BCCouponAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public interface CouponClickListener {
        void onCouponReceived(BCCouponJsonInfo receivedData);
    }

    public void setCouponListener(CouponClickListener couponListener) {
        this.couponListener = couponListener;
    }

    @Override
    protected void convert(ViewHolder holder, final BCCouponJsonInfo item, int position, int itemType) {
        holder.setText(R.id.tv_name_bc_coupon, item.getName());
        // The amount is formatted with the bc_format_price string resource, whose pattern decides
        // how it reads.
        holder.setText(R.id.tv_price_bc_coupon, String.format(context.getString(R.string.bc_format_price), item.getPrice()));
        holder.setText(R.id.tv_purpose_bc_coupon, item.getPurpose());
        // The validity is shown as the raw start and end strings joined by " - ".
        holder.setText(R.id.tv_date_bc_coupon, item.getStartDate() + " - " + item.getEndDate());
        Button receiveButton = holder.findView(R.id.btn_receive_bc_coupon);
        // Only the exact string "1" counts as collected; null or any other value leaves the button
        // enabled.
        boolean received = "1".equals(item.getReceive());
        receiveButton.setEnabled(!received);
        receiveButton.setText(received ? "已领取" : "领取");
        // The listener is set again on every bind, so a recycled button always collects the coupon
        // of its current row.
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receive(item);
            }
        });
    }

    private void receive(BCCouponJsonInfo coupon) {
        // A logged-out user sends an empty phone number, because the number is read only from an
        // active session; the request is also marked as needing login.
        new HttpRequest.RequestBuilder()
                .addParam("code", coupon.getCode())
                .addParam("phoneNumber", UserManager.isLoggedOut() ? "" : UserManager.getInstance().getPhoneNumber())
                .setNeedLogin(true)
                .setContext(context)
                .setUrl(BodyCheckUrl.BC_COLLAR_COUPON)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<BCCouponJsonInfo>>(context, true) {
                    @Override
                    public void onFailed(YjkBaseResponse<BCCouponJsonInfo> response) {
                        super.onFailed(response);
                        // The toast appears only when the server returned message text.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            ToastUtils.show(response.getMsg());
                        }
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<BCCouponJsonInfo> response, boolean fromCache) {
                        // The base callback runs first, and then the listener receives the coupon
                        // from the response body.
                        super.onSuccess(response, fromCache);
                        if (couponListener != null) {
                            couponListener.onCouponReceived(response.getResponse());
                        }
                    }
                });
    }
}
