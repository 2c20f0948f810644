/*
 * Reports one advert event to the server in the background, optionally behind a progress dialog.
 * onPreExecute shows the dialog when isShow is set; doInBackground builds the parameter map from
 * the advert, the device and the signed-in phone number, posts it to CMD_UPADSET and logs the
 * outcome; onPostExecute dismisses the dialog.
 */
package com.zalvafen.vhealth.http.tasks;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Hospital;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpAdvertBehaviorTask extends AsyncTask {

    private Context context;
    private ProgressDialog progressDlg;
    private boolean isShow = false;
    private Hospital hos = null;
    private Advert advert;
    private String behavior;
    private String advertType;
    public UpAdvertBehaviorTask(Context context,boolean isShow,Advert advert,String advertType,String behavior){
        this.context = context;
        this.isShow=isShow;
        this.advert = advert;
        this.advertType = advertType;
        this.behavior = behavior;
    }
    @Override
    protected Object doInBackground(Object... args) {
        try {
            String phone = UserManager.getInstance().getPhoneNumber();
            String url =RequestDao.CMD_UPADSET;
            final Map<String, String> params = new HashMap<String, String>();
            params.put("advertType", advertType);
            params.put("behavior", behavior);
            // advert must not be null; a NullPointerException here is caught below and only
            // logged, so nothing is sent.
            params.put("advertId", advert.getId());
            params.put("advertName", advert.getAdName());
            params.put("busTypeId", advert.getBusTypeId());
            params.put("phoneType", MethodUtil.getPhoneModel());
            params.put("phoneNumber", phone);
            params.put("imsi", MethodUtil.getIMSI(context));
            params.put("version", MethodUtil.getVersionCode(context) + "");
            JSONObject json = NetTool.getJsonObj(url, params);
            if (json != null) {
                String res = json.optString("resultCode");
                // 0000 is the success code checked here; any other code is logged with the
                // server's msg, and a null response is skipped without logging.
                if ("0000".equals(res)) {
                    LogUtils.i("广告行为统计成功！");

                } else {
                    LogUtils.i("广告行为统计失败！" + json.optString("resultCode") + "==" + json.optString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(e);
        }
        // Always returns null, so onPostExecute receives no result and no caller learns whether
        // the report worked.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // progressDlg exists only when isShow was true, hence the null check.
        if (progressDlg != null)
            progressDlg.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isShow) {
            progressDlg = new ProgressDialog(context);
            progressDlg.setMessage("正在请求数据，请稍等...");
            progressDlg.setCancelable(true);
            progressDlg.show();
        }
    }
}
