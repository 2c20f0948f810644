/*
 * Shows a grid of appointment availability for the register held by MyCacheUtil: a date header
 * row, then a morning row and an afternoon row, each with a label column and seven day columns
 * starting today. initBody finds the views and calls InitData. On that first pass totalResouces is
 * still null, so InitData calls getQuickResource, which requests the schedule for the register's
 * hospital, department and optional doctor. A successful reply fills totalResouces and calls
 * InitData again, which builds the rows, asking getResouces2 for each cell. A null reply opens a
 * retry dialog that repeats the request with the same dates.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.TableValue;
import com.zalvafen.vhealth.domain.TogetherOp;
import com.zalvafen.vhealth.domain.TogetherOpResource;
import com.zalvafen.vhealth.domain.TogetherRegister;
import com.zalvafen.vhealth.domain.UrgentOpResourceTime;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.TogetherTableAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ParseUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SelectTogetherResourceActivity extends SuperActivity{

	private PrefsStore spUtil;
	private ListView listView;
	/**
	 * One label column plus seven day columns; getQuickResource also passes column - 2 = 6 as the
	 * end-date offset.
	 */
	private int column = 8;
	private TogetherTableAdapter tableAdapter;
	/**
	 * Stays null until a fetch returns a non-empty list; InitData builds the table when it is
	 * non-empty and sends a request otherwise.
	 */
	private List<TogetherOpResource> totalResouces;
	private TextView  tv_hos;
	private TextView  retail_detail;
	private TextView  tv_tishiinfo;
	private TogetherRegister register;
	private int regtype;
	private float Phonewidth;   // 手机宽度
	private float Phoneheat;    // 手机高度

	@Override
	public int setContentLayoutId() {
		return R.layout.quickresource_detail;
	}

	@Override
	public void initBody() {
		spUtil = PrefsStore.getInstance(this);
		AppManager.getInstance().addActivity2(this);
		final View view = findViewById(R.id.menulayout);
		if(view!=null)
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManager.getInstance().finishActivity2(SelectTogetherResourceActivity.this);
				}
			});
		// Defaults to 0 and is the key for the cache calls in InitData.
		this.regtype=this.getIntent().getIntExtra("regtype",0);

		//设置提交图标显示
		findViewById(R.id.layoutsuggest).setVisibility(View.VISIBLE);
		Phonewidth=getWindowManager().getDefaultDisplay().getWidth();
		Phoneheat=getWindowManager().getDefaultDisplay().getHeight();
		listView = (ListView) findViewById(R.id.resource_detail_lv);
		tv_hos=(TextView) findViewById(R.id.tv_hos);
		retail_detail=(TextView) findViewById(R.id.resource_detail_tips);
		retail_detail.setText(R.string.show_from_myjiajiguahao7);
		tv_tishiinfo=(TextView) findViewById(R.id.tv_tishiinfo);
		tv_tishiinfo.setVisibility(View.VISIBLE);

		// Must run after the views above are found, because it writes into tv_hos.
		InitData();

		Button suggest=(Button) findViewById(R.id.iv_suggest);
		suggest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 显示提交页面
				Intent it=new Intent(SelectTogetherResourceActivity.this,SelectTogetherResource2Activity.class);
				it.putExtra("cmd", "submit");
				// Always passes regtype 2 to the next screen, whatever regtype this screen
				// received.
				it.putExtra("regtype",2);
				startActivity(it);			
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void InitData() {
		// With no cached register nothing is shown and no request is sent.
		register=MyCacheUtil.getTregister();
		if (register!=null){
			try {
				// The doctor name is appended only when a doctor exists with a non-empty name; a
				// missing hospital or department throws, and the error is printed while the rest
				// of the method still runs.
				if(register.getDoctor()==null || "".equals(register.getDoctor().getDoctorName()))
					tv_hos.setText(register.getHospital().getHospitalName()+" -- "+register.getDepartment().getDepartmentName());
				else
					tv_hos.setText(register.getHospital().getHospitalName()+" -- "+register.getDepartment().getDepartmentName()+" -- "+register.getDoctor().getDoctorName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clears the cached selection for regtype before saving hospital and department; this
			// runs on both passes of InitData.
			MethodUtil.clearCache(spUtil,regtype);
			MethodUtil.saveCacheHospital(spUtil, register.getHospital(),regtype);
			MethodUtil.saveCacheDpt(spUtil, register.getDepartment(),regtype);

			Calendar c = Calendar.getInstance();
			Date date = c.getTime();
			if(totalResouces!=null&&totalResouces.size()!=0){
				ArrayList<TogetherTableAdapter.TableRow> table = new ArrayList<TogetherTableAdapter.TableRow>();
				int i;
				// 日期行
				TogetherTableAdapter.TableCell[] row1 = new TogetherTableAdapter.TableCell[column];
				// Cells are sized from the screen, e.g. 1080 px wide gives 1080 / 8.3 = 130, so
				// eight cells take 1040 px; 1920 px high gives 160.
				int width = (int) ((int)Phonewidth/8.3);
				int height = (int) ((int)Phoneheat/12.0);
				for (i = 0; i < row1.length; i++) {
					if (i > 0) {
						// Column i shows the day at offset i - 1, so column 1 is the current date
						// and column 7 is offset 6.
						String dateStr = MethodUtil.getDayString(date, i - 1);
						String weekStr = MethodUtil.getWeekString(date, i - 1);
						row1[i] = new TogetherTableAdapter.TableCell(dateStr + "\n" + weekStr, width, height, 0);
					} else {
						row1[i] = new TogetherTableAdapter.TableCell("",width,height,0);
					}
				}
				table.add(new TogetherTableAdapter.TableRow(row1));
				// 上午挂号
				TogetherTableAdapter.TableCell[] row2 =new TogetherTableAdapter.TableCell[column];
				for(i=0;i<row2.length;i++){
					if(i>0){
						// Each cell's content is the TableValue that getResouces2 builds for that
						// column's day.
						row2[i]=new TogetherTableAdapter.TableCell(getResouces2("上午", i, c),width,height,2);
					}else{
						row2[i]=new TogetherTableAdapter.TableCell("AM\n上午",width,height,0);
					}			
				}
				table.add(new TogetherTableAdapter.TableRow(row2));	
				// 下午挂号
				TogetherTableAdapter.TableCell[] row3 =new TogetherTableAdapter.TableCell[column];
				for(i=0;i<row3.length;i++){
					if(i>0){
						row3[i]=new TogetherTableAdapter.TableCell(getResouces2("下午", i, c),width,height,2);
					}else{
						row3[i]=new TogetherTableAdapter.TableCell("PM\n下午",width,height,0);
					}			
				}
				table.add(new TogetherTableAdapter.TableRow(row3));

				// A new adapter replaces any earlier one each time the table is built.
				tableAdapter = new TogetherTableAdapter(SelectTogetherResourceActivity.this, table);
				listView.setAdapter(tableAdapter);
			}else{
				// First pass: fetch, and the callback comes back into InitData.
				getQuickResource(c, date);

			}
		}

	}

	/**
	 * Builds one cell's value: formats c plus i - 1 days as yyyy-MM-dd and scans totalResouces for
	 * entries with that date. For each match it copies the entry into a TogetherOp for the given
	 * time range and decides availability. The flag is set on every match, and the TogetherOp is
	 * attached only when it is available. With no matching entry, the new TableValue is returned
	 * as constructed. Example: i = 3 looks up the day two days after c.
	 */
	private TableValue getResouces2(String timeRange, int i, Calendar c) {
		TableValue tv =new TableValue();
		boolean flag= false;
		String beginDate = MethodUtil.getBeginDate(c);
		// Both are clones because c is shared by every cell; setting the cutoff hour or adding
		// days on c itself would shift the later cells.
		Calendar ctemp=(Calendar) c.clone();
		Calendar ctemp1=(Calendar) c.clone();
		ctemp1.add(Calendar.DATE, i-1);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String time=sdf.format(ctemp1.getTime());
		if("上午".equals(timeRange)){
			for(int j=0;j<totalResouces.size();j++){
				TogetherOpResource ures=totalResouces.get(j);
				if(time.equals(ures.getDate())){
					TogetherOp urop=new TogetherOp();
					urop.setDate(ures.getDate());
					urop.setDayOfWeek(ures.getDayOfWeek());
					urop.setDepartmentId(ures.getDepartmentId());
					urop.setFee(ures.getFee());
					urop.setHospitalId(ures.getHospitalId());
					urop.setId(ures.getId());
					urop.setTimeRange("上午");
					urop.setDoctorId(ures.getDoctorId());
					// The doctor name comes from the register, not from the schedule entry, and
					// only when it is non-empty.
					if (!(register.getDoctor()==null) && !"".equals(register.getDoctor().getDoctorName())) {
						urop.setDoctorName(register.getDoctor().getDoctorName());
					}

					ctemp.set(Calendar.HOUR_OF_DAY, 10);
					ctemp.set(Calendar.MINUTE, 0);
					ctemp.set(Calendar.SECOND, 0);
					ctemp.set(Calendar.MILLISECOND, 0);
					// On the first day, once the current time passes ctemp (10:00 of that day),
					// the morning is shown unavailable without checking its slots.
					if(ures.getDate().equals(beginDate) && System.currentTimeMillis()>=ctemp.getTimeInMillis()){
						flag = false;
					}else{
						// Scans the slots for the first one with the same range and flag "1";
						// finding one marks the cell available and copies that flag onto the
						// TogetherOp.
						List<UrgentOpResourceTime> urtime = ures.getOpResourceTime();
						for(int k=0;k<urtime.size();k++){
							UrgentOpResourceTime utime = urtime.get(k);
							if("上午".equals(utime.getTimeRange())&& "1".equals(utime.getFlag())){
								flag=true;
								urop.setFlag("1");
								break;
							}
						}
					}
					// When several entries share a date, each overwrites the flag, and a later
					// available one replaces the attached TogetherOp.
					tv.setFlag(flag);
					if(flag){
						tv.setTop(urop);
					}

				}
			}

		}else if("下午".equals(timeRange)){
			// Same matching as the morning branch, but for afternoon slots.
			for(int j=0;j<totalResouces.size();j++){
				TogetherOpResource ures=totalResouces.get(j);
				if(time.equals(ures.getDate())){
					TogetherOp urop=new TogetherOp();
					urop.setDate(ures.getDate());
					urop.setDayOfWeek(ures.getDayOfWeek());
					urop.setDepartmentId(ures.getDepartmentId());
					urop.setFee(ures.getFee());
					urop.setHospitalId(ures.getHospitalId());
					urop.setId(ures.getId());
					urop.setTimeRange("下午");
					urop.setDoctorId(ures.getDoctorId());
					if (!(register.getDoctor()==null) && !"".equals(register.getDoctor().getDoctorName())) {
						urop.setDoctorName(register.getDoctor().getDoctorName());
					}

					// The afternoon uses a 15:00 cutoff in the same way as the morning's 10:00.
					ctemp.set(Calendar.HOUR_OF_DAY, 15);
					ctemp.set(Calendar.MINUTE, 0);
					ctemp.set(Calendar.SECOND, 0);
					ctemp.set(Calendar.MILLISECOND, 0);


					// ures.getDate() is called directly here, so an entry with a null date cannot
					// reach this line because it would not have equalled time above.
					if(ures.getDate().equals(beginDate) && System.currentTimeMillis()>=ctemp.getTimeInMillis()){
						flag = false;
					}else{
						List<UrgentOpResourceTime> urtime = ures.getOpResourceTime();
						for(int k=0;k<urtime.size();k++){
							UrgentOpResourceTime utime = urtime.get(k);
							if("下午".equals(utime.getTimeRange()) && "1".equals(utime.getFlag())){
								urop.setFlag("1");
								flag=true;
								break;
							}
						}
					}
					tv.setFlag(flag);
					if(flag){
						tv.setTop(urop);
					}
				}
			}
		}
		return tv;
	}

	/**
	 * Sends the schedule query from beginDate to the date six days after date, with hospital and
	 * department ids always included.
	 */
	private void getQuickResource(final Calendar c, final Date date) {

		String beginDate = MethodUtil.getBeginDate(c);
		String endDate = MethodUtil.getDate(date, column - 2);
		String url="https://203.0.113.10:8020/health//urgent/queryTogetherSchedule.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hospitalId", String.valueOf(register.getHospital().getHospitalId()));
		map.put("departmentId", String.valueOf(register.getDepartment().getDepartmentId()));
		if (!(register.getDoctor()==null) && !"".equals(register.getDoctor().getDoctorName())) {
			// doctorId is sent only when non-zero, but doctorName is sent whenever the doctor has
			// a non-empty name.
			if (register.getDoctor().getDoctorId()!=0) {
				map.put("doctorId", String.valueOf(register.getDoctor().getDoctorId()));
			}
			map.put("doctorName", register.getDoctor().getDoctorName());
		}
		map.put("beginDate", beginDate);
		map.put("endDate", endDate);
		map.put("channel","1");

		new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj) {
				// A null result is treated as a network failure and leads to the retry dialog.
				if(obj!=null){
					LogUtils.i(obj);
					JSONObject jo=(JSONObject) obj;
					// Only resultCode "0000" counts as success; any other code shows the server's
					// msg.
					if("0000".equals(jo.optString("resultCode"))){
						totalResouces = JsonUtil.getInstance().jsonToTogetherOpResource(jo);
						if(totalResouces!=null&&totalResouces.size()>0){
							// Rebuilds through InitData, which now takes the table branch because
							// the list is non-empty.
							InitData();
						}else{
							MethodUtil.toast(getApplicationContext(), "该科室没有号源!");
						}

					}else{
						MethodUtil.toast(getApplicationContext(), jo.optString("msg"));
					}
				}else{
					toRepeat(c, date);
				}
			}
		}).execute();

	}

	/**
	 * Confirm repeats the request with the same calendar and date; cancel does nothing and leaves
	 * the grid empty.
	 */
	protected void toRepeat(final Calendar c, final Date date) {
		UIFactory.createAlertDialog("网络异常,是否重试?", this, new UIFactory.DialogCallback() {

			@Override
			public void onConfirmClick() {
				getQuickResource(c, date);
			}

			@Override
			public void onCancelClick() {

			}		
		}).show();
	}

	@Override
	public String setTitle() {
		return "选择就诊时间";
	}
	@Override
	public void onBackPressed(){
		// Back goes through AppManager's finishActivity2, the same call as the menu layout's
		// click.
		AppManager.getInstance().finishActivity2(this);
	}
}
