/*
 * Runs a patient check-in form for a doctor: the user picks a patient, a visit date and up to four
 * photos, then submits. On submit, the fields go into a request map. If there are photos, each is
 * compressed through an async queue and then uploaded one by one. The server URLs returned are
 * joined with '#' into the "pics" parameter before the check-in request is sent. Cache maps carry
 * compressed paths and uploaded URLs from a failed attempt to the next one, so a retry skips work
 * already done. Shared atomic counters decide when the last upload has finished.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.UriHelper;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.PatientsInfo;
import com.zalvafen.vhealth.domain.PatientsInfoEditInstanceBean;
import com.zalvafen.vhealth.domain.UploadReportedBean;
import com.zalvafen.vhealth.http.tasks.UploadUtils;
import com.zalvafen.vhealth.ui.widget.CalendarView;
import com.zalvafen.vhealth.utils.ImageCompress;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.Utility;
import com.zalvafen.vhealth.fileutil.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientsInfoEdit extends SuperActivity implements View.OnClickListener {
    private static final String TAG = "PatientsInfoEdit";
    private RelativeLayout addPatientBtn;
    private TextView patientName;
    private ImageView addPicBtn;
    private Button commitBtn;
    private TextView addPicTips;
    private LinearLayout editView,picGroup;
    private EditText sickDesc;
    private EditText diseaseText;
    private LinearLayout picSelectView;
    private TextView takePhotoBtn;
    private TextView choosePicBtn;
    private TextView cancelBtn;
    private RelativeLayout chooseTimeBtn;
    private TextView timeText;
    private LinearLayout calendarLayout;
    private CalendarView calendar;
    private ImageButton calendarLeft;
    private TextView calendarCenter;
    private ImageButton calendarRight;
    /**
     * Request codes for the four child activities; onActivityResult uses them to tell which result
     * arrived.
     */
    private static final int REQUEST_CODE_CHOOSE_PIC = 0X100;
    private static final int REQUEST_CODE_CAMERA = 0X101;
    private static final int REQUEST_CODE_CHOOSE_PATIENTS = 0X102;
    private static final int REQUEST_CODE_DEL_PIC = 0X103;
    /**
     * Local file paths of the chosen photos, in the order they were added; replaced wholesale when
     * the preview screen returns an edited list.
     */
    private ArrayList<String> imgList;
    /**
     * Path the camera was told to write to. It is kept in a field, and saved with the instance
     * state, because the camera result carries no path.
     */
    private String capturePath;
    private Patient patientData;
    private Doctor doctor;
    private Map<String, String> requestMap;
    /**
     * Values of the server's returnCode that uploadReported reacts to; only RETURN_CODE_SUCCESS
     * leads to the success view.
     */
    private static final int RETURN_CODE_SUCCESS = 1;
    private static final int RETURN_CODE_ALREADY_REPORTED = -2;
    private static final int RETURN_CODE_IS_DOC_VER = -3;
    private static final int RETURN_CODE_FAILED = -4;
    private ProgressDialog progDialog;
    /**
     * Counts uploads that finished or were skipped as already uploaded; the submit fires when this
     * reaches uploadPicsTotal.
     */
    private final AtomicInteger successUploadPicsCount = new AtomicInteger(0);
    /**
     * Number of compressed images in the current attempt, set before any upload starts so the
     * counter has a target.
     */
    private int uploadPicsTotal;
    /**
     * Accumulates server file paths, each followed by '#'; e.g. two uploads returning a and b give
     * "a#b#". Order follows completion order, not imgList order.
     */
    private final AtomicReference<String> picsUrl = new AtomicReference<>("");
    /**
     * Compressed file path to server URL, kept across attempts so a retry after a failed upload
     * reuses earlier results.
     */
    private HashMap<String, String> uploadMap = new HashMap<>();
    /**
     * Original image path to compressed path, kept across attempts so a retry does not compress
     * the same image again.
     */
    private HashMap<String, String> compressedMap = new HashMap<>();
    /**
     * Every upload task started, so one failing upload can cancel all the others.
     */
    private ArrayList<AsyncTask> taskList = new ArrayList<>();

    @Override
    public String setTitle() {
        return "患者报到";
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_patients_info_edit;
    }

    @Override
    public void initBody() {

        // Views are bound and listeners set only when the activity was started with an intent; the
        // "doctor" extra supplies the doctor id used at submit time.
        Intent intent = getIntent();
        if (intent != null) {
            doctor = (Doctor) intent.getSerializableExtra("doctor");
            Log.i(TAG, doctor.toString());
            initView();
            initData();
        }
    }

    /**
     * Looks up every view once; later methods use these fields, so this must run before initData
     * and setCanlendar.
     */
    private void initView() {
        addPatientBtn = (RelativeLayout) findViewById(R.id.rl_patient);
        patientName = (TextView) addPatientBtn.findViewById(R.id.tv_add_patients);
        addPicBtn = (ImageView) findViewById(R.id.iv_add_pic);
        commitBtn = (Button) findViewById(R.id.btn_reported);
        addPicTips = (TextView) findViewById(R.id.tv_add_pic);
        editView = (LinearLayout) findViewById(R.id.ll_edit_view);
        sickDesc = (EditText) findViewById(R.id.et_desc);
        diseaseText = (EditText) findViewById(R.id.et_disease);
        picGroup = (LinearLayout) findViewById(R.id.ll_pic_group);
        picSelectView = (LinearLayout) findViewById(R.id.ll_pic_select);
        takePhotoBtn = (TextView) picSelectView.findViewById(R.id.tv_take_photo);
        choosePicBtn = (TextView) picSelectView.findViewById(R.id.tv_choose);
        cancelBtn = (TextView) picSelectView.findViewById(R.id.tv_cancel);
        chooseTimeBtn = (RelativeLayout) findViewById(R.id.rl_time);
        timeText = (TextView) findViewById(R.id.tv_time_text);
        calendarLayout = (LinearLayout) findViewById(R.id.layout_calendar);
        calendar = (CalendarView) calendarLayout.findViewById(R.id.calendar);
        calendarLeft = (ImageButton) calendarLayout.findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) calendarLayout.findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) calendarLayout.findViewById(R.id.calendarRight);

    }

    /**
     * Routes all form buttons, including the blank area of the photo chooser, to onClick, then
     * prepares an empty photo list.
     */
    private void initData() {
        addPicBtn.setOnClickListener(this);
        addPatientBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
        choosePicBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        chooseTimeBtn.setOnClickListener(this);
        picSelectView.findViewById(R.id.v_space).setOnClickListener(this);

        imgList = new ArrayList<>();

        setCanlendar();

    }

    /**
     * Sets the pop-up calendar to single-date selection. Tapping the space beside it, or picking a
     * date, hides it again.
     */
    private void setCanlendar(){
        calendar.setSelectMore(false); //单选
        LinearLayout spaceLayout = (LinearLayout) findViewById(R.id.date_space);
        spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarLayout.setVisibility(View.GONE);
            }
        });
        calendar.setMonthCallBack(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChanged(String m) {
                if (!TextUtils.isEmpty(m)) {
                    String[] ya = m.split("-");
                    calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
                }
            }
        });
        // Fills the header once for the month shown at start, since the month callback only fires
        // on a change.
        String[] ya = calendar.getYearAndMonth().split("-");
        calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.prevMonth();
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.nextMonth();
            }
        });
        calendar.setOnItemClickListener(new CalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date selectedStartDate, Date selectedEndDate, Date downDate) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(downDate);
                Log.i(TAG, date);
                calendarLayout.setVisibility(View.GONE);
                timeText.setText(date);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taking a photo or choosing one also hides the chooser, so it is closed both when the
        // picker opens and on cancel.
        switch (v.getId()) {
            case R.id.rl_patient:
                Intent intent = new Intent(mContext, SelectPatientActivity.class);
                intent.putExtra("cmd", "selectpatientForTips");
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PATIENTS);
                break;
            case R.id.iv_add_pic:
                picSelectView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_take_photo:
                getImageFromCamera();
                picSelectView.setVisibility(View.GONE);
                break;
            case R.id.tv_choose:
                getImageFromAlbum();
                picSelectView.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
            case R.id.v_space:
                picSelectView.setVisibility(View.GONE);
                break;
            case R.id.btn_reported:
                getParamsAndCommit();
                break;
            case R.id.rl_time:
                calendarLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Opens a picker on external image media; the chosen content Uri comes back under
     * REQUEST_CODE_CHOOSE_PIC.
     */
    private void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_PIC);

    }

    protected void getImageFromCamera() {
        // Needs mounted external storage, because the photo is written under Constant.PATH_IMG.
        // The folder is created if missing, and the file name is the current time in milliseconds.
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            String out_file_path = Constant.PATH_IMG;
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            capturePath = Constant.PATH_IMG + System.currentTimeMillis() + ".jpg";//照片全路径
            Log.i(TAG, "图片存放地址：" + capturePath);
            Uri captureUri = Uri.fromFile(new File(capturePath));
            Log.i(TAG, "图片存放URI：" + captureUri);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to capturePath, so the result
            // intent can be null and the path field is used instead.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            MethodUtil.toast(mContext, "请确认已经插入SD卡");
        }
    }

    /**
     * Sends the whole path list and a position to the preview screen; it may return a shortened
     * list under REQUEST_CODE_DEL_PIC.
     */
    private void previewPhoto(int index) {
        Intent intent = new Intent(mContext, PreviewPhoto.class);
        intent.putExtra("imgs", imgList);
        intent.putExtra("index",index);
        startActivityForResult(intent,REQUEST_CODE_DEL_PIC);
    }

    /**
     * 保存Activity的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves typed text, the pending camera path and the photo list in one serializable bean. A
        // camera result that arrives after the activity is recreated can then still find its file.
        super.onSaveInstanceState(outState);
        PatientsInfoEditInstanceBean instanceBean = new PatientsInfoEditInstanceBean();
        instanceBean.setDisease(diseaseText.getText().toString());
        instanceBean.setDescription(sickDesc.getText().toString());
        if (capturePath != null) {
            instanceBean.setCapturePath(capturePath);
        }
        if (imgList != null) {
            instanceBean.setImgList(imgList);
        }
        outState.putSerializable("instanceBean", instanceBean);
        Log.i(TAG, "onSaveInstanceState");
    }

    /**
     * 恢复Activity的状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            PatientsInfoEditInstanceBean instanceBean = (PatientsInfoEditInstanceBean) savedInstanceState.getSerializable("instanceBean");
            if (instanceBean != null) {
                diseaseText.setText(instanceBean.getDisease());
                sickDesc.setText(instanceBean.getDescription());
                if (instanceBean.getCapturePath() != null) {
                    capturePath = instanceBean.getCapturePath();
                }
                if (instanceBean.getImgList() != null) {
                    imgList = instanceBean.getImgList();
                    // Clears the thumbnails before re-adding one per saved path, so restoring
                    // twice does not duplicate them.
                    picGroup.removeAllViews();
                    for (String imgPath : imgList) {
                        addPic(Uri.fromFile(new File(imgPath)));
                    }
                }
            }
        }
        Log.i(TAG, "onRestoreInstanceState");
    }

    /**
     * 屏幕转屏切换会调用这个方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode:" + requestCode);
        Log.i(TAG, "resultCode:" + resultCode);
        Log.i(TAG, "data:" + data);
        if (requestCode == REQUEST_CODE_CHOOSE_PIC && resultCode == RESULT_OK) {
            // Some pickers return no intent; with no Uri there is no path, so the user is asked to
            // try another picker.
            if (data == null) {
                MethodUtil.toast(mContext, "不支持的图片选择器，请选择其他图片选择器后重试！");
            } else {
                Uri uri = data.getData();
                // The path is stored for compression and upload later, while the thumbnail is
                // drawn straight from the Uri.
                String imgPath = UriHelper.getPath(mContext, uri);//得到图片路径
                imgList.add(imgPath);
                addPic(uri);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            Log.i(TAG, "返回后显示的图片地址：" + capturePath);
            if (capturePath == null) {
                MethodUtil.toast(mContext, "拍照异常，请重试！");
            } else {
                imgList.add(capturePath);
                addPic(Uri.fromFile(new File(capturePath)));
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_PATIENTS && resultCode == RESULT_OK) {
            if (data != null) {
                // The selected patient is kept whole; getParamsAndCommit reads its id, contact and
                // card fields when building the request.
                patientData = (Patient) data.getSerializableExtra("data");
                patientName.setText(patientData.getName());
            }
        }else if (requestCode == REQUEST_CODE_DEL_PIC && resultCode == RESULT_OK ){
            if (data != null) {
                // The preview screen returns the remaining paths. Thumbnails are rebuilt from
                // them, and the add button and tip come back when there is room or nothing left.
                imgList = (ArrayList<String>) data.getSerializableExtra("newImgs");
                picGroup.removeAllViews();
                for(String imgPath:imgList){
                    addPic(Uri.fromFile(new File(imgPath)));
                }
                int nowSize = imgList.size();
                // Four is the photo limit that addPic enforces; below it the add button is shown
                // again, and at zero the empty-list tip too.
                if (nowSize < 4  ){
                    addPicBtn.setVisibility(View.VISIBLE);
                    if (nowSize == 0){
                        addPicTips.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Adds one thumbnail for the given image. The child count before adding decides the extra UI
     * step: the first picture hides the tip, the fourth hides the add button, and a fifth is not
     * added at all.
     */
    private void addPic(Uri uri) {
        int childCount = picGroup.getChildCount();
        View picView = View.inflate(mContext, R.layout.item_preview_img, null);
        final ImageView image = (ImageView) picView.findViewById(R.id.iv_img);
        ImageLoaderGlideUtils.displayImage(image, uri);
        switch (childCount ) {
            case 0:
                addPicTips.setVisibility(View.GONE);
                break;
            case 3:
                addPicBtn.setVisibility(View.GONE);
                break;
            case 4:
                return;
            default:
                break;
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the count before this picture plus one, so the first thumbnail opens the
                // preview at 1, the second at 2, and so on.
                previewPhoto(childCount +1);
            }
        });
        // The inflated item is the image's parent, so adding it places the whole item layout in
        // the group.
        picGroup.addView((View) image.getParent());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the photo chooser if it is open, and only otherwise leaves the screen.
        if (picSelectView.getVisibility() == View.VISIBLE) {
            picSelectView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void getParamsAndCommit() {
        String disease, sickDescription, time, patientId, doctorId, isNew, telphone, gender, idNo, address,
                healthCard, doctorCard, birthday, userId, name;
        name = patientName.getText().toString();
        // Checks run in order: a patient must be chosen before the date is checked, and each
        // failure only shows a toast.
        if (name == null || "".equals(name) || patientData == null) {
            MethodUtil.toast(mContext, "请选择就诊人");
        } else {
            sickDescription = sickDesc.getText().toString();
            time = timeText.getText().toString();
            if (time == null || "".equals(time)) {
                MethodUtil.toast(mContext, "请选择就诊时间");
            } else {
                // The server expects a full date-time, so the picked yyyy-MM-dd date gets a
                // midnight time appended.
                time += " 00:00:00"; //时间格式必须为yyyy-MM-dd hh:mm:ss
                disease = diseaseText.getText().toString();
                //判断是否新患者
                String registTime = MethodUtil.getUserInfo(PrefsStore.getInstance()).getCreateTime();
                String lastLoginTime = MethodUtil.getUserInfo(PrefsStore.getInstance()).getLastLoginTime();
                // The first ten characters are compared as the date part. Same day for
                // registration and last login gives "1", otherwise "2". Both times need at least
                // ten characters, or substring throws.
                isNew = lastLoginTime.substring(0, 10).equals(registTime.substring(0, 10)) ? "1" : "2";
                patientId = patientData.getPatientId();
                telphone = patientData.getMobile();
                gender = patientData.getSex();
                idNo = patientData.getIdCode();
                address = patientData.getAddress();
                healthCard = patientData.getInsuranceCard();
                doctorCard = patientData.getHosPayNo();
                birthday = patientData.getBirthday();
                doctorId = String.valueOf(doctor.getDoctorId());
                Log.i(TAG, doctorId);
                userId = MethodUtil.getNumber(spUtil);
                PatientsInfo patientsInfo = new PatientsInfo(name, sickDescription, time, disease, patientId, doctorId,
                        isNew, telphone, gender, idNo, address, healthCard, doctorCard, birthday, userId);
                requestMap = patientsInfo.toRequestMap();
                // With photos, the form is hidden and the submit waits for compression and upload;
                // without them, "pics" is sent empty straight away.
                if (imgList.size() > 0) {
                    setTitle("提交中...");
                    findViewById(R.id.menulayout).setVisibility(View.GONE);
                    editView.setVisibility(View.INVISIBLE);
                    showProgressDialog("正在压缩图片，请稍等...");
                    //先压缩图片再上传提交
                    picsUrl.set("");//initialize
                    successUploadPicsCount.set(0);///initialize
                    ArrayList<String> needCompressList = new ArrayList<>();
                    for (String imgPath : imgList) {
                        needCompressList.add(imgPath);
                        Log.i(TAG,"原图位置:" + imgPath);
                    }
                    ImageCompress.asyncCompressQueue(needCompressList, new ImageCompress.onCompressQueueListener() {
                        @Override
                        public ArrayList<String> onPrepareCompress(ArrayList<String> needCompressList,
                                                                   HashMap<String, String> successCompressedMap) {
                            // Works on a clone so items can be removed while looping over the
                            // original list. Already compressed paths go straight into the result
                            // map and are left out of the queue.
                            ArrayList<String> newNeedCompressList = (ArrayList<String>) needCompressList.clone();
                            for (String imgPath : needCompressList) {
                                if (compressedMap.containsKey(imgPath)) {
                                    Log.i(TAG, "已经压缩过,不再压缩");
                                    successCompressedMap.put(imgPath, compressedMap.get(imgPath));
                                    newNeedCompressList.remove(imgPath);//不再压缩
                                }
                            }
                            return newNeedCompressList;
                        }

                        @Override
                        public void onCompressedQueue(HashMap<String, String> successCompressedMap) {
                            // Runs once the queue is done. It swaps the dialog text, records the
                            // new compressed paths, and sets the total before any upload can call
                            // judgeIsAllUpload.
                            Utility.tryToCloseProgDialog(progDialog);
                            showProgressDialog("正在上传图片，请稍等...");
                            compressedMap.putAll(successCompressedMap);
                            uploadPicsTotal = successCompressedMap.size();
                            for (Map.Entry<String, String> i : successCompressedMap.entrySet()) {
                                Map<String, String> fileMap = new HashMap<>();
                                String compressPath =  i.getValue();

                                Log.i(TAG, "压缩后的图片:" + compressPath);

                                // Each upload gets its own one-entry map whose "file" key holds
                                // the compressed path; onPrepared reads that key back.
                                fileMap.put("file", compressPath);
                                uploadPic(fileMap);
                            }
                        }
                    });
                } else {
                    requestMap.put("pics", "");
                    uploadReported();
                }
            }
        }
    }

    private void uploadReported() {
        // A null map means no form was built. That is reported as an error instead of sending an
        // empty request.
        if (requestMap == null) {
            failedToReport("数据出错，请重试！");
        } else {
            showProgressDialog("正在提交报告，请稍等...");

            OkHttpEngine.Builder builder = new OkHttpEngine.Builder();
            builder
                    .setParams((HashMap) requestMap)
                    .tag(this.toString())
                    .alias("uploadReported")
                    .url("http://203.0.113.10:8010/ykdoctor/ykys/ykys_patient_info_save")
                    .loadCache(true)
                    .noLoadCacheIfInvalid(true)
                    .build()
                    .execute(new CacheableCallback<UploadReportedBean>() {
                        @Override
                        public void onSuccess(UploadReportedBean data, boolean isFromCache) {
                            Log.i(TAG, data.getReturnMsg());
                            Log.i(TAG, String.valueOf(data.getReturnCode()));

                            switch (data.getReturnCode()) {
                                case RETURN_CODE_FAILED:
                                    failedToReport("患者申请报到失败！");
                                    break;
                                case RETURN_CODE_IS_DOC_VER:
                                    failedToReport("该患者已经是翼健康医生版的患者不能报到了！");
                                    break;
                                case RETURN_CODE_ALREADY_REPORTED:
                                    failedToReport("该患者已经报到！");
                                    break;
                                case RETURN_CODE_SUCCESS:
                                    setTitle("提交成功");
                                    Utility.tryToCloseProgDialog(progDialog);
                                    MethodUtil.toast(mContext, "患者申请报到成功！");
                                    findViewById(R.id.ll_success).setVisibility(View.VISIBLE);
                                    // After a successful report, the compressed copies are deleted
                                    // from Constant.COMPRESS_IMG.
                                    deleteCompressDir();
                                    break;
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            Log.i(TAG, String.valueOf(errorCode));
                            // A network failure is shown the same way as a refused report: the
                            // form comes back and the dialog closes.
                            failedToReport("提交失败,无法访问服务器！");
                        }
                    });
        }
    }

    private void deleteCompressDir() {
        FileUtils.deleteDir(Constant.COMPRESS_IMG);
    }

    /**
     * Undoes what submitting hid: it restores the title, menu and edit view and closes the dialog,
     * so the user can correct the form and submit again.
     */
    private void failedToReport(String msg) {
        setTitle("患者报到");
        findViewById(R.id.menulayout).setVisibility(View.VISIBLE);
        MethodUtil.toast(mContext, msg);
        editView.setVisibility(View.VISIBLE);
        Utility.tryToCloseProgDialog(progDialog);
    }

    /**
     * Starts one async upload and records its task. The listener skips files already in uploadMap
     * and adds each returned URL to picsUrl. It counts every finished or skipped file and sends
     * the report when the count reaches uploadPicsTotal.
     */
    private void uploadPic( Map<String, String> fileMap) {
        AsyncTask task =UploadUtils.fileUpload("http://203.0.113.10:8010/ykdoctor/ykys/ykys_tpsc_upload", null,
                fileMap, new UploadUtils.onGetResponseListener() {
                    private String fileNmae, fileUrl;

                    @Override
                    public boolean onPrepared() {
                        fileNmae = fileMap.get("file");
                        // A cached file adds its earlier URL and counts as done at once. Returning
                        // false tells UploadUtils not to upload it again.
                        if (uploadMap.containsKey(fileNmae)) {
                            Log.i(TAG, "已经上传过,不再上传");
                            picsUrl.set(picsUrl.get() + uploadMap.get(fileNmae) + "#");
                            judgeIsAllUpload();
                            return false;
                        } else {
                            Log.i(TAG, "开始上传单张图片");
                            return true;
                        }
                    }

                    @Override
                    public void onGetResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Reads the "filepath" field of the JSON response and adds it to the
                            // '#'-separated list. A parse error is only printed.
                            fileUrl = String.valueOf(jsonObject.get("filepath"));
                            picsUrl.set(picsUrl.get() + fileUrl + "#");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccessed() {
                        Log.i(TAG, "上传单张图片成功");
                        // Caches the URL under the compressed path, so a retry after another image
                        // fails does not upload this one again.
                        uploadMap.put(fileNmae, fileUrl);
                        judgeIsAllUpload();
                    }

                    @Override
                    public void onFailed(final int errorCode) {
                        Log.i(TAG, "上传图片失败");
                        // Any single failed upload ends the whole attempt. Every recorded task is
                        // cancelled and the counters are reset; uploadMap keeps the files that did
                        // succeed.
                        for (AsyncTask task : taskList) {
                            task.cancel(true);
                        }
                        picsUrl.set("");//initialize
                        successUploadPicsCount.set(0);///initialize
                        failedToReport("上传失败，错误码：" + errorCode);//任意一张图片上传失败，退出上传操作
                        Log.i(TAG, "picsUrl：" + picsUrl.get());
                        Log.i(TAG, "successUploadPicsCount："+successUploadPicsCount.get());
                        Log.i(TAG, "uploadMap："+uploadMap.toString());
                    }

                    private void judgeIsAllUpload() {
                        Log.i(TAG, "成功上传的图片数量：" + String.valueOf(successUploadPicsCount));
                        Log.i(TAG, "图片总数量：" + imgList.size());
                        // The count goes up first and is then compared; e.g. with three images,
                        // the third finished or skipped file gets 3, equals the total, and
                        // triggers the single report.
                        if (successUploadPicsCount.incrementAndGet() == uploadPicsTotal) {
                            Log.i(TAG, "所有图片上传成功");
                            Log.i(TAG, picsUrl.get().toString());
                            Utility.tryToCloseProgDialog(progDialog);
                            requestMap.put("pics", picsUrl.get().toString());
                            uploadReported();
                        }
                    }
                });
        taskList.add(task);

    }

    private void showProgressDialog(String msg) {
        // One dialog is created and reused; each call only changes its message, so later steps
        // update the same spinner.
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // The dialog cannot be dismissed; it closes only through Utility.tryToCloseProgDialog on
        // success, failure or step change.
        progDialog.setCancelable(false);
        progDialog.setMessage(msg);
        progDialog.show();
    }
}
