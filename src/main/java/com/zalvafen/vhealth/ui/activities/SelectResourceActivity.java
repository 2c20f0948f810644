/*
 * Shows one doctor's profile, saved-doctor state, newest review and a paged timetable of bookable
 * slots. initBody starts three independent requests. The schedule path is a fixed chain:
 * queryHospital, then queryDpt only when no SecondDpt was passed in, then updateDoctorSchedule,
 * then initData. This order matters because getLetOutDay reads hospital together with department
 * or secondDpt. initData builds the timetable pages on a worker thread and hands them to the pager
 * on the UI thread. changeTips switches a release-reminder mode that widens the date window and
 * reruns the same fetch-and-build path.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.ReserveBusiness;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.common.login.LoginSuccessEvent;
import com.zalvafen.vhealth.business.register.DoctorBusiness;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResource;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.register.SecondDpt;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.adapter.DoctorAppointmentPagerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.CommentAdapter;
import com.zalvafen.vhealth.ui.adapter.register.TableAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.CirclePageIndicatorLayout;
import com.zalvafen.vhealth.ui.widget.MoreTextView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.ParseUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Handles clicks for the saved-doctor area, the reminder toggle, both pager arrows and the title
 * bar's right button.
 */
public class SelectResourceActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * Rows per timetable page: a date header followed by morning, afternoon and night rows, as
	 * built in initData.
	 */
	private final static int TABLE_ROW_NUM = 4;
	/**
	 * Day columns per page; each row array holds WEEKS_NUM + 1 cells because column 0 is the row
	 * label.
	 */
	private final static int WEEKS_NUM = 7;

	/**
	 * Request code passed to startActivityForResult when opening the membership screen from
	 * toConfirmOpenVip.
	 */
	public final int OPEN_VIP_HOME = 291;

	private LoadingDialogF mLoadingDialogF;
	private CommentAdapter commentAdapter;
	private Hospital hospital;
	private Patient patient;
	private Department department;
	private Doctor doctor;
	/**
	 * Read in onClick and initView: 1 hides the right title button, 2 makes it close the screen, 3
	 * makes it open the department's doctor list.
	 */
	private int tagRecommand;
	private View layoutCollect;
	private ImageView imgCollect;
	private ImageView imgChange;
	private TextView tvCollect;
	private TextView tvPageDate;
	private SecondDpt secondDpt;

	private ViewPager yjkViewPager;
	private CirclePageIndicatorLayout indicatorLayout;
	private LinearLayout layoutCircle;
	private DoctorAppointmentPagerAdapter mPagerAdapter;

	/**
	 * One entry per pager page, each holding TABLE_ROW_NUM rows; initData replaces it on every
	 * rebuild.
	 */
	private ArrayList<ArrayList<TableAdapter.TableRow>> tables;
	/**
	 * The current doctor's schedules; refreshIndex rewrites each entry's date index before the
	 * table cells look them up.
	 */
	private List<DoctorResource> totalResouces;
	/**
	 * Reminder entries handed to the pager adapter; set by getLetoutTips and set to null when
	 * reminder mode is switched off.
	 */
	private List<LetoutTips> letouts;

	/**
	 * Id of the saved-doctor record; a non-empty value means the doctor is saved, and
	 * cancelCollectDoctor sends it back to remove the record.
	 */
	private String isCollectDoctor;
	/**
	 * True in reminder mode, where the table starts after the normal booking window and covers
	 * letoutCycle times as many days.
	 */
	private boolean isLetoutTips;

	/**
	 * Multiplier for the day span in reminder mode, used for both the column count and the
	 * requested end date.
	 */
	private int letoutCycle = 2;

	/**
	 * Recommend tag 3 lets the right title button open the department's doctor list.
	 */
	public static void startActivityByDoctor(@NonNull Activity mContext, @NonNull Doctor doctor) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA_DOCTOR", doctor);
		bundle.putSerializable("DATA_TAG_RECOMMAND", 3);
		ActivitySwitcher.startActivityWithData(mContext, SelectResourceActivity.class, bundle);
	}

	/**
	 * Same as the two-argument form, plus a SecondDpt; getLetOutDay then prefers its window and
	 * queryHospital skips the department request.
	 */
	public static void startActivityByDoctor(@NonNull Activity mContext, @NonNull Doctor doctor, @NonNull SecondDpt dpt2) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA_DOCTOR", doctor);
		bundle.putSerializable("DATA_TAG_RECOMMAND", 3);
		bundle.putSerializable("DATA_SECONDDPT", dpt2);
		ActivitySwitcher.startActivityWithData(mContext, SelectResourceActivity.class, bundle);

	}

	/**
	 * Lets the caller choose the recommend tag; for example, passing 1 hides the right title
	 * button.
	 */
	public static void startActivityByDoctor(@NonNull Activity mContext, @NonNull Doctor doctor, @NonNull SecondDpt dpt2, int normal) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA_DOCTOR", doctor);
		bundle.putSerializable("DATA_TAG_RECOMMAND", normal);
		bundle.putSerializable("DATA_SECONDDPT", dpt2);
		ActivitySwitcher.startActivityWithData(mContext, SelectResourceActivity.class, bundle);

	}

	/**
	 * The Patient is forwarded to the pager adapter in initData, if it is present.
	 */
	public static void startActivityByDoctorAndPatient(@NonNull Activity mContext, @NonNull Doctor doctor, @NonNull Patient patient) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA_DOCTOR", doctor);
		bundle.putSerializable("DATA_PATIENT", patient);
		bundle.putSerializable("DATA_TAG_RECOMMAND", 3);
		ActivitySwitcher.startActivityWithData(mContext, SelectResourceActivity.class, bundle);
	}

	@Override
	public String setTitle() {
		return getString(R.string.register_doctor_main_page);
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.activity_select_resource;
	}

	@Override
	public void initBody() {
		// Intent data must be read first, because initView checks tagRecommand and showView reads
		// doctor.
		initIntentData();
		initView();
		showView();
		// 检查是否已经收藏该医生
		checkCollectDoctor();
		// 查询号源
		queryHospital();
		//查询评论
		queryComment();
	}

	/**
	 * Expects extras to be present. A missing recommend tag reads as 0, which leaves the right
	 * button visible but with no action.
	 */
	private void initIntentData() {
		Bundle bundle = getIntent().getExtras();
		doctor = (Doctor) bundle.getSerializable("DATA_DOCTOR");
		patient = (Patient) bundle.getSerializable("DATA_PATIENT");
		tagRecommand = bundle.getInt("DATA_TAG_RECOMMAND");
		secondDpt = (SecondDpt) bundle.getSerializable("DATA_SECONDDPT");
	}

	private void initView() {
		// The right button routes its clicks back to onClick as R.id.iv_right.
		if (tagRecommand != 1) {
			setRightBtn(R.mipmap.recommend, this);
		}
		imgCollect = (ImageView) findViewById(R.id.img_collect);
		tvCollect = (TextView) findViewById(R.id.tv_collect);
		imgChange = (ImageView) findViewById(R.id.img_change);
		imgChange.setOnClickListener(this);
		//日历
		yjkViewPager = (ViewPager) findViewById(R.id.hospital_letout);
		layoutCircle = (LinearLayout) findViewById(R.id.circle_lv);
		tvPageDate = (TextView) findViewById(R.id.page_title_date);
		findViewById(R.id.pager_left_arrow).setOnClickListener(this);
		findViewById(R.id.pager_right_arrow).setOnClickListener(this);
		//评论区
		ListView lvComment = (ListView) findViewById(R.id.lv_comment);
		lvComment.setEmptyView(findViewById(R.id.tv_no_comment));
		commentAdapter = new CommentAdapter(mContext);
		lvComment.setAdapter(commentAdapter);
		//收藏区
		layoutCollect = findViewById(R.id.layout_collect);
		layoutCollect.setOnClickListener(this);
	}

	private void showView() {
		// Nothing is filled in when the name is empty. updateDoctorSchedule calls this again after
		// replacing doctor with the server copy.
		if (!TextUtils.isEmpty(doctor.getDoctorName())) {
			ImageView imgDoctorPhoto = (ImageView) findViewById(R.id.img_doctor_photo);
			// Sex "0" gets the female placeholder; any other value, null included, gets the male
			// one.
			if ("0".equals(doctor.getSex())) {
				ImageLoaderGlideUtils.displayImage(imgDoctorPhoto, doctor.getPhoto(), R.mipmap.doc_female);
			} else {
				ImageLoaderGlideUtils.displayImage(imgDoctorPhoto, doctor.getPhoto(), R.mipmap.doc_male);
			}
			((TextView) findViewById(R.id.tv_hos)).setText(String.valueOf(doctor.getHospitalName() + ">" + doctor.getDepartmentName()));
			((TextView) findViewById(R.id.tv_doctor_name)).setText(doctor.getDoctorName());
			// Intro and specialty are joined with null read as empty; the hint string is shown
			// only when both are missing.
			String intro = (doctor.getIntro() == null ? "" : doctor.getIntro()) + (doctor.getSpecialty() == null ? "" : doctor.getSpecialty());
			((MoreTextView) findViewById(R.id.mtv_doctor_intro)).setText(TextUtils.isEmpty(intro) ? getString(R.string.register_hint_empty) : intro);
		}
	}

	/**
	 * 检查是否已经收藏该医生
	 */
	private void checkCollectDoctor() {
		// Runs only for a logged-in user. refreshLoginSuccessEvent calls it again after login, so
		// the state appears once the user signs in.
		if (!LoginBusiness.isNeedLogin()) {
			DoctorBusiness.checkCollectDoctor(mContext, doctor, new CacheableCallback<YjkBaseResponse<String>>(mContext, false, false) {
				@Override
				public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
					super.onSuccess(result, cache);
					// The response string is stored as the saved-record id; an empty or null value
					// is shown as not saved.
					isCollectDoctor = result.getResponse();
					if (!TextUtils.isEmpty(isCollectDoctor)) {
						tvCollect.setText(R.string.register_collected);
						tvCollect.setTextColor(ViewUtils.getColor(mContext, R.color.conditiontext));
						imgCollect.setBackgroundResource(R.mipmap.has_collect);
					} else {
						tvCollect.setText(R.string.register_collection);
						tvCollect.setTextColor(ViewUtils.getColor(mContext, R.color.whitgray));
						imgCollect.setBackgroundResource(R.mipmap.collect);
					}
				}

				@Override
				public void onEmpty(YjkBaseResponse<String> result) {
					super.onEmpty(result);
					tvCollect.setText(R.string.register_collection);
					tvCollect.setTextColor(ViewUtils.getColor(mContext, R.color.whitgray));
					imgCollect.setBackgroundResource(R.mipmap.collect);
				}
			});
		}
	}

	private void queryHospital() {
		// The dialog stays open on success until initData's UI task dismisses it. Each failure
		// callback dismisses it and closes the screen, since no table can be built without the
		// hospital.
		mLoadingDialogF = LoadingDialogF.newInterstance(-1);
		mLoadingDialogF.show(mContext, TAG);
		DoctorBusiness.queryHospital(mContext, doctor.getHospitalId(), new CacheableCallback<YjkBaseResponse<Hospital>>(mContext, false, true) {
			@Override
			public void onSuccess(YjkBaseResponse<Hospital> result, boolean cache) {
				super.onSuccess(result, cache);
				hospital = result.getResponse();
				// A passed-in SecondDpt already carries the booking window, so the department
				// lookup is needed only without it.
				if (secondDpt != null) {
					updateDoctorSchedule();
				} else {
					queryDpt();
				}
			}

			@Override
			public void onFailed(int errorCode) {
				super.onFailed(errorCode);
				mLoadingDialogF.dismiss(mContext);
				finish();

			}

			@Override
			public void onEmpty(YjkBaseResponse<Hospital> result) {
				super.onEmpty(result);
				mLoadingDialogF.dismiss(mContext);
				finish();
			}
		});
	}

	/**
	 * Fills department, which getLetOutDay needs whenever secondDpt is null; any failure ends the
	 * screen.
	 */
	private void queryDpt() {
		DoctorBusiness.queryDepartment(mContext, doctor.getDepartmentId(), doctor.getHospitalId(), new CacheableCallback<YjkBaseResponse<Department>>(mContext, false, true) {
			@Override
			public void onSuccess(YjkBaseResponse<Department> result, boolean cache) {
				super.onSuccess(result, cache);
				department = result.getResponse();
				updateDoctorSchedule();
			}

			@Override
			public void onFailed(int errorCode) {
				super.onFailed(errorCode);
				mLoadingDialogF.dismiss(mContext);
				finish();
			}

			@Override
			public void onEmpty(YjkBaseResponse<Department> result) {
				super.onEmpty(result);
				mLoadingDialogF.dismiss(mContext);
				finish();
			}
		});
	}

	/**
	 * 更新号源信息
	 */
	private void updateDoctorSchedule() {
		// The window length in days is sent as a string; the callback replaces doctor with the
		// first returned entry, which carries the schedules.
		String letoutDay = String.valueOf(getLetOutDay());
		DoctorBusiness.querySingleResource(mContext, letoutDay, doctor, new CacheableCallback<YjkBaseResponse<List<Doctor>>>(mContext, false, true) {
			@Override
			public void onSuccess(YjkBaseResponse<List<Doctor>> result, boolean cache) {
				super.onSuccess(result, cache);
				doctor = result.getResponse().get(0);
				showView();
				// An empty schedule only triggers a toast; initData still runs, so a table with
				// empty slot cells is shown.
				if (doctor.getSchedules() == null || doctor.getSchedules().size() <= 0) {
					ToastUtils.showShortToast(R.string.register_schedule_empty);
				}
				SelectResourceActivity.this.initData();
			}

			@Override
			public void onEmpty(YjkBaseResponse<List<Doctor>> result) {
				super.onEmpty(result);
				mLoadingDialogF.dismiss(mContext);
				finish();
			}

			@Override
			public void onError(Call call, Exception e) {
				super.onError(call, e);
				mLoadingDialogF.dismiss(mContext);
				finish();
			}
		});
	}
	//查询最新的评论
	private void queryComment() {
		// Asks for page 1 with a page size of 1, so only the newest review is listed. The total
		// count comes from getSum.
		new OkHttpEngine.Builder()
			.addParams("doctorId",String.valueOf(doctor.getDoctorId()))
			.addParams("pageNum","1")
			.addParams("pageSize","1")
			.tag(mContext)
			.alias("setRating")
			.url("https://api.example:8020/health//reviewApp/queryDoctorIdDetail.do")
			.build()
			.execute(new CacheableCallback<YjkBaseResponseWithSum<List<Comment>>>(mContext, false,false) {
				@Override
				public void onSuccess(YjkBaseResponseWithSum<List<Comment>> result, boolean cache) {
					super.onSuccess(result, cache);
					final int sum = result.getSum();
					findViewById(R.id.layout_comment).setVisibility(View.VISIBLE);
					List<Comment> commentList = result.getResponse();
					commentAdapter.appentToList(commentList);
					// The link to the full review list appears only when more reviews exist than
					// the one shown. The total is passed on so that screen knows the count.
					if(sum > 1){
						View userCommentAll = findViewById(R.id.user_comment_all);
						userCommentAll.setVisibility(View.VISIBLE);
						userCommentAll.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {//跳转到全部评论
								ScoreListActivity.startActivity(mContext,doctor,sum);
							}
						});
					}
					((TextView) findViewById(R.id.tv_comment_num)).setText(String.format(getString(R.string.register_doctor_comment_num), sum));
				}

				@Override
				public void onEmpty(YjkBaseResponseWithSum<List<Comment>> result) {
					super.onEmpty(result);
					findViewById(R.id.layout_comment).setVisibility(View.GONE);
				}

			});
	}

	/**
	 * 加载医生排号表
	 */
	private void initData() {
		// Shown again because changeTips reaches this method without passing through
		// queryHospital.
		mLoadingDialogF.show(mContext, TAG);
		if (hospital.getIsTipsAble()) {
			imgChange.setVisibility(View.VISIBLE);
		} else {
			imgChange.setVisibility(View.GONE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page data is built off the UI thread; the adapter and page listener only
				// receive it in the runOnUiThread block below.
				tables = new ArrayList<>();
				totalResouces = doctor.getSchedules();
				int letoutDay = getLetOutDay();
				int column;
				// Worked example with a 7-day window: normal mode gives 7 + 2 = 9 columns,
				// reminder mode gives 7 * 2 + 1 = 15.
				if (isLetoutTips) {
					column = letoutDay * letoutCycle + 1;
				} else {
					column = letoutDay + 2; //第一天是今天，其他时间往后排
				}
				// Ceiling division by WEEKS_NUM: 9 columns give 1 + 1 = 2 pages, 15 give 2 + 1 =
				// 3, and 14 give exactly 2.
				int page = column / WEEKS_NUM + (column % WEEKS_NUM > 0 ? 1 : 0);

				Calendar c = Calendar.getInstance();
				// In reminder mode, day one of the table is the day after the normal window,
				// matching the begin date sent by getResourcesLetoutTips.
				if (isLetoutTips) {
					c.add(Calendar.DAY_OF_MONTH, letoutDay + 1);
				}
				Date date = c.getTime();

				// Both cell dimensions are derived from screen height, so every cell gets the same
				// width and height.
				int height = ScreenUtil.getScreenHeight(mContext) / 15;
				int width = ScreenUtil.getScreenHeight(mContext) / 15;

				for (int i = 0; i < page; i++) {
					ArrayList<TableAdapter.TableRow> table = new ArrayList<>();
					for (int j = 0; j < TABLE_ROW_NUM; j++) {
						TableAdapter.TableCell[] rowTable = new TableAdapter.TableCell[WEEKS_NUM + 1];
						for (int m = 0; m < WEEKS_NUM + 1; m++) {
							switch (j) {
								case 0:
									if (m > 0) {
										// Header cell m on page i shows the date offset by i*7 + m
										// - 1 days from the start. For example, page 1, column 1
										// is offset 7. It also shows month/day above the weekday,
										// split by a newline.
										String dateStr = MethodUtil.getDayString(date, (i * WEEKS_NUM + m) - 1);
										String weekStr = MethodUtil.getWeekString(date, i * WEEKS_NUM + m - 1);
										rowTable[m] = new TableAdapter.TableCell(MethodUtil.getMonthString(date, i * WEEKS_NUM + m - 1) + "/" + dateStr + "\n" + weekStr, width, height, 0);
									} else {
										rowTable[m] = new TableAdapter.TableCell(getString(R.string.register_date), width, height, 0);
									}
									break;
								case 1:
									if (m > 0) {
										// The schedule lookup uses index i*7 + m, one more than
										// the header offset. This matches refreshIndex, which
										// stores the day difference plus one.
										rowTable[m] = new TableAdapter.TableCell(getSchedules(getString(R.string.register_am), i * WEEKS_NUM + m), width, height, 2);
									} else {
										rowTable[m] = new TableAdapter.TableCell(getString(R.string.register_am), width, height, 0);
									}
									break;
								case 2:
									if (m > 0) {
										rowTable[m] = new TableAdapter.TableCell(getSchedules(getString(R.string.register_pm), i * WEEKS_NUM + m), width, height, 2);
									} else {
										rowTable[m] = new TableAdapter.TableCell(getString(R.string.register_pm), width, height, 0);
									}
									break;
								case 3:
									if (m > 0) {
										rowTable[m] = new TableAdapter.TableCell(getSchedules(getString(R.string.register_night_cure), i * WEEKS_NUM + m), width, height, 2);
									} else {
										rowTable[m] = new TableAdapter.TableCell(getString(R.string.register_night), width, height, 0);
									}
									break;
							}
						}
						TableAdapter.TableRow row = new TableAdapter.TableRow(rowTable);
						table.add(row);

						// Runs after each row, so by the time rows 1 to 3 query getSchedules,
						// every resource already has its index relative to c. Row 0 needs no
						// lookup.
						refreshIndex(c);
					}
					tables.add(table);
				}

				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The adapter is created once and reused, so later rebuilds from
						// changeTips only push new data and notify.
						if (mPagerAdapter == null) {
							mPagerAdapter = new DoctorAppointmentPagerAdapter(mContext);
							yjkViewPager.setAdapter(mPagerAdapter);
						}

						mPagerAdapter.setHospital(hospital);
						mPagerAdapter.setmTables(tables);
						mPagerAdapter.setDoctor(doctor);
						mPagerAdapter.setLetoutTips(isLetoutTips);
						mPagerAdapter.setLetouts(letouts);
						// A copy is passed, so the adapter holds its own start date for the table.
						mPagerAdapter.setBeginDate((Calendar) c.clone());
						mPagerAdapter.setmWidht(width);
						mPagerAdapter.setmHeight(height);
						if (patient != null) {
							mPagerAdapter.setPatient(patient);
						}
						mPagerAdapter.notifyDataSetChanged();

						layoutCircle.removeAllViews();
						// The dots are rebuilt to match the new page count, because reminder mode
						// can change the number of pages.
						indicatorLayout = new CirclePageIndicatorLayout(mContext, layoutCircle, tables.size());

						mPagerAdapter.notifyDataSetChanged();

						yjkViewPager.setCurrentItem(0);
						mLoadingDialogF.dismiss(mContext);

						// Old listeners are removed first; otherwise each rebuild would add
						// another listener that updates the same title.
						yjkViewPager.clearOnPageChangeListeners();
						yjkViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
								if (tables == null || tables.size() == 0) {
									return;
								}

								// The title spans cells 1 and 7 of the header row, each cut at the
								// newline to keep only month/day; for example "3/4-3/10".
								String beginDate = tables.get(position).get(0).getCellValue(1).value.toString();
								String endDate = tables.get(position).get(0).getCellValue(7).value.toString();

								tvPageDate.setText(beginDate.split("\n")[0] + "-" + endDate.split("\n")[0]);
							}

							@Override
							public void onPageScrollStateChanged(int state) {

							}

							@Override
							public void onPageSelected(int position) {
								// Moves the indicator dot to the selected page; the modulo keeps
								// the index within the page count.
								indicatorLayout.setPositionSelect(position % tables.size());

								String beginDate = tables.get(position).get(0).getCellValue(1).value.toString();
								String endDate = tables.get(position).get(0).getCellValue(7).value.toString();

								tvPageDate.setText(beginDate.split("\n")[0] + "-" + endDate.split("\n")[0]);
							}
						});
					}
				});

			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Every click, the arrows included, closes the screen until the hospital and either a
		// department or a SecondDpt have loaded.
		if (hospital == null || (department == null && secondDpt == null)) {
			finish();
			return;
		}

		switch (v.getId()) {
			case R.id.layout_collect:
				if (LoginBusiness.isNeedLogin()) {
					ToastUtils.showShortToast(R.string.register_collection_login);
					ActivitySwitcher.toLogin(mContext);
				} else if (!TextUtils.isEmpty(isCollectDoctor)) {
					cancelCollectDoctor();
				} else {
					collectDoctor();
				}
				break;
			case R.id.img_change:
				changeTips();
				break;
			case R.id.pager_left_arrow:
				//向左移动一位
				int position = yjkViewPager.getCurrentItem() - 1;
				// Clamped at the first page.
				if (position < 0) {
					position = 0;
				}
				yjkViewPager.setCurrentItem(position);
				break;
			case R.id.pager_right_arrow:
				//向右移动一位
				int pos = yjkViewPager.getCurrentItem() + 1;
				// Clamped at the last page; with no adapter yet, the position is passed on
				// unclamped.
				if (mPagerAdapter != null && pos >= mPagerAdapter.getCount()) {
					pos = mPagerAdapter.getCount() - 1;
				}
				yjkViewPager.setCurrentItem(pos);
				break;
			case R.id.iv_right:
				if (tagRecommand == 3) {
					// Without a fetched department, for example when a SecondDpt was supplied, a
					// minimal one is built from the doctor's department name and id.
					if (this.department == null) {
						department = new Department();
						department.setDepartmentName(doctor.getDepartmentName());
						department.setDepartmentId(doctor.getDepartmentId());
					}
					SelectDoctorActivity.startActivityByDpt(mContext, hospital, department);
				} else if (tagRecommand == 2) {
					finish();
				}
				break;
		}
	}

	private void changeTips() {
		if (LoginBusiness.isNeedLogin()) {
			ToastUtils.showShortToast(R.string.login_error);
			ActivitySwitcher.toLogin(mContext);
			return;
		}
		//是否支持提醒
		if (!hospital.getIsTipsAble()) {
			ToastUtils.showShortToast(R.string.register_hosptial_letout_tips_not_supported);
			return;
		}

		String memberFlag = ReserveBusiness.getMemberTag(spUtil);
		// Member flag "0" leads to the membership prompt instead of switching modes.
		if ("0".equals(memberFlag)) {
			toConfirmOpenVip();
		} else {
			// The mode and its icon are switched before the fetch; if the fetch errors or comes
			// back empty, the callbacks below switch them back.
			if (!isLetoutTips) {
				isLetoutTips = true;
				imgChange.setImageResource(R.mipmap.arrange);
			} else {
				isLetoutTips = false;
				imgChange.setImageResource(R.mipmap.appointment);
			}
			getResourcesLetoutTips();
		}
	}

	private void getResourcesLetoutTips() {
		mLoadingDialogF.show(mContext, TAG);

		int letOutDay = getLetOutDay();
		Calendar calendar = Calendar.getInstance();
		// Example with a 7-day window: normal mode asks from today with a span of 7 days. Reminder
		// mode starts 8 days ahead with a span of 14 days.
		if (isLetoutTips) {
			calendar.add(Calendar.DAY_OF_MONTH, letOutDay + 1);
		}

		String beginDate = MethodUtil.getBeginDate(calendar);
		String endDate;
		if (isLetoutTips) {
			endDate = MethodUtil.getDate(calendar.getTime(), letoutCycle * letOutDay);
		} else {
			endDate = MethodUtil.getDate(calendar.getTime(), letOutDay);
		}
		String url = isLetoutTips ? "https://api.example:8020/health//doctor/queryDoctorSchedule4Single.do"
				: "https://api.example:8020/health//doctor/queryDoctorSchedule3Single.do";
		new OkHttpEngine.Builder()
			.addParams("hospitalId", String.valueOf(doctor.getHospitalId()))
			.addParams("departmentId", String.valueOf(doctor.getDepartmentId()))
			.addParams("doctorId", String.valueOf(doctor.getDoctorId()))
			.addParams("beginDate", beginDate)
			.addParams("endDate", endDate)
			.tag(mContext)
			.alias("toGetDoctorResource")
			.url(url)
			.build()
			.execute(new CacheableCallback<YjkBaseResponse<List<Doctor>>>(mContext, false, true) {
				@Override
				public void onSuccess(YjkBaseResponse<List<Doctor>> result, boolean cache) {
					super.onSuccess(result, cache);

					// An empty list keeps the current doctor and its schedules.
					if (!result.getResponse().isEmpty()) {
						doctor = result.getResponse().get(0);
					}
					// Reminder mode also needs the reminder list before the table is rebuilt;
					// normal mode drops that list and rebuilds at once.
					if (isLetoutTips) {
						getLetoutTips();
					} else {
						letouts = null;
						initData();
					}
				}

				@Override
				public void onError(Call call, Exception e) {
					super.onError(call, e);
					mLoadingDialogF.dismiss(mContext);
					// Reverts the switch made in changeTips, so the mode flag and icon still
					// describe the table on screen.
					isLetoutTips = !isLetoutTips;
					imgChange.setImageResource(isLetoutTips ? R.mipmap.arrange : R.mipmap.appointment);
				}

				@Override
				public void onEmpty(YjkBaseResponse<List<Doctor>> result) {
					super.onEmpty(result);
					mLoadingDialogF.dismiss(mContext);
					isLetoutTips = !isLetoutTips;
					imgChange.setImageResource(isLetoutTips ? R.mipmap.arrange : R.mipmap.appointment);
				}
			});
	}

	private void getLetoutTips() {
		new OkHttpEngine.Builder()
			.addParams("status", "0")
			.tag(mContext)
			.alias("requestLetouts")
			.url("https://api.example:8020/health//letoutNotify/queryList.do")
			.build()
			.execute(new CacheableCallback<YjkBaseResponse<List<LetoutTips>>>(mContext, false, true) {
				@Override
				public void onSuccess(YjkBaseResponse<List<LetoutTips>> result, boolean cache) {
					super.onSuccess(result, cache);
					letouts = result.getResponse();
				}

				// The rebuild is tied to completion rather than success, so the table is redrawn
				// once the reminder request finishes.
				@Override
				public void onComplete() {
					super.onComplete();
					initData();
				}
			});
	}

	/**
	 * 提示开通会员以使用放号提醒
	 */
	private void toConfirmOpenVip() {
		UIFactory.createAlertDialog(getString(R.string.register_letout_tips_member), this, new UIFactory.DialogCallback() {

			@Override
			public void onConfirmClick() {
				// The result comes back under OPEN_VIP_HOME; the extra marks that the screen was
				// opened from the reminder prompt.
				Intent intent = new Intent(mContext, MyVipHomeActivity2.class);
				intent.putExtra("isFromTips", true);
				startActivityForResult(intent, OPEN_VIP_HOME);
			}

			@Override
			public void onCancelClick() {

			}
		}).show();
	}

	/**
	 * 取消医生收藏
	 */
	private void cancelCollectDoctor() {
		// The area is disabled until the request completes, so repeated taps cannot send duplicate
		// requests.
		layoutCollect.setClickable(false);
		DoctorBusiness.cancelCollectDoctor(mContext, isCollectDoctor, new CacheableCallback<BaseResponse>(mContext,true,true) {
			@Override
			public void onSuccess(BaseResponse result, boolean cache) {
				super.onSuccess(result, cache);
				ToastUtils.showShortToast(R.string.register_collect_cancel_success);
				tvCollect.setText(R.string.register_collection);
				tvCollect.setTextColor(ViewUtils.getColor(mContext, R.color.whitgray));
				imgCollect.setBackgroundResource(R.mipmap.collect);
				// Both the doctor's favorite id and the local saved-record id are cleared, so the
				// next click saves the doctor again.
				doctor.setFavId(null);
				isCollectDoctor = null;
				// Sets the "hasQuick" preference to true; collectDoctor does the same.
				spUtil.putBoolean("hasQuick", true);
			}

			@Override
			public void onComplete() {
				super.onComplete();
				layoutCollect.setClickable(true);
			}
		});
	}

	/**
	 * 收藏医生
	 */
	private void collectDoctor() {
		layoutCollect.setClickable(false);
		DoctorBusiness.collectDoctor(mContext, doctor, new CacheableCallback<YjkBaseResponse<String>>(mContext,true,true) {
			@Override
			public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
				super.onSuccess(result, cache);
				ToastUtils.showShortToast(R.string.register_collect_success);

				// The returned record id is kept both here and on the doctor, and is later used
				// for cancelling.
				isCollectDoctor = result.getResponse();
				doctor.setFavId(isCollectDoctor);

				if (!TextUtils.isEmpty(isCollectDoctor)) {
					tvCollect.setText(R.string.register_collected);
					tvCollect.setTextColor(ViewUtils.getColor(mContext, R.color.conditiontext));
					imgCollect.setBackgroundResource(R.mipmap.has_collect);
				} else {
					tvCollect.setText(R.string.register_collection);
					tvCollect.setTextColor(ViewUtils.getColor(mContext, R.color.whitgray));
					imgCollect.setBackgroundResource(R.mipmap.collect);
				}
				spUtil.putBoolean("hasQuick", true);
			}

			@Override
			public void onComplete() {
				super.onComplete();
				layoutCollect.setClickable(true);
			}
		});
	}

	/**
	 * Returns the resources whose am/pm label equals the given text and whose date index matches.
	 * Returns null, not an empty list, when nothing matches.
	 */
	private ArrayList<DoctorResource> getSchedules(String ampm, int dayIndex) {
		ArrayList<DoctorResource> resouce2 = null;
		if (totalResouces != null && totalResouces.size() > 0) {
			for (DoctorResource doctorResource : totalResouces) {
				if (ampm.equals(doctorResource.getAmPm()) && doctorResource.getDateIndex() == dayIndex) {
					if (resouce2 == null) {
						resouce2 = new ArrayList<>();
					}
					resouce2.add(doctorResource);
				}
			}
		}
		return resouce2;
	}

	private void refreshIndex(Calendar c) {
		if (totalResouces != null) {
			for (DoctorResource d : totalResouces) {
				// The stored index is the getDaysBetween2 result between c and the schedule date,
				// plus one. The loop reassigns it for every resource on each call.
				d.setDateIndex(MethodUtil.getDaysBetween2(c, d.getScheDate()) + 1);
			}
		}
	}

	/**
	 * 获取可预约天数
	 */
	private int getLetOutDay() {
		// Lookup order: the SecondDpt window if one was passed in, otherwise the department's. A
		// zero result falls back to the hospital's window, and a zero there falls back to 7 days.
		int i = 0;
		if (secondDpt != null) {//如果是二次就诊科室
			if (!TextUtils.isEmpty(secondDpt.getLetOutDay())) {
				i = ParseUtil.parseInt(secondDpt.getLetOutDay());
			}
		} else {
			// Requires department to be loaded whenever secondDpt is null, which the queryHospital
			// then queryDpt chain ensures before this is reached.
			if (!TextUtils.isEmpty(department.getLetOutDay())) {
				i = ParseUtil.parseInt(department.getLetOutDay());
			}
		}
		if (i == 0) {//如果科室是0
			i = ParseUtil.parseInt(hospital.getLetOutDay());
		}
		return i != 0 ? i : 7;
	}

	@Override
	public void onBackPressed() {
		// While the loading dialog is showing, back only closes the dialog; the screen stays open.
		if (mLoadingDialogF != null && mLoadingDialogF.getDialog() != null && mLoadingDialogF.getDialog().isShowing()) {
			mLoadingDialogF.dismiss(mContext);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * An Otto bus subscriber: after a login, it re-checks the saved state, which is skipped for
	 * logged-out users.
	 */
	@Subscribe
	public void refreshLoginSuccessEvent(LoginSuccessEvent event) {
		checkCollectDoctor();
	}
}
