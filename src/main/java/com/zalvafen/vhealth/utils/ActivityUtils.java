/*
 * Static helpers for activity screens. They wire up the shared title bar, choose one of twelve
 * background drawables by index, and broadcast order-change notices to screens that have flagged
 * themselves in preferences.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.util.PrefsStore;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

/**
 * @function 关于Activity的工具类
 */

public class ActivityUtils {
    /**
     * Binds the back control and the title text only if the layout contains them. It returns the
     * title view, which is null when R.id.tvtitle is absent, and leaves the text untouched when
     * title is null.
     */
    public static TextView processTitle(String title, final Activity activity) {
        View goBaclkbtn = activity.findViewById(R.id.menulayout);
        if (goBaclkbtn != null){
            goBaclkbtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Skips onBackPressed once the activity is already finishing.
                    if (!activity.isFinishing()) {
                        activity.onBackPressed();
                    }
                }
            });
        }
        TextView tv_title = (TextView) activity.findViewById(R.id.tvtitle);
        if(tv_title!=null&&title!=null){
            tv_title.setText(title);
        }
        return tv_title;
    }
    /**
     * A mode from 0 to 11 picks askdocitem0 to askdocitem11 directly; any other value, such as 12
     * or -1, falls back to askdocitem0.
     */
    public static void setBgWithAppoitColors(View view,int mode){
        switch(mode){
            case 0:
                view.setBackgroundResource(R.drawable.askdocitem0);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.askdocitem1);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.askdocitem2);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.askdocitem3);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.askdocitem4);
                break;
            case 5:
                view.setBackgroundResource(R.drawable.askdocitem5);
                break;
            case 6:
                view.setBackgroundResource(R.drawable.askdocitem6);
                break;
            case 7:
                view.setBackgroundResource(R.drawable.askdocitem7);
                break;
            case 8:
                view.setBackgroundResource(R.drawable.askdocitem8);
                break;
            case 9:
                view.setBackgroundResource(R.drawable.askdocitem9);
                break;
            case 10:
                view.setBackgroundResource(R.drawable.askdocitem10);
                break;
            case 11:
                view.setBackgroundResource(R.drawable.askdocitem11);
                break;
            default:
                view.setBackgroundResource(R.drawable.askdocitem0);
        }
    }

    /**
     * Each preference flag defaults to false, so nothing is sent unless a screen has set it. When
     * both flags are set, both broadcasts go out, one per action.
     */
    public static void pushRefreshFullFlow(Context context) {
        PrefsStore spUtil = PrefsStore.getInstance();
        if(spUtil.getBoolean("isFullFlowHome", false)){
            Intent intent = new Intent("FULLHOMEORDERSTATUCHANGE");
            context.sendBroadcast(intent);
        }
        if(spUtil.getBoolean("isMyOrderList", false)){
            Intent intent = new Intent("MYORDERSTATUCHANGE");
            context.sendBroadcast(intent);
        }
    }

}
