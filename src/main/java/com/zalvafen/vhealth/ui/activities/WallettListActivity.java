/*
 * Shows a paged, pull-to-refresh list of wallet records. The boolean intent extra "isCharge" picks
 * charge records or pay records, and it also sets the title and the header labels. Row 0 of mlist
 * is always a header row, built with WalletChargeOrPay, and the adapter styles it apart from data
 * rows. nextPage fetches the current page and appends it. It then advances page and turns pull-up
 * loading off once maxPage is passed. isFirstLoaded blocks pull gestures while a request started
 * by them is still waiting for a reply.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.WalletChargeOrPay;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WallettListActivity extends SuperActivity{
	private PullToRefreshListView listview;
	/**
	 * page is the next page to request, counted from 1. maxPage is the total page count taken from
	 * the last reply, and 0 until one arrives.
	 */
	private int page=1,maxPage=0;
	private PrefsStore spUtil;
	/**
	 * Set true by the response callback. Pull-down clears it before reloading, so further pulls
	 * are ignored until that reply lands.
	 */
	private boolean isFirstLoaded=false;
	private int PAGESIZE=10;
	private int circlesize ;
	/**
	 * mlist is shared with the adapter, so changes to it show after a notify call.
	 */
	private List<WalletChargeOrPay> mlist=new ArrayList<WalletChargeOrPay>();
	private MyToastAdapter workadapter;
	
	@Override
	public int setContentLayoutId() {
		return R.layout.wallet_list;
	}

	 @Override
	public void initBody() {
		 spUtil = PrefsStore.getInstance();
		// Icon size scales 55 by the getWidth value over 1080. A value of 720 gives 36.
		circlesize=(MethodUtil.getWidth(this)*55)/1080;
		listview=(PullToRefreshListView) findViewById(R.id.listview);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isFirstLoaded){
					isFirstLoaded = false;
					// Pull-down restarts from page 1. The page-1 branch of the callback then
					// clears mlist and rebuilds the header.
					page = 1;
					maxPage = 0;
					nextPage();
				}else{
					listview.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isFirstLoaded) {
					nextPage();
				}
			}
			
		});
		
		// first row is the column header
		if(getIntent().getBooleanExtra("isCharge", false)){
			mlist.add(new WalletChargeOrPay("", "日期", "金额", "状态","资金来源"));
		}else{
			mlist.add(new WalletChargeOrPay("", "日期", "金额", "状态","类型"));
		}
		workadapter=new MyToastAdapter(mContext, mlist);
		listview.setAdapter(workadapter);
		nextPage();
		
	}
	 
	 /**
	  * Requests the page in page, with PAGESIZE rows, signed with the stored credentials.
	  */
	 protected void nextPage() {
		String url;
		if(getIntent().getBooleanExtra("isCharge", false)){
			url="https://wallet-service.example:8020/health//wallet/getChargeRecord4Client.do";
		}else{
			url="https://wallet-service.example:8020/health//wallet/getPayRecord4Client.do";
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page+"");
		map.put("pageSize", PAGESIZE+"");
		map.put("phoneNumber", MethodUtil.getNumber(spUtil));
		String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
		map.put("sign", sign);
		new HttpUtil(WallettListActivity.this,map,url,false,new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj){
				listview.onRefreshComplete();
				if(obj!=null){
					JSONObject jo = (JSONObject) obj;
					String resultCode = jo.optString("resultCode");
					if ("0000".equals(resultCode)){
						int sum=jo.optInt("sum");
						// maxPage is the ceiling of sum over PAGESIZE: sum 25 gives 3 and sum 20
						// gives 2. A sum of 0 leaves maxPage as it was.
						if(sum>0){
							if(sum%PAGESIZE==0){
								maxPage=sum/PAGESIZE;
							}else{
								maxPage=sum/PAGESIZE+1;
							}
						}
						
						List<WalletChargeOrPay> temp=JsonUtil.getInstance().jsonToWalletChargeOrPayList(jo,getIntent().getBooleanExtra("isCharge", false));
					
						// An empty page leaves mlist, page and the pull mode unchanged.
						if(temp.size()>0){
							if(page==1){
								mlist.clear();
								if(getIntent().getBooleanExtra("isCharge", false)){
									mlist.add(new WalletChargeOrPay("", "日期", "金额", "状态","充值渠道"));
								}else{
									mlist.add(new WalletChargeOrPay("", "日期", "金额", "状态","类型"));
								}
								mlist.addAll(temp);
							}else{
								mlist.addAll(temp);
							}
							workadapter.notifyDataSetChanged(mlist);
							// With sum 25, loading page 3 makes page 4, which is above maxPage 3,
							// so only pull-down stays enabled.
							page++;
							if(page>maxPage){
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}else{
								listview.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					}else{
						MethodUtil.toast(mContext, jo.optString("msg"));
					}
					// A failed or empty reply still sets isFirstLoaded, so the user can pull again
					// to retry.
					if(!isFirstLoaded)	isFirstLoaded= true;
				}else{
					MethodUtil.toast(mContext, "网络故障,请稍候再试!");
					isFirstLoaded = true;
				}
			}
		},true).execute();
		
	}


	@Override
	public String setTitle() {
		return getIntent().getBooleanExtra("isCharge", false)?"充值记录":"支出明细";
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Row adapter over the activity's record list. It uses a ViewHolder to reuse inflated row
	 * views.
	 */
	class MyToastAdapter extends BaseAdapter {
		private List<WalletChargeOrPay> data;
		private Context context;
		private LayoutInflater inflate;

		public MyToastAdapter(Context context,List<WalletChargeOrPay> data){
			this.data=data;
			this.context = context; 
			this.inflate=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data==null?0:data.size();
		}
		
		public void addItems(List<WalletChargeOrPay> list){
			if(data!=null)
			data.addAll(list);
		}

		/**
		 * Swaps in the given list, which here is the same mlist instance, then redraws.
		 */
		public void notifyDataSetChanged(List<WalletChargeOrPay> list) {
			this.data=list;
			super.notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WalletChargeOrPay info=data.get(position);
			ViewHolder holder;
			if(convertView ==null){
				holder=new ViewHolder();
				convertView= inflate.inflate(R.layout.walletlist_item, null);
				holder.tvdate=(TextView) convertView.findViewById(R.id.tvdate);
				holder.tvstatu=(TextView) convertView.findViewById(R.id.tvstatu);
				holder.tvtype=(TextView) convertView.findViewById(R.id.tvtype);
				holder.imagemore=(ImageView) convertView.findViewById(R.id.imagemore);
				// Every inflated row sizes its icon to the square circlesize computed in initBody.
				holder.imagemore.getLayoutParams().height=circlesize;
				holder.imagemore.getLayoutParams().width=circlesize;
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			
			// Both colours must be set each time because a recycled view may have been the header
			// row before.
			if(position==0){
				holder.tvdate.setTextColor(getResources().getColor(R.color.blackpale));
				holder.tvstatu.setTextColor(getResources().getColor(R.color.blackpale));
				holder.tvtype.setTextColor(getResources().getColor(R.color.blackpale));
			}else{
				holder.tvdate.setTextColor(getResources().getColor(R.color.graydeep));
				holder.tvstatu.setTextColor(getResources().getColor(R.color.graydeep));
				holder.tvtype.setTextColor(getResources().getColor(R.color.graydeep));
			}
			
			holder.tvdate.setText(info.getDate());
			
			// The status column shows the fee and the status joined by a slash.
			holder.tvstatu.setText(info.getFee()+"/"+info.getStatu());
			
			if("部分退款".equals(info.getStatu())){
				holder.imagemore.setVisibility(View.GONE);
			}else{
				holder.imagemore.setVisibility(View.GONE);
			}
			
			holder.tvtype.setText(info.getType());
			
			return convertView;
		}

		class ViewHolder {
			ImageView imagemore;
			TextView tvdate;
			TextView tvstatu;
			TextView tvtype;
		}
	}
}
