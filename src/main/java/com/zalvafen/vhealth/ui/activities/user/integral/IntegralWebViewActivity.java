/*
 * Opens the integral web page screen, with an IntegralWebViewFragment as its body. Callers can
 * launch it bare, for a result with their own Bundle, or through startExchange and startPay. Those
 * two both go through startWithPayUrl. It parses a pay URL JSON string with Gson into an
 * IntegralPayUrl and packs it, with a pay type and an origin marker, into the launch Bundle.
 */
package com.zalvafen.vhealth.ui.activities.user.integral;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvafen.vhealth.domain.integral.IntegralPayUrl;
import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.user.integral.IntegralWebViewFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.util.ToastUtils;

public class IntegralWebViewActivity extends BasicFragmentActivity {

    public static void startActivity(Context context) {
        ActivityLauncher.startActivity(context, IntegralWebViewActivity.class);
    }

    /**
     * requestCode is handed to the launcher so the result comes back to the calling activity's
     * onActivityResult.
     */
    public static void startActivityForResult(Activity activity, Bundle bundle, int requestCode) {
        ActivityLauncher.launchActivityForResult(activity, IntegralWebViewActivity.class, bundle, requestCode);
    }

    @Override
    public Fragment createFragment() {
        return IntegralWebViewFragment.newInstance();
    }

    public static void startExchange(Context context, String payUrl, String payType) {
        // Exchange launches are tagged "FROM_EXCHANGER" and keep the caller's payType.
        startWithPayUrl(context, payUrl, "FROM_EXCHANGER", payType);
    }

    public static void startPay(Context context, String paiUrl) {
        // Pay launches always use the type "order" with the origin "FROM_SELECT_PAY".
        startWithPayUrl(context, paiUrl, "FROM_SELECT_PAY", "order");
    }


    /**
     * Parses the pay url JSON and opens the page with it.
     */
    private static void startWithPayUrl(Context context, String payUrl, String from, String payType) {
        IntegralPayUrl urlModel;
        try {
            // Malformed JSON throws JsonSyntaxException, which ends the launch with a short error
            // toast, so no screen opens without a parsed model.
            urlModel = new Gson().fromJson(payUrl, IntegralPayUrl.class);
        } catch (JsonSyntaxException e) {
            ToastUtils.showShort("Sorry,Server Url Error!");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("INTEGRAL_TYPE_KEY", payType);
        bundle.putString("FROM_INTEGRAL_FROM_KEY", from);
        // Stored with putSerializable, so IntegralPayUrl must be Serializable for the model to
        // travel in the Bundle.
        bundle.putSerializable("PARAM_PAY_URL_MODEL", urlModel);

        ActivityLauncher.launchActivity(context, IntegralWebViewActivity.class, bundle);
    }
}
