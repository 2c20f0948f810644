/*
 * Shows the About screen: a title bar, the app name followed by the installed version name, and a
 * set of rows whose taps all reach onClick. Most rows open a fixed page in MovementWebActivity.
 * The service row asks for confirmation before placing a phone call. The update row runs a manual
 * UpdateChecker, whose callback compares the server's version code with the installed one and then
 * either opens UpdateApkActivity or shows a toast.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.ui.activities.UpdateApkActivity;
import com.zalvafen.vhealth.ui.activities.movement.MovementWebActivity;
import com.zalvafen.vhealth.ui.helper.UpdateChecker;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

public class AboutFragment extends BaseFragment {

    /**
     * Takes no arguments, so the fragment is created without a Bundle.
     */
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_about;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initViews(View view) {
        setTitleText(R.string.user_about_yjk);
        ((TextView) findView(R.id.tv_version)).setText(getString(R.string.app_name) + " " + AppInfoUtils.getVersionName(activity));
        // Each row is registered with the base class's click handling, which routes its taps to
        // onClick below.
        findViewWithClick(R.id.ts_introduction);
        findViewWithClick(R.id.ts_help);
        findViewWithClick(R.id.ts_function);
        findViewWithClick(R.id.ts_update);
        findViewWithClick(R.id.ts_service);
        findViewWithClick(R.id.ts_website);
        findViewWithClick(R.id.ts_protocol);

    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. The switch then dispatches on the view id, and any id not
        // listed falls to the default no-op.
        super.onClick(v);
        switch (v.getId()) {
            //活动介绍
            case R.id.ts_introduction:
                // This two-argument start passes no title string, while the help, function and
                // website rows pass one.
                MovementWebActivity.start(activity, "http://v.portal.example/introduce.html");
                break;
            //帮助
            case R.id.ts_help:
                MovementWebActivity.start(activity, "http://app.portal.example/hd/help.html", getString(R.string.help));
                break;
            //功能与版本信息
            case R.id.ts_function:
                MovementWebActivity.start(activity, "http://v.portal.example/info.html", getString(R.string.user_version_info));
                break;
            //检查更新
            case R.id.ts_update:
                checkUpdate();
                break;
            //客服电话
            case R.id.ts_service:
                // The call is placed only from onConfirm; dismissing the dialog any other way does
                // nothing here.
                ConfirmDialog2.create(getString(R.string.user_call_service), activity, new ConfirmDialog2.ConfirmListener2() {
                    @Override
                    public void onConfirm() {
                        // ACTION_CALL dials directly instead of opening the dialer, so the
                        // platform's call-phone permission must be granted for startActivity to
                        // succeed.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + "4001234567"));
                        startActivity(intent);
                    }
                }).show();
                break;
            //官网
            case R.id.ts_website:
                MovementWebActivity.start(activity, "http://www.health-site.example", getString(R.string.user_about_yjk));
                break;
            //用户与隐私政策协议
            case R.id.ts_protocol:
                MovementWebActivity.start(activity, "http://v.portal.example/wap_app.html");
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        // This is a manual check with no explicit URL, and its result arrives in exactly one of
        // the two callbacks below.
        new UpdateChecker.Builder()
                .context(activity)
                .url((String) null)
                .manual(true)
                .check(new UpdateChecker.Callback() {
                    @Override
                    public void onChecked(Version version) {
                        int versionCode = AppInfoUtils.getVersionCode(activity);

                        // The comparison is strictly greater-than, so equal codes count as
                        // current. A server code of 12 against an installed 12 shows the
                        // newest-version toast, while 13 against 12 opens the update screen.
                        if (version.getVer() > versionCode) {
                            Intent intent = new Intent(activity, UpdateApkActivity.class);
                            // The whole Version object goes into the intent under the key "data".
                            intent.putExtra("data", version);
                            startActivity(intent);
                        } else ToastUtils.showShort(R.string.is_newest_version);
                    }

                    @Override
                    public void onFailed(Version version) {
                        // The Version argument is ignored, so every failure shows the same toast.
                        ToastUtils.showShort(R.string.check_update_fail);
                    }

                });
    }
}
