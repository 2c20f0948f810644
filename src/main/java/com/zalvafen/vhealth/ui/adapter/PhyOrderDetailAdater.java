/*
 * Shows one reservation (ResvOrder) as a RecyclerView list: position 0 is a header with patient,
 * hospital, date and status, and each later position shows one OrderBean with its package and
 * add-on products, a payment countdown and pay and add-on buttons. setResvOrder must run before
 * any row is bound, because it supplies both the data and the inflater used to build product
 * views. Binding writes the shared orderBean and mCheckProduct fields. The pay tap resets
 * orderBean to its row and sends a notification, and the public openPayActivity reads orderBean.
 * The add-on tap resets mCheckProduct and requests the add-on list from the server, then opens the
 * next page on a non-empty reply. A shared loading indicator covers that request, and a countdown
 * that reaches its end asks the host to reload through DataCallBack.
 */
package com.zalvafen.vhealth.ui.adapter;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.OrdinaryBusiness;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.OrderBean;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.activities.SelectPay;
import com.zalvafen.vhealth.ui.fragments.MealDetailMainFragment;
import com.zalvafen.vhealth.ui.helper.PageSwitcher;
import com.zalvafen.vhealth.ui.widget.CustomDigitalClock;
import com.zalvafen.vhealth.ui.widget.GeneralDialog;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.YjkLoadingBuilder;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhyOrderDetailAdater extends RecyclerView.Adapter<PhyOrderDetailAdater.ItemHolder> {
    /**
     * Held as an Activity rather than a plain Context because it starts activities, hosts dialogs
     * and the loading view, and is handed to PageSwitcher.
     */
    private Activity mContext;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Set only in setResvOrder, and setCheckProduct and setExtraItem inflate through it, so
     * setResvOrder must be called before any order row is bound.
     */
    LayoutInflater inflater;
    private ResvOrder resvOrder;
    /**
     * Holds the most recently opened add-on detail dialog, and its button callbacks dismiss
     * whatever this field holds at tap time.
     */
    private GeneralDialog createAlertDialog;
    /**
     * Package product whose id extraListReq sends as productId. It is overwritten by each bind
     * that meets a DT001 product and by each add-on tap.
     */
    private CheckProduct mCheckProduct;
    /**
     * Replaced as a whole by each successful add-on response; openNextPage reads it and does
     * nothing when it is null or empty.
     */
    private List<CheckProduct> availableExtraList = new ArrayList<>();
    private DataCallBack mCallBack;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that built the
     * adapter; openNextPage posts the page switch through it.
     */
    private Handler mHandler;
    private YjkLoadingBuilder loadingBuilder;
    /**
     * Order of the row that was last bound or last tapped for payment; openPayActivity builds the
     * payment from it.
     */
    private OrderBean orderBean;
    private List<CheckProduct> addExtraList = new ArrayList<CheckProduct>();


    public List<CheckProduct> getAddExtraList() {
        return addExtraList;
    }

    public void setAddExtraList(List<CheckProduct> addExtraList) {
        this.addExtraList = addExtraList;
    }

    public DataCallBack getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(DataCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Implemented by the host to reload the order once a row's payment countdown reaches its end.
     */
    public interface DataCallBack {
        public void onfresh();
    }

    /**
     * Builds the loading indicator and the Handler up front. No rows appear until setResvOrder
     * supplies data and the host notifies the adapter, since setResvOrder does not notify it.
     */
    public PhyOrderDetailAdater(Activity context) {
        this.mContext = context;
        initLoadingView();
        mHandler = new Handler();
    }

    public void setResvOrder(ResvOrder resvOrders) {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resvOrder = resvOrders;
    }

    public ResvOrder getResvOrder() {
        return resvOrder;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = null;
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phyorder_detail_head, parent, false);
            holder = new HeaderHolder(view);
        }
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phyorder_order_item, parent, false);
            holder = new IndexItemHolder(view);
        }
        return holder;
    }



    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Dispatches on the holder's runtime class, which onCreateViewHolder chose from the view
        // type of the position.
        if (holder instanceof HeaderHolder) {
            parseHeaderHolder((HeaderHolder) holder, position);
        }
        if (holder instanceof IndexItemHolder) {
            parseIndexItemHolder((IndexItemHolder) holder, position);
        }
    }

    /**
     * The orderBean and mCheckProduct fields are overwritten on every bind, so the pay and add-on
     * taps set them back to the tapped row's order and package before openPayActivity and
     * extraListReq use them.
     */
    private void parseIndexItemHolder(IndexItemHolder holder, int position) {
        // When orders are missing, getItemCount gives a header-only list, so this return only
        // leaves the row untouched if it is ever bound without orders.
        if (resvOrder.getOrderList() == null || resvOrder.getOrderList().size() == 0) {
            return;
        }
        // Shifts past the header: position 1 maps to order index 0 and position 3 to index 2,
        // while a position of 0 is clamped to index 0 instead of becoming -1.
        int truePos = 0;
        if (position - 1 < 0) {
            truePos = 0;
        } else {
            truePos = position - 1;
        }

        final OrderBean rowOrder = resvOrder.getOrderList().get(truePos);
        orderBean = rowOrder;
        // One-slot array so the add-on listener, which is created before the product loop runs,
        // can read the package the loop finds later. It ends up holding the last DT001 product of
        // this row, or null when there is none.
        final CheckProduct[] rowPackage = new CheckProduct[1];

        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengStatistics.count(mContext, "PHY_Pay");
                // A fast repeated tap only shows a wait toast. A normal tap points orderBean back
                // at this row, because binds of other rows may have moved it since, and then sends
                // the notification.
                if (ViewUtils.isFastDoubleClick()) {
                    MethodUtil.toast(mContext, "请稍候");
                } else {
                    orderBean = rowOrder;
                    OrdinaryBusiness.getInstance().sendNotification();
                }
            }
        });

        // The pay area shows only when this order's payStat is "0" and the reservation status is
        // not "8". Every other combination hides it, so a recycled row never keeps the previous
        // order's visibility.
        if ("0".equals(orderBean.getPayStat()) && !resvOrder.getResvOrderStat().equals("8")) {
            holder.layoutPay.setVisibility(View.VISIBLE);
        } else {
            holder.layoutPay.setVisibility(View.GONE);
        }

        /**
         * 是否允许用户加项
         */
        if ("0".equals(resvOrder.getIsHideAddItem())) {
            holder.extraLayout.setVisibility(View.VISIBLE);
        } else {
            holder.extraLayout.setVisibility(View.GONE);
        }

        holder.btnExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengStatistics.count(mContext, "PHY_Add");
                mCheckProduct = rowPackage[0];
                extraListReq();
            }
        });

        // Status "8" hides the timer row and clears the clock's callback. Any other status shows
        // the row again and restarts the clock from the order's end date and the server's current
        // date.
        if ("8".equals(resvOrder.getResvOrderStat())) {
            ViewUtils.hide(holder.llTime);
            holder.tvPaytime.clearCallBack();
        } else {
            ViewUtils.show(holder.llTime);
            holder.tvPaytime.setEndTime(orderBean.getEffDate());
            holder.tvPaytime.setServerCurrentTime(orderBean.getCurrentDate());
            holder.tvPaytime.setClockListener(new CustomDigitalClock.ClockListener() {
                @Override
                public void timeEnd() {
                    // mCallBack is called without a null check, so the host must set it through
                    // setmCallBack before any countdown can end.
                    mCallBack.onfresh();
                }

                @Override
                public void remainFiveMinutes() {

                }
            });
        }


        holder.orderId.setText(orderBean.getId());
        // Product views are rebuilt on every bind, and clearing first keeps a recycled row from
        // stacking the previous order's products under the new ones.
        holder.lvProduct.removeAllViews();
        View view = null;
        List<CheckProduct> checkProductList = orderBean.getProductList();
        if (checkProductList != null && checkProductList.size() > 0) {
            for (int i = 0; i < checkProductList.size(); i++) {
                CheckProduct checkProduct = checkProductList.get(i);
                view = null;

                // DT001 entries render as a package card and become the add-on target, DT002
                // entries render as add-on rows, and any other type adds no view. For a list of
                // DT002, DT001, DT002 the row shows add-on, package, add-on in that order.
                if (checkProduct.getType().equals("DT001")) {
                    view = setCheckProduct(checkProduct);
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

    /**
     * Builds a read-only add-on row: the buy count, original price and checkbox of the shared
     * layout are hidden, leaving the name, the real price and a detail link.
     */
    private View setExtraItem(CheckProduct checkProduct) {
        View extraView = inflater.inflate(R.layout.extra_item_layout, null);
        TextView extraName = (TextView)extraView.findViewById(R.id.extra_name);
        TextView extraPrice = (TextView)extraView.findViewById(R.id.extra_price);
        TextView extraBuyNum = (TextView)extraView.findViewById(R.id.extra_buynum);
        TextView extraOriPrice = (TextView)extraView.findViewById(R.id.extra_oriprice);
        View extraDetail = extraView.findViewById(R.id.extra_detail);
        CheckBox cbExtra = (CheckBox)extraView.findViewById(R.id.cb_extra);
        extraBuyNum.setVisibility(View.GONE);
        extraOriPrice.setVisibility(View.GONE);
        cbExtra.setVisibility(View.GONE);

        extraName.setText(checkProduct.getName());
        extraPrice.setText("￥" + checkProduct.getRealPrice());
        extraDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each text section of the dialog, with its title view, is shown only when its
                // field is non-empty, so an add-on with no composition shows only its meaning.
                if (checkProduct != null) {
                    View contentView = View.inflate(mContext, R.layout.extra_detail_layout, null);
                    TextView extraCompositionB = (TextView)contentView.findViewById(R.id.extra_compositionB);
                    TextView extraComposition = (TextView)contentView.findViewById(R.id.extra_composition);
                    TextView extraMeaningB = (TextView)contentView.findViewById(R.id.extra_meaningB);
                    TextView extraMeaning = (TextView)contentView.findViewById(R.id.extra_meaning);

                    String composition = checkProduct.getComposition();
                    if (TextUtils.isEmpty(composition)) {
                        ViewUtils.hide(extraCompositionB);
                        ViewUtils.hide(extraComposition);
                    } else {
                        ViewUtils.show(extraCompositionB);
                        ViewUtils.show(extraComposition);
                        extraComposition.setText(composition);
                    }

                    String meaning = checkProduct.getMeaning();
                    if (TextUtils.isEmpty(meaning)) {
                        ViewUtils.hide(extraMeaningB);
                        ViewUtils.hide(extraMeaning);
                    } else {
                        ViewUtils.show(extraMeaningB);
                        ViewUtils.show(extraMeaning);
                        extraMeaning.setText(meaning);
                    }

                    // Both buttons only dismiss. The dialog is kept in createAlertDialog so that
                    // the callbacks, which are created before the dialog exists, can reach it.
                    createAlertDialog = UIFactory.createAlertDialog(contentView, "", "关闭",
                            checkProduct.getName(), mContext, new UIFactory.DialogCallback() {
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
            }
        });
        return extraView;
    }

    /**
     * Sends the current mCheckProduct id with the reservation id. onPrepare shows the loader, and
     * each of the three result callbacks dismisses it. The builder is told not to load the list
     * from cache.
     */
    private void extraListReq() {
        new OkHttpEngine.Builder()
                .addParams("productId", mCheckProduct.getId())
                .addParams("resvorderId", resvOrder.getResvOrderId())
                .tag(this).alias("EXTRA_LIST")
                .url("https://203.0.113.10:8035/YkPhy/api/product/extraItemList.do")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseListResponse<CheckProduct>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<CheckProduct> result, boolean cache) {
                // Only the success path moves on; an empty result or a failure closes the loader
                // and leaves the user on this page.
                availableExtraList = result.getResponse();
                loadingBuilder.dismiss();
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
        });
    }

    private void openNextPage() {
        // Posted through mHandler so the page switch runs on the adapter's Handler thread instead
        // of inside the network callback. The emptiness check runs at that point, against whatever
        // list is stored then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (availableExtraList == null || availableExtraList.size() == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The next page receives the add-on list, the whole reservation, a finish marker
                // and a flag that hides its add-extra button.
                bundle.putSerializable("extraList", (Serializable) availableExtraList);
                bundle.putSerializable("resvOrder", resvOrder);
                bundle.putSerializable("EXTRA_LIST_PAGE_FINISH", "EXTRA_LIST_PAGE_FINISH");
                bundle.putBoolean("EXTRA_LIST_SHOW_ADD_EXTRA_BTN", false);
                PageSwitcher.switchToPage(mContext, 2, bundle);
            }
        });
    }

    /**
     * Builds the package card. The original price is filled and struck through but then hidden, so
     * only the real price shows. Tapping the card opens the package detail with this product and a
     * flag marking that it was opened from the reservation detail.
     */
    private View setCheckProduct(CheckProduct checkProduct) {
        View conview = inflater.inflate(R.layout.recommend_pack_item,null);
        TextView pack_desc = (TextView)conview.findViewById(R.id.pack_desc);
        TextView pack_hos_name = (TextView)conview.findViewById(R.id.pack_hos_name);
        TextView packPrice = (TextView) conview.findViewById(R.id.new_price_pack);
        TextView packOrigPrice = (TextView) conview.findViewById(R.id.old_price_pack);
        ImageView pack_img = (ImageView)conview.findViewById(R.id.pack_img);

        ImageLoaderUtil.displayImage(checkProduct.getImage2(), pack_img,
                ImageLoaderUtil.getDisplayImageOptions());

        pack_desc.setText(checkProduct.getName());
        pack_hos_name.setText(checkProduct.getHospitalName());
        packPrice.setText("￥" + checkProduct.getRealPrice());
        packOrigPrice.setText("￥" + checkProduct.getOrigPrice());
        packOrigPrice.getPaint().setStrikeThruText(true);
        packOrigPrice.setVisibility(View.GONE);
        conview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MealDetailMainFragment.class);
                intent.putExtra("checkProduct",checkProduct);
                intent.putExtra("PAGE_FROM_APPOINT_DETAIL_TO_MEALDEAIL", true);
                mContext.startActivity(intent);
            }
        });
        return conview;
    }

    private void parseHeaderHolder(HeaderHolder holder, int position) {
        // With no reservation set, nothing is written, which matches getItemCount returning 0 in
        // that case.
        if (resvOrder != null) {
            holder.patientname.setText(resvOrder.getConsumerName());
            holder.patientsex.setText(resvOrder.getConsumerSex());
            holder.phycontent.setText(resvOrder.getResvOrderId());
            holder.phydepartment.setText(resvOrder.getHospitalName());
            holder.phydate.setText(MethodUtil.isStringEmpty(resvOrder.getReserveDate()) ? "待定" : resvOrder.getReserveDate());
            // An empty reserve date shows the pending placeholder in orangedeep, and a date that
            // is set is shown as-is in checkblack.
            if (MethodUtil.isStringEmpty(resvOrder.getReserveDate())) {
                holder.phydate.setText("待定");
                holder.phydate.setTextColor(mContext.getResources().getColor(R.color.orangedeep));
            } else {
                holder.phydate.setText(resvOrder.getReserveDate());
                holder.phydate.setTextColor(mContext.getResources().getColor(R.color.checkblack));
            }

            //状态显示
            HashMap<String, String> map = new HashMap<String, String>();
            // Logs an analytics event carrying the mapped status each time the header is bound.
            map.put("PHY_OrderPage_State", stateTrans(resvOrder.getResvOrderStat()));
            UMengStatistics.count(mContext, "PHY_OrderPage", map);

            // Statuses "0" and "2" share one label on one background, and "1" gets its own
            // background. "3", "4", "5" and "8" get purple text with the background cleared, and
            // any other status hides the label.
            if ("1".equals(resvOrder.getResvOrderStat())) {
                holder.order_state.setVisibility(View.VISIBLE);
                holder.order_state.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.order_state.setBackgroundResource(R.drawable.layoutorderstate3);
                holder.order_state.setText("待支付");
            } else if ("2".equals(resvOrder.getResvOrderStat())
                    || "0".equals(resvOrder.getResvOrderStat())) {
                holder.order_state.setVisibility(View.VISIBLE);
                holder.order_state.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.order_state.setBackgroundResource(R.drawable.layoutorderstate);
                holder.order_state.setText("待体检");
            } else if ("3".equals(resvOrder.getResvOrderStat())) {
                holder.order_state.setVisibility(View.VISIBLE);
                holder.order_state.setTextColor(mContext.getResources().getColor(R.color.checkpurple));
                holder.order_state.setBackgroundResource(0);
                holder.order_state.setText("已体检");
            } else if ("4".equals(resvOrder.getResvOrderStat())) {
                holder.order_state.setVisibility(View.VISIBLE);
                holder.order_state.setTextColor(mContext.getResources().getColor(R.color.checkpurple));
                holder.order_state.setBackgroundResource(0);
                holder.order_state.setText("退款申请中");
            } else if ("5".equals(resvOrder.getResvOrderStat())) {
                holder.order_state.setVisibility(View.VISIBLE);
                holder.order_state.setTextColor(mContext.getResources().getColor(R.color.checkpurple));
                holder.order_state.setBackgroundResource(0);
                holder.order_state.setText("已退款");
            } else if ("8".equals(resvOrder.getResvOrderStat())) {
                holder.order_state.setVisibility(View.VISIBLE);
                holder.order_state.setTextColor(mContext.getResources().getColor(R.color.checkpurple));
                holder.order_state.setBackgroundResource(0);
                holder.order_state.setText("已失效");
            } else {
                holder.order_state.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is an order row.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // No reservation gives 0 rows, a reservation with no orders gives 1 (the header only), and
        // n orders give n + 1. For 2 orders, positions 1 and 2 map to order indexes 0 and 1.
        return resvOrder == null ? 0 : resvOrder.getOrderList() == null || resvOrder.getOrderList().size() == 0 ? 1 : resvOrder.getOrderList().size() + 1;
    }

    private void initLoadingView() {
        // Built once here and shared by every add-on request this adapter makes.
        loadingBuilder = new YjkLoadingBuilder(mContext);
        loadingBuilder.setIcon(R.mipmap.yjkloading);
        loadingBuilder.setText("请稍候...");
        loadingBuilder.setOutsideTouchable(false);
        loadingBuilder.setBackTouchable(true);
    }


    /**
     * Builds the payment order from orderBean, which the pay tap sets to the order of its own
     * row.
     */
    public void openPayActivity() {
        // Id, order type and fee come from orderBean, and the reservation id comes from resvOrder,
        // so both must be set before this is called.
        Intent intent = new Intent(mContext, SelectPay.class);
        intent.putExtra("isFromPhyDetail", true);

        RegisterOrder order = new RegisterOrder();
        order.setOrderId(orderBean.getId());
        order.setOrderType(orderBean.getHealthPayType());
        order.setFee(orderBean.getPayMoney());
        order.setBusiType(5); //体检业务的固定值
        order.setResvOrderId(resvOrder.getResvOrderId());

        intent.putExtra("order", order);
        mContext.startActivity(intent);
    }

    /**
     * Common base class, so one adapter type can hold both header and order row holders.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the header views once, at creation. contentview is looked up here but is not set by
     * parseHeaderHolder.
     */
    static class HeaderHolder extends ItemHolder {
        public TextView patientname;
        public TextView patientsex;
        public TextView phycontent;
        public TextView phydepartment;
        public TextView phydate;
        public TextView order_state;
        public View contentview;

        public HeaderHolder(View itemView) {
            super(itemView);
            patientname = (TextView) itemView.findViewById(R.id.patientname);
            patientsex = (TextView) itemView.findViewById(R.id.patientsex);
            order_state = (TextView) itemView.findViewById(R.id.order_state);
            phycontent = (TextView) itemView.findViewById(R.id.phycontent);
            phydepartment = (TextView) itemView.findViewById(R.id.phydepartment);
            phydate = (TextView) itemView.findViewById(R.id.phydate);
            contentview = itemView.findViewById(R.id.contentview);
        }
    }

    /**
     * Caches the views of each order row. lvProduct is filled by hand in parseIndexItemHolder
     * rather than through a nested adapter.
     */
    static class IndexItemHolder extends ItemHolder {
        public TextView orderId;
        public LinearLayout lvProduct;
        public View layoutPay;
        public View llTime;
        public CustomDigitalClock tvPaytime;
        public Button btnPay;
        public Button btnExtra;
        public View extraLayout;

        public IndexItemHolder(View itemView) {
            super(itemView);

            orderId = (TextView) itemView.findViewById(R.id.orderid);
            lvProduct = (LinearLayout) itemView.findViewById(R.id.lvproduct);
            layoutPay = itemView.findViewById(R.id.layoutpay);
            btnPay = (Button) itemView.findViewById(R.id.btn_pay);
            llTime = (View) ViewUtils.findView(itemView, R.id.llTime);
            tvPaytime = (CustomDigitalClock) itemView.findViewById(R.id.tvpaytime);
            btnExtra = (Button)itemView.findViewById(R.id.btn_extra);
            extraLayout = itemView.findViewById(R.id.extra_layout);

        }
    }


    /**
     * 解析处理订单状态，用于UMeng统计
     */
    private String stateTrans(String id) {
        String state = "none";
        // Integer.parseInt throws NumberFormatException for a null or non-numeric status. Status
        // "0" and any other code without a case leave the result at "none".
        int intid = Integer.parseInt(id);
        switch (intid) {
            case 1:
                state = "待支付";
                break;
            case 5:
                state = "已退款";
                break;
            case 2:
                state = "待体检";
                break;
            case 8:
                state = "已失效";
                break;
            case 3:
                state = "已体检";
                break;
            case 4:
                state = "退款申请中";
                break;
            default:break;
        }

        return state;
    }
}
