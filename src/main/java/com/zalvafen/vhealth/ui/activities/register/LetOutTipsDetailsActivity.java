/*
 * Shows one stoppage (letout) notice together with its reminder details, and lets the user cancel
 * the reminder or go on to booking with that doctor. loadData chooses the data source. From the
 * list, the notice arrives whole in the bundle. From a push, only its id arrives, so the user is
 * loaded first and the notice is then queried from the server. showLetoutInfo fills every view
 * from the letoutTips field, so it runs only after that field is set. Cancelling successfully
 * returns RESULT_OK and closes the screen.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util3.DateUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.SafeNumbers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserLoader;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.AlwaysMarqueeTextView;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

import java.util.HashMap;
import java.util.Map;

/**
 * 停诊通知详情页面
 */
public class LetOutTipsDetailsActivity extends BaseContentActivity implements View.OnClickListener {

	/**
	 * 停诊通知
	 */
	private LetoutTips letoutTips;

	/**
	 * 停诊通知id
	 */
	private String letoutTipsId;

	/**
	 * 导航到挂号界面
	 */
	private void navigateToOrder() {
		// The notice holds its ids as strings; they are parsed into a new Doctor that carries only
		// doctor, department and hospital ids to the booking screen.
		Doctor doctor = new Doctor();
		doctor.setDoctorId(SafeNumbers.parseIntSafe(letoutTips.getDoctorId()));
		doctor.setDepartmentId(SafeNumbers.parseIntSafe(letoutTips.getDepartmentId()));
		doctor.setHospitalId(SafeNumbers.parseIntSafe(letoutTips.getHospitalId()));
		SelectResourceActivity.start4(activity, doctor);
	}

	private void confirmCancelRemind() {
		// Only confirming sends the cancel request; dismissing does nothing.
		ConfirmDialog2.create(getString(R.string.register_letout_cancel_or_not), this, new ConfirmDialog2.ConfirmListener() {
			@Override
			public void onConfirm() {
				cancelRemind();

			}

			@Override
			public void onCancel() {

			}
		}).show();
	}

	private void cancelRemind() {
		// Sends the notice's id as notifyId.
		new HttpRequest.RequestBuilder().context(activity).param("notifyId", letoutTips.getId()).url(RegisterURL.LETOUT_NOTIFY_PAUSE).build()
				.enqueue(new ResponseCallback<BaseResponse>(activity, true, true) {

					@Override
					public void onSuccess(
							BaseResponse response,
							boolean fromCache
					) {
						super.onSuccess(response, fromCache);
						// RESULT_OK tells the caller the reminder changed; LetoutTipsActivity
						// reloads its list on this result for request code 292.
						setResult(RESULT_OK);
						finish();

					}
				});
	}

	/**
	 * 启动页面
	 *
	 * @param activity 当前页面
	 */
	public static void start(@NonNull Activity activity, @NonNull LetoutTips letoutTips, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA_LETOUTTIPS", letoutTips);
		// Marks the list path, so loadData uses this serialized notice instead of querying the
		// server.
		bundle.putSerializable("DATA_ISFROMPUSH", false);
		ActivityNavigator.startForResult(activity, LetOutTipsDetailsActivity.class, bundle, requestCode);
	}

	/**
	 * Same as start; it only forwards the arguments.
	 */
	public static void startActivity(@NonNull Activity activity, @NonNull LetoutTips letoutTips, int requestCode) {
		start(activity, letoutTips, requestCode);
	}

