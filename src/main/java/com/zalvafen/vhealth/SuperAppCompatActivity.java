/*
 * Abstract base activity that builds each subclass screen the same way. onCreate plays an open
 * animation and inflates the layout the subclass returns. It then hides the action bar, binds
 * shared preferences, builds the title and finds an optional MultiStateView before handing off to
 * initBody. The show* methods switch that view between empty, content, loading and error states,
 * and the error pages route their reload tap to the ReloadInterface that was set. onResume reports
 * to analytics and opens the lock-pattern check when both preference flags are set, and finish
 * plays the closing animation.
 */
package com.zalvafen.vhealth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.http.utils.HttpErrors;
import com.zalvafen.vhealth.ui.activities.CheckLockPatternActivity;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.widgets.MultiStateView;
import com.umeng.analytics.MobclickAgent;

/**
 * description: 用途 
 * 1.所有activity的基类
 * 2.统一处理标题
 * 3.统一处理状态显示
 */
public abstract class SuperAppCompatActivity extends AppCompatActivity
{
    protected static final String TAG = SuperAppCompatActivity.class.getSimpleName();
    protected TextView tv_title;//title
    /**
     * Cached error pages. Each is fetched and given a reload listener only the first time its
     * error state is shown.
     */
    protected View vError, vNetError;//状态view
    protected Button btn_right;
    /**
     * Set to this in onCreate, so subclasses can use it wherever a Context is needed.
     */
    protected Activity mContext;
    /**
     * May be null, and reload taps on the error pages are ignored until setReloadInterface
     * supplies one. The listeners read this field at tap time, so a later set also takes effect on
     * pages already wired.
     */
    private ReloadInterface reloadInterface;
    protected PrefsStore spUtil;
    /**
     * Null when the layout has no view with id stateView, and every show* method then does
     * nothing.
     */
    protected MultiStateView multiStateView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The open animation is requested before super.onCreate. initBody runs last, so subclasses
        // can rely on mContext, spUtil, tv_title and multiStateView already being assigned.
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);//打开窗口动画
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initDefaultState, whose findViewById looks for
        // stateView inside it.
        this.setContentView(setContentLayoutId());
        getSupportActionBar().hide();
        mContext = this;
        spUtil = PrefsStore.getInstance(this);
        // This calls the abstract no-argument setTitle, so the subclass's title text is passed to
        // MethodUtil.processTitle together with this activity.
        tv_title= MethodUtil.processTitle(setTitle(),this);
        initDefaultState();
        initBody();
    }

    /**
     * 显示空页面
     */
    protected void showEmptyView()
    {
        if (multiStateView!=null){
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    /**
     * 显示内容页面
     */
    protected void showContentView()
    {
        if (multiStateView!=null){
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    /**
     * 显示正在加载页面
     */
    protected void showLoadingView()
    {
        if (multiStateView!=null){
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    /**
     * 显示错误页面
     *
     * @param errorCode 错误状态码
     */
    protected void showErrorView(int errorCode)
    {
        if (multiStateView!=null) {
            // Only NETWORK_DISABLE gets the network-error page. Every other code falls through to
            // the generic error page.
            switch (errorCode) {
                case HttpErrors.NETWORK_DISABLE://网络异常
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                    if (vNetError == null) {
                        vNetError = multiStateView.getView(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                        TextView tvNetError = (TextView) vNetError.findViewById(R.id.neterror_reload);
                        tvNetError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reloadInterface != null) {
                                    reloadInterface.reload();
                                }
                            }
                        });
                    }
                    break;
                default:
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    if (vError == null) {
                        vError = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
                        TextView tvError = (TextView) vError.findViewById(R.id.error_reload);
                        tvError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reloadInterface != null) {
                                    reloadInterface.reload();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }
    /**
     * 初始化详情页布局
     */
    private void initDefaultState()
    {
        multiStateView= (MultiStateView) findViewById(R.id.stateView);
    }

    public void setReloadInterface(ReloadInterface reloadInterface) {
        this.reloadInterface = reloadInterface;
    }

    /**
     * 设置右侧按钮
     */
    protected void setRightBtn(String btnName, int res, View.OnClickListener listener) {
        // Looks up btn_right in the current layout and, on each call, makes it visible with white
        // text and the given label and listener.
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(btnName);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setTextColor(getResources().getColor(R.color.white));
        // Only ids greater than 1 are applied as a background, so 0 or 1 leaves the current
        // background. An id that cannot be found is printed and skipped.
        if (res > 1) {
            try {
                btn_right.setBackgroundResource(res);
            } catch (Resources.NotFoundException rep) {
                rep.printStackTrace();
            }
        }
        btn_right.setOnClickListener(listener);
    }
    /**
     * 用到的布局文件
     * @return  R.layout.xxx
     */
    public abstract int setContentLayoutId();
    /**
     * 主要页面初始化操作
     */
    public abstract void initBody();


    /**
     * 设置页面标题
     * @return  String
     */
    public abstract String setTitle();

    /**
     * Overload taking the title text that updates tv_title after onCreate. It does nothing if
     * processTitle returned null.
     */
    protected void setTitle(String title) {
        if (tv_title != null) {
           tv_title.setText(title);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // The lock-pattern check runs only when both is_lockpattern and is_presshome are true.
        // is_presshome is cleared before CheckLockPatternActivity starts, so the next resume does
        // not open it again unless the flag is set anew.
        if (spUtil.getBoolean("is_lockpattern", false) && spUtil.getBoolean("is_presshome", false))
        {
            Intent in = new Intent(this, CheckLockPatternActivity.class);
            spUtil.putBoolean("is_presshome", false);
            this.startActivity(in);
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void finish()
    {
        super.finish();
        // The closing animation is applied after super.finish so it replaces the default exit
        // transition.
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);  //关闭窗口动画
    }
}
