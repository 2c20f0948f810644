/*
 * Shows a hospital's detail screen from a Hospital passed in the launching intent, and lets the
 * user call its phone numbers, open navigation or street view, go on to department selection, and
 * add or remove it as a favourite. setupViews reads the hospital and then initViews fills the
 * views, prepares the two favourite icons and calls refreshCollection. The hospital's favId is the
 * shared state behind the favourite button: the add, cancel and query responses write it, and the
 * collect click reads it to choose between adding and cancelling. A login success event re-runs
 * the query, so the favourite state appears once the user has logged in.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util2.SafeNumbers;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.business.otto.common.login.LoginSuccessEvent;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.activities.map.HospitalNavigationActivity;
import com.zalvafen.vhealth.ui.activities.map.StreetScapeActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.MoreTextView;
import com.zalvafen.vhealth.ui.widget.PhoneChooseDialog;
import com.zalvafen.vhealth.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 医院介绍页面
 */
public class HospitalDetailActivity extends BaseContentActivity implements View.OnClickListener {

    /**
     * Assigned in initViews; showCollected and showNotCollected dereference it, so they may only
     * run after initViews.
     */
    private TextView collectView;
    private Hospital hospital;
    /**
     * Both icons get their bounds in initViews, because setCompoundDrawables draws nothing for a
     * drawable without bounds.
     */
    private Drawable collectedIcon;
    private Drawable collectIcon;

    /**
     * 导航到医院
     */
    private void navigateToHospital() {
        // Only coordinates that are present with a non-empty longitude open navigation.
        // Anything else, including an empty longitude, shows the location error.
        String latitude = hospital.getLatitude();
        String longitude = hospital.getLongitude();
        //医院经纬度
        if (latitude == null || longitude == null || longitude.isEmpty()) {
            ToastUtils.show(R.string.register_hospital_location_error);
        } else {
            HospitalNavigationActivity.launchWithHospital(activity, hospital);
        }
    }