	/**
	 * 推送启动页面
	 *
	 * @param context       当前状态
	 * @param letoutTipsId 停诊提醒id
	 */
	public static void startFromPush(@NonNull Context context, @NonNull String letoutTipsId) {
		Intent intent = new Intent(context, LetOutTipsDetailsActivity.class);
		intent.putExtra("DATA_LETOUTTIPS_ID", letoutTipsId);
		intent.putExtra("DATA_ISFROMPUSH", true);
		// NEW_TASK lets a context that is not an Activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Error codes go to showError and failed responses to the failed view. On success, the notice
	 * is stored before showLetoutInfo reads it.
	 */
	private void queryLetoutTips (String letoutTipsId) {
		Map<String, String> args = new HashMap<>();
		args.put("id", letoutTipsId);
		new HttpRequest.RequestBuilder().context(activity).params(args).tag("queryOrder").url(RegisterURL.QUERY_BY_ID).build()
				.enqueue(new ResponseCallback<YjkBaseResponse<LetoutTips>>(activity, false, false) {

					@Override
					public void onError(int code) {
						super.onError(code);
						showError(code);
					}

					@Override
					public void onFailure(YjkBaseResponse<LetoutTips> response) {
						super.onFailure(response);
						showFailedView();
					}

					@Override
					public void onSuccess(
							YjkBaseResponse<LetoutTips> response,
							boolean fromCache
					) {
						super.onSuccess(response, fromCache);
						letoutTips = response.getResponse();
						showLetoutInfo();
						showContent();
					}
				});

	}

	private void checkLoginAndQuery() {
		UserManager.getInstance().loadUser(2,null,null,new UserLoader.UserLoadCallback() {
            @Override
            public void onUserLoaded(User user) {
                // The query runs only once a user is available; a null user shows the failed view
                // without any request.
                if (user != null) {
	                queryLetoutTips(letoutTipsId);
                } else {
                    showFailedView();
                }
            }
		});
	}

	/**
	 * 显示停诊信息，以及一系列停诊提醒信息，包括提醒时间，挂号人信息等
	 */
	private void showLetoutInfo() {
		// 停诊状态
		TextView tvLetoutStatue = (TextView) findView(R.id.tv_statue_info);
		// Statuses 0, 1 and 2 each pick a label; any other value leaves the layout's own text.
		if (letoutTips.getStatus() == 0) {
			tvLetoutStatue.setText(R.string.register_letout_remind);
		} else if (1 == letoutTips.getStatus()) {
			tvLetoutStatue.setText(R.string.register_letout_has_reminded);
		} else if (2 == letoutTips.getStatus()) {
			tvLetoutStatue.setText(R.string.register_letout_canceled_remined);
		}

		// 医院名称
		AlwaysMarqueeTextView tvHospitalInfo = ((AlwaysMarqueeTextView) findView(R.id.tv_hospital_info));
		tvHospitalInfo.setText(String.format(getString(R.string.register_letouttips_hospital_name), letoutTips.getHospitalName()));
		// 科室名称
		((TextView) findView(R.id.tv_dpt_info)).setText(String.format(getString(R.string.register_letouttips_department_name), letoutTips.getDepartmentName()));

		// 医生名称
		((TextView) findView(R.id.tv_doctor_info)).setText(String.format(getString(R.string.register_letouttips_doctor_name), letoutTips.getDoctorName()));

		//订单时间
		((TextView) findView(R.id.tv_order_time)).setText(String.format(getString(R.string.register_letouttips_order_time), DateUtils.deleteSeconds(letoutTips
				.getLetoutTime())));


		// 停诊日期，没有实际日期时用提醒时间
		String letoutRealDate  = letoutTips.getLetoutRealDate();
		if (MethodUtil.isStringNotEmpty(letoutRealDate)) {
			((TextView) findView(R.id.tv_datetime)).setText(String.format(getString(R.string.register_letouttips__time),letoutRealDate));
		} else {
			// The notify time is formatted by getTimeNoHS before it is shown as the date.
			String dateStr = MethodUtil.getTimeNoHS(letoutTips.getNotifyTime());
			((TextView) findView(R.id.tv_datetime)).setText(String.format(getString(R.string.register_letouttips__time),dateStr));
		}


		// 就诊人
		((TextView) findView(R.id.tv_patient_name)).setText(letoutTips.getPatientName());

		// 提醒时间信息
		((TextView) findView(R.id.tv_letouttips_time_info)).setText(letoutTips.getNotifyTime());

		// 取消提醒按钮
		Button btnCancel = ((Button) findView(R.id.btn_cancel));
		// The cancel button appears and is wired only for status 0, the same status as the first
		// label above.
		if (letoutTips.getStatus() == 0) {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(this);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
		// Booking stays available whatever the status.
		setClickListener(R.id.btn_order, this);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.register_letout_detail);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_letout_tips_details;
	}

	/**
	 * Left empty because the views can only be filled once the notice is known, which happens in
	 * loadData.
	 */
	@Override
	public void setupViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				confirmCancelRemind();
				break;
			case R.id.btn_order:
				navigateToOrder();
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean needsBackButton() {
		return true;
	}

	@Override
	protected void loadData() {
		// 获取停诊信息
		Bundle bundle = getIntent().getExtras();
		// With no extras at all, nothing is loaded or shown.
		if (bundle != null) {
			boolean isFromPush = bundle.getBoolean("DATA_ISFROMPUSH",false);
			if (isFromPush) {
 				// Only the id is known here; letoutTips stays unset until the query succeeds.
 				letoutTipsId = bundle.getString("DATA_LETOUTTIPS_ID");
				checkLoginAndQuery();
			} else {
				letoutTips = (LetoutTips) bundle.getSerializable("DATA_LETOUTTIPS");
				if (letoutTips != null) {
					showLetoutInfo();
					showContent();
				} else {
					// A list launch without a notice has nothing to show, so the screen closes.
					finish();
				}
			}
		}
	}
}
