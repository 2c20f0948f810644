/*
 * Shows the signed-in user's patients in a list and sends a tap on one to the next screen chosen
 * by the "cmd" intent extra. initBody reads cmd and the stored phone number and password, and
 * every onResume calls getPatients. getPatients posts a signed query and, whatever the outcome,
 * hands a list to refreshContent so PatientAdapter builds one row per entry. A placeholder Patient
 * whose id is "addPatient" becomes the add-patient row. isRequestOk is cleared when a request
 * starts and set at the end of its callback, and the add row will not act until it is set.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectPatient extends SuperActivity {

	private PatientAdapter adapter;
	private String cmd;// 执行命令
	private LayoutInflater inflater;
	private String number;
	/**
	 * Replaced by each response; the adapter is given this same list reference, and isOverLimit
	 * and the add row's click handler read it.
	 */
	private List<Patient> patients;
	private String pwd;
	private PrefsStore spUtil;
	private Button btnAdd;

	/**
	 * False from the start of getPatients until its callback finishes, so the add row can tell
	 * whether a request is still running.
	 */
	private boolean isRequestOk = false;
	private boolean isFirst = true;// 首次请求成功之前不延迟
	private LinearLayout layoutContent;
	private TextView title_tv_name;
	private ListView listview;
	private ProgressDialog progress;

	/**
	 * Cap on rows shown: parsed results are cut to this many, and the add placeholder is appended
	 * only while fewer than this many real patients exist.
	 */
	private final int LIMIT_PATIENTS = 3;

	@Override
	public int setContentLayoutId() {
		return R.layout.select_patient;
	}

	/**
	 * True only when more than LIMIT_PATIENTS entries, placeholder included, are held; false while
	 * nothing has loaded yet.
	 */
	private boolean isOverLimit() {
		return (null != patients) && (patients.size() > LIMIT_PATIENTS);
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity2(this);
		View menuLayout = findViewById(R.id.menulayout);
		if (menuLayout != null) {
			menuLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppManager.getInstance().finishActivity2(SelectPatient.this);
				}
			});
		}
		// A missing extra leaves cmd null, which matches none of the cases, so the title and row
		// layout take the non-selection form and row taps reach the final else branch.
		cmd = getIntent().getStringExtra("cmd");
		spUtil = PrefsStore.getInstance(this);
		// Empty defaults mean a missing login sends an empty phone number and signs only the
		// timestamp.
		number = spUtil.getString("number", "");
		pwd = spUtil.getString("pwd", "");
		layoutContent = (LinearLayout) findViewById(R.id.select_patient_layout_content);
		btnAdd = (Button) findViewById(R.id.select_patient_btn_add);
		title_tv_name = (TextView) findViewById(R.id.tvtitle);
		listview = (ListView) findViewById(R.id.listview);
		if ("selectpatient".equals(cmd)) {
			title_tv_name.setText("选择就诊人");
		} else {
			title_tv_name.setText("就诊人信息");
		}
		inflater = LayoutInflater.from(this);
	}

	
	private void getPatients() {
		isRequestOk = false;

		String url = "https://203.0.113.1:8020/health//patient/queryList.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", number);

		// Sign input is the current millisecond count followed by the stored password; encryptByPk
		// turns it into the sign parameter.
		String pkStr = System.currentTimeMillis() + pwd;
		String sign = MethodUtil.encryptByPk(pkStr, SelectPatient.this);
		map.put("sign", sign);

		// Passed to HttpUtil as its last argument: 0 until a request has returned data, 1000 after
		// that.
		long startTime = 0;
		if(!isFirst) {
			startTime = 1000;
		}
		// 获取就诊人列表
		new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
			public void returnObj(Object obj) {
				if (null != obj) {
					// 不是第一次
					isFirst = false;
					JSONObject jo = (JSONObject) obj;
					patients = JsonUtil.getInstance().getPatientInfo(jo);
					// With 1 or 2 real patients the add placeholder is appended, e.g. 2 patients
					// become 3 rows with the add row last; with 3 or more the list is cut to the
					// first 3 by subList and no add row is appended.
					if (null != patients && patients.size() > 0) {
						if (patients.size() < LIMIT_PATIENTS) {
								Patient patient = new Patient();
								patient.setPatientId("addPatient");
								patients.add(patient);
						} else {
							List<Patient> temp = patients.subList(0, LIMIT_PATIENTS);
							patients = temp;
						}
						refreshContent(patients);
					} else {
						patients = new ArrayList<Patient>();
						Patient patient = new Patient();
						patient.setPatientId("addPatient");
						patients.add(patient);
						refreshContent(patients);
						MethodUtil.toast(mContext,
								getString(R.string.no_patients));
					}
				} else {
					// 如果返回空,提示错误,并且显示无就诊人
					MethodUtil.toast(mContext, "加载就诊人失败!");
					// Failure also shows just the add row, so the user can still create a patient.
					patients = new ArrayList<Patient>();
					patients.clear();
					Patient patient = new Patient();
					patient.setPatientId("addPatient");
					patients.add(patient);
					refreshContent(patients);
				}
				// Set after refreshContent in every branch, so the add row accepts taps only once
				// this callback has run.
				isRequestOk = true;
			}
		},true,startTime).execute();

	}

	/**
	 * Builds a new adapter on every load rather than updating the old one, so the ListView always
	 * shows exactly the list passed in.
	 */
	private void refreshContent(List<Patient> patients2) {
		adapter = new PatientAdapter(patients2, this);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means coming back from the detail or phone check screens shows the
		// current list.
		getPatients();
	}

	@Override
	public String setTitle() {
		return "选择就诊人";
	}

	/**
	 * Inner class so rows can read cmd, inflater, isRequestOk and the activity's patients field;
	 * its own patients field holds the list the rows are drawn from.
	 */
	class PatientAdapter extends BaseAdapter {

		private List<Patient> patients;
		private Context context;

		public PatientAdapter(List<Patient> patients, Context c) {
			this.patients = patients;
			context = c;
		}

		@Override
		public int getCount() {
			return patients == null ? 0 : patients.size();
		}

		public void notifyDataSetChanged(List<Patient> patients) {
			this.patients = patients;
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return patients.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No view recycling: each call inflates a fresh row, picking the layout by whether cmd
			// is "selectpatient".
			final Patient patient = patients.get(position);
			boolean fromSelectPatient = "selectpatient".equals(cmd);
			
			View view;
			if(fromSelectPatient) {
				view = inflater.inflate(R.layout.select_patient_item, null);
			} else {
				view = inflater.inflate(R.layout.select_patient_item2, null);
			}

			TextView tv = (TextView) view
					.findViewById(R.id.select_pateint_item_patientname);
			ImageView imageView = (ImageView) view.findViewById(R.id.addimage);
			view.setBackgroundResource(R.drawable.list_item_bg);
			
			TextView phoneCheckTV = (TextView) view.findViewById(R.id.phone_check_tv);
			
			// The check view may be absent from a layout, hence the null test before use.
			if(null != phoneCheckTV) {
				// 显示就诊人验证状态
				String authenticationTag = patient.getAuthenticationTag();
				if(!TextUtils.isEmpty(authenticationTag)) {
					// A tag starting with "1" shows the verified text in green; any other
					// non-empty tag shows the unverified text in red; an empty tag leaves the view
					// as inflated.
					if(authenticationTag.startsWith("1")) {
						phoneCheckTV.setTextColor(getResources().getColor(R.color.green));
						phoneCheckTV.setText(getString(R.string.check_yes));
					} else {
						phoneCheckTV.setBackgroundDrawable(null);
						phoneCheckTV.setTextColor(getResources().getColor(R.color.red));
						phoneCheckTV.setText(getString(R.string.check_no));
					}
				}
				
				if("addPatient".equals(patient.getPatientId())) {
					phoneCheckTV.setVisibility(View.GONE);
				} else {
					phoneCheckTV.setVisibility(View.VISIBLE);
				}
				
			}
			if ("addPatient".equals(patient.getPatientId())) {

				if(null != phoneCheckTV) {
					phoneCheckTV.setVisibility(View.GONE);
				}
				tv.setText("新增就诊人");
				tv.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 新增就诊人
						LogUtils.i(isRequestOk);
						if (!isRequestOk) {
							MethodUtil.toast(mContext, "请求就诊人列表中,请稍候...");
						} else {
							if(isOverLimit()) {
								MethodUtil.toast(mContext, "最多可以添加3个就诊人!");
							} else {
								Intent it = new Intent(mContext,
										PatientDetailsActivity.class);
								// One entry or fewer means only the placeholder is held, so the
								// detail screen is told there are no real patients yet.
								boolean isPatieetEmpty = (patients == null || patients.size() <= 1) ? true
										: false;
								it.putExtra("isPatientEmpty", isPatieetEmpty);
								startActivityForResult(it, 100);
							}
						}
					}
				});
			} else {
				tv.setText(patient.getName());
				imageView.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 选中后执行下一步操作
						// 注意执行跳转命令
						
						// 医生版再去验证就诊人
						Doctor doctor = MyCacheUtil.getRegister().getDoctor();
						
						// Verification is enforced only when the cached register has a doctor
						// whose grade is "1"; otherwise the tap goes straight to the cmd dispatch
						// below.
						if(null == doctor || !"1".equals(doctor.getGrade())) {
							// 无需验证就诊人
							
						} else {
							String authenticationTag = patient.getAuthenticationTag();
							// Only a tag starting with "0" blocks; an empty tag lets the tap
							// through. onCancelClick opens the phone check screen with request
							// code 22, and onConfirmClick does nothing.
							if(!TextUtils.isEmpty(authenticationTag) && authenticationTag.startsWith("0")) {
								// 未验证,提示先验证就诊人
								UIFactory.createAlertDialog(getString(R.string.check_doctor_hint), getString(R.string.check_doctor_go), getString(R.string.close), mContext, new UIFactory.DialogCallback() {
									@Override
									public void onConfirmClick() {
										
									}
									@Override
									public void onCancelClick() {
										MethodUtil.startActivityWithData(mContext, PatientPhoneCheckActivity.class, patient, 22);
										
									}
								}).show();
								// Returns so the selection below is skipped until the patient is
								// verified.
								return;
								
							}
						}

						// Each selection cmd stores the patient on its own cached register before
						// opening its confirm screen; "selectpatientForTips" returns the patient
						// to the caller as the "data" extra; any other cmd, null included, opens
						// the detail screen with request code 291.
						if ("selectpatient".equals(cmd)) {
							/**
							 * 一般就诊人选择
							 */
							MyCacheUtil.getRegister().setSelectPatient(patient);

							Intent it = new Intent(mContext,
									ConfirmRegisterActivity.class);
							startActivity(it);
						} else if ("selectpatientForUrgent".equals(cmd)) {
							/**
							 * 优先就诊选择
							 */
							MyCacheUtil.getQRegister()
							.setSelectPatient(patient);

							Intent it = new Intent(mContext,
									ConfirmUrgentActivity.class);
							startActivity(it);
						}  else if ("selectpatientForToga".equals(cmd)) {
							MyCacheUtil.getTregister().setSelectPatient(patient);

							Intent it = new Intent(mContext,
									ConfirmTogaActivity.class);
							startActivity(it);
						} else if("selectpatientForTips".equals(cmd)) {
								/** 返回所选就诊人 */
								Intent intent = new Intent();
								intent.putExtra("data", patient);
								setResult(RESULT_OK, intent);
								finish();
						} else {
							Intent it = new Intent(mContext,
									PatientDetailsActivity.class);
							it.putExtra("patient", patient);
							startActivityForResult(it, 291);
						}

					}
				});
			}

			return view;
		}

	}

	@Override
	public void onBackPressed() {
		// Closes through AppManager, the same way as the menu layout click.
		AppManager.getInstance().finishActivity2(this);
	}

}
