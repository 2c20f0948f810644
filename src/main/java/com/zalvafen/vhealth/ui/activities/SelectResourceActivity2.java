/*
 * Shows one doctor's appointment schedule as a paged table and lets the user either book from it
 * or, in a reminder mode, pick future release days and register release reminders for them. The
 * cached register supplies hospital, department and doctor. initBody may first fetch the
 * department's release settings, then InitData lays out the table, while toGetResource fetches
 * schedule slots and feeds them back into InitData (through requestLetouts in reminder mode). The
 * isOffLine flag selects the mode and is shared by the fetch, the table width and the pager
 * adapter, so it must be set before toGetResource runs. Separate requests load the latest review,
 * read the favourite state and add or remove the favourite, and an optional shake listener reloads
 * the schedule at a limited rate.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResouce2;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.SetMeal;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.adapter.DoctorAppointmentPagerAdapter;
import com.zalvafen.vhealth.ui.widget.CircleImageView;
import com.zalvafen.vhealth.ui.widget.CirclePageIndicatorLayout;
import com.zalvafen.vhealth.ui.widget.MoreTextView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.YjkViewPager;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ParseUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import com.zalvafen.vhealth.ui.activities.register.LetoutTipsActivity;

public class SelectResourceActivity2 extends SuperActivity  implements View.OnClickListener{
	
	
	/**
	 * currentTime and lastTime hold the shake timestamps compared in requestContent; lastTime
	 * starts at 0, so the first shake always passes the interval check.
	 */
	private long currentTime = 0;  
	private long lastTime = 0;  
	private SensorManager sm;
	/**
	 * Minimum gap in milliseconds between two accepted shake reloads.
	 */
	private final static int UPTATE_INTERVAL_TIME = 2000;
	private SensorEventListener listener;
	/**
	 * Static, so every instance of this activity runs all of its HTTP requests on this one pool of
	 * seven threads.
	 */
	private static final ExecutorService HTTP_EXECUTOR = Executors.newFixedThreadPool(7);
	
	private long duration = 0 ;
	
	/**
	 * When true, the top-right button returns a result instead of opening the doctor list.
	 */
	private boolean isFromDoctor;
	
	/**
	 * Raw display size in pixels; only the height is used, to size the table cells.
	 */
	private float Phonewidth;
	private float Phoneheat;
	/**
	 * Cleared after the first onResume, which decides whether onResume fetches the schedule or
	 * only re-enables shake reloads.
	 */
	private boolean isFirst = true;
	private Register register;
	private Doctor doctor;

	private List<DoctorResouce2> totalResouces;
	private TextView tvDoctorName;
	private TextView tv_hos;
	private Button iv_refresh;
	private ImageView iv_change;
	private TextView tv_title;
	private ImageView doctorImg;
	private MoreTextView doctorIntro;
	/**
	 * True means reminder mode and false means booking mode; it drives the request URL, the date
	 * window, the table width and the adapter's behaviour.
	 */
	private boolean isOffLine ;
	private Patient patient;
	private boolean isFromTips;
	private String memberFlag = "";
	private String cmd;
	private Button btn_submit;
	
	/**
	 * Release hour taken from the hospital in InitData and passed to MethodUtil.getTipsTime when a
	 * reminder time is computed.
	 */
	private String letoutTime = "";
	/**
	 * Days per release period; a parsed 0 is replaced by 7, both here and in toGetResource.
	 */
	private int letoutDay = 7;
	private YjkViewPager mViewPager;
	private CirclePageIndicatorLayout indicatorLayout;
	
	private LinearLayout circleLv;
	private DoctorAppointmentPagerAdapter mPagerAdapter;
	private ArrayList<ArrayList<TableAdapter2.TableRow>> tables;
	private Context mContext;
	/**
	 * Start of the fetched date window, cloned in toGetResource and handed to the adapter with the
	 * tables.
	 */
	private Calendar beginCal;
	/**
	 * Set in InitData to letoutDay+2 in booking mode or letoutDay*letout_zhouqi+1 in reminder
	 * mode; the default 8 only applies while no hospital is cached.
	 */
	private int column = 8;//发号表的列数
	/**
	 * Number of release periods covered in reminder mode; it multiplies both the fetched window
	 * and the column count.
	 */
	private int letout_zhouqi = 2;
	private ImageView ImgCollect;
	private View collectView;
	/**
	 * Favourite id from the server; null or empty means not favourited, which decides between add
	 * and delete on tap.
	 */
	private String favid;
	/**
	 * Guards the favourite button: it is cleared when a request starts and set again in every
	 * callback branch, so a double tap sends one request.
	 */
	private boolean isCanCommit = true;
	private View commentView;
	private TextView txtCollect;
	private boolean isGx = false;
	private View leftArrow;
	private View rightArrow;
	private TextView txtDate;
	private CircleImageView userImg1;
	private TextView userComment1;
	private TextView userCommentTime1;
	private TextView moreComment;
	private TextView txtNoComment;
	/**
	 * When false, requestContent ignores shakes; entering reminder mode turns it off, and
	 * switching back to booking mode turns it on.
	 */
	private boolean canShake = true;
	private String content1 = "1、绿色代表医生出诊并可以预约，数字代表当前剩余可预约的数量；<br/>2、停诊代表医生当天停诊，已预约该医生当天的用户，请不要前往就诊，建议改约该医生的下次出诊时间，或其他当前出诊的医生号。";
	private String content2 = "1、放号提醒为翼健康会员提供号源开放前的短信提醒功能，提醒的时间可自主设置；<br/>2、可设置未来2个放号周期的提醒功能；<br/>3、可同时设置3个放号提醒。";
	private String content12 = "1、绿色代表医生出诊并可以预约，数字代表当前剩余可预约的数量；<br/>2、停诊代表医生当天停诊，已预约该医生当天的用户，请不要前往就诊，建议改约该医生的下次出诊时间，或其他当前出诊的医生号。<br/>3、广西省各医院每天同一就诊人最多只能挂两个科室，如果您要预约其他科室，请先退号再预约！";
	private String content22 = "1、放号提醒为翼健康会员提供号源开放前的短信提醒功能，提醒的时间可自主设置；<br/>2、可设置未来2个放号周期的提醒功能；<br/>3、可同时设置3个放号提醒。<br/>4、广西省各医院每天同一就诊人最多只能挂两个科室，如果您要预约其他科室，请先退号再预约！";
	@Override
	public int setContentLayoutId() {
		return R.layout.resource_detail;
	}
	/**
	 * Set true when a schedule reply arrives or on a later resume; a shake reloads only while it
	 * is true, and requestContent clears it while a request runs.
	 */
	private boolean isCanReload = false;
	@Override
	public void initBody() {
		mContext = this;
		setRightBtn(R.mipmap.recommend, this);
		AppManager.getInstance().addActivity2(this);
		View menuLayout =  findViewById(R.id.menulayout);
		if(menuLayout != null ){
			menuLayout.setOnClickListener(this);
		}
		
		// Screen size is read before any layout so InitData can size cells whenever it runs.
		isFromDoctor = getIntent().getBooleanExtra("isFromDoctor", false);
		Display d = getWindowManager().getDefaultDisplay();
		Phonewidth = d.getWidth();
		Phoneheat = d.getHeight();
		
		tvDoctorName = (TextView) findViewById(R.id.title_tv_doctorname);
		tv_hos = (TextView) findViewById(R.id.tv_hos);
		iv_refresh = (Button) findViewById(R.id.iv_refresh);
		iv_change = (ImageView) findViewById(R.id.iv_change);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_title = (TextView) findViewById(R.id.tvtitle);
		doctorImg = (CircleImageView) findViewById(R.id.doctor_photo);
		txtCollect = (TextView) findViewById(R.id.txt_collect);
		doctorIntro  = (MoreTextView) findViewById(R.id.doctor_intro);
		collectView = findViewById(R.id.collect_view);
		collectView.setOnClickListener(this);
		
		circleLv = (LinearLayout) findViewById(R.id.circle_lv);
		mViewPager = (YjkViewPager) findViewById(R.id.hospital_letout);
		
		
		moreComment = (TextView) findViewById(R.id.user_comment_all);
		userImg1 = (CircleImageView) findViewById(R.id.user_head1);
		userComment1	= (TextView) findViewById(R.id.user_comment1);
		commentView = findViewById(R.id.user_comment_view);
		userCommentTime1 = (TextView) findViewById(R.id.user_comment_time1);
		txtNoComment = (TextView) findViewById(R.id.no_comment_txt);
		commentView.setVisibility(View.GONE);
		
		
		txtCollect = (TextView) findViewById(R.id.txt_collect);
		ImgCollect = (ImageView) findViewById(R.id.collect_img);
		txtDate = (TextView) findViewById(R.id.page_title_date);
		
		
		
		btn_submit.setOnClickListener(this);
		iv_change.setOnClickListener(this);
		
		// Nothing is loaded without a cached register. With a department, the table is built only
		// after getDptById has settled the release day and hour, because InitData reads them from
		// the hospital; otherwise the table is built at once.
		register = MyCacheUtil.getRegister();
		if(register!=null){
			doctor = register.getDoctor();
			if (register.getDepartment()!=null) {
				Department dpt = register.getDepartment();
				getDptById(dpt,dpt.getDepartmentId()+"",dpt.getHospitalId()+"");
			}else{
				initContinue();
			}
		}

		
		
						
		
		// A missing register, hospital or province is caught here and leaves isGx false.
		try {
			try {
				isGx = "2".equals(MyCacheUtil.getRegister().getHospital().getProvinceId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally{
			
		}
		leftArrow = findViewById(R.id.pager_left_arrow);
		rightArrow = findViewById(R.id.pager_right_arrow);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
	}

	/**
	 * Asks the server for the user's current package under the default project. A non-empty
	 * package list switches to reminder mode, disabling shake reloads and refetching the wider
	 * window; an empty list offers membership; other result codes and a null reply only show a
	 * toast.
	 */
	private void toCheckVip() {
		String urlCurrentVip = "https://203.0.113.10:8020/health//quota/queryCurrentPackage.do";// 查询当前套餐包
		String canUseProjectId = MethodUtil.getDefaultProId(spUtil);
		Map<String, String> mapCurrentVip = RequestDao.queryCurrentPackage(MethodUtil.getNumber(spUtil),canUseProjectId,MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil)));
		HttpUtil httpCurrentVip = new HttpUtil(SelectResourceActivity2.this, mapCurrentVip, urlCurrentVip, true, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					String resultCode = jo.optString("resultCode");
					if ("0000".equals(resultCode)) {
						List<SetMeal> shopSetmeal = JsonUtil.getInstance().getShopSetmeal(jo);
						if(MethodUtil.isListNotNull(shopSetmeal)){
							isOffLine = true;
							canShake = false;
							toGetResource(doctor,isOffLine);
							changeTag(isOffLine);
						}else{
							toConfirmOpenVip();
						}
					} else {
						MethodUtil.toast(mContext, jo.optString("msg"));
					}
				} else {
					MethodUtil.toast(mContext, "网络异常！");
				}
			}
		}, true);
	
		httpCurrentVip.executeOnExecutor(HTTP_EXECUTOR);
	}

	
	/**
	 * Reads the cmd extra that onResume compares with "submit", then builds the table with no
	 * reminder list.
	 */
	private void initContinue() {
		cmd = getIntent().getStringExtra("cmd");
		InitData(null);
		
	}
	
	/**
	 * Swaps the mode button icon, and hides the refresh button for member tag "0" or in reminder
	 * mode; nothing here makes the button visible again.
	 */
	protected void changeTag(boolean isOffLine) {
		if(isOffLine){
			iv_change.setImageResource(R.mipmap.arrange);
		}else{
			iv_change.setImageResource(R.mipmap.appointment);
		}
		
		memberFlag = MethodUtil.getMemberTag(spUtil);
		if("0".equals(memberFlag)||isOffLine){
			iv_refresh.setVisibility(View.GONE);
		}
	}

	/**
	 * Collects the slots of one session and day column by matching the amPm text and the dateIndex
	 * set by refreshIndex. Returns null, not an empty list, when there are no slots or none match,
	 * and that null becomes the cell value.
	 */
	private ArrayList<DoctorResouce2> getResouces2(String amPm,int dateIndex){
		ArrayList<DoctorResouce2> resouce2  = null;
		if(totalResouces!=null && totalResouces.size()>0){
			for (DoctorResouce2 doctorResouce2 : totalResouces) {
				if(amPm.equals(doctorResouce2.amPm) && doctorResouce2.dateIndex == dateIndex){
					if(resouce2==null){
						resouce2 = new ArrayList<DoctorResouce2>();
					}
					resouce2.add(doctorResouce2);
				}
			}
		}
		return resouce2;
	} 
	
	/**
	 * Turns each slot's schedule date into a 1-based column index counted from c, so a slot on c's
	 * own day gets 1 and one six days later gets 7, matching k on the first page.
	 */
	private void refreshIndex(Calendar c){
		if(totalResouces != null){
			for (DoctorResouce2 d : totalResouces) {
				d.dateIndex = MethodUtil.getDaysBetween2(c, d.scheDate)+1;
			}
		}
	}
	
	/**
	 * Refreshes the header from the cached register, then rebuilds every page of the schedule and
	 * hands it to the pager adapter. letouts is the user's existing reminder list; it is null in
	 * booking mode or when that request failed.
	 */
	private void InitData(List<LetoutTips> letouts) {
		if(register == null){
			return;
		}
		doctor = register.getDoctor();
		Hospital hospital = register.getHospital();

			try {
				if (doctor != null) {
					totalResouces = doctor.getResouces2();
					tvDoctorName.setText(doctor.getDoctorName());
					// Intro and specialty are joined with nulls treated as empty; when both are
					// empty the placeholder text is shown.
					String intro = (doctor.getIntro() == null ? "" : doctor.getIntro()) + (doctor.getSpecialty() == null ? "" : doctor.getSpecialty());
					doctorIntro.setText(TextUtils.isEmpty(intro)? "暂无" : intro);
					if("0".equals(doctor.getSex())){
						ImageLoaderUtil.displayImage(doctor.getPhoto(), doctorImg, ImageLoaderUtil.getDisplayImageOptionsDoctorFeMale());
					}else{
						ImageLoaderUtil.displayImage(doctor.getPhoto(), doctorImg, ImageLoaderUtil.getDisplayImageOptionsDoctorMale());
					}
					setRating(doctor.getDoctorId());
					refreshCollection();
				}
				
				Department department = register.getDepartment();
				if(department != null && hospital != null){
					tv_hos.setText(hospital.getHospitalName());
					if(department != null && department.getDepartmentName() != null){
						tv_hos.append(department.getDepartmentName()+"");
					}
				}else{
					// Uses the names carried by the doctor when the department or hospital is
					// missing; any exception in this header block is caught below and skips the
					// remaining header and cache steps.
					tv_hos.setText(doctor.getHospitalName()+doctor.getDepartmentName());
				}
				
				// Keeps the previous release hour when no hospital is cached.
				letoutTime = hospital != null ? hospital.getLetouthour() : letoutTime;
				if(hospital != null && hospital.getIsTipsAble()){
					iv_change.setVisibility(View.VISIBLE);
				}else{
					iv_change.setVisibility(View.GONE);
				}
				
				// Replaces the cached hospital, department and doctor in slot 0 with the ones now
				// shown.
				MethodUtil.clearCache(spUtil, 0);
				MethodUtil.saveCacheHospital(spUtil, hospital,0);
				MethodUtil.saveCacheDpt(spUtil, department,0);
				MethodUtil.saveCacheDoc(spUtil, doctor,0);
				
			

			} catch (Exception e) {
				e.printStackTrace();
			}
			tables = new ArrayList<ArrayList<TableAdapter2.TableRow>>();
			if(register != null){
				if(hospital != null){
					// Example: a letOutDay of 7 gives 9 columns in booking mode and 15 in reminder
					// mode with two periods.
					letoutDay = ParseUtil.parseInt(hospital.getLetOutDay());
		    		if(letoutDay == 0){
		    			letoutDay = 7;
		    		}
		    		if(isOffLine){
		    			column = letoutDay * letout_zhouqi + 1;
		    		}else{
		    			column = letoutDay + 2;
		    		}
				}
				
			}
			//该对象的页数
			int pageNum = column/7 + (column%7>0?1:0);
			// Reminder mode starts the table letoutDay+1 days ahead, the same start toGetResource
			// uses, so the dateIndex values computed from c line up with the columns.
			Calendar c = Calendar.getInstance();
			if(isOffLine){
				c.add(Calendar.DATE, letoutDay+1);
			}
			Date date = c.getTime();
			//表格单元格的宽高
			
			int height = (int) (Phoneheat / 15);
			// Square cells one fifteenth of the screen height, e.g. 128 px on a display 1920 px
			// tall.
			int width = height;
			//表格每一行显示的内容
			for (int j = 0 ; j < pageNum;j++) {
				ArrayList<TableAdapter2.TableRow> table = new ArrayList<TableAdapter2.TableRow>();
				// Four rows: the dates, then the morning, afternoon and evening sessions; each row
				// has a label cell plus seven day cells.
				for (int i =0; i < TABLE_ROW_NUM; i++){
					//表格每一列显示的内容
					TableAdapter2.TableCell[] rowTable = new TableAdapter2.TableCell[WEEKS_NUM + 1];  
					for (int k = 0; k < rowTable.length; k++){
						String cellValue;
						//第一行为日期
						switch (i) {
							case 0:
								if (k > 0) {
									// The day offset j*7+k-1 counts from 0 at the start date,
									// while the slot lookup uses j*7+k, the 1-based dateIndex;
									// page 1, column 1 shows the date 7 days after the start and
									// looks up index 8.
									String dateStr = MethodUtil.getDayString(date, j * 7 + k - 1);
									String weekStr = MethodUtil.getWeekString(date, j * 7 + k - 1);
									cellValue = MethodUtil.getMonthString(date, j * 7 + k - 1) + "/" + dateStr +"\n"+ weekStr;
									rowTable[k] = new TableAdapter2.TableCell(cellValue, width, height, 0);
								}else {
									rowTable[k] = new TableAdapter2.TableCell("日期", width, height, 0);
								}
								break;
								
							case 1:
								if (k > 0) {
									// The last constructor argument marks slot cells as 2 and
									// plain text cells as 0.
									rowTable[k] = new TableAdapter2.TableCell(getResouces2("上午", j * 7 + k), width, height,2);
								}else{
									rowTable[k] = new TableAdapter2.TableCell("上午", width, height, 0);
								}	
								break;
	
							case 2:
								if (k > 0) {
									rowTable[k] = new TableAdapter2.TableCell(getResouces2("下午", j * 7 + k), width, height,2);
								}else{
									rowTable[k] = new TableAdapter2.TableCell("下午", width, height, 0);
								}	
								break;
								
							case 3:
								if (k > 0) {
									rowTable[k] = new TableAdapter2.TableCell(getResouces2("夜诊", j * 7 + k), width, height,2);
								}else{
									rowTable[k] = new TableAdapter2.TableCell("晚上", width, height, 0);
								}	
								break;
								
						}
					}
					table.add(new TableAdapter2.TableRow(rowTable));
					// Runs after every row; since row 0 holds only dates, each slot's dateIndex is
					// filled before row 1 first looks it up.
					refreshIndex(c);
				}
				tables.add(table);
			}
			// The adapter is created and attached only once and then fed new data, so a rebuild
			// keeps the pager's adapter.
			if(mPagerAdapter==null){
				mPagerAdapter = new DoctorAppointmentPagerAdapter(this);
				mViewPager.setAutoRun(false);
				mViewPager.setAdapter(mPagerAdapter);
			}
			mPagerAdapter.setmTables(tables);
			mPagerAdapter.setOffLine(isOffLine);
			mPagerAdapter.setDoctor(doctor);
			mPagerAdapter.setLetouts(letouts);
			mPagerAdapter.setBeginDate(beginCal);
			mPagerAdapter.setmWidht(width);
			mPagerAdapter.setmHeight(height);
			mPagerAdapter.notifyDataSetChanged();
			// The patient and the from-tips flag come from the launch intent and are forwarded to
			// the adapter on every rebuild.
			patient = (Patient) getIntent().getSerializableExtra("patient");
			isFromTips = getIntent().getBooleanExtra("isFromTips", false);
			mPagerAdapter.setPatient(patient);
			mPagerAdapter.setFromTips(isFromTips);
			//制作点
			circleLv.removeAllViews();        //移除所有的点
			// The indicator dots are recreated to match the new page count.
			indicatorLayout = new CirclePageIndicatorLayout(mContext, circleLv, tables.size());
			mPagerAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
			
			//滑动
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Cells 1 and 7 of the date row hold the first and last days of the page; only
					// the month/day part before the newline is shown in the header.
					indicatorLayout.setPositionSelect(position%tables.size());
					String beginDate = tables.get(position).get(0).getCellValue(1).value.toString();
					String endDate = tables.get(position).get(0).getCellValue(7).value.toString();
					txtDate.setText(beginDate.split("\n")[0]+"-"+endDate.split("\n")[0]);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Scroll callbacks can arrive before any table exists, hence the empty check.
					if(tables == null || tables.size() == 0){
						return;
					}
					String beginDate = tables.get(position).get(0).getCellValue(1).value.toString();
					String endDate = tables.get(position).get(0).getCellValue(7).value.toString();
					txtDate.setText(beginDate.split("\n")[0]+"-"+endDate.split("\n")[0]);
				}				
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		memberFlag = MethodUtil.getMemberTag(spUtil);
		// An "askdoc" launch always refetches the booking schedule for the register's doctor,
		// whatever the current mode.
		String cmd_Intent = getIntent().getStringExtra("cmd");
		if("askdoc".equals(cmd_Intent)){
			toGetResource(register.getDoctor(),false);
		}
		// On the first resume, or when cmd is "submit", the schedule is fetched only if a doctor
		// is loaded without slots; later resumes only allow shake reloads.
		if(!isFirst&&!"submit".equals(cmd)){
			isCanReload = true;
		}else{
			if(doctor!=null){
				if(doctor.getResouces2() == null){
					toGetResource(doctor,isOffLine);
					LogUtils.i("刷新排班表。。。");
				}
			}
		}
		isFirst = false;
	}
	/**
	 * Fetches one doctor's schedule for a date window and rebuilds the table from the reply.
	 * Booking mode asks from today for letoutday days; reminder mode starts letoutday+1 days ahead
	 * and spans letout_zhouqi periods, so 7 and 2 give a start 8 days ahead and an end offset of
	 * 14 days passed to MethodUtil.getDate.
	 */
	protected void toGetResource(final Doctor doctor,final boolean isOffLine) {
		int letoutday = 7;
		// Any failure reading the cached hospital or parsing its day count keeps the default of 7.
		try {
			Hospital hos = MyCacheUtil.getRegister().getHospital();
			letoutday = Integer.parseInt(hos.getLetOutDay());
			if(letoutday == 0){
				letoutday = 7;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url;
		Calendar c = Calendar.getInstance();
		if(isOffLine){
			c.add(Calendar.DATE, letoutday+1);
		}
		Date date = c.getTime();
		String beginDate = MethodUtil.getBeginDate(c);
		// Stored as a clone, so the adapter's start date is a separate Calendar from the local c.
		beginCal = (Calendar) c.clone();
		String endDate;
		if(isOffLine){
			endDate = MethodUtil.getDate(date, letout_zhouqi * letoutday);
		}else{
			endDate = MethodUtil.getDate(date,letoutday);
		}
		
		if(isOffLine){
			url = "https://203.0.113.10:8020/health//doctor/queryDoctorSchedule4Single.do";
		}else{
			url = "https://203.0.113.10:8020/health//doctor/queryDoctorSchedule3Single.do";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hospitalId",doctor.getHospitalId()+"");
		map.put("departmentId",doctor.getDepartmentId()+"");
		map.put("doctorId", doctor.getDoctorId()+"");
		map.put("beginDate", beginDate);
		map.put("endDate", endDate);
		LogUtils.i(map);
		//加载更新任务
		HttpUtil http = new HttpUtil(SelectResourceActivity2.this, map,
				url, true, new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						// Set before any branch, so a shake may reload again whatever the outcome.
						isCanReload = true;
						if (obj != null) {
							LogUtils.i(obj);
							JSONObject jo = (JSONObject) obj;
							String resultCode = jo.optString("resultCode");
							if ("0000".equals(resultCode)) {
								List<Doctor> list = JsonUtil.getInstance()
										.jsonToDoctors2(jo);
								if (list != null && list.size() > 0) {
									Doctor doctor2 = list.get(0);
									List<DoctorResouce2> resouces = doctor2.getResouces2();
									if(resouces != null && resouces.size()>0){
										// The fetched doctor replaces the one in the cached
										// register, which InitData reads back.
										register = MyCacheUtil.getRegister();
										register.setDoctor(doctor2);
										if(isOffLine){
											// Reminder mode first loads the user's existing
											// reminders; that callback then builds the table.
											requestLetouts(0);
										}else{
											InitData(null);
										}
									}else{
										// An empty slot list still rebuilds the table so the old
										// slots disappear, then tells the user.
										register = MyCacheUtil.getRegister();
										register.setDoctor(doctor2);
										InitData(null);
										MethodUtil.toast(getApplicationContext(),"该医生没有号源!");
									}
								}else{
									MethodUtil.toast(getApplicationContext(),"未找到该医生!");
								}
							}else {
								MethodUtil.toast(getApplicationContext(),jo.optString("msg"));
							}
						} else {
							// A null reply offers a retry dialog.
							toRepeat(doctor);
						}
					}
				});
		http.executeOnExecutor(HTTP_EXECUTOR);
	}
	
	/**
	 * The retry reads the current isOffLine field, not the mode of the failed request.
	 */
	protected void toRepeat(final Doctor doctor) {
		UIFactory.createAlertDialog("网络异常,是否重试?", SelectResourceActivity2.this, new UIFactory.DialogCallback() {
			
			@Override
			public void onConfirmClick() {
				toGetResource(doctor, isOffLine);
			}
			
			@Override
			public void onCancelClick() {
				
			}
		}).show();
	}

	/**
	 * Rows per page (the date row plus three sessions) and day columns per page; each row has
	 * WEEKS_NUM + 1 cells, counting the label.
	 */
	private static final int TABLE_ROW_NUM = 4;
	private static final int WEEKS_NUM = 7;
	/**
	 * Entry to reminder mode. It requires login, and a hospital flag that cannot be read is
	 * treated as enabled. For project "1" the cached member tag decides locally, with "0" offering
	 * membership; any other project asks the server through toCheckVip.
	 */
	private void tipsClick() {
		
		if(MethodUtil.isNeedLogin()){
				MethodUtil.toast(mContext,"请先登录！");
				MethodUtil.toLogin(SelectResourceActivity2.this);
		}else{
			boolean isTipsAble = true;
			try {
				isTipsAble = register.getHospital().getIsTipsAble();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if(isTipsAble){
				String canUseProjectId = MethodUtil.getDefaultProId(spUtil);
				if("1".equals(canUseProjectId)){
					if("0".equals(memberFlag)){
						toConfirmOpenVip();
					}else{
						isOffLine = true;
						canShake = false;
						toGetResource(doctor,isOffLine);
						changeTag(isOffLine);
					}
				}else{
					toCheckVip();
				}
			}else{
				MethodUtil.toast(mContext, "该医院暂不支持放号提醒！");
			}
		}
	}
	/**
	 * Request code for the membership screen opened from toConfirmOpenVip.
	 */
	private static final int isNeedOpen = 291;
	private void toConfirmOpenVip() {
		UIFactory.createAlertDialog("放号提醒仅供会员开放，确定是否订购会员服务？", SelectResourceActivity2.this, new UIFactory.DialogCallback() {
			
			@Override
			public void onConfirmClick() {
				Intent intent = new Intent(mContext,MyVipHomeActivity2.class);
				intent.putExtra("isFromTips", true);
				startActivityForResult(intent, isNeedOpen);
			}
			
			@Override
			public void onCancelClick() {
			}
		}).show();
	}

	/**
	 * Returns to booking mode and refetches the shorter window.
	 */
	private void regClick() {
		isOffLine = false;
		toGetResource(doctor,isOffLine);
		changeTag(isOffLine);
	}

	/**
	 * Loads the user's reminders with status "0" and ends in InitData on every outcome, passing
	 * null when the request fails or returns another code, so the table is built either way.
	 */
	private void requestLetouts(int cmd){
		String letoutNotifyQueryUrl = "https://203.0.113.10:8020/health//letoutNotify/queryList.do";
		String phoneNumber = MethodUtil.getNumber(spUtil);
		Map<String,String> mapNotifyQuery = RequestDao.letoutNotifyQuery(phoneNumber, MethodUtil.getSigh(SelectResourceActivity2.this, MethodUtil.getPwd(spUtil)),"");
		mapNotifyQuery.put("status", "0");
		
		//加载更新任务
		HttpUtil http = new HttpUtil(SelectResourceActivity2.this, mapNotifyQuery, letoutNotifyQueryUrl, false, new HttpUtil.CallBack() {
			
			@Override
			public void returnObj(Object obj) {
				List<LetoutTips> letouts = null;
				if(obj!=null){
					JSONObject jo = (JSONObject) obj;
					String resultCode = jo.optString("resultCode");
					if("0000".equals(resultCode)){
						letouts = JsonUtil.getInstance().jsonToTips(jo);
						InitData(letouts);
						if(letouts != null && letouts.size() >= 3){}
					}else{
						InitData(letouts);
					}
				}else{
					LogUtils.i("网络通讯异常");
					InitData(letouts);
				}
			}
		},true);
		http.executeOnExecutor(HTTP_EXECUTOR);
	}
	/**
	 * Sorts the selected day indexes ascending, then starts a chain that adds one reminder per
	 * selection, beginning at position 0; with no selection only a toast appears.
	 */
	protected void toSubmitTips() {
		List<Integer> indexs = mPagerAdapter.getIndexs();
		LogUtils.i("======"+indexs);
		if(indexs.size()>0){
			Collections.sort(indexs,new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs-rhs;
				}
			});
			AddOneNotify(0);
		}else{
			MethodUtil.toast(SelectResourceActivity2.this, "请选择一个日期！");
		}
	}

	/**
	 * @param sec 第几个放号提醒
	 */
	private void AddOneNotify(int sec) {
		// Looks up the date string stored for the sec-th selected index, turns it into a reminder
		// time with the release hour and period length, and sends it.
		Map<Integer, String> reDate = mPagerAdapter.getReDate();
		String reDate2 = reDate.get(mPagerAdapter.getIndexs().get(sec));
		Calendar tipsTime = MethodUtil.getTipsTime(reDate2, letoutTime, letoutDay);
		toAddNotify(tipsTime,reDate2,sec);
	}

	/**
	 * Sends one reminder request and, on success, continues with the next selection; once sec+1
	 * equals the number of selections the chain ends with a toast, an alarm request and the
	 * reminder list screen. Any failure stops the chain, keeping reminders already added. The
	 * letoutTime parameter is the selected date string and hides the field of the same name.
	 */
	private void toAddNotify(Calendar ca,String letoutTime,final int sec) {
		
		String timeHS = MethodUtil.getTimeHS(letoutTime);
		// The reminder is set 15 minutes before the computed time, e.g. 08:00 becomes 07:45.
		ca.add(Calendar.MINUTE, -15);
		String tipsTimeString = MethodUtil.getTipsTimeString(ca.getTime());
		String letoutNotifyAddUrl = "https://203.0.113.10:8020/health//letoutNotify/add.do";
		// Credentials are read from PrefsStore under the keys number and pwd.
		PrefsStore spUtil = PrefsStore.getInstance(SelectResourceActivity2.this);
		String phoneNumber = spUtil.getString("number", "");
		
		if(doctor != null){
			Map<String,String> map = RequestDao.letoutNotifyAdd(phoneNumber, doctor.getHospitalId()+"",doctor.getDepartmentId()+"", doctor.getDoctorId()+"",tipsTimeString , MethodUtil.getSigh(SelectResourceActivity2.this, spUtil.getString("pwd", "")));
			map.put("letoutDate", timeHS);
			// The patient the schedule was opened for, when one was passed in.
			if(patient != null){
				// Ties the reminder to that patient when one was passed in.
				map.put("patientId", patient.getPatientId());
				map.put("patientName", patient.getName());
			}
			final Activity activity = SelectResourceActivity2.this;
			//加载更新任务
			HttpUtil http = new HttpUtil(SelectResourceActivity2.this, map, letoutNotifyAddUrl, true, new HttpUtil.CallBack() {
				
				@Override
				public void returnObj(Object obj) {
					if(obj!=null){
						JSONObject jo = (JSONObject) obj;
						String resultCode = jo.optString("resultCode");
						if("0000".equals(resultCode)){
							int size = mPagerAdapter.getIndexs().size();
							// sec counts from 0, so with three selections the success for sec 2
							// ends the chain.
							if(sec + 1 == size){
								MethodUtil.toast(activity, jo.optString("msg"));
								MethodUtil.requestAlarm(activity, 0);
								activity.startActivity(new Intent(activity, LetoutTipsActivity.class));
							}else{
								AddOneNotify(sec+1);
							}
							
						}else{
							MethodUtil.toast(activity, jo.optString("msg"));
						}
					}else{
						LogUtils.i(activity.getString(R.string.net_error));
					}
				}
			});
			http.executeOnExecutor(HTTP_EXECUTOR);
		}else{
			LogUtils.i("医生为空！");
		}
		
	}

	@Override
	public String setTitle() {
		return "医生主页";
	}
	@Override
	public void onBackPressed() {

		// Stops shake listening before finishing through AppManager, which registered this
		// activity in initBody.
		if(sm!=null&&listener!=null){
			try {
				sm.unregisterListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.i("取消了监听");
		}
		AppManager.getInstance().finishActivity2(SelectResourceActivity2.this);
	}
	
	/**
	 * 获取传感器实例并注册摇一摇监听
	 */
	public void getSensor(){
		// Uses the first accelerometer reported; with none, no listener is created and the
		// unregister checks elsewhere skip.
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		List<Sensor> ls = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(ls.size()>0){
			Sensor s = ls.get(0);
		    listener = new SensorEventListener() {
				
				@Override
				public void onSensorChanged(SensorEvent event) {

					// Only accelerometer events count; a shake is any axis above 12 m/s², which
					// resting gravity of about 9.8 does not reach.
					if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
						float a_x = event.values[0];                   // x轴方向的重力加速度，向右为正  
						float a_y = event.values[1];                   // y轴方向的重力加速度，向前为正  
						float a_z = event.values[2];                   // z轴方向的重力加速度，向上为正 
						//可以进行摇一摇了
						if (a_x > 12||a_y > 12||a_z >12) {
							LogUtils.i("监听到摇动...");
							// Shakes are ignored while a reload runs or before the first schedule
							// reply.
							if(isCanReload){
								requestContent();
							}
						}
					}
				}
				
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}
			};
			sm.registerListener(listener, s, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Limits shake reloads to one per 2000 ms: within the interval it restores isCanReload and
	 * shows a toast; otherwise it records the time and refetches in the current mode, leaving
	 * isCanReload false until the reply arrives.
	 */
	private void requestContent() {
		if(!canShake){
			return;
		}
		isCanReload = false;
		currentTime = System.currentTimeMillis();  
	    duration = currentTime - lastTime;  
	    if(duration < UPTATE_INTERVAL_TIME){  
	    	isCanReload = true;
	        MethodUtil.toast(SelectResourceActivity2.this, "您摇动太频繁,请稍候再试!");
	    }else{
	    	lastTime = currentTime;
	    	toGetResource(doctor, isOffLine);
	    }
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops shake events while the activity is not in the foreground.
		if(sm!=null&&listener!=null){
			try {
				sm.unregisterListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.i("取消了监听");
		}
	}
/**
 * Requests page 1 with page size 1 of the doctor's reviews, giving one review and the total. The
 * header shows the count from sum; the review block, hidden in initBody, appears only when a
 * review parses, and only then is the see-all link wired with the doctor and that count.
 */
private void setRating(int doctorId){
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("doctorId", "" + doctorId);
		map.put("pageNum", "1");
		map.put("pageSize", "1");
		//评价列表请求
		HttpUtil http = new HttpUtil(SelectResourceActivity2.this, map,
				"https://203.0.113.10:8020/health//reviewApp/queryDoctorIdDetail.do", false,
				new HttpUtil.CallBack() {
					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							final JSONObject jo = (JSONObject) obj;
							String resultCode = jo.optString("resultCode");
							if ("0000".equals(resultCode)) {
								((TextView)findViewById(R.id.comment_num)).setText("用户评论(" + jo.optString("sum") + ")");
								Comment order = JsonUtil.getInstance().jsonToComment2(jo);
								if(order != null){
									commentView.setVisibility(View.VISIBLE);
									txtNoComment.setVisibility(View.GONE);
									userImg1.setBackgroundResource(R.mipmap.male_defulthead);
									userComment1.setText(order.getMedicalExperienceShar());
									// The update time is preferred; the insert time is shown when
									// it is null or empty.
									if ((order.getUpdatetime() != null)
											&& (order.getUpdatetime().length() > 0)) {
										userCommentTime1.setText(order.getUpdatetime());
									} else {
										userCommentTime1.setText(order.getInsertTime());
									}
									moreComment.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// ScoreListActivity reads the doctor and the count under DATA_DOCTOR/DATA_SUM
											// (it was handed doctorId, ReviewScore, ... and sum, which it never read).
											ScoreListActivity.startActivity(SelectResourceActivity2.this, doctor, jo.optInt("sum"));										}
									});
								}
							}
						}
					}
				}, true);
		http.executeOnExecutor(HTTP_EXECUTOR);
	}




