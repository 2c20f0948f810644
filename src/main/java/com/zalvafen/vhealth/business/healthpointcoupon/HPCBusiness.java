/*
 * This is a health-points flow. checkFirstLogin asks the server at most once per calendar day per
 * user number. On success it hands the returned FirstLoginReturnInfo to the caller's Handler as a
 * Message whose what is 291, under the bundle key "FirstLoginReturnInfo". showHealthPointDialog
 * takes the same type and shows the day-by-day points. The shared state is a per-number timestamp
 * in PrefsStore whose date decides whether the request is repeated.
 */
package com.zalvafen.vhealth.business.healthpointcoupon;

import com.zalvafen.vhealth.util3.DateUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.healthpoint.FirstLoginReturnInfo;
import com.zalvafen.vhealth.domain.healthpoint.OneDatePointsInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.widget.LoginHealthPointView;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.List;

/**
 * 健康积分
 */
public class HPCBusiness {
    /**
     * The context must be an Activity, because it is cast to one before the dialog is shown.
     */
    public static void showHealthPointDialog(final Context mContext, FirstLoginReturnInfo firstLoginReturnInfo)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_first_login_one_date, null);
        ImageView ivClose = (ImageView)view.findViewById(R.id.close_dialog_first_login_one_date);
        TextView obtain = (TextView) view.findViewById(R.id.obtain_dialog_first_login_one_date);
        LoginHealthPointView loginHealthPointView = (LoginHealthPointView)view.findViewById(R.id.datesAndValues_dialog_first_login_one_date);

        List<OneDatePointsInfo> oneDatePointsInfoList = firstLoginReturnInfo.getOneDatePointsInfoList();
        String currentDateIndex = firstLoginReturnInfo.getCurrentDateIndex();
        //显示当前日获得积分
        for(int i=0;i<oneDatePointsInfoList.size();i++){
            // Only the first entry whose date index equals the current one sets the text. If none
            // matches, the text keeps its layout value.
            if(currentDateIndex.equals(oneDatePointsInfoList.get(i).getDateIndex())){
                obtain.setText(String.format(mContext.getResources().getString(R.string.format_obtain_points),oneDatePointsInfoList.get(i).getPoint()));
                break;
            }
        }
        loginHealthPointView.setData(oneDatePointsInfoList, currentDateIndex);

        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view);
        dialog.setTitle("");
        // Showing a dialog for a finishing Activity can fail, so the dialog is built but not shown
        // in that case.
        if(!((Activity)mContext).isFinishing()) {
            dialog.show();
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing())  dialog.dismiss();
            }
        });
    }

    /**
     * 判断当前日是否是首次登录
     */
    public static void checkFirstLogin(final Context mContext, final PrefsStore spUtil, final Handler mHandler){
        final String number = MethodUtil.getNumber(spUtil);
        // The day is compared as a "yyyy-MM-dd" string, so a new date after midnight triggers
        // another request.
        String lastLoginDate = DateUtils.formatDate(spUtil.getLong(number + "_first_login_time"), "yyyy-MM-dd");
        String currentLoginDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // Only one request per day is made per number, judged by the date string that
        // DateUtils.formatDate produces.
        if (lastLoginDate.equals(currentLoginDate)) {
            return;
        }

        new OkHttpEngine.Builder()
                .tag(mContext)
                .alias("checkFirstLogin")
                .url("https://api.service.example:8020/health/" + "/points/checkFirstLogin.do")
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<FirstLoginReturnInfo>>(mContext) {
                    @Override
                    public void onFailed(int httpCode) {

                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<FirstLoginReturnInfo> data) {
                        // Only the result code "0001" marks the day as handled. Other empty
                        // responses leave it open for a retry.
                        if ("0001".equals(data.getResultCode())) {
                            spUtil.putLong(number + "_first_login_time", System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<FirstLoginReturnInfo> result, boolean cache) {
                        Bundle bundle = new Bundle();
                        FirstLoginReturnInfo firstLoginReturnInfo = result.getResponse();
                        bundle.putSerializable("FirstLoginReturnInfo", firstLoginReturnInfo);
                        Message message = new Message();
                        message.setData(bundle);
                        // The receiving Handler must match this exact what value to find the
                        // bundle.
                        message.what = 291;
                        mHandler.sendMessage(message);
                        // The timestamp is saved only after a successful response, which keeps the
                        // dialog from being offered again until the date changes.
                        spUtil.putLong(number + "_first_login_time", System.currentTimeMillis());
                    }
                });

    }
}
