/*
 * Builds a screen that shows the app name with its version and wires each row to an action. Rows
 * open web pages through MethodUtil.openUrl, start other activities, open the app-store rating
 * intent, or dial customer service after a confirmation dialog. One row runs a version check:
 * CheckVersionHelper asks the server for the latest Version, compares it with the installed
 * versionCode, and either launches UpdateApkActivity with that Version or toasts that the app is
 * current. Clicks are the only entry points once initBody has bound them.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.ui.helper.CheckVersionHelper;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.GetUri;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;

public class AboutActivity extends SuperActivity{
    private TextView tv_name;

    @Override
    public int setContentLayoutId() {
        return R.layout.about;
    }

    @Override
    public void initBody() {
        // Registers this activity with the shared AppManager and fills the inherited spUtil field
        // before any view work.
        AppManager.getInstance().addActivity4(this);
        spUtil=PrefsStore.getInstance();
        tv_name = (TextView) findViewById(R.id.tv_name);
        // The shown name is the fixed app title plus the version name, e.g. a version name of 3.2
        // shows as "翼健康 3.2".
        tv_name.setText("翼健康 " + MethodUtil.getVersionName(this));

        findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is the title for the opened page; rows further down pass an
                // empty title instead.
                MethodUtil.openUrl(AboutActivity.this,
						"http://portal.example/hd/help.html","使用帮助");
            }
        });

        findViewById(R.id.layout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext,MoreDisclaimerActivity.class);
                startActivity(it);
            }
        });

        findViewById(R.id.layout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodUtil.startActivity(mContext, NeedKnowActivity.class);
            }
        });

        findViewById(R.id.layout4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodUtil.openUrl(AboutActivity.this,
						"http://info.example/info.html","版本信息");
            }
        });
        findViewById(R.id.layout5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check 版本
                checkApkVersion();
            }
        });
        findViewById(R.id.layout_pf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPinfen();
            }
        });
        findViewById(R.id.layout_yjk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodUtil.openUrl(mContext,
						"http://info.example/yjk_introduce.html","");
            }
        });
        findViewById(R.id.layout_kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call at once, unlike ACTION_DIAL, and needs the
                // CALL_PHONE permission, so this dialog is the user's only chance to back out.
                UIFactory.createAlertDialog(
						"将拨打电话 4000000000 ?", mContext,
						new UIFactory.DialogCallback() {
							public void onConfirmClick() {
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:"
										+ "4000000000"));
								startActivity(intent);
							}

							public void onCancelClick() {
							}
						}).show();
            }
        });
        findViewById(R.id.layout_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodUtil.openUrl(mContext,
						"http://web.example","");
            }
        });
        findViewById(R.id.layout_xy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodUtil.openUrl(mContext,
						"http://info.example/wap_app.html","");
            }
        });
    }

    /**
     * GetUri builds the store intent, and judge reports whether it can be handled. false means a
     * handler exists and the intent is started; true means nothing can open it, so only a toast is
     * shown.
     */
    private void toPinfen() {
        GetUri getUri =new GetUri();
        Intent  intent =getUri.getIntent(mContext);
        boolean bool   =getUri.judge(mContext, intent);
        if(!bool){
            startActivity(intent);
        }else{
            MethodUtil.toast(mContext, "未安装电子市场!");
        }
    }

    @Override
    public String setTitle() {
        return "关于翼健康";
    }

    /**
     * check 版本
     */
    private void checkApkVersion(){
        // tipsContent(null) with isShow(true) is passed straight to the helper; the result comes
        // back only through the two callback methods below.
        new CheckVersionHelper.Builder()
                .context(mContext)
                .tipsContent(null)
                .isShow(true)
                .doCheck(new CheckVersionHelper.CheckCallBack() {
                    @Override
                    public void onSucess(Version version) {
                        int isoptional = version.getIsOptional();
                        PackageManager   packmanager = mContext.getPackageManager();
                        // If the package lookup fails, versionCode stays -1, so any server version
                        // of 0 or more leads to a download.
                        int versionCode = -1;
                        try {
                            PackageInfo info = packmanager
                                    .getPackageInfo(mContext.getPackageName(), 0);
                            versionCode = info.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        int ver = version.getVer();
                        //1-版本强行升级  && 服务器版本大于自身版本
                        if (isoptional==1&& ver>versionCode){
                            LogUtils.i("当前APK:%s %s %s %s",versionCode,"/服务器:",ver,"-->强制升级");
                            toDownload(version);
                        }else if (version.getVer()>versionCode){
                            LogUtils.i("当前APK:%s %s %s ",versionCode,"/服务器:",ver);
                            toDownload(version);
                        }else{
                            ToastUtils.showShortToast(YjkApplication.getMString(R.string.is_newest_version));
                        }

                    }

                    @Override
                    public void onfail(Version version) {
                        // A failed check only shows a toast; no retry or download is attempted.
                        ToastUtils.showShortToast(YjkApplication.getMString(R.string.check_update_fail));
                    }
                });
    }

    /**
     * Hands the whole Version to the update screen under the key "data", so the receiving activity
     * must read that same key.
     */
    protected void toDownload(Version version) {
        Intent intent = new Intent(mContext, UpdateApkActivity.class);
        intent.putExtra("data", version);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
