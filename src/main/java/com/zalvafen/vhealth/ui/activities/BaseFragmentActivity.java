/*
 * Base FragmentActivity for screens built in a fixed order. onCreate registers with the event bus
 * before the framework call, then runs initBeforeSetContentView. Only when a subclass returns a
 * positive layout id from getLayoutRes does it set the content view and then call bindViews.
 * onDestroy unregisters from the bus, and onResume and onPause forward to SdkJpushUtils. Helpers
 * look up views, can attach this activity as their click listener, and switch the status-bar
 * style.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.ui.helper.StatusBarCompat;
import com.zalvafen.vhealth.utils.SdkJpushUtils;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BusProvider.register(this);
        super.onCreate(savedInstanceState);
        initBeforeSetContentView();
        // With the default of 0, no layout is set and bindViews is never called, so a subclass
        // that keeps the default must set its own content.
        if(getLayoutRes()>0){
            setContentView(getLayoutRes());
            bindViews();
        }
    }

    /**
     *setContentView()之前必须调用，一般是对view相关
     */
    protected void initBeforeSetContentView(){

    }

    /**
     *必须在setContentView后调用
     */
    protected void bindViews(){

    }

    @LayoutRes
    protected int getLayoutRes(){
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * true applies the user-centre status-bar style; false applies the app-wide style.
     */
    protected void showStatusBarColor(boolean showUserCenterBg){
        if(showUserCenterBg){//显示我的界面的状态栏(使用我的界面的背景色)
            StatusBarCompat.compatForUser(this);
        }else {//显示app的状态栏样式
            StatusBarCompat.compat(this);
        }
    }

    protected <V> V findView(@IdRes int resId){
        return ViewUtils.findView(this, resId);
    }

    protected <V> V findViewAttachOnclick(@IdRes int resId){
        // Attaches this activity as the listener, so clicks reach onClick, which does nothing here
        // until a subclass overrides it.
        return ViewUtils.findViewWithClick(this, resId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkJpushUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkJpushUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from delivering events to this
        // activity while it is being torn down.
        BusProvider.unregister(this);
        super.onDestroy();
    }
}
