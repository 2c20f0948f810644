/*
 * Collects and confirms a payment password, sends a card order for the meal passed in the
 * launching intent, opens the payment page the server returns, and then checks the order's status
 * each time the activity comes back to the foreground. A click runs toAddOrder, which validates
 * and calls buyYearCard. That request stores the returned order id in orderId. onResume then calls
 * queryOrder while orderId is set, and it either finishes with RESULT_OK or shows a refresh
 * dialog. The dialog's refresh button is locked during a countdown that MyThread runs and posts
 * back to the UI thread.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.SetMeal;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.widget.GeneralDialog;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVipPayActivity extends SuperActivity{
    private EditText edit_name, edit_setpassword, edit_surepassword, edit_vipnum, edit_cardnum;
    private SetMeal setMeal;
    private PrefsStore spUtil;
    /**
     * orderId stays null until an order response arrives and is reset to null once payment is
     * confirmed, so a non-null value is what makes onResume poll.
     */
    private String phoneNumber, pwd, orderId;
    private GeneralDialog createAlertDialogWithBtn;
    /**
     * At most one countdown thread is kept; toTimerBtn and the dialog's dismiss listener cancel
     * the old one before dropping it.
     */
    private MyThread thread;

    @Override
    public int setContentLayoutId() {
        return R.layout.use_buy;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        // buyYearCard dereferences setMeal, so the launching intent must carry a SetMeal under
        // "data".
        setMeal = (SetMeal) getIntent().getSerializableExtra("data");
        Button order = (Button) findViewById(R.id.accountcharge);
        edit_vipnum = (EditText) findViewById(R.id.edit_vipnum);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_cardnum = (EditText) findViewById(R.id.edit_cardnum);
        edit_setpassword = (EditText) findViewById(R.id.edit_setpassword);
        edit_surepassword = (EditText) findViewById(R.id.edit_surepassword);
        edit_setpassword.requestFocus();
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddOrder();
            }
        });
        spUtil = PrefsStore.getInstance();
        // Both values fall back to "" when absent; buyYearCard uses them as the account number and
        // the stored login password.
        phoneNumber = spUtil.getString("number", "");
        pwd = spUtil.getString("pwd", "");
        showDefault();
    }



    private void showDefault() {
        edit_vipnum.setText(MethodUtil.getNumber(spUtil));
        edit_name.setText(spUtil.getString("userName", ""));
        edit_cardnum.setText(MethodUtil.getIdCard(spUtil));
    }

    /**
     * Checks run in order: empty, shorter than 6, empty confirmation, mismatch, and the first
     * failure toasts and returns. For example "12345" stops at the length check, and "123456"
     * against "123457" stops at the mismatch check.
     */
    private void toAddOrder() {
        String pw1 = edit_setpassword.getText().toString();
        if(pw1.length() == 0){
            MethodUtil.toast(this, "支付密码不能为空!");
            return;
        }
        if(pw1.length() < 6){
            MethodUtil.toast(this, "支付密码长度不对!");
            return;
        }
        String pw2 = edit_surepassword.getText().toString();
        if(pw2.length() == 0){
            MethodUtil.toast(this, "确认支付密码不能为空!");
            return;
        }
        if(!pw1.equals(pw2)){
            MethodUtil.toast(this, "支付密码不一致!");
            return;
        }
        buyYearCard(pw1);
    }

    private void buyYearCard(String newPwd) {
        // The stored login password and the new payment password are each passed through
        // MethodUtil.getSigh before they go into the request map.
        Map<String, String> map = RequestDao.orderCard4Client(phoneNumber, "1", MethodUtil.getSigh(this, pwd), MethodUtil.getSigh(this, newPwd));
        map.put("productSpecCode", setMeal.getProductSpecCode());
        new HttpUtil(this, map, "https://pay-service.example:8020/health//ct/orderCard4Client.do", true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if(obj != null){
                    JSONObject jo = (JSONObject) obj;
                    if("0000".equals(jo.optString("resultCode"))){
                        JSONArray ja = jo.optJSONArray("response");
                        // The response array must hold at least two entries, the order id at index
                        // 0 and the payment URL at index 1. A shorter array does nothing, and
                        // orderId stays null.
                        if(ja != null && ja.length() > 1){
                            try {
                                String url = ja.get(1).toString();
                                // Setting orderId here means the next onResume, after the user
                                // comes back from the payment page, queries this order.
                                orderId = ja.get(0).toString();
                                MethodUtil.openUrl(MyVipPayActivity.this, url, "订购支付");
                                LogUtils.i("url:"+url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        MethodUtil.toast(MyVipPayActivity.this, jo.optString("msg"));
                    }
                }
                else {
                    MethodUtil.toast(MyVipPayActivity.this, getString(R.string.net_error));
                }
            }
        }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, but orderId is still null then, so no query is sent.
        if(orderId != null){
            queryOrder(orderId);
        }
    }

    private void queryOrder(String orderId) {
        Map<String, String> map = RequestDao.queryCardOrder(orderId);
        new HttpUtil(this, map, "https://pay-service.example:8020/health//ct/queryCardOrder.do", true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if(obj != null){
                    JSONObject jo = (JSONObject) obj;
                    if("0000".equals(jo.optString("resultCode"))){
                        MethodUtil.toast(MyVipPayActivity.this, jo.optString("msg"));
                        // optInt yields 0 when the field is missing, so only an explicit 1 counts
                        // as paid; any other value falls through to the refresh dialog.
                        int type = jo.optInt("response");
                        if(type == 1){
                            // Clearing orderId before finishing stops any later resume or refresh
                            // from querying the same order again.
                            MyVipPayActivity.this.orderId = null;
                            MyVipPayActivity.this.setResult(RESULT_OK);
                            MyVipPayActivity.this.finish();
                            return;
                        }
                        toConfirmRefresh();
                    }
                    else {
                        toConfirmRefresh();
                        MethodUtil.toast(MyVipPayActivity.this, jo.optString("msg"));
                    }
                }
                else {
                    // A null result is only logged, with no dialog, so the next check waits for
                    // another resume.
                    LogUtils.i(getString(R.string.net_error));
                }
            }
        },2000L).execute();
    }

    protected void toConfirmRefresh() {
        // The guard keeps a second dialog from stacking over one already showing.
        if(createAlertDialogWithBtn == null || !createAlertDialogWithBtn.isShowing()){
            createAlertDialogWithBtn = UIFactory.createAlertDialog("支付确认中,如果您已经支付成功,建议10秒后再次刷新!", "取消", "刷新", mContext, new UIFactory.DialogCallback() {
                @Override
                public void onConfirmClick() {
                    // Refresh re-queries only while an order is pending, and queryOrder may call
                    // toConfirmRefresh again.
                    if(orderId != null){
                        queryOrder(orderId);
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
            // Dismissing by either button stops the countdown so it no longer updates a hidden
            // dialog.
            createAlertDialogWithBtn.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(thread != null){
                        thread.cancel();
                        thread = null;
                    }
                }
            });
            createAlertDialogWithBtn.show();
            toTimerBtn(10*1000);
        }
    }

    private void toTimerBtn(int time) {
        // The old countdown is cancelled before a new one starts, so two threads never decrement
        // the same button text.
        if(createAlertDialogWithBtn != null){
            Button btnRight = createAlertDialogWithBtn.getBtnRight();
            btnRight.setEnabled(false);
            btnRight.setText("还剩10秒");
            if(thread != null){
                thread.cancel();
                thread = null;
            }
            thread = new MyThread();
            thread.start();
        }
    }

    @Override
    public String setTitle() {
        return "年卡订购";
    }

    // Counts down the dialog's refresh button once per second, then enables it.
    class MyThread extends Thread{
        /**
         * Each pass sleeps one second and then decrements, so ten passes take about ten seconds.
         * At 0 the button shows the refresh label again and is re-enabled.
         */
        private int count = 10;
        private boolean canStop;

        public void cancel(){
            // Only a flag is set, and the loop tests it after the current sleep, so one more tick
            // can still be posted.
            canStop = true;
            LogUtils.i("取消了线程...");
        }

        @Override
        public void run() {
            super.run();
            // The loop ends either when cancel is called or when count reaches 0.
            while (!canStop && count > 0){
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // After the first tick count is 9 and the button reads "还剩9秒". The runnable reads
                // count when it runs on the UI thread, not when it is posted.
                count--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button text is changed only while the dialog is showing; otherwise
                        // the tick is just logged.
                        if(createAlertDialogWithBtn != null & createAlertDialogWithBtn.isShowing()){
                            if(count == 0){
                                createAlertDialogWithBtn.getBtnRight().setText("刷新");
                                createAlertDialogWithBtn.getBtnRight().setEnabled(true);
                            }else {
                                createAlertDialogWithBtn.getBtnRight().setText("还剩"+count+"秒");
                            }
                        }else {
                            LogUtils.i("对话框已经消失...");
                        }
                    }
                });
            }
        }
    }
}
