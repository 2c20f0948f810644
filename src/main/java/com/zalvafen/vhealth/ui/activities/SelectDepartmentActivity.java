/*
 * Shows a two-pane department picker: top-level departments on the left and the children of the
 * selected one on the right. initBody starts DrawList, which fetches the top-level list and the
 * children of the first entry on a background thread, then binds both lists and adds a hidden
 * footer to the right list. Tapping a left row marks it selected and stores its id with
 * MethodUtil.saveLoDepId. It then shows that row's children, either from the list cached on its
 * DepartmentForV3 (bound by DrawList1) or by fetching them through nextpage, which caches the
 * result on the row. The fields listfor3, templist and templist2 are shared by the tasks, the
 * adapter and the request callback.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.DepartmentForV3;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.NetTool;
import com.zalvafen.vhealth.ui.widget.SelectDepartmentAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectDepartmentActivity extends SuperActivity {
	private ListView llist,rlist;//左边和右边list
	/**
	 * Top-level departments, replaced as a whole in DrawList and read by index in MyAdapter, so
	 * each index matches a row of the left list.
	 */
	private List<DepartmentForV3> listfor3=new ArrayList<DepartmentForV3>();
	/**
	 * Children of the first top-level department as loaded by DrawList; nextpage also passes it as
	 * the data list when it builds a new right-hand adapter.
	 */
	List<DepartmentForV3> templist=new ArrayList<DepartmentForV3>();
	/**
	 * Cached children of the tapped row, set just before DrawList1 runs so its onPostExecute can
	 * bind them.
	 */
	List<DepartmentForV3> templist2;

	private MyAdapter myAdapter;
	private SelectDepartmentAdapter subAdapter;
	/**
	 * Loading footer under the right list; it is created in DrawList.onPostExecute, so nextpage
	 * depends on that having run first.
	 */
	private View footViewLayout = null;

	@Override
	public String setTitle() {
		return "选科室";

	}

	@Override
	public int setContentLayoutId() {
		return R.layout.selectdepartment;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);

		llist = (ListView) findViewById(R.id.leftlist);
		rlist = (ListView) findViewById(R.id.rightlist);
		DrawList drawlist=new DrawList();
		// The string argument is only handed back by doInBackground; the loaded data travels
		// through the activity fields.
		drawlist.execute("");

	}

	/**
	 * Fetches the children of department dptid for the right list; pos is the left-list index
	 * whose DepartmentForV3 stores the result, so the next tap on that row skips the request. The
	 * footer is shown for the duration of the request.
	 */
	protected void nextpage(int dptid,final int pos) {
		LogUtils.i("开始发送请求...");

		footViewLayout.setVisibility(View.VISIBLE);
		String url = "https://203.0.113.10:8020/health//disease/getStandDepLTList.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("parentDepId", ""+dptid);
		new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					List<DepartmentForV3> templist1 = JsonUtil.getInstance().jsonToDepartmentForV3(((JSONObject) obj));
					// With no children, a new adapter is still bound and given the empty result,
					// and the row's cached list stays empty, so the next tap on this row requests
					// again.
					if (templist1 == null || templist1.size()==0) {
						footViewLayout.setVisibility(View.GONE);
						Toast.makeText(SelectDepartmentActivity.this, "没有科室数据！", Toast.LENGTH_LONG).show();
						subAdapter=new SelectDepartmentAdapter(templist, SelectDepartmentActivity.this);
						rlist.setAdapter(subAdapter);
						subAdapter.notifyDataSetChanged(templist1);
						return;
					}
					subAdapter=new SelectDepartmentAdapter(templist, SelectDepartmentActivity.this);
					rlist.setAdapter(subAdapter);

					// Caching here makes the tap handler's getDlist().size() > 0 check take the
					// DrawList1 path next time.
					listfor3.get(pos).setDlist(templist1);
					subAdapter.notifyDataSetChanged(templist1);

				} else {
					LogUtils.i("网络通讯异常");
					Toast.makeText(SelectDepartmentActivity.this, "网络通讯异常", Toast.LENGTH_LONG).show();
				}
				footViewLayout.setVisibility(View.GONE);
			}
		}).execute();

	}

	/**
	 * First load: both requests run one after another through NetTool in doInBackground, and all
	 * view work waits for onPostExecute on the main thread.
	 */
	class DrawList extends AsyncTask<String, String, String> {
		ProgressDialog waitDialog;

		protected void onPreExecute() {
			Log.i("upload", "调用前数据准备！");
			// The last two arguments make the dialog indeterminate and cancelable.
			waitDialog = ProgressDialog.show(SelectDepartmentActivity.this,
					"进度", "正在加载数据，请稍等...", true, true);
		}

		protected String doInBackground(String... Param) {
			// 获取数据
			Map< String, String> map=new HashMap<String, String>();
			String url = "https://203.0.113.10:8020/health//disease/getStandDepLOList.do";
			String urlkid = "https://203.0.113.10:8020/health//disease/getStandDepLTList.do";
			listfor3= JsonUtil.getInstance().jsonToDepartmentForV3(NetTool.getJsonObj(url, map));
			if(listfor3.size()>0){
				     // The same map is reused: the first request goes out with it empty, and the
				     // second adds parentDepId set to the first department's id.
				     map.put("parentDepId",""+listfor3.get(0).getDepartmentId());
				     templist = JsonUtil.getInstance().jsonToDepartmentForV3(NetTool.getJsonObj(urlkid, map));
				     listfor3.get(0).setDlist(templist);
			}
			
			return Param[0];
		}

		// 如果数据获取完之后更新界面内容
		protected void onPostExecute(String result) {
			
			
			if(listfor3.size()>0){
				 myAdapter=new MyAdapter(SelectDepartmentActivity.this);
				 llist.setAdapter(myAdapter);
			     // Row 0 is preselected and its id saved, which matches the children already
			     // loaded into templist for that row.
			     myAdapter.setSelectedPosition(0);
			     MethodUtil.saveLoDepId(mContext, listfor3.get(0).getDepartmentId());				   
			     myAdapter.notifyDataSetInvalidated();
				 if(templist.size()>0){
					 subAdapter=new SelectDepartmentAdapter(templist, SelectDepartmentActivity.this);
				     rlist.setAdapter(subAdapter);
				 }
				 
			}
			// The footer is created whether or not any data arrived, and it stays hidden until
			// nextpage shows it.
			footViewLayout = UIFactory.createFootView1(SelectDepartmentActivity.this);
			rlist.addFooterView(footViewLayout);
			footViewLayout.setVisibility(View.GONE);
			waitDialog.dismiss();
		}
	}
	
	/**
	 * Does no background work; it only defers binding templist2 to the right list until
	 * onPostExecute runs on the main thread.
	 */
	class DrawList1 extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
		}

		protected String doInBackground(String... Param) {
			return Param[0];
		}

		// 如果数据获取完之后更新界面内容
		protected void onPostExecute(String result) {
				
			     subAdapter=new SelectDepartmentAdapter(templist2, SelectDepartmentActivity.this);
				 rlist.setAdapter(subAdapter);
				 subAdapter.notifyDataSetChanged(templist2);
		}
	}

	/**
	 * Adapter for the left list. selectedPosition -1 means no row is highlighted, and getView
	 * reads rows straight from listfor3.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<DepartmentForV3> dpt3;

		Context context;
		LayoutInflater inflater;
		// 定义默认选中的位置
		private int selectedPosition = -1;

		public MyAdapter(Context context) {
			super();
			this.context = context;
			this.dpt3 = listfor3;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {

			return dpt3.size();
		}

		public Object getItem(int position) {
			return dpt3.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			DepartmentForV3 d3 = listfor3.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.select_department_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.select_department_item_name);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.relayoutiem);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Views are recycled, so both branches are needed to reset the background of a row
			// that was highlighted before.
			if (selectedPosition == position) {
				holder.layout.setBackgroundColor(Color.WHITE);

			} else {
				holder.layout.setBackgroundColor(getResources().getColor(R.color.normal_bg1));
			}
			holder.textView.setText(d3.getDepartmentName());
			
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A tap on the row that is already selected does nothing, which avoids repeat
					// requests. Example: tapping row 2 whose cached list has 5 entries binds those
					// 5 through DrawList1; if its list is empty, nextpage runs with row 2's id and
					// pos 2.
					if (selectedPosition != position) {
						setSelectedPosition(position);
						MethodUtil.saveLoDepId(mContext, listfor3.get(position).getDepartmentId());
						notifyDataSetChanged();
						// Clears the right pane at once so the previous row's children are not
						// shown while the new ones load.
						rlist.setAdapter(null);
						
						if(listfor3.get(position).getDlist().size()>0){
							  templist2=listfor3.get(position).getDlist();
							  DrawList1 drawlist=new DrawList1();
							  drawlist.execute("");
						    }else{
						    	nextpage(listfor3.get(position).getDepartmentId(),position);
						}
					}
				}
			});
			
			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public class ViewHolder {
			public RelativeLayout layout;
			public TextView textView;
		}

	}
	
}
