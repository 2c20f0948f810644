/*
 * Keeps one process-wide instance that shares a web page to WeChat chat or Moments, and to QQ or
 * Qzone, through the Tencent SDKs. init(Activity) must run before getInstance returns anything. It
 * stores the activity statically and, on the first call only, builds the instance whose
 * constructor creates the Tencent and IWXAPI clients for that activity. WeChat shares load the
 * image with Glide and send the request once a 150x150 thumbnail is ready, keeping the loaded
 * bitmap for recycleBitmaps. QQ shares pass title, summary, target URL and image URL in a Bundle
 * to the SDK with the caller's listener.
 */
package com.zalvafen.vhealth.module.share.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvafen.vhealth.domain.dialog.ShareBean;
import com.zalvafen.vhealth.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * 微信ID
     */
    private String wxAppId = "YOUR_WECHAT_APP_ID";
    /**
     * QQAppID
     */
    private final String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * 注册时的authodrity
     */
    private final String fileProviderAuthority = "com.elnoro.activity.fileprovider";
    /**
     * The same req_type value, 1, is sent for both QQ and Qzone shares.
     */
    private int requestType = 1;
    private  Tencent tencent;
    private  IWXAPI wxApi;
    /**
     * Volatile so the double-checked locking in init publishes a fully built instance.
     */
    private static volatile ShareHelper instance;
    private IUiListener qqListener;
    private IUiListener zoneListener;

    /**
     * Each init call replaces this activity, but the SDK clients were built with the one present
     * on the first call.
     */
    private static Activity activity;
    /**
     * shareToWeChat sends any scene value other than sceneTimeline as sceneSession, i.e. 0.
     */
    public static int sceneSession = 0;
    public static int sceneTimeline = SendMessageToWX.Req.WXSceneTimeline;

    private ShareHelper(){
        if (tencent == null){
            tencent = Tencent.createInstance(qqAppId,activity,fileProviderAuthority);
        }
        if(wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(activity,wxAppId,false);
            // Registers with the same app id the client was created with.
            wxApi.registerApp(wxAppId);
        }
    }

    /**
     * 分享网页到微信会话或朋友圈
     */

    public void shareToWeChat(final ShareBean shareBean, final int scene) {
        //判断用户是否安装了微信客户端
        if(!isWeChatInstalled(activity)){
            ToastUtils.showShort("检测到你没有安装微信,请先安装微信");
            return;
        }
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = shareBean.getShareUri();
        final WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getIntroduce();
        // Loading is asynchronous; the request is sent only from onResourceReady, with the message
        // fields filled in beforehand.
        Glide.with(activity).asBitmap().load(shareBean.getImgUri()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // compressToPngBytes recycles the scaled copy, and the loaded bitmap is kept in
                // bitmaps.
                Bitmap bitmap = Bitmap.createScaledBitmap(resource, 150, 150, true);
                msg.thumbData = BitmapUtils.compressToPngBytes(bitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                if (scene == sceneTimeline) {
                    req.scene = sceneTimeline;
                } else {
                    req.scene = sceneSession;
                }
                wxApi.sendReq(req);
                // Kept so recycleBitmaps can free it when the share flow ends.
                bitmaps.add(resource);
            }
        });
    }

    /**
     * 保护一次分享的图片 在这次活动结束的时候 调用这个方法 回收所有图片
     */
    public void recycleBitmaps(){
        // Recycles every non-null bitmap not yet recycled and ignores exceptions. The list is not
        // cleared, but a second call skips entries already recycled.
        try{
            if(bitmaps!=null&&bitmaps.size()>0){
                for (Bitmap b :
                        bitmaps) {
                    if(b!=null && !b.isRecycled()){
                        b.recycle();
                    }
                }
            }
        }catch (Exception ex){

        }

    }

    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    //生成唯一交易号
    private String buildTransaction(final String type) {
        // Produces the type followed by epoch milliseconds, e.g. "webpage" plus the current time;
        // a null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void shareToQQ(ShareBean shareBean,IUiListener listener) {
        //判断用户是否安装了QQ客户端
        if(!tencent.isQQInstalled(activity)){
            ToastUtils.showShort("检测到你没有安装QQ,请先安装QQ");
            return;
        }
        String title = shareBean.getTitle();
        String description = shareBean.getIntroduce();
        String url = shareBean.getShareUri();
        String imageUrl = shareBean.getImgUri();
        // The listener is stored in qqListener, and the same object goes to the SDK.
        qqListener = listener;
        final Bundle params = new Bundle();
        params.putInt("req_type", requestType);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        params.putString("appName","翼健康");
        tencent.shareToQQ(activity, params, qqListener);
    }

    public void shareToQzone(ShareBean shareBean,IUiListener listener){
        if(!tencent.isQQInstalled(activity)){
            ToastUtils.showShort("检测到你没有安装QQ,请先安装QQ");
            return;
        }
        String title = shareBean.getTitle();
        String description = shareBean.getIntroduce();
        String url = shareBean.getShareUri();
        String imageUrl = shareBean.getImgUri();
        zoneListener = listener;
        Bundle params = new Bundle();
        params.putInt("req_type", requestType);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        // Qzone takes the image as a one-element string list under "imageUrl", unlike shareToQQ's
        // single string.
        ArrayList<String> images = new ArrayList<String>();
        images.add(imageUrl);
        params.putStringArrayList("imageUrl", images);
        tencent.shareToQzone(activity, params,zoneListener);
    }

    /**
     * 获取QQ SDK的实例对象
     */
    public Tencent getTencent(){
        // Returns the field in both branches, so null means only that the client was never
        // created.
        if(tencent==null){
            return null;
        }
        return tencent;
    }

    public static ShareHelper getInstance(){
        // Null until init has run.
        return instance;
    }

    public static void init(Activity activity){
        // Assigned before construction because the constructor reads this field.
        ShareHelper.activity = activity;
        if(instance == null){
            synchronized (ShareHelper.class){
                if(instance == null){
                    instance = new ShareHelper();
                }
            }
        }
    }


    /**
     * Walks every installed package looking for "com.tencent.mm", so the cost grows with the
     * package count. A null list returns false.
     */
    public static boolean isWeChatInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                final String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
