/*
 * Shows one doctor's profile, with their latest review, a gallery of other doctors recommended
 * from the same hospital department, a favourite toggle and an appointment entry point. initBody
 * reads the Doctor and an optional gallery position from the launching Intent, fills the header
 * views, and starts the background requests: recommendations, first review page and, when the
 * doctor carries no favId, a favourite-status check. Each HttpUtil callback writes straight into
 * the views and into the shared doctor field, whose favId decides whether a tap on the favourite
 * area adds or deletes. Gallery taps replace this screen with a new instance of itself, while back
 * and menu taps return the doctor and position to the caller when a position was supplied.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResouce2;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.http.tasks.GetResourceTask;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.HttpUtil.CallBack;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.UIFactory.DialogCallback;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ParseUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 医生详情
 *
 */
public class DoctorDetailActivity extends SuperActivity implements OnClickListener {
    /**
     * Doctor read from the "doctor" Intent extra in initBody; the favourite callbacks overwrite
     * its favId, and it is handed back in the result Intent on exit.
     */
    private Doctor doctor;

    private ImageView doctor_photo;
    private TextView tv_name, tv_sex, hosptial_name,
            department, doctor_position, collection, expertise;
    private LinearLayout btnappointment, layoutcollection, collectpic;
    private Gallery recommendDoctor;

    /**
     * Gallery index, or -1 when the Intent carried no "selectPosition"; -1 also means no result is
     * set on exit. Gallery selection changes update it.
     */
    private int selectposition;
    private DoctorAdapter adapter;
    /**
     * Universal Image Loader options for the header photo: no stub image (resource 0), with memory
     * and disk caching.
     */
    private DisplayImageOptions.Builder builder;
    private DisplayImageOptions options;
    private TextView currentPage, totalPage;
    private View layout_indactor, layout_recdoc;
    private JsonUtil byJson;
    private PrefsStore spUtil;

    /**
     * Backs the recommendation gallery: each item shows a doctor's name and a photo taken from
     * MyCacheUtil's soft-reference cache or downloaded through HttpUtil.
     */
    class DoctorAdapter extends BaseAdapter {
        private List<Doctor> doctors = new ArrayList<Doctor>();

        private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
        private Context context;

        public DoctorAdapter(Context c) {
            context = c;
            inflater = LayoutInflater.from(context);
        }

        //更新数据
        public void dateChange(List<Doctor> doctors) {
            if (doctors != null) this.doctors = doctors;
            else this.doctors = new ArrayList<Doctor>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return doctors.size();
        }

        @Override
        public Object getItem(int position) {
            return doctors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Doctor doctor = doctors.get(position);
            final Holder holder;
            Bitmap image = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.doctor_detail_item, null);//加载item
                holder = new Holder();
                convertView.setTag(holder);
                holder.imageView = (ImageView) convertView.findViewById(R.id.select_doctor_item_image);
                holder.textView = (TextView) convertView.findViewById(R.id.select_doctor_item_name);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(doctor.getDoctorName());

            ImageView imageView = holder.imageView;
            // The cache holds SoftReferences, so a present key can still yield null once the
            // bitmap has been collected; both cases fall through to the download branch below.
            if (MyCacheUtil.imagesCache.containsKey(doctor.getPhoto()))
                image = MyCacheUtil.imagesCache.get(doctor.getPhoto()).get();
            // On a miss the placeholder is shown at once and the stale entry is dropped before the
            // photo URL is fetched; the callback caches the bitmap so later getView calls for the
            // same URL skip the network.
            if (image == null) {
                image = defaultBitmap;
                imageView.setImageBitmap(image);
                MyCacheUtil.imagesCache.remove(doctor.getPhoto());
                new HttpUtil(context, null, doctor.getPhoto(),
                        false, new CallBack() {
                    @Override
                    public void returnObj(Object obj) {
                        try {
                            System.out.println("new httputil");
                            // A null result or any exception during the cast or display leaves the
                            // sex-based placeholder in place.
                            if (obj != null) {
                                Bitmap image = (Bitmap) obj;
                                imageView.setImageBitmap(image);
                                MyCacheUtil.imagesCache.put(doctor.getPhoto(), new SoftReference<Bitmap>(image));
                            } else {
                                imageView
                                        .setImageBitmap(defaultBitmap);
                            }
                        } catch (Exception e) {
                            imageView.setImageBitmap(defaultBitmap);
                            e.printStackTrace();
                        }
                    }
                }).execute("0");
            } else {
                imageView.setImageBitmap(image);
            }

