/*
 * Builds the famous-doctor tab as one list. Positions 0 to 4 are fixed header sections (top
 * adverts, common departments, keyword labels, banner, filter bar), and every later position is a
 * doctor row. getBaseItemViewType maps each position to a view type, createItemHolder picks a
 * layout per type, and convert sends each type to its bind method. Each public setter stores its
 * section's data in a field and refreshes only that section's position, so the bind methods read
 * the fields at bind time. Taps post SelectChangeEvent or IndexEvent through EventBusHelper.
 */
package com.zalvafen.vhealth.ui.adapter.famousdoc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.model.IndexEvent;
import com.zalvafen.vhealth.business.event.model.SelectChangeEvent;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.famousdoc.FamousDocDepartment;
import com.zalvafen.vhealth.domain.famousdoc.FamousDocTabItem;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.AvatarLoader;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.LabelsView;
import com.zalvafen.vhealth.ui.widget.indicator.AutoPagerIndicator5;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.ui.widget.ratingbar.RatingBar;
import com.zalvafen.vhealth.ui.widget.viewpager.LoopViewPager;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.util2.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//名医导航 Tab页面 Adapter
public class FamousDocTabAdapter extends HeaderFooterRecyclerAdapter<FamousDocTabItem> {

	/**
	 * Keywords for the header at position 2; a null or empty list hides that section.
	 */
	private List<String> labels;
	/**
	 * topAdverts feeds position 0, where at most the first two are shown; bannerAdverts feeds the
	 * carousel at position 3.
	 */
	private List<Advert> topAdverts, bannerAdverts;
	/**
	 * Pull-to-refresh container handed to the banner pager; it is supplied together with the
	 * banner data in setBannerAdverts.
	 */
	private FixRequestDisallowTouchEventPtrFrameLayout nestParent;
	/**
	 * Common departments for position 1; at most the first eight are shown.
	 */
	private List<FamousDocDepartment> departments;
	
	/**
	 * One listener per filter cell, created once and reattached on every bind of the filter bar;
	 * each one posts an IndexEvent with its tab number 0, 1 or 2.
	 */
	private TabClickListener provinceListener; 
	private TabClickListener departmentListener; 
	private TabClickListener orderListener;
	/**
	 * Texts shown in the three filter cells; setSelectBarText replaces them.
	 */
	private String provinceName;
	private String departmentName;
	private String orderName;
	

	public FamousDocTabAdapter(Context context) {
		// No single item layout is passed (-1) because createItemHolder chooses a layout per view
		// type.
		super(context, -1);
		provinceListener = new TabClickListener(0); // 0-province
		departmentListener = new TabClickListener(1);
		orderListener = new TabClickListener(2);
		// The province cell starts with the city name reported by LocationManager.
		provinceName = LocationManager.getInstance().getCityName();
		departmentName = "全部科室";
		orderName = "默认排序";
	}

