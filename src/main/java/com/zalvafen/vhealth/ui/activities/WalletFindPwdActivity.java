/*
 * Resets the wallet payment password using an SMS code. getRandomCode asks the server, signed with
 * the stored login credentials, to text a code to the wallet phone; on success it starts a
 * 60-second thread that posts message 123 each second to handler, which shows the seconds left and
 * re-enables the get-code button at zero. toReg checks the code field and a six-digit new
 * password, then sends the typed code, the signed new password and the account credentials,
 * leaving the server to match the code. A switch toggles whether the new password is shown in
 * clear.
 */
package com.zalvafen.vhealth.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回支付密码页面
 */
public class WalletFindPwdActivity extends SuperActivity implements
    View.OnClickListener
{

    /**
     * Receives the new payment password; etPayPwd receives the SMS code.
     */
    private EditText etNewPayPwd;
    private EditText etPayPwd;
    private Button btnGetCode;

    @Override
    public int setContentLayoutId()
    {
        return R.layout.wallet_findpwd;
    }

    @Override
    public void initBody()
    {
        etNewPayPwd = (EditText) findViewById(R.id.etnewpaypwd);
        etPayPwd = (EditText) findViewById(R.id.etpaypwd);
        ShSwitchView switchView = (ShSwitchView) findViewById(R.id.switch_view);
        switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener()
        {

            @Override
            public void onSwitchStateChange(boolean isOn)
            {
                // Both branches keep numeric input, and only the transformation differs: null
                // shows the digits, PasswordTransformationMethod masks them.
                if (isOn)
                {
                    etNewPayPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etNewPayPwd.setTransformationMethod(null);
                } else
                {
                    etNewPayPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etNewPayPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last digit once the display changes; an empty field is
                // left alone.
                if (etNewPayPwd.getText().toString().length() > 0)
                {
                    etNewPayPwd.setSelection(etNewPayPwd.getText().toString().length());
                }
            }
        });

        TextView tvAccount = (TextView) findViewById(R.id.tvaccout);
        StringBuilder str = new StringBuilder(MyCacheUtil.getWallet().getPhoneNumber());
        // Characters 3 to 6 become four asterisks, e.g. 13812345678 shows as 138****5678.
        str.replace(3, 7, "****");
        tvAccount.setText(str.toString());
        btnGetCode = (Button) findViewById(R.id.open_setmeal_tv_getcode);
        Button confirm = (Button) findViewById(R.id.confirm);
        btnGetCode.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.confirm:
                // Confirm has no enable flag here, so every tap runs toReg and its checks decide
                // what happens.
                toReg();
                break;
            case R.id.open_setmeal_tv_getcode:
                if (isCanClick)
                {
                    getRandomCode();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Checks the code field first, then requires a new password of exactly six characters. Each
     * failure shows a toast and sends no request.
     */
    private void toReg()
    {

        // username holds the new password text taken from etNewPayPwd.
        final String username = etNewPayPwd.getText().toString();
        String randomCodeInput = etPayPwd.getText().toString();
        if (TextUtils.isEmpty(randomCodeInput))
        {
            MethodUtil.toast(this, "验证码不能为空");
        } else if (username.equals(""))
        {
            MethodUtil.toast(this, "新密码不能为空");
        } else if (username.length() != 6)
        {
            MethodUtil.toast(this, "新密码长度必须为6位");
        } else
        {
            Map<String, String> map = new HashMap<String, String>();
            // The account phone and login-password signature identify the caller, as in
            // getRandomCode.
            map.put("phoneNumber", MethodUtil.getNumber(spUtil));
            String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
            map.put("sign", sign);// 登录密码签名
            map.put("walletTel", MyCacheUtil.getWallet().getPhoneNumber());
            // The new password is sent only in signed form.
            map.put("newPwd", MethodUtil.getSigh(this, etNewPayPwd.getText().toString()));
            // The typed code is sent as is; this screen keeps no copy of the code to compare
            // against.
            map.put("validateCode", etPayPwd.getText().toString());
            String url = "https://api.example:8020/health//wallet/resetPayPassword4Client.do";
            HttpUtil httpTask = new HttpUtil(this, map, url, true, new HttpUtil.CallBack()
            {
                @Override
                public void returnObj(Object obj)
                {
                    if (obj != null)
                    {
                        JSONObject jo = (JSONObject) obj;

                        String resultCode = jo.optString("resultCode");
                        // On success it shows the server's msg and finishes, returning to the
                        // previous screen. On failure it stays open so the user can retry.
                        if ("0000".equals(resultCode))
                        {
                            MethodUtil.toast(mContext, jo.optString("msg"));
                            finish();

                        } else
                        {
                            MethodUtil.toast(mContext, jo.optString("msg"));
                        }
                    } else
                    {
                        MethodUtil.toast(mContext, getString(R.string.net_error));
                    }
                }
            }, true);
            httpTask.execute();
        }
    }

    /**
     * Unlike the plain code request, this one is signed with the account credentials and names the
     * wallet phone in walletTel.
     */
    private void getRandomCode()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
        map.put("sign", sign);
        map.put("walletTel", MyCacheUtil.getWallet().getPhoneNumber());
        String url = "https://api.example:8020/health//wallet/sendResetPwdRandomCode4Client.do";
        HttpUtil httpTask = new HttpUtil(this, map, url, true, new HttpUtil.CallBack()
        {

            @Override
            public void returnObj(Object obj)
            {
                if (obj != null)
                {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode")))
                    {
                        MethodUtil.toast(mContext, "验证码已发送到注册手机,请留意短信!");
                        // Blocks new requests and greys the button until the countdown ends.
                        isCanClick = false;
                        btnGetCode.setBackgroundResource(R.drawable.invaild_background);
                        time = 60;
                        // 倒计时，每秒通知界面刷新
                        new Thread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // Each pass sleeps one second and, if time is still positive,
                                // decrements it and posts 123. A zero set by onDestroy during the
                                // sleep ends the loop without a post.
                                while (time > 0)
                                {
                                    try
                                    {
                                        Thread.sleep(1000);
                                        if (time > 0)
                                        {
                                            time--;
                                            handler.sendEmptyMessage(123);
                                        }
                                    } catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    } else
                    {
                        MethodUtil.toast(mContext, jo.optString("msg"));
                    }
                } else
                {
                    MethodUtil.toast(mContext, "网络异常!");
                }
            }
        }, "正在获取验证码...");
        httpTask.execute();
    }

    /**
     * volatile because the countdown thread writes it while the UI thread reads it.
     */
    volatile int time = 60;
    private boolean isCanClick = true;
    /**
     * Bound to the thread that creates the activity, so button updates run there rather than on
     * the countdown thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 123:
                    // At zero the button is usable again and relabelled; otherwise it shows the
                    // remaining seconds, e.g. "59秒" after the first tick.
                    if (time == 0)
                    {
                        isCanClick = true;
                        btnGetCode.setBackgroundResource(R.drawable.panban2_selector);
                        btnGetCode.setText("再次获取");
                    } else
                    {
                        btnGetCode.setText(time + "秒");
                    }

                    break;
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        // Zeroing time ends the countdown loop after its current sleep, and removing queued 123
        // messages keeps handler from touching views of a destroyed activity.
        time = 0;
        handler.removeMessages(123);
        super.onDestroy();
    }

    @Override
    public String setTitle()
    {
        return "找回支付密码";
    }
}
