/*
 * Offers two services: the urgent service, busiType "1", and the accompanying service, busiType
 * "2". The screen shows their prices and sends the user on to the booking screens. initBody binds
 * the views and calls beginQuery. If login is not needed, queryServiceStatus asks the server which
 * services are open, and for each open one it shows the entry and starts two more requests, one
 * for the remaining free uses and one for the price. The free counts are kept in free_urgent and
 * free_toga and read by the btn1 and btn2 clicks. Those clicks show a dialog to non-members, offer
 * a confirm dialog when free uses remain, and otherwise open the booking screen directly. onResume
 * sends the user to login whenever MethodUtil.isNeedLogin reports it is needed.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.UIFactory.DialogCallback;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Supplies its title and layout through the SuperActivity overrides below and handles all four
 * clickable views itself.
 */
public class RecMedicalHelper extends SuperActivity implements OnClickListener {
    private TextView tv_urgeneprice, tv_urgeneprice_vip, tv_togatherprice,
            tv_togatherprice_vip;
    private PrefsStore spUtil;
    /**
     * Free uses left for busiType "2". It stays 0 until queryRemainingNumberOfService returns, so
     * an earlier btn2 click goes straight to the booking screen.
     */
    private int free_toga;
    /**
     * Free uses left for busiType "1", filled the same way as free_toga.
     */
    private int free_urgent;

    /**
     * Set to true when the matching free count arrives.
     */
    private boolean isFreeUrgentDone, isFreeTogaDone;
    private View layout_urgent_toga, layout_urgent;
    private Button btn1, btn2;

