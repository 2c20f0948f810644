/*
 * Lists appointment orders and turns each order's status fields into a row's icon, status label,
 * fee text and click targets. getView binds the shared fields, then splits getFullFlowStatus into
 * a full-flow flag and a stage. setOrderStatu picks the look from the stage and
 * getFullFlowStatusExt. A tap on the status area goes to setFullRightClick for full-flow orders or
 * setNormalRightClick otherwise, and each picks which screen to open. The order list is held here
 * and can be appended to, cleared or replaced, but only notifyDataSetChanged makes the list view
 * redraw. Several targets call startActivityForResult on the context, so it must be an Activity.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.ui.activities.AddCommentActivity;
import com.zalvafen.vhealth.ui.activities.CommentDetailActivity;
import com.zalvafen.vhealth.ui.activities.DebitNoteActivity;
import com.zalvafen.vhealth.ui.activities.ExaminationReportActivity;
import com.zalvafen.vhealth.ui.activities.FullFlowWaitActivity;
import com.zalvafen.vhealth.ui.activities.user.MyOrderActivity;
import com.zalvafen.vhealth.ui.activities.ReserveDetailsActivity;
import com.zalvafen.vhealth.ui.activities.SelectPay;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.List;

public class FullFlowOrderAdpter extends BaseAdapter {

	/**
	 * Starts empty rather than null, so addItem and addItems work before any list is set.
	 */
	private List<Order> orders = new ArrayList<Order>();
	private LayoutInflater inflater;
	private Context context;
	private Boolean isMore= false;

	public FullFlowOrderAdpter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Adds without notifying; callers must call notifyDataSetChanged afterwards for the new row to
	 * appear.
	 */
	public void addItem(Order order) {
		orders.add(order);
	}

	public void addItems(List<Order> orders) {

		this.orders.addAll(orders);

	}

	/**
	 * A null argument keeps the current list and only redraws. Otherwise the caller's list becomes
	 * the adapter's own, so later addItem or clear calls change that same list.
	 */
	public void notifyDataSetChanged(List<Order> orders) {
		if (orders != null)
			this.orders = orders;
		super.notifyDataSetChanged();
	}

	/**
	 * Empties the held list in place without a redraw; it is the same list that getOrders returns.
	 */
	public void clear() {
		orders.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Order order = orders.get(position);
		final Holder holder;
		// Child views are looked up once per inflated row; a reused row returns its Holder through
		// the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.rigisterrecord_item, null);
			holder = new Holder();
			holder.order_state = (ImageView) convertView
					.findViewById(R.id.order_state);
			holder.doctorname = (TextView) convertView
					.findViewById(R.id.doctorname);
			holder.departname = (TextView) convertView
					.findViewById(R.id.departname);
			holder.comedate = (TextView) convertView
					.findViewById(R.id.comedate);
			holder.hosiatalname = (TextView) convertView
					.findViewById(R.id.hosiatalname);

			holder.order_state_lowlevel = (TextView) convertView.findViewById(R.id.order_state_lowlevel);
			holder.order_more = (TextView) convertView.findViewById(R.id.order_more);
			holder.order_descript = (TextView) convertView.findViewById(R.id.order_descript);

			holder.tvpatient = (TextView) convertView.findViewById(R.id.patinetname);

			holder.relayout_left = (RelativeLayout)convertView.findViewById(R.id.relayout_left);
			holder.line_right_top = (LinearLayout)convertView.findViewById(R.id.line_right_top);
			holder.layoutdecript = (LinearLayout)convertView.findViewById(R.id.layoutdecript);

			View  orderlayout =convertView.findViewById(R.id.ordertop);

			// The ordertop section is hidden for every row of this adapter. This is done only at
			// inflation because nothing here shows it again.
			orderlayout.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Date and time are joined with one space; a null part shows as the text "null" by Java
		// string concatenation.
		String dataTime = order.getReserveDate() + " " + order.getReserveTime();
		holder.comedate.setText(dataTime);
		holder.doctorname.setText(order.getDoctorName());
		holder.departname.setText(order.getDepartmentName());
		holder.hosiatalname.setText(order.getHospitalName());
		holder.tvpatient.setText(order.getPatientName());
		// Only when isMore is set does the header show "more" and open MyOrderActivity.
		if (isMore){

			holder.order_more.setVisibility(View.VISIBLE);
			holder.line_right_top.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MethodUtil.startActivity(context,MyOrderActivity.class);
				}
			});
		}else {
			holder.order_more.setVisibility(View.INVISIBLE);
		}

		// The left block always opens the order details, whatever the status. Request code 1 sends
		// the result back to the hosting Activity.
		holder.relayout_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReserveDetailsActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("isFromHome", true);
				((Activity)context).startActivityForResult(intent, 1);
			}
		});



		// The status is expected as flag, underscore and stage, three characters in all: "1_2"
		// gives isFullFlow "1" and orderState "2". A flag of "0" marks an ordinary order whose
		// clicks go to setNormalRightClick; any other flag uses setFullRightClick.
		if (order.getFullFlowStatus() != null && order.getFullFlowStatus().length() == 3) {
			String[] fullFlowStatus = order.getFullFlowStatus().split("_");
			final String isFullFlow = fullFlowStatus[0];
			final String orderState = fullFlowStatus[1];

			setOrderStatu(order, holder, isFullFlow, orderState);
			if("0".equals(isFullFlow)) {
				holder.layoutdecript.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setNormalRightClick(order);
					}
				});
			}else {
				holder.layoutdecript.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						setFullRightClick(orderState, order);
					}
				});
			}

		} else {
			// Without a three-character status, the row shows the date icon and the server's
			// description when there is one, and clicks take the ordinary path.
			holder.order_state.setImageResource(R.mipmap.order_date);
			if (MethodUtil.isStringNotEmpty(order.getFullFlowStatusDesc())) {
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
				holder.order_state_lowlevel.setVisibility(View.VISIBLE);
				holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
				holder.order_descript.setVisibility(View.GONE);
			}else {
				holder.order_state_lowlevel.setVisibility(View.GONE);
				holder.order_descript.setVisibility(View.GONE);
			}

			holder.layoutdecript.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setNormalRightClick(order);
				}
			});
		}

		return convertView;
	}

	/**
	 * Chooses the row's look from the stage and the extended status. Every branch sets the icon
	 * and the visibility of both the label and the fee text, because a reused row may still show
	 * another order's state; keep that when adding branches.
	 */
	private void setOrderStatu(Order order, Holder holder, String isFullFlow, String orderState) {

		if ("1".equals(orderState)) {

			holder.order_state.setImageResource(R.mipmap.order_date);
			// Stage "1" with extended status "2" is payable: the label reads pay, and the total
			// fee is shown in red after a yuan sign, so a total of 25 shows as ￥25.
			if("2".equals(order.getFullFlowStatusExt())){
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
				holder.order_state_lowlevel.setVisibility(View.VISIBLE);
				holder.order_state_lowlevel.setText("支付");///先设置显示支付
				holder.order_descript.setVisibility(View.VISIBLE);
				holder.order_descript.setTextColor(context.getResources().getColor(R.color.redallarea));
				holder.order_descript.setText("￥"+order.getTotalFee());
			}else {
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
				holder.order_state_lowlevel.setVisibility(View.VISIBLE);
				holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
				holder.order_descript.setVisibility(View.GONE);
			}
		} else if ("2".equals(orderState)) {

			// Stage "2" with extended status "1": an ordinary order shows the server's
			// description, while a full-flow order shows its queue. A count of "-1" reads as
			// awaiting a visit, "3" as waiting for 3 people, and an empty count hides the label.
			if("1".equals(order.getFullFlowStatusExt())){
				holder.order_state.setImageResource(R.mipmap.order_wait);
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
				holder.order_descript.setVisibility(View.GONE);
				if ("0".equals(isFullFlow)) {
					holder.order_state_lowlevel.setVisibility(View.VISIBLE);
					holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
					holder.order_descript.setVisibility(View.GONE);

				} else {
					if (MethodUtil.isStringNotEmpty(order.getFullFlowCount())) {
						holder.order_state_lowlevel.setVisibility(View.VISIBLE);
						if ("-1".equals(order.getFullFlowCount())) {//显示待就诊

							holder.order_state_lowlevel.setText("待就诊");

						}else {

							holder.order_state_lowlevel.setText("等待" + order.getFullFlowCount() + "人");

						}
					} else {
						holder.order_state_lowlevel.setVisibility(View.GONE);
					}
				}

			}else if("2".equals(order.getFullFlowStatusExt())){///支付
				holder.order_state.setImageResource(R.mipmap.order_wait_pay);
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate2);
				if (MethodUtil.isStringNotEmpty(order.getFullFlowFee())) {
					holder.order_state_lowlevel.setVisibility(View.VISIBLE);
					holder.order_state_lowlevel.setText("支付");///先设置显示支付
					holder.order_descript.setVisibility(View.VISIBLE);
					holder.order_descript.setTextColor(context.getResources().getColor(R.color.redallarea));
					holder.order_descript.setText("￥"+order.getFullFlowFee());

				} else {
					holder.order_state_lowlevel.setVisibility(View.GONE);
					holder.order_descript.setVisibility(View.GONE);

				}
			}else if("4".equals(order.getFullFlowStatusExt())){///报告

				holder.order_state.setImageResource(R.mipmap.order_wait);
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
				holder.order_state_lowlevel.setVisibility(View.VISIBLE);
				holder.order_descript.setVisibility(View.GONE);

				if (MethodUtil.isStringNotEmpty(order.getFullreportCount())) {
					holder.order_state_lowlevel.setText("报告" + order.getFullreportCount() + "份");

				} else {
					holder.order_state_lowlevel.setVisibility(View.GONE);
				}

			}else if("11".equals(order.getFullFlowStatusExt())) {//显示取了报告
			// Extended status "11" marks the reports as collected, with no count shown.
			holder.order_state.setImageResource(R.mipmap.order_wait);
			holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
			holder.order_state_lowlevel.setVisibility(View.VISIBLE);
			holder.order_descript.setVisibility(View.GONE);
			holder.order_state_lowlevel.setText("已取报告");
		}else {

				// For any other extended status, ordinary orders show the description and
				// full-flow orders show that the visit is done.
				holder.order_state.setImageResource(R.mipmap.order_wait);
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate);
				if ("0".equals(isFullFlow)) {
					holder.order_state_lowlevel.setVisibility(View.VISIBLE);
					holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
					holder.order_descript.setVisibility(View.GONE);

				}else {
					holder.order_state_lowlevel.setVisibility(View.VISIBLE);
					holder.order_state_lowlevel.setText("已就诊");
					holder.order_descript.setVisibility(View.GONE);
				}
			}

		} else if ("3".equals(orderState)) {
			// Stage "3": "9" offers a review, "10" shows the review as given, "4" shows the report
			// count under the payment icon, and anything else hides both texts.
			holder.order_state.setImageResource(R.mipmap.order_commit);

			if("9".equals(order.getFullFlowStatusExt())){///评价

				holder.order_state_lowlevel.setVisibility(View.VISIBLE);
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate4);
				holder.order_state_lowlevel.setText("点评");
				holder.order_descript.setVisibility(View.GONE);

			}else if("10".equals(order.getFullFlowStatusExt())){///已评价

				holder.order_state_lowlevel.setVisibility(View.VISIBLE);
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate4);
				holder.order_state_lowlevel.setText("已评价");
				holder.order_descript.setVisibility(View.GONE);

			}else if("4".equals(order.getFullFlowStatusExt())){///报告
				holder.order_state.setImageResource(R.mipmap.order_wait_pay);
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate2);

				holder.order_state_lowlevel.setVisibility(View.VISIBLE);
				holder.order_descript.setVisibility(View.GONE);

				if (MethodUtil.isStringNotEmpty(order.getFullreportCount())) {
					holder.order_state_lowlevel.setText("报告"+order.getFullreportCount()+"份");

				} else {
					holder.order_state_lowlevel.setVisibility(View.GONE);

				}
			}else {
				holder.order_state_lowlevel.setVisibility(View.GONE);
				holder.order_descript.setVisibility(View.GONE);

			}

		} else {
			// Any other stage shows the date icon, plus the description when there is one.
			holder.order_state.setImageResource(R.mipmap.order_date);
			if (MethodUtil.isStringNotEmpty(order.getFullFlowStatusDesc())) {
				holder.order_state_lowlevel.setBackgroundResource(R.drawable.layoutorderstate3);
				holder.order_state_lowlevel.setVisibility(View.VISIBLE);
				holder.order_state_lowlevel.setText(order.getFullFlowStatusDesc());
				holder.order_descript.setVisibility(View.GONE);
			}else {
				holder.order_state_lowlevel.setVisibility(View.GONE);
				holder.order_descript.setVisibility(View.GONE);
			}


		}
	}

	/**
	 * Views of one row, found once at inflation and kept in the row's tag.
	 */
	class Holder {
		ImageView order_state;
		TextView doctorname;
		TextView departname;
		TextView comedate;
		TextView hosiatalname;
		TextView order_state_lowlevel;
		TextView order_more;
		TextView order_descript;
		TextView tvpatient;
		RelativeLayout relayout_left;
		LinearLayout line_right_top;
		LinearLayout layoutdecript;
	}

	/**
	 * Picks the screen for a full-flow order's status area, testing in order. Extended status "2"
	 * leads to payment screens only at stages "1" and "2"; at any other stage it falls through to
	 * the details screen.
	 */
	private void setFullRightClick(String orderState, Order order) {
		Intent in = new Intent();
		// A new pay order is built from the order number and total fee, with business type 0 and
		// order type "1", and handed to SelectPay.
		if ("1".equals(orderState) && "2".equals(order.getFullFlowStatusExt())) {

			in.setClass(context, SelectPay.class);
			RegisterOrder payOrder = new RegisterOrder();
			payOrder.setBusiType(0);
			payOrder.setFee(order.getTotalFee());
			payOrder.setOrderId(order.getOrderNum());
			payOrder.setOrderType("1");
			in.putExtra("order",payOrder);
			context.startActivity(in);

		}else if ("2".equals(orderState) && "2".equals(order.getFullFlowStatusExt())){///等待支付

            // With a full-flow fee set, the fee list opens for the order number; without one, the
            // details screen opens.
            if(MethodUtil.isStringNotEmpty(order.getFullFlowFee())){
                in.setClass(context, DebitNoteActivity.class);///支付费用清单
                in.putExtra("orderId", order.getOrderNum());
                context.startActivity(in);
            }
            else {
                in.setClass(context, ReserveDetailsActivity.class);
                in.putExtra("order", order);
                in.putExtra("isFromHome", true);
                ((Activity) context).startActivityForResult(in, 1);
            }

		} else if ("1".equals(order.getFullFlowStatusExt())) {

			// This branch checks only the extended status, so it applies at any stage. A count of
			// "0" or more opens the queue screen; "-1" or an empty count opens details.
			if(MethodUtil.isStringNotEmpty(order.getFullFlowCount())&&Integer.parseInt(order.getFullFlowCount()) >= 0){
				in.setClass(context, FullFlowWaitActivity.class);
				in.putExtra("orderId", order.getOrderNum());
				context.startActivity(in);
			}else {
				in.setClass(context, ReserveDetailsActivity.class);
				in.putExtra("order", order);
				in.putExtra("isFromHome", true);
				((Activity) context).startActivityForResult(in, 1);
            }


		} else if ("4".equals(order.getFullFlowStatusExt())) {//等到报告
			in.setClass(context, ExaminationReportActivity.class);
			in.putExtra("orderId", order.getOrderNum());
			context.startActivity(in);

		}else if ("9".equals(order.getFullFlowStatusExt())) {

			in.setClass(context, AddCommentActivity.class);
			in.putExtra("orderId", order.getOrderNum());
			context.startActivity(in);

		}else if ("10".equals(order.getFullFlowStatusExt())) {

			in.setClass(context, CommentDetailActivity.class);
			in.putExtra("orderId", order.getOrderNum());
			context.startActivity(in);

		}

		else {

			in.setClass(context, ReserveDetailsActivity.class);
			in.putExtra("order", order);
			in.putExtra("isFromHome", true);
			((Activity) context).startActivityForResult(in, 1);
		}
	}

	/**
	 * Ordinary orders branch only on review state: "9" opens the review form, "10" the submitted
	 * review, and anything else the details screen with request code 1.
	 */
	private void setNormalRightClick( Order order) {

		if ("9".equals(order.getFullFlowStatusExt())) {

			Intent in = new Intent();
			in.setClass(context, AddCommentActivity.class);
			in.putExtra("orderId", order.getOrderNum());
			context.startActivity(in);

		}else if ("10".equals(order.getFullFlowStatusExt())) {

			Intent in = new Intent();
			in.setClass(context, CommentDetailActivity.class);
			in.putExtra("orderId", order.getOrderNum());
			context.startActivity(in);

		}else {
			Intent intent = new Intent(context, ReserveDetailsActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("isFromHome", true);
			((Activity)context).startActivityForResult(intent, 1);

		}

	}

	/**
	 * Returns the live list, not a copy, so changes made through it act on the rows after the next
	 * redraw.
	 */
	public List<Order> getOrders() {

		return orders;
	}

	/**
	 * Read in getView, so it affects rows bound after the call; set it before the list redraws.
	 */
	public void setIsMore(Boolean isMore){
		this.isMore = isMore;
	}

}
