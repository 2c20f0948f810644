/*
 * Lists payment methods for a registration order and turns a tap on a row into a call on the
 * host's callback. getView picks each row's icon from the PayBean's payId, and the click listener
 * it sets uses the same payId to choose which callback method runs, so both switches must be kept
 * in step. The order set through setOrder supplies the fee for the wallet payment. The callback
 * set through setSelectPayAdapterCallBack receives every action, so without one a tap starts no
 * payment.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.PayBean;
import com.zalvafen.vhealth.domain.RegisterOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付选择
 */
public class SelectPayAdapter extends BaseAdapter {
	private List<PayBean> cities = new ArrayList<PayBean>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Must be set before any row is tapped, because onClick reads its fee on every tap, whatever
	 * the payId.
	 */
	private RegisterOrder order;
	
	private SelectPayAdapterCallBack selectPayAdapterCallBack;
	
	public SelectPayAdapter(List<PayBean> cities, Context context) {
		this.mContext = context;
		this.cities = cities;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setOrder(RegisterOrder order) {
		this.order = order;
	}
	
	public void setSelectPayAdapterCallBack(SelectPayAdapterCallBack selectPayAdapterCallBack){
		this.selectPayAdapterCallBack = selectPayAdapterCallBack;
	}

	/**
	 * 支付方式的数目
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows, so notifyDataSetChanged(null) leaves an empty list on
		// screen.
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View mView, ViewGroup parent) {
		final PayBean city = cities.get(position);
		// The Holder in the view's tag lets a recycled row skip the findViewById lookups.
		Holder holder = null;
		if (mView == null) {
			mView = inflater.inflate(R.layout.pay_item, null);
			holder = new Holder();
			mView.setTag(holder);
			holder.name = (TextView) mView.findViewById(R.id.name);
			holder.image = (ImageView) mView.findViewById(R.id.image);
		} else {
			holder = (Holder) mView.getTag();
		}

		holder.name.setText(city.getPayName());
		// Ids 0 to 7 each map to their own drawable, and any other id falls back to the icon of id
		// 1; for example, payId 9 shows pay_alipay.
		switch (city.getPayId()) {
		case 0:
			holder.image.setImageResource(R.mipmap.pay_card);
			break;
		case 1:
			holder.image.setImageResource(R.mipmap.pay_alipay);
			break;
		case 2:
			holder.image.setImageResource(R.mipmap.pay_jianshe);
			break;
		case 3:
			holder.image.setImageResource(R.mipmap.pay_yzf);
			break;
		case 4:
			holder.image.setImageResource(R.mipmap.pay_bank);
			break;
		case 5:
			holder.image.setImageResource(R.mipmap.pay_hf);
			break;
		case 6:
			holder.image.setImageResource(R.mipmap.pay_quick);
			break;
		case 7:
			holder.image.setImageResource(R.mipmap.weixinpay);
			break;
		default:
			holder.image.setImageResource(R.mipmap.pay_alipay);
			break;
		}

		// The listener is replaced on every bind, so a recycled view acts for the PayBean it now
		// shows.
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fee = order.getFee();
				if(selectPayAdapterCallBack!=null){
					// callBack(true) runs before the specific action on every tap, including ids
					// with no case below, such as 0 and 7.
					selectPayAdapterCallBack.callBack(true);
				}
				// Ids 4 and 2 both reach pay and differ only in the fixed second argument, which
				// is passed on as written.
				switch(city.getPayId()){
				case 3:
					if(selectPayAdapterCallBack!=null){
						selectPayAdapterCallBack.startBestPay();
					}
					break;
				case 1:
					if(selectPayAdapterCallBack!=null){
						selectPayAdapterCallBack.payAliPay("", "94","7");
					}
					break;
				case 4:
					if(selectPayAdapterCallBack!=null){
						selectPayAdapterCallBack.pay("", "3", null);
					}
					break;
				case 5:
					if(selectPayAdapterCallBack!=null){
						selectPayAdapterCallBack.getHfStatus();
					}
					break;
				case 6:
					if(selectPayAdapterCallBack!=null){
						selectPayAdapterCallBack.payWithWallet(fee);
					}
					break;
				case 2:
					if(selectPayAdapterCallBack!=null){
						selectPayAdapterCallBack.pay("", "97", null);
					}
					break;
				}
			}
		});

		return mView;
	}

	/**
	 * 刷新数据
	 * 
	 * @param list
	 */
	public void notifyDataSetChanged(List<PayBean> list) {
		// The list is stored by reference, so the caller's later edits to it show up on the next
		// redraw.
		this.cities = list;
		// 更新绑定的数据源
		super.notifyDataSetChanged();
	}

	class Holder {
		TextView name;
		ImageView image;

	}
	
	/**
	 * Implemented by the host screen, which carries out the payment the tapped row chose.
	 */
	public interface SelectPayAdapterCallBack{
		public void callBack(boolean nav);
		public void startBestPay();
		public void getHfStatus();
		public void payWithWallet(String fee);
		public void pay(String openId, String payTypeAndId, String title);
		public void payAliPay(String openId, String payTypeAndId, String title);
	}
}
