/*
 * Lets the user add text to an existing review and change its treatment-effect rating. The Comment
 * arrives as the "order" extra and its rating fills the RatingBar in advance. The Save button in
 * the title bar runs upLoadComment only when the text box is not empty. The upload copies most
 * fields from the Comment unchanged, appends the new text under a time stamp, and sends the
 * current rating; on resultCode "0000" it returns RESULT_OK to the caller and closes.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ModifyCommentActivity extends SuperActivity {
	
    private Button btn_right;
    private Comment order;
    private RatingBar treatmentEffect;//就医效果
    private EditText medicalExperienceShar;//就医经验分享
	
	@Override
	public int setContentLayoutId() {
		return R.layout.activity_add_comment;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("保存");
        // Removing the background leaves the button as plain green text.
        btn_right.setBackgroundDrawable(null);
        btn_right.setTextColor(getResources().getColor(R.color.green));
        
		treatmentEffect = (RatingBar) findViewById(R.id.treatmentEffect);
		medicalExperienceShar = (EditText) findViewById(R.id.medicalExperienceShar);
		order =  (Comment) getIntent().getSerializableExtra("order");
		// Needs the "order" extra and a numeric treatmentEffect string: "4" becomes 4.0 stars,
		// while null or non-numeric text throws here during setup.
		treatmentEffect.setRating(Float.parseFloat(order.getTreatmentEffect()));

		btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Any length above zero passes, including text made only of spaces.
            	if(medicalExperienceShar.getText().toString().length()>0){
            		upLoadComment(order);
            	}else{
            		MethodUtil.toast(ModifyCommentActivity.this, "就医经验分享信息不能为空！");
            	}
            }
        });
		
	}


	
	
	/**
	 * Builds the update from three sources: ids from the intent extras ("hospitalid",
	 * "departmentid", "doctorid", "orderId"), stored review fields from the Comment, and the new
	 * text and rating from the widgets.
	 */
	protected void upLoadComment( Comment order ) {
		 
		String url="https://203.0.113.10:8020/health//reviewApp/update.do";
        HashMap<String, String> map= new HashMap<String, String>();
        map.put("hospitalId", getIntent().getStringExtra("hospitalid"));
        map.put("departmentId", getIntent().getStringExtra("departmentid"));
        map.put("doctorId", getIntent().getStringExtra("doctorid"));
        map.put("orderId", getIntent().getStringExtra("orderId"));
        map.put("tel", MethodUtil.getSpUtil(this).getString("number", ""));//天翼用户的手机号码
        map.put("imsi", MethodUtil.getIMSI(this));//SIM卡的IMSI
        map.put("status", order.getStatus());
        map.put("rrId", order.getsId());
        map.put("patientReason", order.getPatientReason());
		// Formats in the device's default time zone and locale, to the minute.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		Date curDate = new Date(System.currentTimeMillis());
		String dateStr = formatter.format(curDate); 
        // Keeps the old text and appends the new one: "Good" plus "Better now" becomes
        // "Good\n[yyyy-MM-dd HH:mm追加]Better now", with the real time in the brackets.
        map.put("medicalExperienceShar", order.getMedicalExperienceShar()+"\n["+dateStr+"追加]"+medicalExperienceShar.getText().toString());
        map.put("hospitalEnvironment", order.getHospitalEnvironment());
        map.put("waitingTime", order.getWaitingTime());
        map.put("octorsAttitude", order.getOctorsAttitude());
        // The int cast truncates, so a half-star rating such as 3.5 is sent as "3".
        map.put("treatmentEffect", (int) treatmentEffect.getRating()+"");
        map.put("consultationFee", order.getConsultationFee());
		new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
			@Override
            public void returnObj(Object obj) {
				if (obj != null) {
					
					JSONObject jo = ((JSONObject) obj);
					if ("0000".equals(jo.optString("resultCode"))) {
						Intent data = new Intent();
						setResult(RESULT_OK, data);
						finish();			
					} else {
						MethodUtil.toast(ModifyCommentActivity.this, jo.optString("msg"));
					}
				} else {
					// A null reply is treated as a network failure, and the screen stays open so
					// the user can retry.
					MethodUtil.toast(ModifyCommentActivity.this, "操作失败，请检查网络");
				}
			}
									 
		}).execute();
	 }
	
	
	

	@Override
	public String setTitle() {
		return "点评修改";
	}

	

}
