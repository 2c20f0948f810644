/*
 * Shows one hospital's details and lets the user open street view or the map, pick a department,
 * dial a phone number and add or remove the hospital as a favourite. initBody reads the Hospital
 * extra, fills the views, prepares the two favourite icons and calls refreshCollection, which asks
 * the server whether the hospital is already a favourite. The answer is stored as favId on the
 * shared hospital object. onClick uses that favId to choose between the delete and add requests,
 * and each request's callback writes favId back and updates the tvCollect label through setCollect
 * or setUnCollect. A login success event delivered through the Otto bus runs the favourite check
 * again.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.common.login.LoginSuccessEvent;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.map.AroundHospitalDetail;
import com.zalvafen.vhealth.ui.activities.map.StreetScapeActivity;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.ChoosePhoneDialog;
import com.zalvafen.vhealth.ui.widget.MoreTextView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.HashMap;

public class HospitalDetailActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Favourite toggle label; only setCollect and setUnCollect change its text and icon, and it
     * must be assigned before any favourite callback fires.
     */
    private TextView tvCollect;
    /**
     * Read from the "data" extra in initBody; its favId is the single record of favourite state,
     * written by all three request callbacks and read by the collect click.
     */
    private Hospital hospital;
    /**
     * Both icons get their bounds once in initBody, because setCompoundDrawables draws nothing for
     * an unbounded drawable.
     */
    private Drawable collectDrawable;
    private Drawable unCollectDrawable;

    /**
     * Passes the hospital through ActivitySwitcher; initBody reads it back as a Serializable under
     * the "data" key.
     */
    public static void startActivity(@NonNull Activity activity, @NonNull Hospital hospital) {
        ActivitySwitcher.startActivityWithData(activity, HospitalDetailActivity.class, hospital);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_hospital_detail;
    }

    @Override
    public void initBody() {
        // Every view below is filled from this Hospital, so the launching Intent must carry it.
        hospital = (Hospital) getIntent().getSerializableExtra("data");
        ImageView ivHospitalPhoto = (ImageView) findViewById(R.id.iv_hospital_photo);
        ImageLoaderGlideUtils.displayImage(ivHospitalPhoto, hospital.getLargePhoto());

        // The street-view entry gets a click listener only when the hospital reports street data;
        // otherwise it shows the "off" icon and tapping it does nothing.
        if (hospital != null && hospital.getHasStreet()) {
            Drawable drawableLeft = ViewUtils
                    .getDrawable(mContext, R.mipmap.location_img);
            // Bounds equal to the drawable's minimum size are required, or setCompoundDrawables
            // would render it with zero size.
            drawableLeft.setBounds(0, 0,
                    drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            TextView tv_street = (TextView) findViewById(R.id.tv_street);
            tv_street.setCompoundDrawables(null, drawableLeft, null, null);
            findViewById(R.id.layout_goto_street).setOnClickListener(this);
        } else {
            Drawable drawableLeft = ViewUtils
                    .getDrawable(mContext, R.mipmap.locationoff_img);
            drawableLeft.setBounds(0, 0,
                    drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            TextView tv_street = (TextView) findViewById(R.id.tv_street);
            tv_street.setCompoundDrawables(null, drawableLeft, null, null);
        }

        TextView tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        // Shown as name and grade joined by a hyphen, e.g. "Name-Grade".
        tv_hospital_name.setText(String.valueOf(hospital.getHospitalName() + "-" + hospital.getGrade()));
        RatingBar rb_score = (RatingBar) findViewById(R.id.rb_score);
        // The review score arrives as a string and must parse as a float, such as "4.5"; a
        // non-numeric value throws here and the rest of initBody does not run.
        rb_score.setRating(Float.parseFloat(hospital.getReviewScore()));
        findViewById(R.id.tv_register).setOnClickListener(this);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(this);
        collectDrawable = ViewUtils.getDrawable(mContext, R.mipmap.collection_red);
        collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
        unCollectDrawable = ViewUtils.getDrawable(mContext, R.mipmap.collection_org);
        unCollectDrawable.setBounds(0, 0, unCollectDrawable.getMinimumWidth(), unCollectDrawable.getMinimumHeight());

        // Runs after tvCollect and both icons are ready, since its callback uses them.
        refreshCollection();

        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        String telNumb = hospital.getTelephone();
        // Numbers returned by MethodUtil.parseNumber are shown one per line, e.g. parts a, b and c
        // become "a\nb\nc". For a null or empty number the view keeps its layout text.
        if (telNumb != null && !"".equals(telNumb)) {
            String[] phone = MethodUtil.parseNumber(telNumb);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phone.length; i++) {
                if (i == 0) {
                    sb.append(phone[0]);
                } else {
                    sb.append(String.valueOf("\n" + phone[i]));
                }
            }
            tvPhone.setText(sb.toString());
        }
        // The listener is attached even without a number; onClick parses the telephone again and
        // does nothing when no number results.
        tvPhone.setOnClickListener(this);
        TextView tvMap = (TextView) findViewById(R.id.tv_map);
        tvMap.setText(hospital.getAddress());
        tvMap.setOnClickListener(this);
        ((MoreTextView) findViewById(R.id.tv_hospital_intro)).setText(hospital.getIntro());
        ((MoreTextView) findViewById(R.id.tv_important_dpt)).setText(hospital.getMajorDept());
        ((TextView) findViewById(R.id.tv_appointment))
                .setText(hospital.getTicketPlace());
        ((TextView) findViewById(R.id.tv_letout))
                .setText(String.valueOf(hospital.getLetOutTime()));
        ((MoreTextView) findViewById(R.id.tv_bus)).setText(hospital.getTrafficGuide());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_goto_street:
                toStreetView();
                break;
            case R.id.tv_register:
                //到科室选择界面
                SelectDptActivity.startActivity(mContext, hospital);
                break;
            case R.id.tv_collect:
                // Favouriting needs a login; otherwise the user is sent to log in, and the later
                // LoginSuccessEvent refreshes the favourite state.
                if (LoginBusiness.isNeedLogin()) {
                    ToastUtils.showShortToast(R.string.login_error);
                    ActivitySwitcher.toLogin(mContext);
                    return;
                }
                String favId = hospital.getFavId();
                // A non-blank favId means the hospital is already a favourite, so the tap removes
                // it. A null or blank favId means the tap adds it.
                if (favId != null && !"".equals(favId.trim())) {
                    deleteFavorite(favId);
                } else {
                    toCollection();
                }
                break;
            case R.id.tv_phone:
                // One number opens a confirm dialog that dials through ACTION_CALL, which places
                // the call directly and needs the CALL_PHONE permission. Several numbers open
                // ChoosePhoneDialog, and no numbers does nothing.
                final String[] phone = MethodUtil.parseNumber(hospital.getTelephone());
                if (phone.length != 0) {
                    if (phone.length == 1) {
                        UIFactory.createAlertDialog(phone[0], "取消", "拨打", this, new UIFactory.DialogCallback() {
                            @Override
                            public void onConfirmClick() {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + phone[0]);
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();
                    } else {
                        ChoosePhoneDialog myPhoneDialog = new ChoosePhoneDialog(this, R.style.dialog, phone);
                        myPhoneDialog.show();
                    }
                }
                break;
            case R.id.tv_map:
                toMap();
                break;
        }
    }

    //显示地图的功能
    private void toMap() {
        String latitude = hospital.getLatitude();
        String longitude = hospital.getLongitude();
        // The map opens only when both coordinates are non-null and the longitude is non-empty;
        // AroundHospitalDetail receives the whole hospital under "data".
        if (latitude != null && longitude != null
                && !longitude.isEmpty()) {
            Intent intent = new Intent(this, AroundHospitalDetail.class);
            intent.putExtra("data", hospital);
            startActivity(intent);
        } else {
            ToastUtils.showShortToast(R.string.register_hospital_location_error);
        }
    }


    //显示街景的功能
    private void toStreetView() {
        String latitude = hospital.getLatitude();
        String longitude = hospital.getLongitude();
        if (latitude != null && longitude != null) {
            // The -1 defaults make any coordinate that fails to parse fall into the error toast
            // below, e.g. a latitude of "abc" leaves x at -1.
            double x = -1;
            double y = -1;
            try {
                x = Double.parseDouble(latitude);
                y = Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Both values must exceed 10.0, e.g. 30.5 and 120.2 pass, while 0 or any negative
            // value shows the location error.
            if (x > 10.0 && y > 10.0) {
                // x holds the latitude and y the longitude; launch takes the longitude first.
                StreetScapeActivity.launch(HospitalDetailActivity.this, y, x, hospital);
            } else {
                ToastUtils.showShortToast(R.string.register_hospital_location_error);
            }
        } else {
            ToastUtils.showShortToast(R.string.register_hospital_location_error);
        }
    }


    /**
     * Sends the hospitalId to the favourite-add endpoint. The response string becomes the new
     * favId; a non-empty value shows the success toast and the collected state, and an empty one
     * leaves the label uncollected.
     */
    private void toCollection() {
        new OkHttpEngine.Builder()
                .url("https://service.example:8020/health//favHospital/add.do")
                .addParams("hospitalId", hospital.getHospitalId())
                .tag(mContext)
                .alias("toCollection")
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<String>>(mContext, true, true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                        super.onSuccess(result, cache);
                        // favId is stored before the UI changes so the next tap on the label takes
                        // the delete branch.
                        hospital.setFavId(result.getResponse());
                        if (hospital.getFavId() != null && !"".equals(hospital.getFavId())) {
                            ToastUtils.showShortToast(R.string.register_collect_success);
                            setCollect();
                        } else {
                            setUnCollect();
                        }

                    }
                });
    }

    /**
     * Skipped entirely when a login is needed, so tvCollect keeps its layout text. It is called
     * from initBody and again on each login success event.
     */
    protected void refreshCollection() {
        if (!LoginBusiness.isNeedLogin()) {
            new OkHttpEngine.Builder()
                    .url("https://service.example:8020/health//favHospital/check.do")
                    .addParams("hospitalId", String.valueOf(hospital.getHospitalId()))
                    .tag(mContext)
                    .alias("refreshCollection")
                    .build()
                    .execute(new CacheableCallback<YjkBaseResponse<String>>(mContext, false, false) {
                        @Override
                        public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                            super.onSuccess(result, cache);
                            // Same rule as the add callback: a null or empty response means the
                            // hospital is not a favourite.
                            hospital.setFavId(result.getResponse());
                            if (hospital.getFavId() != null && !"".equals(hospital.getFavId())) {
                                setCollect();
                            } else {
                                setUnCollect();
                            }
                        }
                    });
        }
    }

    /**
     * On success favId is reset to "" whatever the response holds, so the next tap on the label
     * sends an add request.
     */
    private void deleteFavorite(String favId) {
        new OkHttpEngine.Builder()
                .url("https://service.example:8020/health//favHospital/delete.do")
                .addParams("favId", favId)
                .alias("deleteFavorite")
                .tag(mContext)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<String>>(mContext, true, true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                        super.onSuccess(result, cache);
                        hospital.setFavId("");
                        ToastUtils.showShortToast(R.string.register_collect_cancel_success);
                        setUnCollect();
                    }
                });
    }

    /**
     * Shows the "collect" text with the unCollectDrawable icon prepared in initBody.
     */
    private void setUnCollect() {
        tvCollect.setText(R.string.register_collection);
        tvCollect.setCompoundDrawables(null, unCollectDrawable, null, null);
    }

    /**
     * Shows the "collected" text with the collectDrawable icon prepared in initBody.
     */
    private void setCollect() {
        tvCollect.setText(R.string.register_collected);
        tvCollect.setCompoundDrawables(null, collectDrawable, null, null);
    }


    @Override
    public String setTitle() {
        return getString(R.string.register_hospital_detail);
    }

    /**
     * Called for each LoginSuccessEvent the Otto bus delivers, so the favourite state loads once
     * the user logs in after tapping collect.
     */
    @Subscribe
    public void refreshLoginSuccessEvent(LoginSuccessEvent event) {
        refreshCollection();
    }
}
