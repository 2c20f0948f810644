/*
 * Feeds a RecyclerView that shows one reservation: position 0 is a header with patient, hospital,
 * date and status, and each later position shows one order from the reservation's order list with
 * its products, pay area, countdown and add-item button. The host calls setResvOrder, and
 * optionally setFromCard, setBcCardDetailBean and setmCallBack, before the list binds;
 * setResvOrder also supplies the inflater the product views need. An add-item tap requests extra
 * products through CheckBusiness, and extraListCallBack drives the loading dialog and opens the
 * extra-list page on success. The orderBean field, written on bind and on pay taps, is what
 * openPayActivity turns into a payment order.
 */
package com.zalvafen.vhealth.ui.adapter;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.CheckBusiness;
import com.zalvafen.vhealth.business.OrdinaryBusiness;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.OrderBean;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.activities.SelectPay;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.BCCardDetailActivity;
import com.zalvafen.vhealth.ui.fragments.MealDetailMainFragment;
import com.zalvafen.vhealth.ui.helper.PageSwitcher;
import com.zalvafen.vhealth.ui.widget.CustomDigitalClock;
import com.zalvafen.vhealth.ui.widget.GeneralDialog;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.YjkLoadingBuilder;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhyOrderDetailAdapter extends RecyclerView.Adapter<PhyOrderDetailAdapter.ItemHolder> {

	/**
	 * The reservation being shown; while it is null getItemCount returns 0, so no row binds.
	 */
	private ResvOrder resvOrder;
	/**
	 * Set only by setResvOrder; setCheckProduct, setExtraItem and setBCCardDetail inflate through
	 * it, which works because rows bind only once resvOrder is set by that same call.
	 */
	private LayoutInflater inflater;
    /**
     * Order of the most recently bound row, or of the last accepted pay tap; the row binding reads
     * pay status, countdown times, id and products from it.
     */
    private OrderBean orderBean;
    private boolean isFromCard;
    /**
     * Source of the single product view each row shows when isFromCard is true.
     */
    private BCCardDetailBean bcCardDetailBean;
	private YjkLoadingBuilder loadingBuilder;
	private DataCallBack mCallBack;
	/**
	 * Holds the open detail dialog so its button callbacks can dismiss it; each detail tap
	 * replaces it.
	 */
	private GeneralDialog createAlertDialog;
	/**
	 * Written by each bind with the row's last DT001 product and by each add-item tap with that
	 * row's package; the tap sends its id with the extra-list request.
	 */
	private CheckProduct mCheckProduct;
	private Activity mContext;
	/**
	 * Created on the thread that constructs the adapter; openNextPage posts through it, so the
	 * page switch runs on that thread's looper.
	 */
	private Handler mHandler;
	/**
	 * getItemViewType returns TYPE_HEADER only for position 0 and TYPE_ITEM for all others.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	/**
	 * Replaced by each successful extra-list response; openNextPage hands it to the next page.
	 */
	private List<CheckProduct> availableExtraList = new ArrayList<>();
	/**
	 * Callback for CheckBusiness.requestExtraList: onPrepare shows the loading dialog and each of
	 * success, empty and failure dismisses it, so only a successful response moves on to the next
	 * page.
	 */
	private CacheableCallback<YjkBaseListResponse<CheckProduct>> extraListCallBack = new CacheableCallback<YjkBaseListResponse<CheckProduct>>() {

		@Override
		public void onSuccess(YjkBaseListResponse<CheckProduct> result, boolean cache) {
			availableExtraList = result.getResponse();
			loadingBuilder.dismiss();
			// openNextPage checks for a null or empty list itself, so a successful but empty
			// response opens nothing.
			openNextPage();
		}

		@Override
		public void onEmpty(YjkBaseListResponse<CheckProduct> result) {
			loadingBuilder.dismiss();
		}

		@Override
		public void onFailed(int errorCode) {
			loadingBuilder.dismiss();
		}

		@Override
		public void onPrepare() {
			super.onPrepare();
			loadingBuilder.show();
		}
	};

	/**
	 * Builds the loading dialog from the activity right away, so the callback can show it on the
	 * first request; the reservation arrives later through setResvOrder.
	 */
	public PhyOrderDetailAdapter(Activity context) {
		super();
		mContext = context;
		initLoadingView();
		mHandler = new Handler();
	}

    public void setmCallBack(DataCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Must be called before the list binds; besides storing the reservation it obtains the
     * inflater from the activity, which the product views rely on. It does not refresh the list
     * itself.
     */
    public void setResvOrder(ResvOrder resvOrders) {
        this.inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.resvOrder = resvOrders;
    }

    /**
     * The page reloaded the order after a payment: the rows are bound again, so the pay area and
     * the countdown follow the reloaded order.
     */
    public void onPayFinished() {
        notifyDataSetChanged();
    }

    /**
     * When true, each order row shows one view from bcCardDetailBean instead of the order's
     * product list.
     */
    public void setFromCard(boolean fromCard) {
        isFromCard = fromCard;
    }

    public void setBcCardDetailBean(BCCardDetailBean bcCardDetailBean) {
        this.bcCardDetailBean = bcCardDetailBean;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder itemHolder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phyorder_detail_head, parent, false);
            itemHolder = new HeaderHolder(view);
        }
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phyorder_order_item, parent, false);
            itemHolder = new IndexItemHolder(view);
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Dispatches by holder class rather than by position; the header ignores the position and
        // order rows map it to an order index.
        if (holder instanceof HeaderHolder)
            parseHeaderHolder((HeaderHolder) holder);
        if (holder instanceof IndexItemHolder)
            parseIndexItemHolder((IndexItemHolder) holder, position);
    }

    private void parseIndexItemHolder(IndexItemHolder holder, int position) {
        // A missing or empty order list leaves the row as inflated; getItemCount gives only the
        // header in that case anyway.
        if (resvOrder.getOrderList() == null || resvOrder.getOrderList().size() == 0) return;

        // Position 0 is the header, so adapter position p shows order p - 1: with three orders,
        // positions 1 to 3 show indexes 0 to 2. A negative result is clamped to 0.
        int truePos;
        if (position - 1 < 0) {
            truePos = 0;
        } else {
            truePos = position - 1;
        }

        // This field is overwritten on every bind, so the pay tap sets it back to its own row's
        // order before openPayActivity reads it.
        final OrderBean rowOrder = resvOrder.getOrderList().get(truePos);
        this.orderBean = rowOrder;
        // One-element array so the click listeners below can read the package found later in the
        // product loop; it is a fresh array per bind, so a recycled holder never sees another
        // row's package.
        final CheckProduct[] rowPackage = new CheckProduct[1];
        // The listener is replaced on every bind, which keeps it tied to the current rowOrder when
        // holders are recycled.
        holder.btnPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengStatistics.count(mContext,"PHY_Pay");
                // A second tap too soon after the last one only shows the waiting toast and leaves
                // orderBean untouched.
                if (ViewUtils.isFastDoubleClick()) {
                    ToastUtils.showShortToast(mContext.getResources()
                            .getString(R.string.bc_loading_waiting));
                } else {
                    orderBean = rowOrder;
                    OrdinaryBusiness.getInstance().sendNotification();
                }
            }
        });

        // The pay area shows only when this order's pay status is "0" and the reservation's status
        // is not "8"; for example payStat "0" with status "1" shows it, with status "8" hides it.
        if("0".equals(orderBean.getPayStat()) && !resvOrder.getResvOrderStat().equals("8")) { // 未支付
            holder.layoutPay.setVisibility(View.VISIBLE);
        } else {
            holder.layoutPay.setVisibility(View.GONE);
        }


        // The add-item area shows only when the reservation's hide flag is "0"; any other value,
        // including null, hides it.
        if ("0".equals(resvOrder.getIsHideAddItem())) {
            holder.extraLayout.setVisibility(View.VISIBLE);
        } else {
            holder.extraLayout.setVisibility(View.GONE);
        }

        holder.btnExtra.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengStatistics.count(mContext,"PHY_Add");
                mCheckProduct = rowPackage[0];
                // Returns without a request when this row's product list held no DT001 product.
                if (mCheckProduct == null) return;
                // Uses the id of this row's "DT001" product. The result arrives in
                // extraListCallBack.
                CheckBusiness.requestExtraList(mCheckProduct.getId(), resvOrder.getResvOrderId(), extraListCallBack);
            }
        });
        if ("1".equals(resvOrder.getResvOrderStat())) {//待付款状态才显示剩余时间
            ViewUtils.show(holder.llTime);
            holder.tvPayTime.setEndTime(orderBean.getEffDate());
            holder.tvPayTime.setServerCurrentTime(orderBean.getCurrentDate());
            holder.tvPayTime.setClockListener(new CustomDigitalClock.ClockListener() {
                @Override
                public void timeEnd() {
                    // The host's refresh runs when the countdown ends, and only if setmCallBack
                    // was called.
                    if (mCallBack != null) {
                        mCallBack.onRefresh();
                    }

                }

                @Override
                public void remainFiveMinutes() {

                }
            });
        } else {
            // clearCallBack is called as well as hiding, because this holder may earlier have
            // shown a pending order with a running clock.
            ViewUtils.hide(holder.llTime);
            holder.tvPayTime.clearCallBack();
        }
        holder.orderId.setText(orderBean.getId());
        // Recycled holders keep earlier product views, so the container is emptied before this
        // row's views are added.
        holder.lvProduct.removeAllViews();
        View view = null;
        List<CheckProduct> checkProductList = orderBean.getProductList();
        // In card mode the order's own product list is ignored; with no card bean set the row
        // shows no product view.
        if (isFromCard) {
            if (bcCardDetailBean != null) {
                view = setBCCardDetail(bcCardDetailBean);
                holder.lvProduct.addView(view);
            }
        } else {
            if (checkProductList != null && checkProductList.size() > 0) {
                CheckProduct checkProduct = null;
                for (int i = 0; i < checkProductList.size(); i++) {
                    checkProduct = checkProductList.get(i);
                    view = null;
                    // Only DT001 and DT002 products get a view; other types are skipped. getType
                    // must not be null here, since equals is called on it.
                    if (checkProduct.getType().equals("DT001")) {
                        view = setCheckProduct(checkProduct);
                        // If a row holds several DT001 products, the last one wins for both
                        // mCheckProduct and rowPackage.
                        mCheckProduct = checkProduct;
                        rowPackage[0] = checkProduct;
                    }

                    if (checkProduct.getType().equals("DT002")) {
                        view = setExtraItem(checkProductList.get(i));
                    }
                    if (view != null) {
                        holder.lvProduct.addView(view);
                    }
                }
            }
        }
    }

    /**
     * Builds a compact extra-item view showing only name and real price; buy count, original price
     * and checkbox are hidden. Tapping its detail view opens a dialog with composition and
     * meaning.
     */
    private View setExtraItem(final CheckProduct checkProduct) {
        View extra_item_layout = inflater.inflate(R.layout.extra_item_layout, null);
        TextView extra_name = (TextView) extra_item_layout.findViewById(R.id.extra_name);
        TextView extra_price = (TextView) extra_item_layout.findViewById(R.id.extra_price);
        TextView extra_buynum = (TextView) extra_item_layout.findViewById(R.id.extra_buynum);
        TextView extra_oriprice = (TextView) extra_item_layout.findViewById(R.id.extra_oriprice);
        View extra_detail = extra_item_layout.findViewById(R.id.extra_detail);
        CheckBox cb_extra = (CheckBox) extra_item_layout.findViewById(R.id.cb_extra);
        extra_buynum.setVisibility(View.GONE);
        extra_oriprice.setVisibility(View.GONE);
        cb_extra.setVisibility(View.GONE);
        extra_name.setText(checkProduct.getName());
        extra_price.setText(String.format(mContext.getResources().getString(R.string.bc_format_price), checkProduct.getRealPrice()));

        extra_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = View.inflate(mContext, R.layout.extra_detail_layout, null);
                TextView extra_compositionB = (TextView) contentView.findViewById(R.id.extra_compositionB);
                TextView extra_composition = (TextView) contentView.findViewById(R.id.extra_composition);
                TextView extra_meaningB = (TextView) contentView.findViewById(R.id.extra_meaningB);
                TextView extra_meaning = (TextView) contentView.findViewById(R.id.extra_meaning);
                String composition = checkProduct.getComposition();
                // Each section's label and text are hidden together when its text is null or
                // empty, so a dialog may show neither section.
                if (TextUtils.isEmpty(composition)) {
                    ViewUtils.hide(extra_compositionB);
                    ViewUtils.hide(extra_composition);
                } else {
                    ViewUtils.show(extra_compositionB);
                    ViewUtils.show(extra_composition);
                    extra_composition.setText(composition);
                }

                String meaning = checkProduct.getMeaning();
                if (TextUtils.isEmpty(meaning)) {
                    ViewUtils.hide(extra_meaningB);
                    ViewUtils.hide(extra_meaning);
                } else {
                    ViewUtils.show(extra_meaningB);
                    ViewUtils.show(extra_meaning);
                    extra_meaning.setText(meaning);
                }

                // The product name is the dialog title and both buttons only dismiss it through
                // the field, which is why the dialog is stored rather than kept local.
                createAlertDialog = UIFactory.createAlertDialog(contentView, "", mContext.getString(R.string.bc_label_close), checkProduct.getName(), mContext, new UIFactory.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        createAlertDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        createAlertDialog.dismiss();
                    }
                });
                createAlertDialog.show();
            }
        });
        return extra_item_layout;
    }

    private void openNextPage() {
        // Posts the switch rather than running it inline, so it happens after the callback has
        // returned and the loading dialog has been dismissed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (availableExtraList == null || availableExtraList.size() == 0) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("extraList", (Serializable) availableExtraList);
                bundle.putSerializable("resvOrder", resvOrder);
                // The page receives the extra list, the reservation, a marker entry whose value
                // equals its key, and a flag that hides that page's add-extra button.
                bundle.putSerializable("EXTRA_LIST_PAGE_FINISH", "EXTRA_LIST_PAGE_FINISH");
                bundle.putBoolean("EXTRA_LIST_SHOW_ADD_EXTRA_BTN", false);
                PageSwitcher.switchToPage(mContext, 4097, bundle);
            }
        });
    }

    /**
     * Builds the package view: image, name, hospital and real price; tapping it opens the package
     * detail with the product, its id and the appointment-detail flag.
     */
    private View setCheckProduct(final CheckProduct checkProduct) {
        View convertView = inflater.inflate(R.layout.recommend_pack_item, null);
        TextView pack_desc = (TextView) convertView.findViewById(R.id.pack_desc);
        TextView pack_hos_name = (TextView) convertView.findViewById(R.id.pack_hos_name);
        TextView packPrice = (TextView) convertView.findViewById(R.id.new_price_pack);
        TextView packOrigPrice = (TextView) convertView.findViewById(R.id.old_price_pack);
        ImageView pack_img = (ImageView) convertView.findViewById(R.id.pack_img);
        ImageLoaderUtil.displayImage(checkProduct.getImage2(), pack_img, ImageLoaderUtil.getDisplayImageOptions());
        pack_desc.setText(checkProduct.getName());
        pack_hos_name.setText(checkProduct.getHospitalName());
        packPrice.setText(String.format(mContext.getResources().getString(R.string.bc_format_price), checkProduct.getRealPrice()));
        packOrigPrice.setText(String.format(mContext.getResources().getString(R.string.bc_format_price), checkProduct.getOrigPrice()));
        packOrigPrice.getPaint().setStrikeThruText(true);
        packOrigPrice.setVisibility(View.GONE);
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MealDetailMainFragment.class);
                intent.putExtra("checkProduct", checkProduct);
                // MealDetailMainFragment loads the package by this id.
                intent.putExtra("checkProductId", checkProduct.getId());
                intent.putExtra("PAGE_FROM_APPOINT_DETAIL_TO_MEALDEAIL", true);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Card counterpart of setCheckProduct on the same layout: it shows the card image, name and
     * prime price, sets no hospital name, and a tap opens the card detail by card id.
     */
    private View setBCCardDetail(final BCCardDetailBean bcCardDetailBean) {
        View convertView = inflater.inflate(R.layout.recommend_pack_item, null);
        TextView pack_desc = (TextView) convertView.findViewById(R.id.pack_desc);
        TextView packPrice = (TextView) convertView.findViewById(R.id.new_price_pack);
        TextView packOrigPrice = (TextView) convertView.findViewById(R.id.old_price_pack);
        ImageView pack_img = (ImageView) convertView.findViewById(R.id.pack_img);
        ImageLoaderUtil.displayImage(bcCardDetailBean.getImageUrl2(), pack_img, ImageLoaderUtil.getDisplayImageOptions());
        pack_desc.setText(bcCardDetailBean.getCardName());
        packPrice.setText(String.format(mContext.getResources().getString(R.string.bc_format_price), bcCardDetailBean.getPrimePrice()));
        packOrigPrice.getPaint().setStrikeThruText(true);
        packOrigPrice.setVisibility(View.GONE);
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, BCCardDetailActivity.class);
                intent.putExtra("cardId", bcCardDetailBean.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private void parseHeaderHolder(HeaderHolder holder) {
        // Does nothing without a reservation. It also reports the page state to UMeng, so the
        // event is counted again each time the header rebinds.
        if (resvOrder == null) return;

        holder.patientName.setText(resvOrder.getConsumerName());//就诊人姓名
        holder.patientSex.setText(resvOrder.getConsumerSex()); //性别
        holder.phyContent.setText(resvOrder.getResvOrderId());
        holder.phyDepartment.setText(resvOrder.getHospitalName());
        holder.phyDate.setText(MethodUtil.isStringEmpty(resvOrder.getReserveDate()) ? mContext.getResources().getString(R.string.bc_status_unknown) : resvOrder.getReserveDate());
        // 体检日期
        if (MethodUtil.isStringEmpty(resvOrder.getReserveDate())) {
            holder.phyDate.setText(mContext.getResources().getString(R.string.bc_status_unknown));
            holder.phyDate.setTextColor(ContextCompat.getColor(mContext, R.color.orangedeep));
        } else {
            holder.phyDate.setText(resvOrder.getReserveDate());
            holder.phyDate.setTextColor(ContextCompat.getColor(mContext, R.color.checkblack));
        }
        // 预约状态（1-待付款 2-可体检 3-已体检 4-退款申请中 5-已退款 9-退款/取消 申请中 0-退款拒绝/取消取消 8-已失效）
        // 埋点 预约订单页 状态
        HashMap<String, String> map = new HashMap<>();
        // stateTrans parses the status with Integer.parseInt, so a null or non-numeric status
        // throws NumberFormatException here.
        map.put("PHY_OrderPage_State",stateTrans(resvOrder.getResvOrderStat()));
        UMengStatistics.count(mContext,"PHY_OrderPage",map);

        // Statuses "2" and "0" share the can-check label and background; "1" uses its own
        // background; the remaining labelled states use purple text with no background; any other
        // status hides the label.
        String orderStatus = resvOrder.getResvOrderStat();
        if ("1".equals(orderStatus)) {//待付款
            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.orderState.setBackgroundResource(R.drawable.layoutorderstate3);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_need_pay));
        } else if ("2".equals(orderStatus) || "0".equals(orderStatus)) {//可体检
            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.orderState.setBackgroundResource(R.drawable.layoutorderstate);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_can_check));
        } else if ("3".equals(orderStatus)) {//已体检
            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_checked));
        } else if ("4".equals(orderStatus)) { //退款申请中
            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_refund_applying));
        } else if ("5".equals(orderStatus)) {
            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_refunded));
        } else if ("8".equals(orderStatus)) { //已失效
            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_expired));
        } else if ("9".equals(orderStatus)) { //退款/取消申请中
            holder.orderState.setVisibility(View.VISIBLE);
            holder.orderState.setTextColor(ContextCompat.getColor(mContext, R.color.checkpurple));
            holder.orderState.setBackgroundResource(0);
            holder.orderState.setText(mContext.getResources().getString(R.string.bc_status_cancel_applying));
        } else {
            holder.orderState.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, matching the one-position offset in parseIndexItemHolder.
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_ITEM;
    }


    @Override
    public int getItemCount() {
        // Header plus one row per order: a null reservation gives 0, a missing or empty order list
        // gives 1 (header only), and three orders give 4.
        if (resvOrder == null)
            return 0;

        if (resvOrder.getOrderList() == null || resvOrder.getOrderList().size() == 0)
            return 1;

        return resvOrder.getOrderList().size() + 1;

    }


    /**
     * Caches the header's views once per inflated layout, so parseHeaderHolder does no lookups per
     * bind.
     */
    static class HeaderHolder extends ItemHolder {
        public TextView patientName;
        public TextView patientSex;
        public TextView orderState;
        public TextView phyContent;
        public TextView phyDepartment;
        public TextView phyDate;
        public View contentView;

        public HeaderHolder(View arg0) {
            super(arg0);
            patientName = (TextView) arg0.findViewById(R.id.patientname);
            patientSex = (TextView) arg0.findViewById(R.id.patientsex);
            orderState = (TextView) arg0.findViewById(R.id.order_state);
            phyContent = (TextView) arg0.findViewById(R.id.phycontent);
            phyDepartment = (TextView) arg0.findViewById(R.id.phydepartment);
            phyDate = (TextView) arg0.findViewById(R.id.phydate);
            contentView = arg0.findViewById(R.id.contentview);
        }
    }

    /**
     * Caches one order row's views; their listeners and visibility are set again on each bind
     * because holders are reused across orders.
     */
    static class IndexItemHolder extends ItemHolder {
        public TextView orderId;
        public LinearLayout lvProduct;
        public View layoutPay;
        public Button btnPay;
        public View llTime;
        public CustomDigitalClock tvPayTime;
        public Button btnExtra;
        public View extraLayout;

        public IndexItemHolder(View arg0) {
            super(arg0);
            orderId = (TextView) arg0.findViewById(R.id.orderid);
            lvProduct = (LinearLayout) arg0.findViewById(R.id.lvproduct);
            layoutPay = arg0.findViewById(R.id.layoutpay);
            btnPay = (Button) arg0.findViewById(R.id.btn_pay);
            llTime = ViewUtils.findView(arg0, R.id.llTime);
            tvPayTime = (CustomDigitalClock) arg0.findViewById(R.id.tvpaytime);
            btnExtra = (Button) arg0.findViewById(R.id.btn_extra);
            extraLayout = arg0.findViewById(R.id.extra_layout);
        }
    }

    /**
     * Host hook called when a pending order's countdown ends.
     */
    public interface DataCallBack {
        void onRefresh();
    }

    private void initLoadingView() {
        // Configured once from the constructor; tapping outside does not close the dialog.
        loadingBuilder = new YjkLoadingBuilder(mContext);
        loadingBuilder.setIcon(R.mipmap.yjkloading);
        loadingBuilder.setText(mContext.getResources().getString(R.string.bc_loading_waiting));
        loadingBuilder.setOutsideTouchable(false);
        // 设置返回键关闭
        loadingBuilder.setBackTouchable(true);

    }

    /**
     * Common base so the adapter can be typed over both header and order holders; it adds nothing
     * to ViewHolder.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds the payment order from orderBean, which the pay tap sets to the order of its own
     * row. It is null until at least one order row has been bound.
     */
    public void openPayActivity() {
        // The order's id, health pay type and pay money become the payment order's id, type and
        // fee, and the reservation id goes along with it; the isFromPhyDetail flag is set for
        // SelectPay.
        RegisterOrder order = new RegisterOrder();
        order.setOrderId(orderBean.getId());
        order.setOrderType(orderBean.getHealthPayType());
        order.setFee(orderBean.getPayMoney());
        order.setBusiType(5);
        order.setResvOrderId(resvOrder.getResvOrderId());

        Intent intent = new Intent(mContext, SelectPay.class);
        intent.putExtra("isFromPhyDetail", true);
        intent.putExtra("order", order);
        mContext.startActivity(intent);
    }

    /**
     * Maps statuses 1 to 5 and 8 to the same labels the header shows; other numbers give "none".
     * Example: "3" gives the checked label, while "0" and "9", which the header does label, give
     * "none".
     */
    private String stateTrans(String state){
        String result = "none";
        int stateInt = Integer.parseInt(state);
        switch (stateInt){
            case 1:
                result = mContext.getResources().getString(R.string.bc_status_need_pay);
                break;
            case 2:
                result = mContext.getResources().getString(R.string.bc_status_can_check);
                break;
            case 3:
                result = mContext.getResources().getString(R.string.bc_status_checked);
                break;
            case 4:
                result = mContext.getResources().getString(R.string.bc_status_refund_applying);
                break;
            case 5:
                result = mContext.getResources().getString(R.string.bc_status_refunded);
                break;
            case 8:
                result = mContext.getResources().getString(R.string.bc_status_expired);
                break;
        }
        return result;
    }
}
