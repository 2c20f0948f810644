/*
 * Health points home page. Each onResume fires three independent requests, for the user's points,
 * the normal task list and the exchange-mall link, and each callback writes only its own field and
 * views. loadPoints feeds refreshPoints, which shows the total, styles percentages in the message
 * and stores the total in preferences; loadNormalTasks swaps the adapter's list. The mall link is
 * fetched silently on resume so a tap on gift exchange can open ExchangeActivity at once; if the
 * link is still empty, the tap fetches it with errors shown and opens the mall on success.
 * openExchange also sets the static CreditActivity.creditsListener, whose handlers show dialogs
 * for login, copied codes and share data.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.PointInfo;
import com.zalvafen.vhealth.domain.healthpoint.TaskInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.healthpoint.TaskAdapter;
import com.zalvafen.vhealth.ui.activities.coupon.CouponExchangeActivity;
import com.zalvafen.vhealth.ui.activities.healthpoint.exchange.CreditActivity;
import com.zalvafen.vhealth.ui.activities.healthpoint.exchange.ExchangeActivity;
import com.zalvafen.vhealth.ui.activities.movement.MovementWebActivity;
import com.zalvafen.vhealth.ui.widget.CustomListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康积分界面
 */
public class HealthPointActivity extends SuperActivity implements View.OnClickListener{
    private TextView pointsText,messageText;
    private TaskAdapter taskAdapter;
    /**
     * Handed to the adapter in initBody; loadNormalTasks later points this field at the server's
     * list.
     */
    private List<TaskInfo> taskList = new ArrayList<>();
    /**
     * Empty until loadPoints succeeds; refreshPoints reads it.
     */
    private PointInfo pointInfo = new PointInfo();
    /**
     * Exchange-mall link. An empty value means it has not loaded yet, and onClick uses that to
     * choose between fetching it and opening the mall.
     */
    private String duibaUrl="";
    @Override
    protected void handleUrl(String url) {
        super.handleUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.health_point);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_point;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().finishAllActivity();
        CustomListview taskListView = (CustomListview)findViewById(R.id.task_list);
        taskAdapter = new TaskAdapter(HealthPointActivity.this);
        taskAdapter.setTaskList(taskList);
        taskListView.setAdapter(taskAdapter);
        // The title-bar right button reaches onClick as btn_right and opens the same
        // MyRecordActivity as the my_record entry.
        setRightButton("我的记录",0,HealthPointActivity.this);
        pointsText = (TextView)findViewById(R.id.health_point_score);
        messageText = (TextView)findViewById(R.id.health_point_message);
        ((TextView)findViewById(R.id.my_order)).setOnClickListener(this);
        ((TextView)findViewById(R.id.my_record)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.layout_small_game)).setOnClickListener(this);
        ((TextView)findViewById(R.id.more_task)).setOnClickListener(this);
        ((TextView)findViewById(R.id.coupon_exchange)).setOnClickListener(this);
        ((TextView)findViewById(R.id.gift_exchange)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.direction_health_point)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.direction_health_point:
                // Opens the points rules help page in the movement web activity.
                MovementWebActivity.start(context,"http://healthpoint.example/service/help/healthpoint_userules.html");
                break;
            case R.id.my_order:
                ActivityNavigator.start(HealthPointActivity.this,MyGoodsOrderActivity.class);
                break;
            case R.id.my_record:
                ActivityNavigator.start(HealthPointActivity.this,MyRecordActivity.class);
                break;
            case R.id.layout_small_game:
                // Each of the game, task, coupon and gift entries logs its own analytics event
                // before navigating.
                EventTracker.onEvent(context,"PC_Game");
                ActivityNavigator.start(HealthPointActivity.this,SmallGamesActivity.class);
                break;
            case R.id.more_task:
                EventTracker.onEvent(context,"PC_Task");
                ActivityNavigator.start(HealthPointActivity.this,MoreTaskActivity.class);
                break;
            case R.id.coupon_exchange:
                EventTracker.onEvent(context,"PC_Coupon");
                CouponExchangeActivity.start(context);
                break;
            case R.id.gift_exchange:
                EventTracker.onEvent(context,"PC_ES");
                // If the silent prefetch from onResume has not filled duibaUrl yet, or failed, the
                // link is fetched with errors shown and success opens the mall; otherwise the mall
                // opens straight away.
                if(TextUtils.isEmpty(duibaUrl)){
                    loadDuibaUrl(false);
                }else{
                    openExchange();
                }
                break;
            case R.id.btn_right:
                ActivityNavigator.start(HealthPointActivity.this,MyRecordActivity.class);
                break;
        }
    }
    //获取获取跳转到积分商城的各种链接
    private void loadDuibaUrl(final boolean isSilent){
        // isSilent governs both outcomes: when true (the onResume prefetch) errors are not toasted
        // and success only stores the link; when false (a tap) errors and failure messages are
        // toasted and success opens the mall.
        new HttpRequest.RequestBuilder().setContext(context).setTag("getDuiBaUrl")
                .setUrl(UserUrl.DUI_BA_LOGIN).setUseCache(false).setNeedLogin(true).setNeedEncrypt(true).build().
                execute(new ResponseCallback<YjkBaseResponse<String>>(context) {
                    @Override
                    public void onError(int errorCode) {
                        if(!isSilent) ToastUtils.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onFailure(YjkBaseResponse<String> response) {
                        if(!isSilent) ToastUtils.show(response.getMsg());
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean isCachedData) {
                        // Stored in both modes, so the next gift-exchange tap can skip the
                        // request.
                        duibaUrl = response.getResponse();
                        Log.i("test","exchange link loaded");
                        if(!isSilent) openExchange();
                    }
                });
    }
    private void openExchange(){
        // The link reaches ExchangeActivity as the "url" extra.
        Intent toExchange = new Intent();
        toExchange.setClass(HealthPointActivity.this,ExchangeActivity.class);
        toExchange.putExtra("url", duibaUrl);
        startActivity(toExchange);
        // The listener is assigned after startActivity; since creditsListener is a static field,
        // each call to openExchange replaces the previous listener.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onLogin(WebView duibaWebView, String link) {
                // Both buttons have null handlers, so either choice only closes the dialog.
                new AlertDialog.Builder(duibaWebView.getContext()).setTitle("跳转登录").setMessage("跳转到登录页面？").
                        setPositiveButton("是",null).setNegativeButton("否",null).show();
            }

            @Override
            public void onCopyCode(WebView duibaWebView, String code) {
                // Shows the copied code in the message; both buttons only close the dialog.
                new AlertDialog.Builder(duibaWebView.getContext()).setTitle("复制券码").
                        setMessage("已复制，券码为：" + code).setPositiveButton("是",null).setNegativeButton("否",null).show();
            }

            @Override
            public void onShare(WebView duibaWebView, String shareUrl, String picUrl, String title, String subTitle) {
                // Lists title, subtitle, picture URL and share URL as dialog items with no click
                // handler; only the close button acts.
                new AlertDialog.Builder(duibaWebView.getContext()).setTitle("分享信息").
                        setItems(new String[]{"标题：" + title, "副标题：" + subTitle, "缩略图地址：" + picUrl, "链接：" + shareUrl}, null).
                        setNegativeButton("确定",null).show();
            }

            // Progress updates are ignored.
            @Override
            public void onRefresh(WebView duibaWebView, String progress) {
            }
        };
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The three loads are independent and their callbacks can arrive in any order, since each
        // touches only its own field and views.
        loadPoints();
        loadNormalTasks();
        loadDuibaUrl(true);
    }
    //更新首页任务列表
    private void updateTasks(List<TaskInfo> tasks){
        // The adapter receives the new list reference, and notifyDataSetChanged redraws the rows.
        taskAdapter.setTaskList(tasks);
        taskAdapter.notifyDataSetChanged();
    }
    //加载用户的积分信息
    private void loadPoints(){
        new HttpRequest.RequestBuilder().setContext(context).setTag("getPoints").setUrl(UserUrl.GETPOINTS).
                setUseCache(false).setNeedLogin(true).setNeedEncrypt(true).build().execute(new ResponseCallback<YjkBaseResponse<PointInfo>>(context) {
                    @Override
                    public void onError(int errorCode) {

                    }

                    @Override
                    public void onFailure(YjkBaseResponse<PointInfo> response) {
                        // Failures are reported through MethodUtil.showFailedMessage with the
                        // server's result code and message; network errors in onError are ignored
                        // and leave the old points on screen.
                        MethodUtil.showFailedMessage(HealthPointActivity.this,response.getResultCode(),response.getMsg());
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<PointInfo> response, boolean isCachedData) {
                        pointInfo = response.getResponse();
                        refreshPoints();
                    }
                });
    }
    //刷新积分数据
    private void refreshPoints(){
        // The regex passed with the extend1 message matches one to three digits followed by a
        // percent sign, such as 5%, 85% or 100%, and goes to setDifferentStyle together with the
        // fourteenwhite and eightteen_white styles.
        pointsText.setText(String.valueOf(pointInfo.getPoints()));
        com.zalvafen.vhealth.utils.TextUtils.setDifferentStyle(this, messageText, pointInfo.getExtend1(),
                "[0-9]{1,3}%", R.style.fourteenwhite,R.style.eightteen_white);
        // The total is also saved in preferences under the key healthpoint.
        preferences.putInt("healthpoint",pointInfo.getPoints());
    }
    //加载首页任务列表
    private void loadNormalTasks(){
        // Only tasks with taskType normal are requested for this page.
        new HttpRequest.RequestBuilder().addParam("taskType","normal").setContext(context).setTag("getNormalTask")
                .setUrl(UserUrl.GETTASK).setUseCache(false).setNeedLogin(true).setNeedEncrypt(true).build().
                execute(new ResponseCallback<YjkBaseListResponse<TaskInfo>>(context){

                    @Override
                    public void onError(int errorCode) {

                    }

                    @Override
                    public void onFailure(YjkBaseListResponse<TaskInfo> response) {
                        MethodUtil.showFailedMessage(HealthPointActivity.this,response.getResultCode(),response.getMsg());
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<TaskInfo> response, boolean isCachedData) {
                        // The field now points to the response list, which is a different
                        // reference from the one first given to the adapter; updateTasks hands the
                        // new one over.
                        taskList = response.getResponse();
                        updateTasks(taskList);
                    }
                });
    }
}
