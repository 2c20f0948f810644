/*
 * Builds an eight-column table of quick-appointment availability for the hospital and department
 * in the cached QuickRegister: a header row of days, then a morning row and an afternoon row.
 * InitData shows the hospital and department and re-saves them to prefs under regtype; with no
 * schedule loaded it calls getQuickResource. That request's callback stores the parsed list in
 * totalResouces and calls InitData again, which now takes the table-building branch. getResouces2
 * works out each availability cell from totalResouces, and a null response offers a retry through
 * toRepeat.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.QuickRegister;
import com.zalvafen.vhealth.domain.TableValue;
import com.zalvafen.vhealth.domain.UrgentOp;
import com.zalvafen.vhealth.domain.UrgentOpResource;
import com.zalvafen.vhealth.domain.UrgentOpResourceTime;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.QuickTableAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SelectQuickResourceActivity extends SuperActivity {

	private QuickRegister register;

	private ListView listView;
	/**
	 * Column 0 holds row labels and columns 1 to 7 are seven consecutive days from today;
	 * getQuickResource requests through column - 2 = 6 days after today.
	 */
	private int column = 8;
	private QuickTableAdapter tableAdapter;
	/**
	 * Null until the first successful response; its being non-empty is what makes InitData draw
	 * the table instead of requesting.
	 */
	private List<UrgentOpResource> totalResouces;
	private TextView tv_hos;
	/**
	 * Defaults to 0 when the extra is missing; it keys the prefs cache written in InitData.
	 */
	private int regtype;
	private PrefsStore spUtil;
	private float Phonewidth;
	private TextView resource_detail_tips;

	/**
	 * Screen height in pixels, used to size the table cells.
	 */
	private float Phoneheat;

	@Override
	public int setContentLayoutId() {
		return R.layout.quickresource_detail;
	}

	@Override
	public void initBody() {
		spUtil = PrefsStore.getInstance(this);
		AppManager.getInstance().addActivity2(this);
		View menuLayout = findViewById(R.id.menulayout);
		if (menuLayout != null) {
			menuLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppManager.getInstance().finishActivity2(SelectQuickResourceActivity.this);
				}
			});
		}
		regtype = getIntent().getIntExtra("regtype", 0);
	
		Phonewidth = getWindowManager().getDefaultDisplay().getWidth();
		Phoneheat = getWindowManager().getDefaultDisplay().getHeight();

		listView = (ListView) findViewById(R.id.resource_detail_lv);
		tv_hos = (TextView) findViewById(R.id.tv_hos);
		resource_detail_tips = (TextView) findViewById(R.id.resource_detail_tips);
		resource_detail_tips.setLineSpacing(3.4f, 1.1f);
		InitData();
	}

	

	private void InitData() {
		// 获取缓存的挂号信息
		register = MyCacheUtil.getQRegister();
		// With no cached register nothing is shown and no request is made.
		if (register != null) {
			// A null hospital or department makes this throw; the catch only logs it, so the cache
			// writes and the request still run.
			try {
				tv_hos.setText(register.getHospital().getHospitalName()
						+ " -- "
						+ register.getDepartment().getDepartmentName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Clears the prefs cache for regtype before writing the current hospital and
			// department into it.
			MethodUtil.clearCache(spUtil, regtype);
			MethodUtil
					.saveCacheHospital(spUtil, register.getHospital(), regtype);
			MethodUtil.saveCacheDpt(spUtil, register.getDepartment(), regtype);
			Calendar c = Calendar.getInstance();
			Date date = c.getTime();
			// 加载已经存在的总的号源列表
			// 先判断号源列表是否可用
			if (totalResouces == null || totalResouces.size() == 0) {
				getQuickResource(c, date);
			} else {
				ArrayList<QuickTableAdapter.TableRow> table = new ArrayList<QuickTableAdapter.TableRow>();
				QuickTableAdapter.TableCell[] row1 = new QuickTableAdapter.TableCell[column];
				// Cells are square at a twelfth of the screen height, e.g. a 2400 px tall screen
				// gives 200 px cells.
				int height = (int) (Phoneheat / 12);
				int width = height;
				for (int i = 0; i < row1.length; i++) {
					// Column i shows the day i - 1 days after today, so column 1 is today and
					// column 7 is six days later.
					if (i > 0) {
						String dateStr = MethodUtil.getDayString(date, i - 1);
						String weekStr = MethodUtil.getWeekString(date, i - 1);
						row1[i] = new QuickTableAdapter.TableCell(dateStr + "\n" + weekStr,
								width, height, 0);
					} else {
						row1[i] = new QuickTableAdapter.TableCell("", width, height, 0);
					}
				}
				table.add(new QuickTableAdapter.TableRow(row1));

				QuickTableAdapter.TableCell[] row2 = new QuickTableAdapter.TableCell[column];
				for (int i = 0; i < row2.length; i++) {
					if (i > 0) {
						// Availability cells carry a TableValue and type 2; label and header cells
						// use type 0.
						row2[i] = new QuickTableAdapter.TableCell(getResouces2("上午", i, c),
								width, height, 2);
					} else {
						row2[i] = new QuickTableAdapter.TableCell("AM\n上午", width, height, 0);
					}
				}
				table.add(new QuickTableAdapter.TableRow(row2));

				QuickTableAdapter.TableCell[] row3 = new QuickTableAdapter.TableCell[column];
				for (int i = 0; i < row3.length; i++) {
					if (i > 0) {
						row3[i] = new QuickTableAdapter.TableCell(getResouces2("下午", i, c),
								width, height, 2);
					} else {
						row3[i] = new QuickTableAdapter.TableCell("PM\n下午", width, height, 0);
					}
				}
				table.add(new QuickTableAdapter.TableRow(row3));

				tableAdapter = new QuickTableAdapter(this, table);
				listView.setAdapter(tableAdapter);

			}

		}
	}

	/**
	 * Looks at every resource dated today plus position - 1 days and reports whether its morning
	 * or afternoon half has an entry flagged "1". If several resources share that date, the last
	 * one decides the flag. A date with no resource returns a TableValue with nothing set.
	 */
	private TableValue getResouces2(String time, int position, Calendar c) {
		TableValue tv = new TableValue();
		boolean flag = false;
		String beginDate = MethodUtil.getBeginDate(c);
		// Clones keep the hour changes below off the caller's calendar, which every cell reuses.
		Calendar ctemp = (Calendar) c.clone();

		Calendar ctemp1 = (Calendar) c.clone();
		// e.g. position 3 moves the clone two days ahead and formats it as yyyy-MM-dd to match
		// resource dates.
		ctemp1.add(Calendar.DAY_OF_MONTH, position - 1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = dateFormat.format(ctemp1.getTime());

		if ("上午".equals(time)) {
			for (int i = 0; i < totalResouces.size(); i++) {
				UrgentOpResource ures = totalResouces.get(i);
				if (date.equals(ures.getDate())) {
					UrgentOp urop = new UrgentOp();
					urop.setDate(ures.getDate());
					urop.setDayOfWeek(ures.getDayOfWeek());
					urop.setDepartmentId(ures.getDepartmentId());
					urop.setFee(ures.getFee());
					urop.setHospitalId(ures.getHospitalId());
					urop.setId(ures.getId());
					urop.setTimeRange("上午");

					// For a resource dated beginDate the morning counts only before 10:00 local
					// time.
					ctemp.set(Calendar.HOUR_OF_DAY, 10);// 设定时间为末时刻
					ctemp.set(Calendar.MINUTE, 0);
					ctemp.set(Calendar.SECOND, 0);
					ctemp.set(Calendar.MILLISECOND, 0);
					// A resource dated other than beginDate is always checked; one dated beginDate
					// is checked only before the cutoff, and is otherwise marked unavailable.
					if (!ures.getDate().equals(beginDate)
							|| System.currentTimeMillis() < ctemp
									.getTimeInMillis()) {
						// 判断有没有号源

						List<UrgentOpResourceTime> urtime = ures
								.getOpResourceTime();
						// Stops at the first morning entry flagged "1", marking the UrgentOp as
						// available too.
						for (int j = 0; j < urtime.size(); j++) {
							UrgentOpResourceTime utime = urtime.get(j);
							if ("上午".equals(utime.getTimeRange())
									&& "1".equals(utime.getFlag())) {
								flag = true;
								urop.setFlag("1");
								break;
							}
						}
					} else {
						flag = false;
					}

					tv.setFlag(flag);
					// The UrgentOp is attached only when a slot is available, so a cell with flag
					// false carries no appointment data.
					if (flag)
						tv.setUop(urop);
				}
			}

		} else if ("下午".equals(time)) {
			// Same steps as the morning branch, for afternoon entries.
			for (int i = 0; i < totalResouces.size(); i++) {
				UrgentOpResource ures = totalResouces.get(i);
				if (date.equals(ures.getDate())) {
					UrgentOp urop = new UrgentOp();
					urop.setDate(ures.getDate());
					urop.setDayOfWeek(ures.getDayOfWeek());
					urop.setDepartmentId(ures.getDepartmentId());
					urop.setFee(ures.getFee());
					urop.setHospitalId(ures.getHospitalId());
					urop.setId(ures.getId());
					urop.setTimeRange("下午");

					// The afternoon cutoff for today's date is 15:00.
					ctemp.set(Calendar.HOUR_OF_DAY, 15);// 设定时间为末时刻
					ctemp.set(Calendar.MINUTE, 0);
					ctemp.set(Calendar.SECOND, 0);
					ctemp.set(Calendar.MILLISECOND, 0);
					if (!ures.getDate().equals(beginDate)
							|| System.currentTimeMillis() < ctemp
									.getTimeInMillis()) {
						// 判断有没有号源
						List<UrgentOpResourceTime> urtime = ures
								.getOpResourceTime();
						for (int j = 0; j < urtime.size(); j++) {
							UrgentOpResourceTime utime = urtime.get(j);
							if ("下午".equals(utime.getTimeRange())
									&& "1".equals(utime.getFlag())) {
								flag = true;
								urop.setFlag("1");
								break;
							}
						}
					} else {
						flag = false;
					}

					tv.setFlag(flag);
					if (flag)
						tv.setUop(urop);

				}
			}
		}

		return tv;
	}

	/**
	 * Requests the schedule from beginDate to six days after date for the register's hospital and
	 * department on channel "1"; c and date are kept for a retry.
	 */
	private void getQuickResource(final Calendar c, final Date date) {
		String beginDate = MethodUtil.getBeginDate(c);
		String endDate = MethodUtil.getDate(date, column - 2);
		String url = "https://203.0.113.1:8020/health//urgent/queryUrgentSchedule.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hospitalId",
				String.valueOf(register.getHospital().getHospitalId()));
		map.put("departmentId",
				String.valueOf(register.getDepartment().getDepartmentId()));
		map.put("beginDate", beginDate);
		map.put("endDate", endDate);
		map.put("channel", "1");
		new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
			public void returnObj(Object obj) {
				if (obj != null) {
					LogUtils.i(obj);
					JSONObject jo = (JSONObject) obj;
					// Only result code "0000" is parsed; any other code shows the server's msg
					// text.
					if ("0000".equals(jo.optString("resultCode"))) {
						totalResouces = JsonUtil.getInstance()
								.jsonToUrgentOpResource(jo);

						// Calling InitData again draws the table: it repeats the cache writes,
						// then finds totalResouces non-empty.
						if (totalResouces != null && totalResouces.size() > 0) {
							// 服务器加载成功,就加载列表
							InitData();
						} else {
							// 显示无剩余号源
							MethodUtil.toast(getApplicationContext(), "该科室没有号源!");
						}
					} else {
						MethodUtil.toast(getApplicationContext(),
								jo.optString("msg"));
					}
				} else {

					// A null response means no usable reply, so the user is offered a retry
					// instead of a toast.
					toRepeat(c, date);

				}
			}
		}).execute();
	}

	/**
	 * Retries with the calendar and date of the first request, so the requested date range stays
	 * the same.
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
	public void onBackPressed() {
		// Closes through AppManager, the same way as the menu layout click.
		AppManager.getInstance().finishActivity2(this);
	}
}