    /**
     * 导航到街景
     */
    private void navigateToStreetScape() {
        // Unlike navigateToHospital, this path parses both coordinates and checks their values,
        // not just their presence.
        String latitude = hospital.getLatitude();
        String longitude = hospital.getLongitude();
        //医院经纬度
        double lat = -1;
        // Starting at -1 means a value that fails to parse can never pass the check below. For
        // example, latitude "abc" throws, lat stays -1, and the error toast shows.
        double lng = -1;
        if (latitude == null || longitude == null) {
            ToastUtils.show(R.string.register_hospital_location_error);
        } else {
            try {
                lat = Double.parseDouble(latitude);
                lng = Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Both values must be above 10. For example, "39.9" and "116.4" launch street view,
            // while "0" and "0" show the error.
            if (lat > 10 && lng > 10) {
                StreetScapeActivity.launch(activity, lat, lng, hospital);
            } else {
                ToastUtils.show(R.string.register_hospital_location_error);
            }
        }
    }

    /**
     * 添加到收藏
     */
    private void addToCollection() {
        // 收藏医院
        new HttpRequest.RequestBuilder().url(RegisterURL.CMD_ADD_COLLECT_HOS)
                .param("hospitalId", hospital.getHospitalId()).context(activity).tag("toCollection").build().enqueue(new ResponseCallback<YjkBaseResponse<String>>(activity, true, true) {
            @Override
            public void onSuccess(YjkBaseResponse<String> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // The server answers with the favourite id. A null or empty id means the add did
                // not take effect, so the label goes back to "not favourited" and no success toast
                // is shown.
                hospital.setFavId(response.getResponse());
                if (hospital.getFavId() == null || "".equals(hospital.getFavId())) {
                    showNotCollected();
                } else {
                    ToastUtils.show(R.string.register_collect_success);
                    showCollected();
                }

            }
        });

    }

    /**
     * Uses the icon bounds set in initViews.
     */
    private void showNotCollected() {
        collectView.setText(R.string.register_collection);
        collectView.setCompoundDrawables(null, collectIcon, null, null);
    }

    private void showCollected() {
        collectView.setText(R.string.register_collected);
        collectView.setCompoundDrawables(null, collectedIcon, null, null);
    }

    /**
     * 进入本页面
     *
     * @param activity 当前界面
     * @param data     医院
     */
    public static void start(@NonNull Activity activity, @NonNull Hospital data) {
        // setupViews reads the hospital back from the intent's "data" extra.
        ActivityNavigator.startWithData(activity, HospitalDetailActivity.class, data);
    }

    /**
     * 取消收藏
     */
    private void cancelCollection(String favId) {
        // 取消收藏
        new HttpRequest.RequestBuilder().url(RegisterURL.CMD_DELETE_COLLECT_HOS)
                .param("favId", favId).tag("deleteFavorite").context(activity).build().enqueue(new ResponseCallback<BaseResponse>(activity, true, true) {
            @Override
            public void onSuccess(BaseResponse response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // An empty id, rather than null, also counts as not favourited in the collect
                // click's trimmed-empty check, so the next tap adds again.
                hospital.setFavId("");
                ToastUtils.show(R.string.register_collect_cancel_success);
                showNotCollected();
            }
        });
    }

    private void initViews() {
        // Reads the hospital field, so setupViews must set it before this runs.
        setScrollView((ScrollView) findView(R.id.sv_hospital));
        // 设置医院大图
        ImageLoader2.load(this, (ImageView) findView(R.id.iv_hospital_photo), hospital.getLargePhoto());

        // 设置街景
        if (hospital != null && hospital.getHasStreet()) {
            Drawable drawable = ViewUtils.getDrawable(activity, R.mipmap.location_img);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) findView(R.id.tv_street)).setCompoundDrawables(null, drawable, null, null);
            // The street-view tap is only wired when the hospital reports street view. Otherwise
            // the greyed icon is shown and tapping does nothing.
            setClickListener(R.id.layout_goto_street, this);
        } else {
            Drawable drawable = ViewUtils.getDrawable(activity, R.mipmap.locationoff_img);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) findView(R.id.tv_street)).setCompoundDrawables(null, drawable, null, null);
        }
        // 医院简要信息
        ((TextView) findView(R.id.tv_hospital_name)).setText(String.valueOf(hospital.getHospitalName() + "-" + hospital.getGrade()));
        ((RatingBar) findView(R.id.rb_score)).setRating(SafeNumbers.parseFloatSafe(hospital.getReviewScore()));
        setClickListener(R.id.tv_register, this);

        collectView = (TextView) findView(R.id.tv_collect);
        collectView.setOnClickListener(this);
        // Both favourite icons are prepared once here and reused by every later toggle.
        collectedIcon = ViewUtils.getDrawable(activity, R.mipmap.collection_red);
        collectedIcon.setBounds(0, 0, collectedIcon.getMinimumWidth(), collectedIcon.getMinimumHeight());
        collectIcon = ViewUtils.getDrawable(activity, R.mipmap.collection_org);
        collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());

        // Must come after the icons are prepared, because its callback calls showCollected or
        // showNotCollected.
        refreshCollection();

        TextView tvPhone = (TextView) findView(R.id.tv_phone);
        String phones = hospital.getTelephone();
        if (phones != null && !"".equals(phones)) {
            // The numbers are joined one per line. For example, two parsed numbers "A" and "B"
            // show as "A\nB".
            String[] phoneArray = MethodUtil.parseNumber(phones);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phoneArray.length; i++) {
                if (i == 0) {
                    sb.append(phoneArray[0]);
                } else {
                    sb.append(String.valueOf("\n" + phoneArray[i]));
                }
            }
            tvPhone.setText(sb.toString());
        }
        // Set even when there is no number; the click handler does nothing when parsing gives an
        // empty array.
        tvPhone.setOnClickListener(this);
        // 地图
        TextView map = (TextView) findView(R.id.tv_map);
        map.setText(hospital.getAddress());
        map.setOnClickListener(this);

        // 医院描述
        ((MoreTextView) findView(R.id.tv_hospital_intro)).setText(hospital.getIntro());
        ((MoreTextView) findView(R.id.tv_important_dpt)).setText(hospital.getMajorDept());
        ((TextView) findView(R.id.tv_appointment)).setText(hospital.getTicketPlace());
        ((TextView) findView(R.id.tv_letout)).setText(String.valueOf(hospital.getLetOutTime()));
        ((MoreTextView) findView(R.id.tv_bus)).setText(hospital.getTrafficGuide());
    }

    @Override
    public String getTitleText() {
        return getString(R.string.register_hospital_detail);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hospital_detail;
    }

    @Override
    public void setupViews() {
        // Every later view setup dereferences this hospital.
        hospital = (Hospital) getIntent().getSerializableExtra("data");
        initViews();
    }

    protected void refreshCollection() {

        // Guests skip the query, so the button keeps its layout text until a login event triggers
        // this again.
        if (!UserManager.isNotLoggedIn()) {
            // 查询收藏
            new HttpRequest.RequestBuilder().url(RegisterURL.CMD_QUERY_COLLECT_HOS1).param("hospitalId", String.valueOf(hospital.getHospitalId()))
                    .context(activity).tag("refreshCollection").build().enqueue(new ResponseCallback<YjkBaseResponse<String>>(activity, false, false) {
                @Override
                public void onSuccess(YjkBaseResponse<String> response, boolean fromCache) {
                    super.onSuccess(response, fromCache);
                    // The server's answer replaces any favId held locally, so the button always
                    // shows the server's state.
                    hospital.setFavId(response.getResponse());
                    if (hospital.getFavId() == null || hospital.getFavId().equals("")) {
                        showNotCollected();
                    } else {
                        showCollected();
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                final String[] phones = MethodUtil.parseNumber(hospital.getTelephone());
	            // No parsed number means there is nothing to dial.
	            if (phones.length == 0) {
		            break;
	            }
                if (phones.length == 1) {
                    // With a single number, a confirm dialog shows that number, and confirming
                    // dials it directly with ACTION_CALL.
                    ConfirmDialog2.createWithButtons(phones[0], "取消", "拨打", this, new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phones[0]));
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    // With several numbers, the user picks one in a chooser dialog instead.
                    new PhoneChooseDialog(this, R.style.dialog, phones).show();
                }
                break;

            case R.id.layout_goto_street:
                navigateToStreetScape();
                break;
            case R.id.tv_register:
                SelectDptActivity.start(activity, hospital);
                break;
            case R.id.tv_collect:
                // 收藏医院
                if (UserManager.isNotLoggedIn()) {
                    // Guests are sent to login. The LoginSuccessEvent subscriber then reloads the
                    // favourite state.
                    ToastUtils.show(R.string.login_error);
                    LoginActivity.start(this);
                    break;
                }
                // A non-blank favId means the hospital is already a favourite, so this tap removes
                // it; otherwise it adds it.
                if (hospital.getFavId() != null && !"".equals(hospital.getFavId().trim())) {
                    // 取消收藏
                    cancelCollection(hospital.getFavId());
                } else {
                    addToCollection();
                }
                break;
            case R.id.tv_map:
                navigateToHospital();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean needsBackButton() {
        return true;
    }


    /**
     * Runs on the main thread because refreshCollection's callback updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLoginSuccessEvent(LoginSuccessEvent event) {
        refreshCollection();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here, since all the displayed data came with the intent.
        showContent();
    }
}