            return convertView;
        }

    }

    /**
     * View holder kept in each gallery item's tag: the photo and name views.
     */
    class Holder {
        ImageView imageView;
        TextView textView;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.doctor_details;
    }

    /**
     * Placeholder picked in initBody from the shown doctor's sex ("0" selects doc_female, anything
     * else doc_male); used for the header photo and for every gallery item still loading or
     * failed.
     */
    private Bitmap defaultBitmap;

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        builder = new DisplayImageOptions.Builder();
        options = builder
                .showStubImage(0)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        layout_indactor = findViewById(R.id.layout_indactor);
        layout_recdoc = findViewById(R.id.layout_recdoc);

        layout_recdoc.setVisibility(View.GONE);
        spUtil = PrefsStore.getInstance(this);
        // -1 is the default when the caller passed no position; the menu and back handlers use it
        // to decide whether to set a result.
        selectposition = getIntent().getIntExtra("selectPosition", -1);


        View view = findViewById(R.id.menulayout);
        if (view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same result handling as onBackPressed: the doctor (with any favId change)
                    // and the position go back only when a position was supplied.
                    if(selectposition!=-1) {
                        Intent in = new Intent();
                        in.putExtra("doctor", doctor);
                        in.putExtra("selectPosition", selectposition);
                        setResult(RESULT_OK, in);
                    }
                    finish();
                }
            });
        byJson = JsonUtil.getInstance();
        doctor_photo = (ImageView) findViewById(R.id.doctor_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        hosptial_name = (TextView) findViewById(R.id.hosptial_name);
        department = (TextView) findViewById(R.id.department);
        doctor_position = (TextView) findViewById(R.id.doctor_position);
        collection = (TextView) findViewById(R.id.collection);
        expertise = (TextView) findViewById(R.id.expertise);
        btnappointment = (LinearLayout) findViewById(R.id.btnappointment);
        btnappointment.setOnClickListener(this);
        layoutcollection = (LinearLayout) findViewById(R.id.layoutcollection);
        layoutcollection.setOnClickListener(this);
        collectpic = (LinearLayout) findViewById(R.id.collectpic);


        currentPage = (TextView) findViewById(R.id.currentPage);
        totalPage = (TextView) findViewById(R.id.totalPage);

        tv_name.setText(doctor.getDoctorName());
        tv_sex.setText(doctor.getSexString());
        // A non-empty favId means the doctor is already a favourite, so no server check is needed;
        // otherwise the unfavourited look is shown and refreshCollection asks the server, which
        // may flip it.
        if (doctor.getFavId() != null && !"".equals(doctor.getFavId())) {// 已经收藏
            collection.setText("取消收藏");
            collectpic
                    .setBackgroundResource(R.mipmap.collection_on);
        } else {
            collection.setText("收藏");
            collectpic.setBackgroundResource(R.mipmap.collection);
            refreshCollection();
        }

        hosptial_name.setText(doctor.getHospitalName());
        department.setText(doctor.getDepartmentName());
        doctor_position.setText(doctor.getTitle());
        // Introduction and specialty share one text view, separated by a newline.
        expertise.setText(doctor.getIntro() + "\n" + doctor.getSpecialty());

        recommendDoctor = (Gallery) findViewById(R.id.recommendDoctor);
        adapter = new DoctorAdapter(this);
        recommendDoctor.setAdapter(adapter);
        // Both requests run in the background; the adapter is attached first so the recommendation
        // callback only has to swap in data.
        setRecommendDoctor();
        setRating(doctor.getDoctorId());

        recommendDoctor
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Displayed page numbers are one-based: position 0 shows "1".
                        currentPage.setText((position + 1) + "");
                        selectposition = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        recommendDoctor.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens a fresh detail screen for the tapped doctor and finishes this one, so the
                // back stack does not grow with each hop; selectposition is forwarded so the new
                // screen can select the same gallery index.
                Doctor doctor = (Doctor) adapter.getItem(position);
                Intent it = new Intent(DoctorDetailActivity.this,
                        DoctorDetailActivity.class);
                it.putExtra("doctor", doctor);
                it.putExtra("selectPosition", selectposition);
                startActivity(it);
                finish();
            }
        });
        if ("0".equals(doctor.getSex()))
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.doc_female);
        else defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.doc_male);
        // The placeholder shows until ImageLoader delivers the photo URL into the same view.
        doctor_photo.setImageBitmap(defaultBitmap);
        ImageLoader.getInstance().displayImage(doctor.getPhoto(), doctor_photo, options);
    }

    /**
     * Shows the stored review score, then requests only the first review (page 1, size 1) to fill
     * the review preview and the review count.
     */
    private void setRating(int doctorId) {
        TextView tv_viewscore = (TextView) findViewById(R.id.tv_viewscore);
        // The score comes from the Doctor object, not from the request below, so it shows even
        // when the request fails.
        tv_viewscore.setText(doctor.getReviewScore() + "分");
        String url = "https://203.0.113.1:8020/health//reviewApp/queryDoctorIdDetail.do";
        Map<String, String> map = new HashMap<String, String>();
        map.put("doctorId", doctorId + "");
        map.put("pageNum", "1");
        map.put("pageSize", "1");
        new HttpUtil(DoctorDetailActivity.this, map, url, false, new CallBack() {
            @Override
            public void returnObj(Object obj) {
                // A null result changes nothing; a non-"0000" resultCode shows the nopinlun view
                // instead of the review block.
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000"
                            .equals(jo.optString("resultCode"))) {
                        ((TextView) findViewById(R.id.tv_scorecount)).setText(jo
                                .optString("sum"));
                        Comment order = JsonUtil.getInstance().jsonToComment2(jo);
                        if (order != null) {
                            findViewById(R.id.layout_scorelist).setVisibility(
                                    View.VISIBLE);
                            findViewById(R.id.layoutspline)
                                    .setVisibility(View.VISIBLE);
                            findViewById(R.id.nopinlun)
                                    .setVisibility(View.GONE);
                            // Integer division floors the mean of the two scores: for example 5
                            // and 4 give (5 + 4) / 2 = 4 stars.
                            int average = (Integer.parseInt(order
                                    .getOctorsAttitude()) + Integer
                                    .parseInt(order.getTreatmentEffect())) / 2;
                            ((RatingBar) findViewById(R.id.rb))
                                    .setRating(average);
                            ((TextView) findViewById(R.id.tv_descr))
                                    .setText(order.getMedicalExperienceShar());
                            ((TextView) findViewById(R.id.tv_viewnum))
                                    .setText(order.getTel().substring(7));
                            // The update time is preferred; an empty or null one falls back to the
                            // insert time.
                            if (order.getUpdatetime() != null
                                    && order.getUpdatetime().length() > 0)
                                ((TextView) findViewById(R.id.tv_viewtime))
                                        .setText(order.getUpdatetime());
                            else
                                ((TextView) findViewById(R.id.tv_viewtime))
                                        .setText(order.getInsertTime());

                            // The preview opens ScoreListActivity with the doctor and the review
                            // total from this response.
                            findViewById(R.id.layout_scorelist)
                                    .setOnClickListener(
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    // ScoreListActivity reads the doctor and the count under
                                                    // DATA_DOCTOR/DATA_SUM (it was handed doctorId,
                                                    // ReviewScore, ... and sum, which it never read).
                                                    ScoreListActivity.startActivity(
                                                            DoctorDetailActivity.this, doctor,
                                                            jo.optInt("sum"));
                                                }
                                            });
                        }
                    } else
                        findViewById(R.id.nopinlun)
                                .setVisibility(View.VISIBLE);
                }
            }
        }, true).execute();
    }

    /**
     * 获取同科室医生推荐
     */
    private void setRecommendDoctor() {
        String url = "https://203.0.113.1:8020/health//doctor/queryRecommendDoctor.do";
        Map<String, String> map = new HashMap<String, String>();
        map.put("hospitalId", doctor.getHospitalId() + "");
        map.put("departmentId", doctor.getDepartmentId() + "");
        map.put("doctorId", doctor.getDoctorId() + "");
        map.put("total", "15");
        new HttpUtil(DoctorDetailActivity.this, map, url, true, new CallBack() {
            @Override
            public void returnObj(Object obj) {

                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        LogUtils.i(jo);
                        List<Doctor> list = byJson.jsonToDoctors(jo);
                        if (list != null && list.size() != 0) {
                            // Counted before the shown doctor is filtered out, so the default
                            // selection below uses the server's count: 5 returned doctors (one of
                            // them this doctor) leave 4 in the gallery and select index 5 / 2 = 2.
                            int doctorCount = list.size();//用来设置默认当前page的
                            List<Doctor> doctors = new ArrayList<Doctor>();
                            for (Doctor doctor_item : list) {
                                // Doctors are matched by id; only the doctor on screen is
                                // excluded.
                                if (doctor.getDoctorId() != doctor_item.getDoctorId())
                                    doctors.add(doctor_item);
                            }
                            if (doctors == null || doctors.size() == 0) {
                                layout_recdoc.setVisibility(View.GONE);
                            } else {
                                layout_recdoc.setVisibility(View.VISIBLE);
                                list = doctors;
                                totalPage.setText(list.size() + "");
                                // A position handed over by the previous screen wins; otherwise
                                // the middle of the returned count is chosen, or index 0 for a
                                // single doctor.
                                if (selectposition != -1)
                                    recommendDoctor.setSelection(selectposition);
                                else if (doctorCount > 1)
                                    recommendDoctor.setSelection(doctorCount / 2);
                                else if (doctorCount == 1)
                                    recommendDoctor.setSelection(0);
                                // Data is swapped in after the total and selection have been set,
                                // and the section is made visible only when at least one other
                                // doctor remains.
                                adapter.dateChange(list);
                                LogUtils.i("同科室医生推荐 %s %s", list.size(), jo);
                            }

                        } else {
                            layout_recdoc.setVisibility(View.GONE);
                        }
                    } else {
                        LogUtils.i("网络返回数据错误");
                    }
                } else {
                    LogUtils.i("网络通讯异常");
                    // With no response at all, the page indicator is hidden while the
                    // recommendation section stays as it was.
                    layout_indactor.setVisibility(View.GONE);
                }
            }
        }).execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutcollection:
                if (MethodUtil.isNeedLogin()) {
                    MethodUtil.toast(this, "收藏医生需要先登录");
                    Intent it = new Intent(DoctorDetailActivity.this,
                            LoginActivity.class);
                    startActivity(it);
                } else {
                    LogUtils.i(doctor.getFavId());
                    LogUtils.i(doctor);
                    String favId = doctor.getFavId();
                    // A whitespace-only favId counts as not favourited here, so the add request is
                    // sent.
                    if (favId == null || "".equals(favId.trim())) {
                        setDoctorCollection();
                    } else {
                        deleteFavorite(favId);
                    }
                }
                break;
            case R.id.btnappointment:
                toGetResource(doctor);
                break;
        }
    }


    /**
     * Fetches the doctor's schedule, stores the returned doctor in the cached Register and opens
     * SelectResourceActivity2 with request code 15. A null response offers a retry dialog, while a
     * non-"0000" response does nothing.
     */
    protected void toGetResource(final Doctor doctor) {
        new GetResourceTask(DoctorDetailActivity.this,
                true, doctor, new CallBack() {
            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    LogUtils.i(obj);
                    JSONObject jo = (JSONObject) obj;
                    if ("0000"
                            .equals(jo.optString("resultCode"))) {
                        List<Doctor> list = JsonUtil.getInstance().jsonToDoctors2(jo);
                        if (list != null && list.size() > 0) {
                            // Only the first doctor returned is used; it replaces the parameter
                            // inside this callback.
                            Doctor doctor = list.get(0);
                            // With no schedule entries the user gets a toast and no Register is
                            // changed.
                            if (doctor.getResouces2() == null || doctor.getResouces2().size() == 0) {
                                MethodUtil.toast(DoctorDetailActivity.this, "该医生暂无排班信息!");
                                return;
                            }
                            // The Register is read from and written back to MyCacheUtil, so later
                            // booking screens see this doctor as well as through the Intent extra.
                            Register register = MyCacheUtil.getRegister();
                            register.setDoctor(doctor);
                            MyCacheUtil.setRegister(register);
                            // Either branch opens the same screen with the same Register; a sum of
                            // zero free slots only adds a toast before it.
                            if (MethodUtil.getResourceSum(doctor) > 0) {
                                Intent it = new Intent(
                                        DoctorDetailActivity.this,
                                        SelectResourceActivity2.class);
                                it.putExtra("registerMODEL", register);
                                startActivityForResult(it,
                                        15);
                            } else {
                                MethodUtil.toast(
                                        DoctorDetailActivity.this,
                                        "排班信息!");
                                Intent it = new Intent(
                                        DoctorDetailActivity.this,
                                        SelectResourceActivity2.class);
                                it.putExtra("registerMODEL", register);
                                startActivityForResult(it,
                                        15);
                            }
                        } else {
                            MethodUtil.toast(
                                    DoctorDetailActivity.this,
                                    "未找到该医生!");
                        }
                    }
                } else {
                    toRepeat(doctor);
                }
            }
        }).execute();
    }

    /**
     * Totals free slots over the doctor's schedule entries, skipping entries whose freeNum is zero
     * or negative: entries with 3, 0, -1 and 2 give 5. A null or empty list gives 0.
     */
    private int getResourceSum(Doctor doctor) {
        List<DoctorResouce2> doctorResouce2s = doctor.getResouces2();
        int count = 0;
        if (doctorResouce2s == null || doctorResouce2s.size() <= 0)
            return 0;
        for (DoctorResouce2 doctorResouce2 : doctorResouce2s) {
            if (doctorResouce2.freeNum > 0)
                count += doctorResouce2.freeNum;
        }
        return count;
    }

    /**
     * Asks the user whether to retry; confirming calls toGetResource again with the same doctor,
     * and cancel does nothing.
     */
    protected void toRepeat(final Doctor doctor) {
        UIFactory.createAlertDialog(
                "网络异常,是否重试?",
                DoctorDetailActivity.this, new DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        toGetResource(doctor);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
    }

    /**
     * Adds the doctor to the logged-in user's favourites. The request carries the stored phone
     * number, the doctor's hospital, department and ids, and a sign made by encryptByPk from the
     * current time in milliseconds followed by the stored password.
     */
    private void setDoctorCollection() {
        String url = "https://203.0.113.1:8020/health//favDoctor/add.do";
        Map<String, String> map = new HashMap<String, String>();
        PrefsStore sharepref = PrefsStore
                .getInstance(this);
        map.put("phoneNumber", sharepref.getString("number", ""));// 用户手机号
        map.put("hospitalId", doctor.getHospitalId() + "");
        map.put("departmentId", doctor.getDepartmentId() + "");
        map.put("doctorId", doctor.getDoctorId() + "");
        map.put("sign", MethodUtil
                .encryptByPk(System.currentTimeMillis()
                                + sharepref.getString("pwd", ""),
                        DoctorDetailActivity.this));
        new HttpUtil(DoctorDetailActivity.this, map, url, false,
                new CallBack() {
                    @Override
                    public void returnObj(Object obj) {
                        // A null response returns silently, leaving the favourite UI unchanged.
                        if (obj == null) {
                            return;
                        }
                        JSONObject jo = (JSONObject) obj;
                        Log.i("my",jo.optString("resultCode")+"resultCode");
                        if ("0000".equals(jo
                                .optString("resultCode"))) {
                            // The response field becomes the new favId, and its emptiness alone
                            // decides which look is shown, even after a "0000" result.
                            doctor.setFavId(jo.optString("response"));
                            if (doctor.getFavId() != null && !"".equals(doctor.getFavId())) {
                                MethodUtil.toast(DoctorDetailActivity.this, "收藏成功");
                                collection.setText("取消收藏");
                                collectpic
                                        .setBackgroundResource(R.mipmap.collection_on);
                            } else {
                                collection.setText("收藏");
                                collectpic
                                        .setBackgroundResource(R.mipmap.collection);
                            }
                            // Set after any successful add so other screens reading "hasQuick"
                            // from preferences can tell that favourites changed.
                            spUtil.putBoolean("hasQuick", true);
                        } else {
                            // Two resultCodes get their own toasts, 4003 and 0002; any other
                            // failure gets a general one.
                            if (("4003".equals(jo
                                    .optString("resultCode"))))
                                MethodUtil.toast(
                                        DoctorDetailActivity.this,
                                        "您已经收藏该医生");
                            else if (("0002".equals(jo
                                    .optString("resultCode"))))
                                MethodUtil.toast(
                                        DoctorDetailActivity.this,
                                        "用户身份校验失败");
                            else
                                MethodUtil.toast(
                                        DoctorDetailActivity.this,
                                        "收藏医生失败");
                        }
                    }
                }).execute();
    }

    /**
     * Asks the server whether the doctor is a favourite and syncs favId and the toggle's look. It
     * only runs when MethodUtil.isNeedLogin is false, and its sign is built the same way as in
     * setDoctorCollection.
     */
    protected void refreshCollection() {
        String url = "https://203.0.113.1:8020/health//favDoctor/check.do";
        String currentTime = String.valueOf(System
                .currentTimeMillis());
        String phoneNumber = spUtil.getString("number", "");
        String pwd = spUtil.getString("pwd", "");
        if (!MethodUtil.isNeedLogin()) {
            Map<String, String> collectMap = new HashMap<String, String>();
            collectMap.put("phoneNumber", phoneNumber);
            collectMap.put("sign", MethodUtil
                    .encryptByPk(currentTime + pwd,
                            DoctorDetailActivity.this));
            collectMap.put("hospitalId", doctor.getHospitalId() + "");
            collectMap.put("departmentId", doctor.getDepartmentId() + "");
            collectMap.put("doctorId", doctor.getDoctorId() + "");
            new HttpUtil(this,
                    collectMap, url,
                    false, new CallBack() {
                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        if ("0000"
                                .equals(jo.optString("resultCode"))) {
                            // An empty response clears favId, so the toggle shows the unfavourited
                            // state; a null response or non-"0000" code leaves everything as it
                            // was.
                            doctor.setFavId(jo.optString("response"));
                            if (doctor.getFavId() != null && !"".equals(doctor.getFavId())) {
                                collection.setText("取消收藏");
                                collectpic
                                        .setBackgroundResource(R.mipmap.collection_on);
                            } else {
                                collection.setText("收藏");
                                collectpic
                                        .setBackgroundResource(R.mipmap.collection);
                            }
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * Handles the delete response: on "0000" it clears favId and resets the toggle, then calls
     * refreshCollection to re-read the state from the server. Failures toast the server's code and
     * message, and a null response gets a network toast.
     */
    HttpUtil.CallBack deleteFavoriteDoctorCallback = new HttpUtil.CallBack() {
        @Override
        public void returnObj(Object obj) {
            if (obj != null) {
                JSONObject jObj = (JSONObject) obj;
                if ("0000".equals(jObj.opt("resultCode"))) {
                    MethodUtil.toast(DoctorDetailActivity.this, "取消收藏成功");
                    collection.setText("收藏");
                    collectpic.setBackgroundResource(R.mipmap.collection);
                    doctor.setFavId(null);
                    refreshCollection();
                    // Marks favourites as changed, as setDoctorCollection does after an add.
                    spUtil.putBoolean("hasQuick", true);
                } else
                    MethodUtil.toast(DoctorDetailActivity.this, jObj.optString("resultCode") + "," + jObj.optString("msg"));
            } else {
                MethodUtil.toast(DoctorDetailActivity.this, "返回json为空，网络问题");
            }
        }
    };

    /**
     * Deletes the favourite identified by favId; without a login it only shows a toast. The sign
     * uses the current time plus the stored password, as in the add and check requests.
     */
    private void deleteFavorite(String favId) {
        if (MethodUtil.isNeedLogin()) {
            MethodUtil.toast(this,getString(R.string.login_error2));
        } else {
            String urlRecommend = "https://203.0.113.1:8020/health//favDoctor/delete.do";
            String currentTime = String.valueOf(System.currentTimeMillis());
            Map<String, String> deleteFavDoctorMap = new HashMap<String, String>();
            PrefsStore spUtil = PrefsStore
                    .getInstance(this);
            deleteFavDoctorMap.put("phoneNumber", spUtil.getString("number", ""));
            deleteFavDoctorMap.put("favId", favId);
            deleteFavDoctorMap.put("sign", MethodUtil.encryptByPk(currentTime
                            + spUtil.getString("pwd", ""),
                    DoctorDetailActivity.this));
            new HttpUtil(DoctorDetailActivity.this, deleteFavDoctorMap, urlRecommend, false,
                    deleteFavoriteDoctorCallback).execute();
        }
    }

    @Override
    public String setTitle() {
        return "医生介绍";
    }

    @Override
    public void onBackPressed() {
        if(selectposition!=-1){
            Intent in=new Intent();
            in.putExtra("doctor", doctor);
            in.putExtra("selectPosition",selectposition);
            setResult(RESULT_OK, in);
        }
        finish();
    }
}