/**
 * Settles the department's release day and hour before the table is built. When both are empty it
 * queries the department; otherwise it uses the values already on it. Every path, success or
 * failure, ends in initContinue.
 */
public void getDptById(final Department inDpt,String departmentId,String hospitalId){
		if(MethodUtil.isStringEmpty(inDpt.getLetOutDay())&&MethodUtil.isStringEmpty(inDpt.getLetOutHour())){
			LogUtils.i("请求");
			Map<String, String> map = new HashMap<String, String>();
			map.put("departmentId", departmentId);
			map.put("hospitalId", hospitalId);
			map.put("imsi", MethodUtil.getIMSI(mContext));
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			// 科室详情
			HttpUtil http = new HttpUtil(mContext, map,
					"https://203.0.113.10:8020/health//hospital/queryDepartment.do",
					true, new HttpUtil.CallBack() {
						
						@Override
						public void returnObj(Object obj) {
							if (obj != null) {
								JSONObject jo = (JSONObject) obj;
								String resultCode = jo.optString("resultCode");
								if ("0000".equals(resultCode)) {
									
									Department department = JsonUtil.getInstance().jsonToDepartment(jo.optJSONObject("response"));
									if(department != null){
										String letOutDay = department.getLetOutDay();
										String letOutHour = department.getLetOutHour();
										// Values are copied only when both are present; a day of
										// "0" leaves the hospital untouched, and the hour is
										// copied only when the day was.
										if(MethodUtil.isStringNotEmpty(letOutDay)&&MethodUtil.isStringNotEmpty(letOutHour)){
											inDpt.setLetOutDay(letOutDay);
											inDpt.setLetOutHour(letOutHour);
											Hospital hospital = SelectResourceActivity2.this.register.getHospital();
											if(hospital!= null){
												if(!"0".equals(letOutDay)){
													hospital.setLetOutDay(letOutDay);
													if(!"0".equals(letOutHour)){
														hospital.setLetouthour(letOutHour);
													}
												}
											}
											
										}
									}
									// Called on every outcome so the table is built with whatever
									// values the hospital holds.
									initContinue();
								} else {
									MethodUtil.toast(mContext, jo.optString("msg"));
									initContinue();
								}
							} else {
								LogUtils.i(mContext.getString(R.string.net_error));
								initContinue();
							}
						}
					},true);
		http.executeOnExecutor(HTTP_EXECUTOR);
		}else{
			Hospital hospital = register.getHospital();
			if(hospital != null ){
				// Same rule as the fetched case: both values must be present, a "0" day is
				// skipped, and the hour follows the day.
				if(MethodUtil.isStringNotEmpty(inDpt.getLetOutDay())&&MethodUtil.isStringNotEmpty(inDpt.getLetOutHour())){
					if(!"0".equals(inDpt.getLetOutDay())){
						hospital.setLetOutDay(inDpt.getLetOutDay());
						if(!"0".equals(inDpt.getLetOutHour())){
							hospital.setLetouthour(inDpt.getLetOutHour());
						}
					}
				}
				
			}
			initContinue();
		}
	}

