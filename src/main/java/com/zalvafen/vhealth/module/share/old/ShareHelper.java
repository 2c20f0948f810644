/*
 * Static helpers for the older share flow. A Handler bound to the main looper turns messages whose
 * what is 1 into short toasts, picking the text from arg1 and using message.obj as the Context.
 * isWeixinInstalled asks AppInfoUtils whether the Weixin package is installed and shows a prompt
 * toast when it is not.
 */
package com.zalvafen.vhealth.module.share.old;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util3.AppInfoUtils;

public class ShareHelper {

    //这里定义一个处理消息的Handler
    private static Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                Context context = (Context) message.obj;
                switch (message.arg1) {
                    case 0:
                        Toast.makeText(context, "分享完成!", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(context, "分享失败!", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Returns false only after showing its own toast, so callers can simply return without giving
     * further feedback.
     */
    public static boolean isWeixinInstalled(Activity activity) {
        if (!AppInfoUtils.isPackageInstalled(activity, "com.tencent.mm")) {
            ToastUtils.showShort("请安装微信！");
            return false;
        }
        return true;
    }
}
