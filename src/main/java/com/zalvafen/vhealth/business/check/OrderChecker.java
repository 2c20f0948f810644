/*
 * Runs only while CheckBusiness.isShowGroupCheckDialog allows it. It requests the first page of
 * reservation orders, tagged with the activity and cached under the alias "checkOrders". It then
 * lets CheckBusiness.isNeedSign pick the order to sign and shows that order's group-check message
 * in a one-button dialog. CheckBusiness.setNotShowGroupCheckDialog runs just before the dialog is
 * built, and confirming hands the order to CheckBusiness.asyncReceiveGroupAppoint.
 */
package com.zalvafen.vhealth.business.check;

import android.app.Activity;
import android.text.TextUtils;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.CheckBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.widget.UIFactory;

import java.util.List;

/**
 * Checks the user's body-check orders when the home tab comes back: the first page of them is
 * read (the list the order screen shows), and when one is a company group check still waiting for
 * the user's signature, its message is offered once (CheckBusiness's group-check dialog flag) with
 * the same receive / not-agree choice the order screen gives.
 */
public final class OrderChecker {
    /**
     * Reservation order list service; checkOrders sends it page and pageSize.
     */
    private static final String RESV_ORDER_LIST = "https://server.example:8035/YkPhy/api/resvorder/resvorderList.do";

    /**
     * Static helper only; never instantiated.
     */
    private OrderChecker() {
    }

    public static void checkOrders(final Activity activity) {
        final CheckBusiness checkBusiness = CheckBusiness.getInstance();
        // Returns before any network request when CheckBusiness says the dialog is not to be
        // shown.
        if (!checkBusiness.isShowGroupCheckDialog()) {
            return;
        }
        // The page goes as the int 1 and pageSize as the string "10". The activity tag ties the
        // request to that screen.
        new RequestExecutor.RequestBuilder()
                .addParam("page", 1)
                .addParam("pageSize", "10")
                .setTag(activity)
                .setCacheAlias("checkOrders")
                .setUrl(RESV_ORDER_LIST)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseListResponse<ResvOrder>>() {
                    // isCache is not read, so a cached response is handled the same way as a fresh
                    // one.
                    @Override
                    public void onSuccess(YjkBaseListResponse<ResvOrder> response, boolean isCache) {
                        List<ResvOrder> orders = response.getResponse();
                        // A response without a list leaves nothing to check.
                        if (orders == null) {
                            return;
                        }
                        // isNeedSign returns the order that needs the user's signature, or null
                        // when none does.
                        ResvOrder order = checkBusiness.isNeedSign(orders);
                        // An empty message would give a blank dialog. Showing a dialog on a
                        // finishing activity can fail with a bad window token, so both cases stop
                        // here.
                        if (order == null || TextUtils.isEmpty(order.getGroupsCheckMsg()) || activity.isFinishing()) {
                            return;
                        }
                        showSignDialog(activity, checkBusiness, order);
                    }
                });
    }

    private static void showSignDialog(final Activity activity, final CheckBusiness checkBusiness, final ResvOrder order) {
        // Runs before the dialog is built, so it takes effect whether the user confirms, cancels
        // or dismisses.
        checkBusiness.setNotShowGroupCheckDialog();
        // The message is the dialog body and the two strings are the button texts; the title and
        // the left button are then hidden.
        UIFactory.createAlertDialog(order.getGroupsCheckMsg(),
                YjkApplication.getMString(R.string.not_agree), YjkApplication.getMString(R.string.receive), activity,
                new UIFactory.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        // Receives the group appointment for the same order and activity the
                        // dialog was shown for.
                        checkBusiness.asyncReceiveGroupAppoint(activity, order);
                    }

                    // Cancel only closes the dialog; setNotShowGroupCheckDialog has already run in
                    // showSignDialog.
                    @Override
                    public void onCancelClick() {
                    }
                })
                .dimissTitle()
                .dimissLeftBtn()
                .show();
    }
}