@Override
public void onClick(View v) {
	
	switch (v.getId()) {
	
	case R.id.menulayout:
		// The back area behaves like onBackPressed.
		if(sm!=null&&listener!=null){
			try {
				sm.unregisterListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.i("取消了监听");
		}
		AppManager.getInstance().finishActivity2(SelectResourceActivity2.this);
		break;
	case R.id.collect_view:
		if(MethodUtil.isNeedLogin()){
			MethodUtil.toast(mContext, "收藏医生需要先登录");
			Intent it = new Intent(mContext, LoginActivity.class);
			SelectResourceActivity2.this.startActivity(it);
		}else{
			// isCanCommit blocks a second favourite request until the first reply sets it again.
			if(isCanCommit){
				isCanCommit = false;
				LogUtils.i(doctor.getFavId());
				LogUtils.i(doctor);
					// A null or blank favid means not favourited, so a tap adds; otherwise it
					// deletes by that id.
					if(favid == null || "".equals(favid.trim())){
						setDoctorCollection();
					}else{
						deleteFavorite(favid);
					}
			}
		}
			break;
	case R.id.iv_change:
		// The mode button toggles: in reminder mode it returns to booking and re-enables shakes,
		// otherwise it tries to enter reminder mode.
		if(isOffLine){
			canShake = true;
			regClick();
		}else{
			tipsClick();
		}
		
		break;
	case R.id.pager_left_arrow:
		// The arrows step one page and clamp at the first and last page.
		int position = mViewPager.getCurrentItem() - 1;
		if(position < 0){
			position = 0;
		}
		mViewPager.setCurrentItem(position);
		break;
	case R.id.pager_right_arrow:
		int pos = mViewPager.getCurrentItem() + 1;
		if(mPagerAdapter != null && pos >= mPagerAdapter.getCount()){
			pos = mPagerAdapter.getCount() - 1;
		}
		mViewPager.setCurrentItem(pos);
		break;
		
	case R.id.btn_submit:
		toSubmitTips();
		break;
	case R.id.iv_right:
		// Opened from a doctor or hospital screen, the button returns true as a result and closes;
		// otherwise it clears the doctor on the cached register and opens the doctor list for the
		// department.
		if(isFromDoctor){
			Intent data = new Intent();
			data.putExtra("boolean", true);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		
		if(getIntent().getBooleanExtra("isFromHos", false)){
			Intent data = new Intent();
			data.putExtra("boolean", true);
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		register = MyCacheUtil.getRegister();
		register.setDoctor(null);
		Intent it = new Intent(this,SelectDoctorActivity.class);
		it.putExtra("department", register.getDepartment());
		it.putExtra("registerMODEL", register);
		startActivity(it);
		break;
		
	default:
		break;
	}
}

	/**
	 * On success it resets the button to the not-favourited look, clears favid on both the field
	 * and the doctor, and sets "hasQuick"; every reply, even an error, re-enables the button.
	 */
	HttpUtil.CallBack deleteFavoriteDoctorCallback = new HttpUtil.CallBack() {

		@Override
		public void returnObj(Object obj) {

			if (obj != null) {
				JSONObject jObj = (JSONObject) obj;
				if ("0000".equals(jObj.opt("resultCode"))) {
					MethodUtil.toast(mContext, "取消收藏成功");
					txtCollect.setText("收藏");
					txtCollect.setTextColor(getResources().getColor(R.color.whitgray));
					ImgCollect.setBackgroundResource(R.mipmap.collect);
					doctor.setFavId(null);
					favid = null;
					spUtil.putBoolean("hasQuick", true);
				} else {
					MethodUtil.toast(mContext, jObj.optString("resultCode")
							+ "," + jObj.optString("msg"));
				}
				isCanCommit = true;
			} else {
				isCanCommit = true;
				MethodUtil.toast(mContext, "返回json为空，网络问题");
			}
		}
	};

	/**
	 * Needs login; the sign is MethodUtil.encryptByPk over the current milliseconds followed by
	 * the stored password, the same scheme as the add and check requests.
	 */
	private void deleteFavorite(String favId) {

		if (MethodUtil.isNeedLogin()) {
			MethodUtil.toast(mContext, getString(R.string.login_error2));
			return;
		}
		String urlRecommend = "https://203.0.113.10:8020/health//favDoctor/delete.do";
		String currentTime = String.valueOf(System.currentTimeMillis());
		Map<String, String> deleteFavDoctorMap = new HashMap<String, String>();


		PrefsStore spUtil = PrefsStore
				.getInstance(SelectResourceActivity2.this);
		deleteFavDoctorMap.put("phoneNumber", spUtil.getString("number", ""));
		deleteFavDoctorMap.put("favId", favId);
		deleteFavDoctorMap.put("sign",
				MethodUtil.encryptByPk(currentTime + spUtil.getString("pwd", ""), SelectResourceActivity2.this));
		HttpUtil httpDeleteFavDoctor = new HttpUtil(SelectResourceActivity2.this, deleteFavDoctorMap, urlRecommend, false, deleteFavoriteDoctorCallback, true);
		httpDeleteFavDoctor.executeOnExecutor(HTTP_EXECUTOR);
	}


	

	/**
	 * Asks whether this doctor is already a favourite and updates favid and the button. It is
	 * skipped when login is needed; the response field is the favourite id, empty meaning not
	 * favourited, and other result codes change nothing. It reads doctor, which InitData only
	 * calls it with when set.
	 */
	protected void refreshCollection() {

		String url = "https://203.0.113.10:8020/health//favDoctor/check.do";
		String currentTime = String.valueOf(System.currentTimeMillis());
		String phoneNumber = spUtil.getString("number", "");
		String pwd = spUtil.getString("pwd", "");
		
		if(MethodUtil.isNeedLogin()){
			return;
		}
		
		Map<String, String> collectMap = new HashMap<String, String>();
		collectMap.put("phoneNumber", phoneNumber);
		collectMap.put("sign",MethodUtil.encryptByPk(currentTime + pwd, this));
		collectMap.put("hospitalId", doctor.getHospitalId()+"");
		collectMap.put("departmentId", doctor.getDepartmentId()+"");
		collectMap.put("doctorId", doctor.getDoctorId()+"");
		
		HttpUtil http = new HttpUtil(this, collectMap, url, false, new HttpUtil.CallBack() {
			
			@Override
			public void returnObj(Object obj) {
				if(obj != null){
					JSONObject jo = (JSONObject) obj;
					String resultCode = jo.optString("resultCode");
					if("0000".equals(resultCode)){//已收藏或未收藏
						favid = jo.optString("response");
						if (favid==null||"".equals(favid)) {
							txtCollect.setText("收藏");
							txtCollect.setTextColor(getResources().getColor(R.color.whitgray));
							ImgCollect.setBackgroundResource(R.mipmap.collect);
							
						}else{
							txtCollect.setText("已收藏");
							txtCollect.setTextColor(getResources().getColor(R.color.conditiontext));
							ImgCollect.setBackgroundResource(R.mipmap.has_collect);
						}
					}
				}
			}
		}, true);
		http.executeOnExecutor(HTTP_EXECUTOR);
	}


	/**
	 * Adds the doctor as a favourite. On "0000" the returned id becomes favid and the doctor's
	 * favId, and an empty id leaves the not-favourited look; "4003" (already favourited) and
	 * "0002" (identity check failed) get their own messages, and every branch re-enables the
	 * button.
	 */
	private void setDoctorCollection() {
		String url = "https://203.0.113.10:8020/health//favDoctor/add.do";

		Map<String, String> map = new HashMap<String, String>();

		PrefsStore sharepref = PrefsStore.getInstance(this);
		map.put("phoneNumber", sharepref.getString("number", ""));
		
		map.put("hospitalId", doctor.getHospitalId()+"");
		map.put("departmentId", doctor.getDepartmentId()+"");
		map.put("doctorId", doctor.getDoctorId()+"");
		map.put("sign", MethodUtil.encryptByPk(System.currentTimeMillis()+ sharepref.getString("pwd", ""), this));
		HttpUtil http = new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				if (obj == null) {
					isCanCommit = true;
					MethodUtil.toast(mContext, "网络异常！");
					return;
				}
				JSONObject jo = (JSONObject) obj;
				Log.i("my", jo.optString("resultCode")+"resultCode");
				if ("0000".equals(jo.optString("resultCode"))) {
					isCanCommit = true;
					doctor.setFavId(jo.optString("response"));
					favid = jo.optString("response");
					if (favid != null && !"".equals(favid)) {
						MethodUtil.toast(mContext, "收藏成功");
						txtCollect.setText("已收藏");
						txtCollect.setTextColor(getResources().getColor(R.color.conditiontext));
						ImgCollect.setBackgroundResource(R.mipmap.has_collect);
					}else{
						txtCollect.setText("收藏");
						txtCollect.setTextColor(getResources().getColor(R.color.whitgray));
						ImgCollect.setBackgroundResource(R.mipmap.collect);
					}
					spUtil.putBoolean("hasQuick", true);
				} else if("4003".equals(jo.optString("resultCode"))){
					MethodUtil.toast(mContext, "您已经收藏该医生");
					isCanCommit = true;
				}else if("0002".equals(jo.optString("resultCode"))){
					MethodUtil.toast(mContext, "用户身份校验失败");
					isCanCommit = true;
				}else{
					MethodUtil.toast(mContext, "收藏医生失败");
					isCanCommit = true;
				}
			}

		}, true);
		http.executeOnExecutor(HTTP_EXECUTOR);

	}


}