    @Override
    public String setTitle() {
        return "就医助手";
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.medical_helper;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        spUtil = PrefsStore.getInstance(this);
        tv_urgeneprice = (TextView) findViewById(R.id.tv_urgeneprice);
        tv_urgeneprice_vip = (TextView) findViewById(R.id.tv_urgeneprice_vip);
        // These views hold the "原价" original price.
        tv_urgeneprice.getPaint().setFlags(tv_urgeneprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_togatherprice = (TextView) findViewById(R.id.tv_togatherprice);
        tv_togatherprice_vip = (TextView) findViewById(R.id.tv_togatherprice_vip);
        // OR-ing the strike-through flag into the existing flags keeps the paint's other flags.
        tv_togatherprice.getPaint().setFlags(tv_togatherprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        layout_urgent_toga = findViewById(R.id.layout_urgent_toga);
        layout_urgent = findViewById(R.id.layout_urgent);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);

        layout_urgent_toga.setOnClickListener(this);
        layout_urgent.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        // The requests start only when no login is needed; otherwise onResume sends the user to
        // log in.
        beginQuery();

    }

    /**
     * 是否确定使用的动作
     *
     * @param busiType
     * @param dateLine
     */
    private void toConfirmUseFree(final String busiType, String dateLine) {
        // The message is built from a greeting with the user name, the service name chosen by
        // busiType, the remaining free count and an optional dateLine after a comma. For example,
        // busiType "1" with free_urgent 3 ends with the urgent service name and "3次". The callers
        // here pass null, so nothing is appended.
        StringBuilder sb = new StringBuilder();
        sb.append("  尊敬的").append(MethodUtil.getUserName(spUtil)).append(",您好!\n");
        String service;
        if ("1".equals(busiType)) {
            service = "加急服务";
        } else {
            service = "陪诊服务";
        }
        sb.append("  您已购买健康年卡,可免费使用").append(service);
        sb.append("1".equals(busiType)?free_urgent:free_toga).append("次");
        sb.append(dateLine==null?"":","+dateLine);
        // Confirming opens the booking screen for that busiType; cancelling only closes the
        // dialog.
        Dialog dialog = UIFactory.createAlertDialog(sb.toString(), "关闭", "进入" + service, mContext, new DialogCallback() {
            @Override
            public void onConfirmClick() {
                if ("1".equals(busiType)) {
                    toUrgent();
                } else {
                    toToga();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    public void beginQuery() {
        if (!MethodUtil.isNeedLogin()) {
            queryServiceStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, not only when the screen is created.
        if (MethodUtil.isNeedLogin()) {
            MethodUtil.toLogin(this);
        }
    }

    /**
     * Reads urgentStatus and togetherStatus from the "response" object. A status of "0" shows that
     * entry and starts its count and price requests; any other or missing value hides it. A null
     * reply or a missing "response" leaves both entries as inflated. The four follow-up requests
     * run independently, so counts and prices can arrive in any order.
     */
    private void queryServiceStatus() {
        final String urlRecommend = "https://203.0.113.10:8020/health//assistant/queryServiceStatus.do";
        Map<String, String> map = RequestDao.queryServiceStatus(
                MethodUtil.getNumber(spUtil),
                MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil)));
        HttpUtil httpUtil = new HttpUtil(this, map, urlRecommend,
                true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                JSONObject jo = obj == null ? null : ((JSONObject) obj)
                        .optJSONObject("response");
                if (jo == null) {
                    return;
                }
                String urgentStatus = jo.optString("urgentStatus");
                String togetherStatus = jo.optString("togetherStatus");
                if ("0".equals(urgentStatus)) {
                    layout_urgent.setVisibility(View.VISIBLE);
                    queryRemainingNumberOfService("1");
                    getPrice("1");
                } else
                    layout_urgent.setVisibility(View.GONE);

                if ("0".equals(togetherStatus)) {
                    layout_urgent_toga.setVisibility(View.VISIBLE);
                    queryRemainingNumberOfService("2");
                    getPrice("2");
                } else {
                    layout_urgent_toga.setVisibility(View.GONE);
                }

            }
        });
        httpUtil.execute();
    }

    /**
     * 查询剩余服务次数
     *
     * @param busiType
     */
    private void queryRemainingNumberOfService(final String busiType) {
        final String urlRecommend = "https://203.0.113.10:8020/health//assistant/queryRemainingNumberOfService.do";
        Map<String, String> map = RequestDao.queryRemainingNumberOfService(
                MethodUtil.getNumber(spUtil),
                MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil))
                , busiType);
        HttpUtil httpUtil = new HttpUtil(this, map, urlRecommend,
                false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if (obj == null) {
                    return;
                }
                // optInt yields 0 when "response" is missing or not a number, so a malformed reply
                // counts as zero free uses.
                int free = ((JSONObject) obj)
                        .optInt("response");
                // Any busiType other than "1" or "2" is ignored.
                if ("1".equals(busiType)) {
                    free_urgent = free;
                    isFreeUrgentDone = true;
                } else if ("2".equals(busiType)) {
                    free_toga = free;
                    isFreeTogaDone = true;
                }
            }
        });
        httpUtil.execute();
    }

    public void toUrgent() {
        Intent it = new Intent(mContext, QuickRegisterActivity.class);
        startActivity(it);
    }

    public void toToga() {
        Intent it = new Intent(mContext, TogetherRegisterActivity.class);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        // The two layouts open the service introduction pages. The two buttons open booking only
        // after the membership and free-use checks.
        switch (v.getId()) {
            case R.id.layout_urgent:
                Intent it = new Intent(this,
                        UrgentIntroduce.class);
                startActivity(it);
                break;
            case R.id.layout_urgent_toga:
                Intent it2 = new Intent(this,
                        UrgentIntroduceToga.class);
                startActivity(it2);
                break;
            case R.id.btn1:
                // A member tag of "0" gets the members-only dialog. Confirming opens
                // MyVipHomeActivity2 with "data".
                if ("0".equals(MethodUtil.getMemberTag(spUtil))) {
                    UIFactory
                            .createAlertDialog("对不起,该服务仅向会员开放",
                                    "我知道了", "马上开通会员", RecMedicalHelper.this,
                                    new DialogCallback() {

                                        @Override
                                        public void onConfirmClick() {
                                            MethodUtil
                                                    .startActivityWithData(
                                                            mContext,
                                                            MyVipHomeActivity2.class,
                                                            "data");

                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                    }).show();
                } else {
                    // When free uses remain, the user confirms first; a count of 0, including
                    // before the count has arrived, opens the urgent booking directly.
                    if ((free_urgent > 0)) {
                        toConfirmUseFree("1", null);
                    } else {
                        toUrgent();
                    }

                }

                break;
            case R.id.btn2:
                // Same membership check as btn1, but confirming passes an empty string to
                // MyVipHomeActivity2.
                if ("0".equals(MethodUtil.getMemberTag(spUtil))) {
                    UIFactory
                            .createAlertDialog("对不起,该服务仅向会员开放",
                                    "我知道了", "马上开通会员", RecMedicalHelper.this,
                                    new DialogCallback() {

                                        @Override
                                        public void onConfirmClick() {
                                            MethodUtil
                                                    .startActivityWithData(
                                                            mContext,
                                                            MyVipHomeActivity2.class,
                                                            "");

                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }
                                    }).show();
                } else {
                    // Same rule as btn1, applied to the accompanying service's free count.
                    if (free_toga > 0) {
                        toConfirmUseFree("2", null);
                    } else {
                        toToga();
                    }

                }
                break;
        }

    }

    /**
     * Sends phoneNumber, busiType, memberFlag "1" and channel "1". On resultCode "0000" it stores
     * the raw JSON under "price1" or "price2" and fills the labels from MethodUtil.getPrice, using
     * index 1 as the original price and index 0 as the member price. For example, ["80","100"]
     * gives "原价100元/次" and "80元/次". An array shorter than two leaves the labels unchanged.
     */
    private void getPrice(final String busiType) {
        String urlRecommend = "https://203.0.113.10:8020/health//urgent/queryPrice.do";
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        map.put("memberFlag", "1");
        map.put("busiType", busiType);
        map.put("channel", "1");
        HttpUtil pu2 = new HttpUtil(this, map, urlRecommend,
                false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                LogUtils.i(obj);
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    // Any other result code shows the server's msg as a toast, while a null reply
                    // is only logged.
                    if ("0000".equals(jo.optString("resultCode"))) {
                        if ("1".equals(busiType)) {
                            spUtil.putString("price1",
                                    jo.toString());
                            // Urgent prices fill the urgent labels; every other busiType fills the
                            // accompanying-service labels.
                            String[] price = MethodUtil.getPrice(jo);
                            if (price != null && price.length > 1) {
                                tv_urgeneprice.setText("原价" + price[1] + "元/次");
                                tv_urgeneprice_vip.setText(price[0] + "元/次");
                            }
                        } else {
                            spUtil.putString("price2",
                                    jo.toString());
                            String[] price = MethodUtil.getPrice(jo);
                            if (price != null && price.length > 1) {
                                tv_togatherprice.setText("原价" + price[1] + "元/次");
                                tv_togatherprice_vip.setText(price[0] + "元/次");
                            }
                        }
                    } else {
                        MethodUtil.toast(mContext,
                                jo.optString("msg"));
                    }
                } else {
                    LogUtils.i(getString(R.string.net_error));
                }

            }
        });
        pu2.execute();
    }

}
