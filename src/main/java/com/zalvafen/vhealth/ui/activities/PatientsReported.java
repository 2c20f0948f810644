/*
 * Handles a scanned check-in code. The intent's code extra is JSON holding an int type and a list
 * whose first three entries become the ids of a PatientsReportedCodeBean. initBody shows a
 * cancelable progress dialog, parses the code and queries the doctor. The callback builds a Doctor
 * and fills the name, department and title, hospital and photo views. If parsing or request setup
 * throws, the screen toasts an error, finishes and closes the dialog. The report button opens
 * PatientsInfoEdit with the loaded doctor, or the login screen when MethodUtil.isNeedLogin is
 * true.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.PatientsReportedCodeBean;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.CircleImageView;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.Utility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientsReported extends SuperActivity {

    private String codeContent;
    private PatientsReportedCodeBean patientsReportedCodeBean;
    private TextView docName, docType, docHos, docNotice;
    private Button btnReported;

    private Doctor doctor;
    private ProgressDialog progDialog;
    private CircleImageView faceImg;

    @Override
    public String setTitle() {
        return "患者报到";
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_patients_reported;
    }

    @Override
    public void initBody() {
        Intent intent = getIntent();
        // Without an intent nothing is shown and no request is made.
        if (intent != null) {
            codeContent = intent.getStringExtra("code");
            Log.i(TAG, codeContent);
            initView();
            initData();
        }
    }

    private void initView() {
        faceImg = (CircleImageView) findViewById(R.id.civ_img);
        docName = (TextView) findViewById(R.id.tv_name);
        docType = (TextView) findViewById(R.id.tv_type);
        docHos = (TextView) findViewById(R.id.tv_hos);
        docNotice = (TextView) findViewById(R.id.tv_notice);
        btnReported = (Button) findViewById(R.id.btn_reported);

        // The dialog is shown before any parsing, so both the error path in initData and the
        // request callback have a dialog to close.
        showProgressDialog();
    }

    private void initData() {
        try {
            // parseCode must run first, because getDocInfo reads the ids from the bean it builds;
            // any exception from either ends the screen.
            parseCode();
            getDocInfo();
        } catch (Exception e) {
            e.printStackTrace();
            MethodUtil.toast(mContext, "二维码不正确");
            finish();
            Utility.tryToCloseProgDialog(progDialog);
        }

        // 监听
        btnReported.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MethodUtil.isNeedLogin()) {
                    MethodUtil.toast(PatientsReported.this, "该功能需要登陆，请先登陆！");
                    MethodUtil.toLogin(PatientsReported.this);
                } else {
                    Intent intent = new Intent(mContext, PatientsInfoEdit.class);
                    intent.putExtra("doctor", doctor);
                    startActivity(intent);
                }
            }
        });
    }

    private void getDocInfo() throws Exception {
        String url = "https://app.backend.example:8020/health//doctor/queryDoctor.do";
        HashMap<String, String> map = new HashMap<>();
        map.put("hospitalId", patientsReportedCodeBean.getHospitalID());
        map.put("departmentId", patientsReportedCodeBean.getDepartmentID());
        map.put("doctorId", patientsReportedCodeBean.getDoctorID());
        String number = MethodUtil.getSpUtil(this).getString("number", "");
        map.put("phoneNumber", number);
        map.put("imsi", MethodUtil.getIMSI(this));
        new HttpUtil(PatientsReported.this, map, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                Log.i(TAG, String.valueOf(obj));
                JSONObject jo = (JSONObject) obj;
                // doctor is cleared first, so a result other than 0000 leaves it null and the
                // views unchanged, while the dialog is still closed below.
                doctor = null;
                if (jo != null) {
                    if ("0000".equals(jo.optString("resultCode"))) {
                        doctor = new Doctor();

                        JSONObject jm = jo.optJSONObject("response");
                        jm.optString("photo");

                        doctor.setPhoto(jm.optString("photo"));
                        doctor.setSex(jm.optString("sex"));
                        doctor.setDoctorName(jm.optString("doctorName"));
                        doctor.setDepartmentName(jm.optString("departmentName"));
                        doctor.setTitle(jm.optString("title"));
                        doctor.setHospitalName(jm.optString("hospitalName"));
                        // optInt gives 0 when doctorId is missing or not numeric.
                        doctor.setDoctorId(jm.optInt("doctorId"));


                        Log.i(TAG, doctor.toString());
                        showInfo(doctor);
                    }
                } else {
                    Log.i(TAG, "error:服务器连接异常");
                    MethodUtil.toast(mContext, "服务器连接异常");
                }
                // The progress dialog is closed on every callback path: success, error code or
                // null response.
                Utility.tryToCloseProgDialog(progDialog);
            }
        }, true).execute();

    }

    /**
     * The title is appended after a pipe only when it is non-empty, so Cardiology with Chief shows
     * Cardiology | Chief, and Cardiology alone shows just Cardiology.
     */
    private void showInfo(Doctor doctor) {
        docName.setText(doctor.getDoctorName());
        if ("".equals(doctor.getTitle()) || doctor.getTitle().length() == 0) {
            docType.setText(doctor.getDepartmentName());
        } else {
            docType.setText(doctor.getDepartmentName() + " | " + doctor.getTitle());
        }
        docHos.setText(doctor.getHospitalName());


        // The photo is used only when it is non-null, non-empty and not the literal text null.
        if (doctor.getPhoto() != null && doctor.getPhoto().length() > 0 && !"null".equals(doctor.getPhoto())) {
            // The URL is stored as the view's tag, and each listener sets the bitmap only if the
            // tag still equals the loaded URI, so a late load for another URL is not shown.
            faceImg.setTag(doctor.getPhoto());
            // Sex 0 selects the female display options; any other value, including an empty one,
            // uses the male options.
            if ("0".equals(doctor.getSex())) {
                ImageLoader
                        .getInstance()
                        .displayImage(
                                doctor.getPhoto(),
                                faceImg,
                                ImageLoaderUtil
                                        .getDisplayImageOptionsDoctorFeMale(),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        if ((faceImg.getTag() != null && faceImg
                                                .getTag().equals(imageUri))) {
                                            faceImg.setImageBitmap(loadedImage);
                                        }
                                    }

                                });
            } else {
                ImageLoader
                        .getInstance()
                        .displayImage(
                                doctor.getPhoto(),
                                faceImg,
                                ImageLoaderUtil
                                        .getDisplayImageOptionsDoctorMale(),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        if ((faceImg.getTag() != null && faceImg
                                                .getTag().equals(imageUri))) {
                                            faceImg.setImageBitmap(loadedImage);
                                        }
                                    }

                                });
            }

        } else if ("0".equals(doctor.getSex())) {
            faceImg.setImageResource(R.mipmap.doc_female);
        } else {
            faceImg.setImageResource(R.mipmap.doc_male);
        }
    }

    /**
     * Expects a JSON object with an int type and an array list, and any empty entry throws. Fewer
     * than three entries make getString(2) throw, so a list of a and b fails, while a, b, c and d
     * passes the check and uses only the first three.
     */
    private void parseCode() throws JSONException {
        JSONObject jsonObject = new JSONObject(codeContent);
        int type = jsonObject.getInt("type");
        JSONArray list = jsonObject.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if ("".equals(list.getString(i))) {
                throw new JSONException("数据不完整！");
            }
        }
        patientsReportedCodeBean = new PatientsReportedCodeBean(type, list.getString(0), list.getString(1), list.getString(2));

    }

    /**
     * One dialog is reused across calls. Because it is cancelable, backing out of it finishes the
     * activity instead of leaving empty views.
     */
    private void showProgressDialog() {
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在加载数据，请稍后...");
        progDialog.show();
        progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

}