	@Override
	protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
		// The cases use the type numbers returned by getBaseItemViewType; every type not listed,
		// meaning 5, gets the doctor layout.
		switch (viewType) {
		case 0:
			return createHolderFromLayout(parent, R.layout.item_famous_doc_tab_header);
		case 1:
			return createHolderFromLayout(parent, R.layout.item_famous_doc_tab_department);
		case 2:
			return createHolderFromLayout(parent, R.layout.item_famous_doc_tab_scoll_msg);
		case 3:
			return createHolderFromLayout(parent, R.layout.item_famous_doc_tab_mid_banner);
		case 4:
			return createHolderFromLayout(parent, R.layout.item_famous_doc_tab_select);
		default:
			return createHolderFromLayout(parent, R.layout.item_famous_doc_tab_doctor);
		}
	}

	@Override
	protected void convert(BaseViewHolder holder, final FamousDocTabItem item, final int position, int itemType) {
		// 按位置区分前四个头部项与之后的项
		holder.getItemView().setTag(position >= 4 ? 256 : 257);

		// itemType equals the position for 0 to 4 and is 5 for every later row, so each header
		// section is bound by exactly one method.
		switch (itemType) {
		case 0:
			bindClickListeners(holder);
			break;
		case 1:
			bindDepartments(holder);
			break;
		case 2:
			bindLabels(holder);
			break;
		case 3:
			bindBanner(holder);
			break;
		case 4:
			bindSelectBar(holder);
			break;
		case 5:
			bindDoctor(holder, item, position);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定顶部广告点击事件
	 */
	private void bindClickListeners(BaseViewHolder holder) {
		// The container is hidden first, so a recycled holder stays hidden when there are no
		// adverts.
		LinearLayout linearLayout = holder.findView(R.id.re_top_ad);
		linearLayout.setVisibility(View.GONE);
		if (topAdverts == null || topAdverts.isEmpty()) {
			return;
		}
		linearLayout.setVisibility(View.VISIBLE);
		// The click listeners read topAdverts when tapped, not when bound, so a list replaced
		// after binding decides which link opens.
		ImageLoader.load2(context, (ImageView) holder.findView(R.id.iv_top_ad1), topAdverts.get(0).getPicUrl());
		holder.findView(R.id.iv_top_ad1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UriLinkHelper.openLink(context, topAdverts.get(0).getJumpUrl());
			}
		});

		// The second slot is bound when there are at least two ads, and cleared otherwise.
		if (topAdverts.size() > 1) {
			ImageLoader.load2(context, (ImageView) holder.findView(R.id.iv_top_ad2), topAdverts.get(1).getPicUrl());
			holder.findView(R.id.iv_top_ad2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UriLinkHelper.openLink(context, topAdverts.get(1).getJumpUrl());
				}
			});
		} else {
			((ImageView) holder.findView(R.id.iv_top_ad2)).setImageDrawable(null);
			holder.findView(R.id.iv_top_ad2).setOnClickListener(null);
		}
	}

	/**
	 * 绑定列表头部的关键字
	 */
	private void bindLabels(BaseViewHolder holder) {
		LabelsView labelsView = holder.findView(R.id.labels);
		TextView tvDis = holder.findView(R.id.tv_disease);
		View vLine = holder.findView(R.id.v_line);
		// The label view, the disease title and the divider are hidden and shown together.
		if (labels == null || labels.isEmpty()) {
			labelsView.setVisibility(View.GONE);
			tvDis.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
			return;
		}
		labelsView.setVisibility(View.VISIBLE);
		tvDis.setVisibility(View.VISIBLE);
		vLine.setVisibility(View.VISIBLE);

		labelsView.setLabels(labels);
		labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
			@Override
			public void onLabelClick(TextView label, Object data, int position) {
				// The tapped label's text is used as the search query.
				AppNavigator.openSearchResult(context, label.getText().toString());
			}
		});
	}

	/**
	 * 绑定列表头部的轮播Banner
	 */
	private void bindBanner(BaseViewHolder holder) {
		final View flayout = holder.findView(R.id.fl_ad);
		View vLine = holder.findView(R.id.v_line);
		LoopViewPager viewPager = holder.findView(R.id.vp_banner);
		AutoPagerIndicator5 indicator = holder.findView(R.id.api_indicator);
		// The pager height is set before the empty check, so it applies even when the section is
		// hidden.
		ViewUtils.setHeightByRatio(viewPager, 0.313);

		// The pager is linked to the container only after setBannerAdverts has supplied a non-null
		// parent.
		if (nestParent != null) {
			viewPager.setNestParent(nestParent);
		}

		if (bannerAdverts == null || bannerAdverts.isEmpty()) {
			flayout.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
			return;
		}
		flayout.setVisibility(View.VISIBLE);
		vLine.setVisibility(View.VISIBLE);

		// A new adapter is created on each bind, so the pages always come from the current
		// bannerAdverts. The indicator is bound to the pager before the items are set and then
		// given the page count.
		AdvertBannerAdapter adapter = new AdvertBannerAdapter(context);
		viewPager.setAdapter(adapter);
		indicator.bindViewPager(viewPager);

		adapter.setItems(bannerAdverts);
		indicator.setIndicator(bannerAdverts.size());

		viewPager.startAutoScroll();
	}

	/**
	 * 绑定列表头部的常见科室列表
	 */
	private void bindDepartments(BaseViewHolder holder) {

		// A null or empty list hides the whole department block.
		if (departments == null || departments.isEmpty()) {
			holder.setVisibility2(R.id.ll_department, View.GONE);
			return;
		}

		holder.setVisibility2(R.id.ll_department, View.VISIBLE);

		LinearLayout row1 = holder.findView(R.id.ll_row1);
		LinearLayout row2 = holder.findView(R.id.ll_row2);

		// The rows are emptied first because the holder is recycled; otherwise each bind would
		// append another set of department views.
		row1.removeAllViews();
		row2.removeAllViews();

		// At most eight departments are shown, indices 0–3 in row1 and 4–7 in row2. For example,
		// six departments give four in row1 and two in row2.
		for (int i = 0; i < 8 && i < departments.size(); i++) {
			final FamousDocDepartment department = departments.get(i);
			// row1 is passed only so that layout params are resolved, with attachToRoot false; the
			// view is added to the correct row below.
			View dptView = LayoutInflater.from(context).inflate(R.layout.item_famous_doc_tab_header_department_one, row1, false);

			TextView tv_name = (TextView) dptView.findViewById(R.id.tv_name);
			tv_name.setText(department.getName());
			ImageView iv_img = (ImageView) dptView.findViewById(R.id.iv_img);
			ImageLoader.load2(context, iv_img, department.getPhoto());

			// i is copied into a final variable for the listener, which reports it as a 1-based
			// index.
			final int index = i;
			dptView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Map<String, String> params = new HashMap<String, String>();
					params.put("Index", String.valueOf(index + 1));
					UedTracker.trackEventWithParams("my_frontpage_commondepartment", department.getName(), params);

					// Posts the same type-1 event as DepartmentTabAdapter, so picking a common
					// department acts like choosing it in the department tab.
					EventBusHelper.postOnMainThread(new SelectChangeEvent(1, department.getName(), department.getDepartmentId()));
				}
			});
			if (i < 4) {
				row1.addView(dptView);
			} else {
				row2.addView(dptView);
			}
		}
		row1.invalidate();
		row2.invalidate();
	}

	/**
	 * 绑定列表头部的搜索条件栏
	 */
	private void bindSelectBar(BaseViewHolder holder) {
		// Five or fewer items means only positions 0–4 exist, with no doctor rows, so the filter
		// bar is stretched to screen height. With six items it wraps its content.
		if(items.size() <= 5){
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			lp.height = ScreenUtil.getScreenHeight(context);
			holder.itemView.setLayoutParams(lp);
		}else{
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.itemView.setLayoutParams(lp);
		}
		
		holder.setText2(R.id.tv_province, provinceName);
		holder.setText2(R.id.tv_department, departmentName);
		holder.setText2(R.id.tv_order, orderName);

		// The same three listener instances are reused on every bind instead of being created
		// again.
		holder.setOnClickListener2(R.id.ll_province, provinceListener);
		holder.setOnClickListener2(R.id.ll_department, departmentListener);
		holder.setOnClickListener2(R.id.ll_order, orderListener);
	}

	/**
	 * 绑定医生列表项
	 */
	private void bindDoctor(BaseViewHolder holder, final FamousDocTabItem doctor, final int position) {
		ImageView ivAvatar = holder.findView(R.id.iv_avatar);
		// AvatarLoader is given the doctor's sex along with the photo.
		AvatarLoader.loadDoctorAvatar(context, ivAvatar, doctor.getSex(), doctor.getPhoto());

		holder.setText2(R.id.tv_name, doctor.getName());
		holder.setText2(R.id.tv_job, doctor.getTitle());
		holder.setText2(R.id.tv_dept, doctor.getDepartmentName());
		holder.setText2(R.id.tv_hospital, doctor.getHospitalName());

		RatingBar iv_rate_1 = (RatingBar) holder.findView(R.id.iv_rate_1);
		RatingBar iv_rate_2 = (RatingBar) holder.findView(R.id.iv_rate_2);

		// The effect and attitude scores are converted with Float.valueOf to set the star counts.
		iv_rate_1.setStar(Float.valueOf(doctor.getEffect()));
		iv_rate_2.setStar(Float.valueOf(doctor.getAttitude()));
		// Fixed leading spaces leave a blank stretch at the start of the specialty text.
		holder.setText2(R.id.tv_good_detail, "              " + doctor.getSpecialty());

		// The quick section is hidden for every doctor row.
		holder.setVisibility2(R.id.rl_quick, View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("医生名称", doctor.getName());
				// 医生在列表中的序号，从1开始
				UedTracker.trackEventWithParams("my_frontpage_doctorinformation", String.valueOf(position - 5 + 1), params);
				// Opens the doctor's home page with the famous-doctor id and passes "0" for the
				// other three arguments.
				AppNavigator.openDoctorHomePage(context, "0", "0", doctor.getFamousDoctorId(), "0");
			}
		});
	}

	/**
	 * 刷新关键字
	 */
	public void setLabels(List<String> labels) {
		this.labels = labels;
		// Each setter refreshes only its own section's fixed position: top adverts 0, departments
		// 1, labels 2, banner 3, filter bar 4.
		notifyItemChanged(2);
	}

	/**
	 * 刷新顶部广告
	 */
	public void setTopAdverts(List<Advert> topAdverts) {
		this.topAdverts = topAdverts;
		notifyItemChanged(0);
	}

	/**
	 * 刷新Banner
	 */
	public void setBannerAdverts(FixRequestDisallowTouchEventPtrFrameLayout parent, List<Advert> bannerAdverts) {
		// The parent is stored with the banner data; the next bind of position 3 attaches it to
		// the pager.
		this.nestParent = parent;
		this.bannerAdverts = bannerAdverts;
		notifyItemChanged(3);
	}

	/**
	 * 刷新常见科室
	 */
	public void setDepartments(List<FamousDocDepartment> departments) {
		this.departments = departments;
		notifyItemChanged(1);
	}

	/**
	 * 刷新选择栏
	 */
	public void setSelectBarText(int selectType, String selectedDisplay) {
		// selectType uses the event type numbers: 0 province, 1 department, 2 order. Any other
		// value changes no text but still refreshes position 4.
		switch (selectType) {
		case 0:
			provinceName = selectedDisplay;
			break;
		case 1:
			departmentName = selectedDisplay;
			break;
		case 2:
			orderName = selectedDisplay;
			break;
		default:
			break;
		}
		notifyItemChanged(4);
	}

	@Override
	protected int getBaseItemViewType(int position) {
		// Positions 0–4 each get their own type, and every position from 5 onward gets type 5, the
		// doctor row.
		switch (position) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		default:
			return 5;
		}
	}

	/**
	 * A static nested class, so it holds no reference to the adapter; it only posts its tab index.
	 */
	static class TabClickListener implements View.OnClickListener {
		private final int tabIndex;

		TabClickListener(int position) {
			// 0-province
			tabIndex = position;
		}

		@Override
		public void onClick(View v) {
			EventBusHelper.postOnMainThread(new IndexEvent(tabIndex));
		}
	}
}
