/*
 * Shows a doctor's booking page: profile, a favourite toggle, one comment with a total count, a
 * quick-consultation entry and a paged grid of schedule slots. start3 puts a Doctor and a
 * recommend tag into the intent. setupViews reads them, wires the views and loads favourite state
 * and comments, while loadDoctorHomePage fetches the home page that binds the profile and builds
 * the grid. The grid is built on a worker thread, either from the home page schedules or, in
 * arrange mode, from the chain loadDoctorSchedule, loadLetoutTips, loadScheduleGrid. Fields such
 * as homePage, doctor, favId and doctorResources are shared by these callbacks, so homePage must
 * be loaded before the grid, clicks or the quick-doctor query use it.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util3.StringUtils;
import com.zalvafen.vhealth.util2.SafeNumbers;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.business.register.DoctorBusiness;
import com.zalvafen.vhealth.business.register.HospitalBusiness;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResource;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.domain.QuickDoctor;
import com.zalvafen.vhealth.domain.register.DoctorHomePageBean;
import com.zalvafen.vhealth.domain.register.SecondDpt;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.adapter.DoctorAppointmentPagerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.CommentAdapter;
import com.zalvafen.vhealth.ui.adapter.register.TableAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.CirclePageIndicatorLayout;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.MoreTextView;
import com.zalvafen.vhealth.ui.widget.QuickDoctorDialog;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.ui.widget.viewpager.ResourceViewPager;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectResourceActivity extends BaseContentActivity implements View.OnClickListener {

	private Department department;
	private ScrollView doctorScrollView;
	/**
	 * Recommend tag from the intent: 1 hides the right icon, 2 makes that icon close the page, 3
	 * makes it open the doctor list for this department; start4 passes 3.
	 */
	private int tagRecommand;

	private CirclePageIndicatorLayout circleIndicator;
	private LinearLayout circleContainer;

	private TextView pageTitleDate;
	/**
	 * Slots for the grid being built, replaced on every build from either doctor or homePage;
	 * assignDateIndex writes each slot's date index, which filterResources matches against grid
	 * cells.
	 */
	private List<DoctorResource> doctorResources;

	private ResourceViewPager resourceViewPager;
	private ImageView changeButton;

	/**
	 * When true the grid shows the doctor's schedule starting after the let-out window; flipped
	 * only by toggleScheduleMode.
	 */
	private boolean arrangeMode;
	private ImageView collectIcon;
	/**
	 * Set by loadLetoutTips and handed to the pager adapter on each grid build; a request that
	 * does not succeed leaves the previous value.
	 */
	private List<LetoutTips> letoutTips;

	/**
	 * Built from the home page in loadDoctorHomePage and passed to the pager adapter and the
	 * doctor list opened from the right icon.
	 */
	private Hospital hospital;
	private TextView collectText;

	/**
	 * Cached after the first successful query so later taps reuse the dialog built with it instead
	 * of sending another request.
	 */
	private QuickDoctor quickDoctor;
	private DoctorHomePageBean homePage;

	/**
	 * A non-empty favId means the doctor is collected; the collect click cancels with it,
	 * otherwise adds a new favourite.
	 */
	private String favId;
	private View collectLayout;

	private View registerDivider;
	private View quickDoctorDivider;
	private TextView quickDoctorText;

	private QuickDoctorDialog quickDoctorDialog;

	private CommentAdapter commentAdapter;
	private Doctor doctor; // 从列表页传过来的医生信息，刚进来的数据不完整

	/**
	 * Used both for the grid's day count and for the endDate offset in loadDoctorSchedule, so the
	 * requested range and the drawn range grow together.
	 */
	private int daysPerSlot = 2; // 会诊模式下每个table cell代表天数
	private SecondDpt secondDpt;

	/** 弹出或者获取当前用户已经开过的简捷门诊医生 */
	private void queryQuickDoctor() {
		// Needs homePage for its cysDoctorId. On success it caches the result and a dialog, shows
		// it and turns the quick-doctor divider green; the dismiss listener hands the green back
		// to the register divider.
		new HttpRequest.RequestBuilder().setUrl(RegisterURL.QUERY_GET_QUICK_ORDER).addParam(
				"cysDoctorId", homePage.getCysDoctorId()).setContext(activity).setTag(
				"asyncGetQuickDoctor").build().execute(
				new ResponseCallback<YjkBaseResponse<QuickDoctor>>(activity,
						true, false) {
					@Override
					public void onSuccess(YjkBaseResponse<QuickDoctor> bean,
								  boolean cache) {
						super.onSuccess(bean, cache);
						SelectResourceActivity.this.quickDoctor = bean
								.getResponse();
						SelectResourceActivity.this.quickDoctorDialog = QuickDoctorDialog
								.newInstance(
										SelectResourceActivity.this.quickDoctor,
										new QuickDoctorDialog.DismissListener() {
											@Override
											public int describeContents() {
												return 0;
											}

											@Override
											public void onDismiss() {
												SelectResourceActivity.this.registerDivider
														.setBackgroundResource(R.color.green);
												SelectResourceActivity.this.quickDoctorDivider
														.setBackgroundResource(R.color.divider);
											}

											@Override
											public void writeToParcel(
													Parcel dest, int flags) {

											}
										});
						SelectResourceActivity.this.quickDoctorDialog.show(
								SelectResourceActivity.this.activity,
								QuickDoctorDialog.class.getName());
						SelectResourceActivity.this.registerDivider
								.setBackgroundResource(R.color.divider);
						SelectResourceActivity.this.quickDoctorDivider
								.setBackgroundResource(R.color.green);
					}
				});
	}

	private void showQuickDoctor() {
		EventTracker.onEvent(this.activity, "online_inquiry");
		// When login is needed, login starts with request code 2. onActivityResult queries the
		// quick doctor after a successful login.
		if (UserManager.needLogin()) {
			LoginActivity.startForResult(this.activity, 2);
		} else {
			// A non-null quickDoctor was set in the same callback that built quickDoctorDialog, so
			// the dialog can be shown again without a request.
			if (this.quickDoctor != null) {
				this.quickDoctorDialog.show(this.activity,
						QuickDoctorDialog.class.getName());
				this.registerDivider.setBackgroundResource(R.color.divider);
				this.quickDoctorDivider.setBackgroundResource(R.color.green);
			} else {
				queryQuickDoctor();
			}
		}
	}

	/** 显示医生头像、姓名与简介 */
	private void bindDoctorInfo() {
		ImageView headIcon = (ImageView) findViewById(R.id.img_doctor_photo);
		// Requires homePage. Sex "0" picks the female placeholder; any other value, null included,
		// picks the male one.
		if ("0".equals(this.homePage.getSex()))
			ImageLoader2.loadImage(this, headIcon, this.homePage.getPhoto(),
					R.mipmap.doc_female);
		else {
			ImageLoader2.loadImage(this, headIcon, this.homePage.getPhoto(),
					R.mipmap.doc_male);
		}

		((TextView) findView(R.id.tv_hos)).setText(this.homePage.getHospitalName()
				+ ">" + this.homePage.getDepartmentName());

		((TextView) findView(R.id.tv_doctor_name)).setText(this.homePage
				.getDoctorName());

		MoreTextView intro = (MoreTextView) findView(R.id.tv_doctor_intro);
		// Null intro or specialty count as empty and the two are joined with no separator, e.g.
		// null intro and specialty "Cardiology" gives "Cardiology"; if both are empty the hint
		// string is shown.
		String tmp = (this.homePage.getIntro() == null ? "" : this.homePage.getIntro())
				+ (this.homePage.getSpecialty() == null ? "" : this.homePage.getSpecialty());
		intro.setText(!TextUtils.isEmpty(tmp) ? tmp : getString(R
				.string.register_hint_empty));
		intro.requestLayout();

		// The schedule-mode button appears only when the service tag supports let-out;
		// toggleScheduleMode repeats the same check before switching.
		if (HospitalBusiness.isLetoutSupported(this.homePage.getServiceTag()))
			this.changeButton.setVisibility(View.VISIBLE);
		else
			this.changeButton.setVisibility(View.GONE);
	}

	private void loadCollectStatus() {
		// Skipped when logged out, so the collect view keeps its layout look. Failure shows the
		// uncollected look; success stores favId and shows the collected look only for a non-empty
		// id.
		if (!UserManager.needLogin()) {
			DoctorBusiness.checkCollectDoctor(this.activity, this.doctor,
					new ResponseCallback<YjkBaseResponse<String>>(this.activity,
							false, false) {
						@Override
						public void onFailure(YjkBaseResponse<String> bean) {
							super.onFailure(bean);
							SelectResourceActivity.this.collectText
									.setText(R.string.register_collection);
							SelectResourceActivity.this.collectText
									.setTextColor(ViewUtils.getColor(
											SelectResourceActivity.this.activity,
											R.color.whitgray));
							SelectResourceActivity.this.collectIcon
									.setBackgroundResource(R.mipmap.collect);
						}

						@Override
						public void onSuccess(YjkBaseResponse<String> bean,
									  boolean cache) {
							super.onSuccess(bean, cache);
							SelectResourceActivity.this.favId = bean
									.getResponse();
							if (!TextUtils
									.isEmpty(SelectResourceActivity.this.favId)) {
								SelectResourceActivity.this.collectText
										.setText(R.string.register_collected);
								SelectResourceActivity.this.collectText
										.setTextColor(ViewUtils.getColor(
												SelectResourceActivity.this.activity,
												R.color.conditiontext));
								SelectResourceActivity.this.collectIcon
										.setBackgroundResource(R.mipmap.has_collect);
							} else {
								SelectResourceActivity.this.collectText
										.setText(R.string.register_collection);
								SelectResourceActivity.this.collectText
										.setTextColor(ViewUtils.getColor(
												SelectResourceActivity.this.activity,
												R.color.whitgray));
								SelectResourceActivity.this.collectIcon
										.setBackgroundResource(R.mipmap.collect);
							}
						}
					});
		}
	}

	private void loadDoctorComments() {
		// Asks for one comment on page 1; the response sum drives the count label and is passed to
		// the score list. A failed request hides the whole comment block.
		new HttpRequest.RequestBuilder().addParam("doctorId", String.valueOf(this.doctor.getDoctorId())).addParam(
				"pageNum", "1").addParam("pageSize", "1").setContext(this.activity).setTag(
				"setRating").setUrl(RegisterURL.QUERY_PF_ORDER_BY_DID).build()
				.execute(new ResponseCallback<YjkBaseResponseWithSum<List<Comment>>>(
						this.activity, false, false) {
					@Override
					public void onFailure(
							YjkBaseResponseWithSum<List<Comment>> bean) {
						super.onFailure(bean);
						findView(R.id.layout_comment)
								.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(YjkBaseResponseWithSum<List<Comment>> bean, boolean cache) {
						super.onSuccess(bean, cache);
						final int sum = bean.getSum();
						findView(R.id.layout_comment)
								.setVisibility(View.VISIBLE);
						List<Comment> lstComment = bean
								.getResponse();
						SelectResourceActivity.this.commentAdapter
								.changeList(lstComment);
						View allComment = findView(R.id.user_comment_all);
						allComment.setVisibility(View.VISIBLE);
						allComment
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ScoreListActivity.start(
												SelectResourceActivity.this.activity,
												SelectResourceActivity.this.homePage, sum);
									}
								});

						((TextView) findView(R.id.tv_comment_num)).setText(String
								.format(
										SelectResourceActivity.this
												.getString(R.string.register_doctor_comment_num), new Object[]{
												String.valueOf(sum)}));
					}
				});
	}

	private void loadScheduleGrid()
	{
		// The grid is built off the UI thread, and doctorResources is written from that thread;
		// all view work is posted back through runOnUiThread at the end.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList rows = new ArrayList();

				// 会诊模式使用医生的排班资源, 否则使用医生首页的排班
				if (SelectResourceActivity.this
						.arrangeMode) {
					SelectResourceActivity.this.doctorResources = SelectResourceActivity.this.doctor
							.getSchedules();
				} else {
					SelectResourceActivity.this.doctorResources = SelectResourceActivity.this.homePage
							.getSchedules();
				}

				// Days to cover: let-out days times daysPerSlot plus one in arrange mode, or
				// let-out days plus two otherwise. With letOutDay "7", arrange gives 15 days, so
				// 15/7=2 pages plus one for the remainder = 3; normal gives 9 days, so 2 pages.
				int days = getLetOutDays();
				if (SelectResourceActivity.this
						.arrangeMode)
					days = days
							* SelectResourceActivity.this.daysPerSlot + 1;
				else {
					days += 2;
				}
				int pages = days / 7
						+ (days % 7 > 0 ? 1 : 0);

				// In arrange mode the grid starts at today plus let-out days plus one, e.g.
				// today+8 for 7 days, the same beginDate loadDoctorSchedule sends; otherwise it
				// starts today.
				final Calendar baseDate = Calendar.getInstance();
				if (SelectResourceActivity.this
						.arrangeMode) {
					days = getLetOutDays();
					baseDate.add(Calendar.DAY_OF_MONTH, days + 1);
				}

				Date date = baseDate.getTime();

				// Cell height is a fifteenth of the screen height; width splits the screen minus
				// 12dp on each side into 8 columns, a label column plus 7 days. E.g. 1080px wide
				// at density 3: (1080 - 72) / 8 = 126px.
				int deviceHeight = ScreenUtil
						.getScreenHeight(SelectResourceActivity.this.activity);

				final int cellHeight = deviceHeight / 15;
				int deviceWidth = ScreenUtil.getScreenWidth(SelectResourceActivity.this.activity);
				int padding = ScreenUtil.dp2px(SelectResourceActivity.this.activity, 12.0F) * 2;
				int cellWidth = (deviceWidth - padding) / 8;

				// Each page has 4 rows of 8 cells: a date header, then morning, afternoon and
				// night slots, with the row label in column 0. Page p, column c stands for day
				// offset p*7+c-1 from the base date.
				for (int p = 0; p < pages; ++p) {
					ArrayList rowsList = new ArrayList();
					for (int row = 0; row < 4; ++row) {
						TableAdapter.TableCell[] cells = new TableAdapter.TableCell[8];
						for (int column = 0; column < 8; ++column) {
							switch (row) {
								case 0: {
									if (column > 0) {
										// Header text is the day string, "/", the month, a newline
										// and the weekday; ResourcePageListener splits at that
										// newline for the page title.
										String month = MethodUtil.getMonthString(
												date, p * 7
														+ column - 1);
										String weekDay = MethodUtil
												.getWeekString(date, p * 7
														+ column - 1);
										cells[column] = new TableAdapter.TableCell(
												MethodUtil.getDayString(date, p * 7
														+ column - 1)
														+ "/" + month + "\n"
														+ weekDay, cellWidth, cellHeight, 0);
									} else {
										cells[column] = new TableAdapter.TableCell(
												SelectResourceActivity.this
														.getString(R.string.register_date),
												cellWidth, cellHeight, 0);
									}
								}
								break;
								case 1:
									if (column > 0) {
										// Slot cells look up date index p*7+c, one more than the
										// header offset, to match the +1 in assignDateIndex; e.g.
										// page 1, column 3 shows offset 9 and holds slots with
										// index 10.
										cells[column] = new TableAdapter.TableCell(
												filterResources(
														SelectResourceActivity.this
																.getString(R.string.register_am),
														p * 7 + column),
												cellWidth, cellHeight, 2);
									} else {
										cells[column] = new TableAdapter.TableCell(
												SelectResourceActivity.this
														.getString(R.string.register_am),
												cellWidth, cellHeight, 0);
									}
									break;
								case 2:
									if (column > 0) {
										cells[column] = new TableAdapter.TableCell(
												filterResources(
														SelectResourceActivity.this
																.getString(R.string.register_pm),
														p * 7 + column),
												cellWidth, cellHeight, 2);
									} else {
										cells[column] = new TableAdapter.TableCell(
												SelectResourceActivity.this
														.getString(R.string.register_pm),
												cellWidth, cellHeight, 0);
									}
									break;
								case 3:
									if (column > 0) {
										// The night row filters with the night-cure string, which
										// filterResources widens to also match plain night slots.
										cells[column] = new TableAdapter.TableCell(
												filterResources(
														SelectResourceActivity.this
																.getString(R.string.register_night_cure),
														p * 7 + column),
												cellWidth, cellHeight, 2);
									}
									else {
										cells[column] = new TableAdapter.TableCell(
												SelectResourceActivity.this
														.getString(R.string.register_night),
												cellWidth, cellHeight, 0);
									}
									break;
							}
						}
						rowsList.add(new TableAdapter.TableRow(cells));
						// Runs after every row; the call after page 0's header row is the one that
						// sets each dateIndex before the first slot lookup in row 1.
						SelectResourceActivity.this
								.assignDateIndex(baseDate);
					}
					rows.add(rowsList);
				}

				// Back on the UI thread, this re-enables the schedule button that
				// toggleScheduleMode disabled, installs a fresh adapter and page listener,
				// rebuilds the dot indicator for the page count, then returns to page 0 and
				// scrolls to the top.
				SelectResourceActivity.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SelectResourceActivity.this.changeButton.setClickable(true);
						DoctorAppointmentPagerAdapter adapter = new DoctorAppointmentPagerAdapter(
								SelectResourceActivity.this.activity);
						adapter.setHospital(SelectResourceActivity.this.hospital);
						adapter.setmTables(rows);
						adapter.setDoctor(SelectResourceActivity.this.doctor);
						adapter.setLetoutTips(SelectResourceActivity.this.arrangeMode);
						adapter.setLetouts(SelectResourceActivity.this.letoutTips);
						// The adapter gets its own Calendar copy rather than the one used in this
						// build.
						adapter.setBeginDate((Calendar) baseDate.clone());
						adapter.setmWidht(ScreenUtil.getScreenWidth(SelectResourceActivity.this.activity));
						adapter.setmHeight(cellHeight);
						SelectResourceActivity.this.resourceViewPager
								.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Cleared first because every rebuild adds a new listener bound to that
						// build's rows.
						SelectResourceActivity.this.resourceViewPager
								.clearOnPageChangeListeners();
						SelectResourceActivity.this.resourceViewPager
								.addOnPageChangeListener(new SelectResourceActivity.ResourcePageListener(
										rows));

						SelectResourceActivity.this.circleContainer
								.removeAllViews();
						SelectResourceActivity.this.circleIndicator = new CirclePageIndicatorLayout(
								SelectResourceActivity.this.activity,
								SelectResourceActivity.this.circleContainer,
								rows.size());

						SelectResourceActivity.this.resourceViewPager
								.setCurrentItem(0);
						SelectResourceActivity.this.showContent();
						SelectResourceActivity.this.doctorScrollView.smoothScrollTo(0, 0);
					}
				});
			}
		}).start();
	}

	private void toggleScheduleMode() {
		// Checks run in order: login, then hospital let-out support, then member tag "0", which
		// offers membership instead. The mode flips only when all three pass.
		if (UserManager.needLogin()) {
			ToastUtils.show(R.string.login_error);
			LoginActivity.start(this.activity);
		} else if (!HospitalBusiness.isLetoutSupported(this.homePage.getServiceTag()))
			ToastUtils
					.show(R.string.register_hosptial_letout_tips_not_supported);
		else if ("0".equals(MethodUtil.getMemberTag(this.spUtil)))
			showMemberTips();
		else {
			// Stays unclickable until the rebuilt grid re-enables it or the schedule request
			// reports an error or failure.
			this.changeButton.setClickable(false);
			if (!this.arrangeMode) {
				this.arrangeMode = true;
				this.changeButton.setImageResource(R.mipmap.arrange);
				// Entering arrange mode fetches fresh doctor schedules first; leaving it rebuilds
				// at once from the homePage schedules.
				loadDoctorSchedule();
			} else {
				this.arrangeMode = false;
				this.changeButton.setImageResource(R.mipmap.appointment);
				loadScheduleGrid();
			}
		}
	}

	/** 加载会诊模式下此医生的排班资源 */
	private void loadDoctorSchedule() {
		showLoadingView();
		// The range begins the day after the let-out window and the end is a days*daysPerSlot
		// offset from that begin, e.g. 7 let-out days: begin today+8, offset 14.
		int days = getLetOutDays();
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.add(Calendar.DAY_OF_MONTH, days + 1);

		new HttpRequest.RequestBuilder().addParam("hospitalId",
				String.valueOf(this.doctor.getHospitalId())).addParam(
				"departmentId", String.valueOf(this.doctor.getDepartmentId())).addParam(
				"doctorId", String.valueOf(this.doctor.getDoctorId())).addParam(
				"beginDate", MethodUtil.getBeginDate(nowCalendar)).addParam(
				"endDate",
				MethodUtil
						.getDate(nowCalendar.getTime(), days * this.daysPerSlot)).setContext(
				this.activity).setTag("toGetDoctorResource").setUrl(
				RegisterURL.CMD_GETSINGLERESOURCE_TIPS).build().execute(
				new ResponseCallback<YjkBaseResponse<List<Doctor>>>(
						this.activity, false, true) {

					@Override
					public void onError(int errorCode) {
						super.onError(errorCode);
						showError(errorCode);
						SelectResourceActivity.this.changeButton
								.setClickable(true);
					}

					@Override
					public void onFailure(
							YjkBaseResponse<List<Doctor>> bean) {
						super.onFailure(bean);
						showFailedView();
						SelectResourceActivity.this.changeButton
								.setClickable(true);
					}

					@Override
					public void onSuccess(
							YjkBaseResponse<List<Doctor>> bean,
							boolean cache) {
						super.onSuccess(bean, cache);
						// An empty list keeps the current doctor. Either way the chain goes on to
						// the let-out tips and then the grid.
						if (!bean.getResponse().isEmpty()) {
							SelectResourceActivity.this.doctor = bean
									.getResponse().get(0);
						}
						SelectResourceActivity.this.loadLetoutTips();
					}
				});
	}

	private void loadLetoutTips() {
		// The grid rebuild sits in onFinish rather than onSuccess, so it does not depend on the
		// tips arriving.
		new HttpRequest.RequestBuilder().addParam("status", "0").setContext(this.activity).setTag(
				"requestLetouts").setUrl(RegisterURL.LETOUT_NOTIFY_QUERY).build().execute(
				new ResponseCallback<YjkBaseResponse<List<LetoutTips>>>(
						this.activity, false, true) {

					@Override
					public void onSuccess(
							YjkBaseResponse<List<LetoutTips>> bean,
							boolean cache) {
						super.onSuccess(bean, cache);
						SelectResourceActivity.this.letoutTips = bean
								.getResponse();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						SelectResourceActivity.this.loadScheduleGrid();
					}
				});
	}

	private void showMemberTips() {
		ConfirmDialog2.create(getString(R.string.register_letout_tips_member),
				this, new ConfirmDialog2.ConfirmListener2() {

					@Override
					public void onConfirm() {
						MemberService.openMember(SelectResourceActivity.this.activity);
					}
				}).show();
	}

	private void cancelCollect() {
		// The collect view is unclickable until onFinish, so a second tap cannot start another
		// request. Success resets the look and clears favId on both the field and the doctor, so
		// the next tap adds again.
		this.collectLayout.setClickable(false);
		DoctorBusiness.cancelCollectDoctor(this.activity, this.favId,
				new ResponseCallback<BaseResponse>(this.activity, true, true) {
					@Override
					public void onSuccess(BaseResponse bean, boolean cache) {
						super.onSuccess(bean, cache);
						ToastUtils
								.show(R.string.register_collect_cancel_success);
						SelectResourceActivity.this.collectText
								.setText(R.string.register_collection);
						SelectResourceActivity.this.collectText
								.setTextColor(ViewUtils.getColor(
										SelectResourceActivity.this.activity,
										R.color.whitgray));
						SelectResourceActivity.this.collectIcon
								.setBackgroundResource(R.mipmap.collect);
						SelectResourceActivity.this.doctor.setFavId(null);
						SelectResourceActivity.this.favId = null;
						SelectResourceActivity.this.spUtil.putBoolean("hasQuick",
								true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						SelectResourceActivity.this.collectLayout
								.setClickable(true);
					}
				});
	}

	private void addCollect() {
		// Success stores the returned id on the field and on the doctor; an empty id still shows
		// the uncollected look, so the next tap adds instead of cancelling.
		this.collectLayout.setClickable(false);
		DoctorBusiness.collectDoctor(this.activity, this.doctor,
				new ResponseCallback<YjkBaseResponse<String>>(this.activity,
						true, true) {
					@Override
					public void onSuccess(YjkBaseResponse<String> bean,
								  boolean cache) {
						super.onSuccess(bean, cache);
						ToastUtils.show(R.string.register_collect_success);
						SelectResourceActivity.this.favId = bean
								.getResponse();
						SelectResourceActivity.this.doctor
								.setFavId(SelectResourceActivity.this.favId);
						if (!TextUtils.isEmpty(SelectResourceActivity.this.favId)) {
							SelectResourceActivity.this.collectText
									.setText(R.string.register_collected);
							SelectResourceActivity.this.collectText
									.setTextColor(ViewUtils.getColor(
											SelectResourceActivity.this.activity,
											R.color.conditiontext));
							SelectResourceActivity.this.collectIcon
									.setBackgroundResource(R.mipmap.has_collect);
						} else {
							SelectResourceActivity.this.collectText
									.setText(R.string.register_collection);
							SelectResourceActivity.this.collectText
									.setTextColor(ViewUtils.getColor(
											SelectResourceActivity.this.activity,
											R.color.whitgray));
							SelectResourceActivity.this.collectIcon
									.setBackgroundResource(R.mipmap.collect);
						}

						SelectResourceActivity.this.spUtil.putBoolean("hasQuick",
								true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						SelectResourceActivity.this.collectLayout
								.setClickable(true);
					}
				});
	}

	private int getLetOutDays() {
		// Needs homePage. A parsed let-out day of 0 falls back to 7, which feeds the grid size,
		// the grid start and the request range.
		int days = SafeNumbers.parseIntSafe(this.homePage
				.getLetOutDay());
		if (days == 0) {
			days = 7;
		}
		return days;
	}

	private ArrayList<DoctorResource> filterResources(String daytime,
													  int index) {
		// Collects the slots for one grid cell by time-of-day string and date index. Night-cure
		// also accepts plain night slots; other strings must match exactly. Returns null, not an
		// empty list, when nothing matches or there are no resources.
		ArrayList ret = null;
		if ((this.doctorResources != null) && (this.doctorResources.size() > 0))
			for (DoctorResource res : this.doctorResources) {
				if (daytime.equals(getString(R.string.register_night_cure))) {
					if ((daytime.equals(res.getAmPm()))
							|| (getString(R.string.register_night).equals(res
							.getAmPm()))) {
						if (res.getDateIndex() == index) {
							if (ret == null) {
								ret = new ArrayList();
							}
							ret.add(res);
						}
					}
				} else if ((daytime.equals(res.getAmPm()))
						&& (res.getDateIndex() == index)) {
					if (ret == null) {
						ret = new ArrayList();
					}
					ret.add(res);
				}
			}
		return ret;
	}

	public static void start4(@NonNull Activity activity, @NonNull Doctor doctor) {
		// Tag 3 makes the right icon open the doctor list for this doctor's department.
		start3(activity, doctor, 3);
	}

	public static void start3(@NonNull Activity activity, @NonNull Doctor doctor, int tag) {
		// Keys must match readIntentExtras.
		Bundle data = new Bundle();
		data.putSerializable("DATA_DOCTOR", doctor);
		data.putSerializable("DATA_TAG_RECOMMAND", tag);
		ActivityNavigator.start(activity, SelectResourceActivity.class, data);
	}

	private void assignDateIndex(Calendar nowCalendar) {
		// Index is the days-between value from the base date to the schedule date plus one, so a
		// slot on the base date gets 1 and lands in column 1 of page 0.
		if (this.doctorResources != null)
			for (DoctorResource res : this.doctorResources)
				res.setDateIndex(MethodUtil
						.getDaysBetween2(nowCalendar, res.getScheDate()) + 1);
	}

	private void readIntentExtras() {
		Bundle data = getIntent().getExtras();
		this.doctor = (Doctor) data.getSerializable("DATA_DOCTOR");
		// start3 stores the tag through putSerializable; getInt still reads it because the boxed
		// value is an Integer.
		this.tagRecommand = data.getInt("DATA_TAG_RECOMMAND");
	}

	private void initViews() {
		this.doctorScrollView = (ScrollView)findView(R.id.sv_doctor);
		// The pager is given the pull-to-refresh frame as its nest parent. The right icon is added
		// unless the tag is 1, and all registered clicks go to onClick.
		setRefreshView(this.doctorScrollView);

		if (this.tagRecommand != 1)
			setRightIcon(R.mipmap.recommend, this);
		this.collectIcon = ( (ImageView) findView(R.id.img_collect));
		this.collectText = ( (TextView) findView(R.id.tv_collect));

		this.changeButton = ( (ImageView) findClickableView(R.id.img_change, this));

		this.resourceViewPager = ( (ResourceViewPager) findView(R.id.hospital_letout));
		this.resourceViewPager.setNestParent((FixRequestDisallowTouchEventPtrFrameLayout) findView(R.id.flPtrClassic));
		this.circleContainer = ( (LinearLayout) findView(R.id.circle_lv));
		this.pageTitleDate = ( (TextView) findView(R.id.page_title_date));
		findClickableView(R.id.pager_left_arrow, this);
		findClickableView(R.id.pager_right_arrow, this);

		ListView commentListView = (ListView) findView(R.id.lv_comment);
		commentListView.setEmptyView(findViewById(R.id.tv_no_comment));
		this.commentAdapter = new CommentAdapter(this.activity);
		commentListView.setAdapter(this.commentAdapter);

		this.collectLayout = findClickableView(R.id.layout_collect, this);

		// Click handling for this text is set later in loadDoctorHomePage, and only when the home
		// page has a cysDoctorId.
		this.quickDoctorText = ( (TextView) findView(R.id.tv_quick_doctor));
		this.quickDoctorDivider = findView(R.id.divider_register_quick_doctor);
		this.registerDivider = findView(R.id.divider_register);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.register_doctor_main_page);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_resource;
	}

	@Override
	public void setupViews() {
		// A missing doctor closes the page before any view is wired. Collect status and comments
		// need only the intent doctor, so they start without waiting for the home page.
		readIntentExtras();
		if (this.doctor == null)
			finish();
		else {
			initViews();

			loadCollectStatus();

			loadDoctorComments();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the doctor schedule chain. Code 1 comes from the collect login and
		// refreshes favourite state; code 2 comes from the quick-doctor login and queries the
		// quick doctor.
		if (resultCode == RESULT_OK)
		{
			loadDoctorSchedule();

			switch (requestCode) {
				case 1:
					loadCollectStatus();
					break;
				case 2: // 登录
					queryQuickDoctor();
					break;
				default:
					break;
			}
			if (1 == requestCode)
				loadCollectStatus();
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch below reads homePage or state built from it; any click before it loads
		// closes the page.
		if (this.homePage == null) {
			finish();
		} else {
			switch (v.getId()) {
				case R.id.layout_collect:
					// Logged out: login with request code 1, whose OK result reloads the collect
					// status. Logged in: a non-empty favId means collected, so the tap cancels.
					if (UserManager.needLogin()) {
						ToastUtils.show(R.string.register_collection_login);
						LoginActivity.startForResult(this.activity, 1);
					} else if (!TextUtils.isEmpty(this.favId))
						cancelCollect();
					else {
						addCollect();
					}
					break;
				case R.id.img_change:
					toggleScheduleMode();
					break;
				case R.id.tv_quick_doctor:
					showQuickDoctor();
					break;
				case R.id.pager_left_arrow:
					// The left arrow stops at page 0.
					int left = this.resourceViewPager.getCurrentItem() - 1;
					if (left < 0) {
						left = 0;
					}
					this.resourceViewPager.setCurrentItem(left);
					break;
				case R.id.pager_right_arrow:
					int right = this.resourceViewPager.getCurrentItem() + 1;
					if (right > this.resourceViewPager.getChildCount()) {
						right = this.resourceViewPager.getChildCount();
					}
					this.resourceViewPager.setCurrentItem(right);
					break;
				case R.id.iv_right:
					// Tag 3 opens the doctor list for the second-level department when the service
					// tag says so, otherwise for the plain department; tag 2 just closes this
					// page.
					if (this.tagRecommand == 3)
					{
						if (HospitalBusiness.isSecondDpt(this.homePage.getServiceTag())) {
							SelectDoctorActivity.start(this.activity,
									this.hospital, this.secondDpt);
						} else {
							SelectDoctorActivity.start(this.activity,
									this.hospital, this.department);
						}
					} else if (this.tagRecommand == 2)
						finish();
					break;
			}
		}
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	/** 加载医生首页信息 */
	@Override
	protected void loadDoctorHomePage() {
		// Does nothing without a doctor. On success it stores homePage and derives the hospital,
		// second department and department used by the pager adapter and the right icon.
		if (this.doctor != null)
			new HttpRequest.RequestBuilder().setUrl(RegisterURL.QUERY_DOCTOR_RESOURCE).addParam("doctorId", this.doctor.getDoctorId()).setContext(this.activity).setTag("queryDoctorHomePage").build().execute(new ResponseCallback<YjkBaseResponse<DoctorHomePageBean>>(this.activity, false, true) {
				@Override
				public void onError(int errorCode) {
					super.onError(errorCode);
					showError(errorCode);
				}

				@Override
				public void onFailure(YjkBaseResponse<DoctorHomePageBean> bean) {
					super.onFailure(bean);
					showFailedView();
				}

				@Override
				public void onSuccess(YjkBaseResponse<DoctorHomePageBean> bean, boolean cache) {
					super.onSuccess(bean, cache);
					SelectResourceActivity.this.homePage = bean.getResponse();

					SelectResourceActivity.this.hospital = new Hospital();
					SelectResourceActivity.this.hospital.setServiceTag(SelectResourceActivity.this.homePage.getServiceTag());
					SelectResourceActivity.this.hospital.setLetOutDay(SelectResourceActivity.this.homePage.getLetOutDay());
					SelectResourceActivity.this.hospital.setHospitalName(SelectResourceActivity.this.homePage.getHospitalName());
					SelectResourceActivity.this.hospital.setLetOutHour(SelectResourceActivity.this.homePage.getLetOutHour());
					SelectResourceActivity.this.hospital.setHospitalId(SafeNumbers.parseIntSafe(SelectResourceActivity.this.homePage.getHospitalId()));

					SelectResourceActivity.this.secondDpt = new SecondDpt();
					SelectResourceActivity.this.secondDpt.setCategoryId(SelectResourceActivity.this.homePage.getCategoryId());
					SelectResourceActivity.this.secondDpt.setCategoryName(SelectResourceActivity.this.homePage.getCategoryName());
					SelectResourceActivity.this.secondDpt.setId(SelectResourceActivity.this.homePage.getRelationId());
					SelectResourceActivity.this.secondDpt.setName(SelectResourceActivity.this.homePage.getRelationName());

					SelectResourceActivity.this.department = new Department();
					SelectResourceActivity.this.department.setDepartmentName(SelectResourceActivity.this.homePage.getDepartmentName());
					SelectResourceActivity.this.department.setDepartmentId(SafeNumbers.parseIntSafe(SelectResourceActivity.this.homePage.getDepartmentId()));

					// The intent doctor may arrive without display fields; an empty name marks it
					// as such, and the home page fills them in.
					if (TextUtils.isEmpty(SelectResourceActivity.this.doctor.getDoctorName())) {
						SelectResourceActivity.this.doctor.setDoctorName(SelectResourceActivity.this.homePage.getDoctorName());
						SelectResourceActivity.this.doctor.setDepartmentName(SelectResourceActivity.this.homePage.getDepartmentName());
						SelectResourceActivity.this.doctor.setHospitalName(SelectResourceActivity.this.homePage.getHospitalName());
						SelectResourceActivity.this.doctor.setSex(SelectResourceActivity.this.homePage.getSex());
						SelectResourceActivity.this.doctor.setPhoto(SelectResourceActivity.this.homePage.getPhoto());
						SelectResourceActivity.this.doctor.setTitle(SelectResourceActivity.this.homePage.getTitle());
					}
					// Only a notice: the grid is still built below, with empty slot cells.
					if ((SelectResourceActivity.this.homePage.getSchedules() == null) || (SelectResourceActivity.this.homePage.getSchedules().size() <= 0)) {
						ToastUtils.show(R.string.register_schedule_empty);
					}

					// Quick consultation is enabled and shown in green only when a cysDoctorId
					// exists, since queryQuickDoctor sends it; otherwise the text is unclickable
					// with a grey icon.
					if (!StringUtils.isEmpty(SelectResourceActivity.this.homePage
							.getCysDoctorId())) {
						SelectResourceActivity.this.quickDoctorText
								.setClickable(true);
						SelectResourceActivity.this.quickDoctorText
								.setOnClickListener(SelectResourceActivity.this);
						SelectResourceActivity.this.quickDoctorText
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										ContextCompat
												.getDrawable(
														SelectResourceActivity.this.activity,
														R.mipmap.icon_register_quick_doctor),
										null, null);
						SelectResourceActivity.this.quickDoctorText
								.setTextColor(ContextCompat
										.getColor(
												SelectResourceActivity.this.activity,
												R.color.green));
					} else {
						SelectResourceActivity.this.quickDoctorText
								.setClickable(false);
						SelectResourceActivity.this.quickDoctorText
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										ContextCompat
												.getDrawable(
														SelectResourceActivity.this.activity,
														R.mipmap.icon_register_quick_doctor_gray),
										null, null);
					}

					// These come last because both read homePage and the objects built above.
					SelectResourceActivity.this.bindDoctorInfo();
					SelectResourceActivity.this.loadScheduleGrid();
				}
			});
	}

	/**
	 * Keeps the rows from one grid build so the title can show the date range of the current page.
	 */
	class ResourcePageListener implements ViewPager.OnPageChangeListener {
		private ArrayList<ArrayList<TableAdapter.TableRow>> dateRows;

		private ResourcePageListener(ArrayList<ArrayList<TableAdapter.TableRow>> rows) {
			this.dateRows = rows;
		}

		@Override
		public void onPageSelected(int position) {
			// The title is the part before the newline in header columns 1 and 7, e.g. cells
			// "3/5\nMon" and "9/5\nSun" give "3/5-9/5".
			SelectResourceActivity.this.circleIndicator.setPositionSelect(position % this.dateRows.size());

			String startDate = this.dateRows.get(position).get(0).getCellValue(1).value
					.toString();
			String endDate = this.dateRows.get(position).get(0).getCellValue(7).value
					.toString();
			SelectResourceActivity.this.pageTitleDate.setText(startDate
					.split("\n")[0] + "-" + endDate.split("\n")[0]);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
			// Returns early when there are no rows; otherwise sets the same title as
			// onPageSelected for the page at the scroll position.
			if ((this.dateRows == null) || (this.dateRows.size() == 0)) {
				return;
			}

			String startDate = this.dateRows.get(position).get(0).getCellValue(1).value
					.toString();
			String endDate = this.dateRows.get(position).get(0).getCellValue(7).value
					.toString();
			SelectResourceActivity.this.pageTitleDate.setText(startDate
					.split("\n")[0] + "-" + endDate.split("\n")[0]);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
