/*
 * Lists the user's urgent appointment or escort records, chosen by the "busiType" extra. initBody
 * sets up the ListView with a loading footer and an empty adapter, then queryRecords posts a
 * signed request. The records parsed from the reply are appended to the adapter. refreshList
 * clears the adapter and queries again; it runs when a result with RESULT_OK comes back for one
 * request code. The footer view is shown while a request is in progress and hidden when the reply
 * arrives.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.UrgentRecord;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrgentRecordQueryActivity extends SuperActivity {
    /**
     * Empty holder, used only as the tag on each inflated row.
     */
    class UrgentRecordViewHolder {

    }

    private ListView listView;

    /**
     * Comes from the "busiType" extra and is sent with the query. "1" selects the urgent-record
     * wording of the empty-list message; any other value selects the escort wording.
     */
    private String busiType;
    private PrefsStore configManager;
    private String phoneNumber;

    private View footerView = null;
    Intent intent = null;
    UserManager userManager;
    boolean autoRefresh = true;
    private UrgentRecordQueryActivity.UrgentRecordAdapter adapter;

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.urgentrecord_list;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity(this);
        userManager = UserManager.getInstance();
        intent = getIntent();
        configManager = PrefsStore.getInstance();
        busiType = intent.getStringExtra("busiType");
        phoneNumber = userManager.getPhoneNumber();
        listView = (ListView) findViewById(R.id.urgentrecodrlist);
        // initList must run first, because queryRecords uses footerView and adapter.
        initList();
        queryRecords();
    }

    private void queryRecords() {
        LogUtils.debug("开始发送请求...");
        String sign1 = HttpUtils.getSign(userManager.getSignKey());
        // The footer row serves as the loading indicator while the request runs.
        footerView.setVisibility(View.VISIBLE);
        String Url = RegisterURL.CMD_GETQUICKREGISTER;
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", phoneNumber);
        map.put("busiType", busiType);
        map.put("sign", sign1);
        map.put("channel", "1");
        new HttpUtil(UrgentRecordQueryActivity.this, map, Url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object data) {
                if (data != null) {
                    List<UrgentRecord> records = JsonUtil.getInstance().jsonToUrgentRecord(data);
                    // A null or empty list shows a message naming the record type. Records are
                    // appended, not replaced, which is why refreshList clears the adapter before
                    // it queries.
                    if (records == null || records.size() == 0) {
                        footerView.setVisibility(View.GONE);
                        Toast.makeText(UrgentRecordQueryActivity.this, "1".equals(busiType) ? "无加急预约记录！" : "无陪诊记录！", Toast.LENGTH_LONG).show();
                    } else {
                        adapter.addRecords(records);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtils.debug("网络通讯异常");
                    Toast.makeText(UrgentRecordQueryActivity.this, "网络通讯异常", Toast.LENGTH_LONG).show();
                }
                // The footer is hidden on every path once a reply, or a null for a failed request,
                // arrives.
                footerView.setVisibility(View.GONE);
            }
        }, true).execute();
    }

    private void refreshList() {
        adapter.clearRecords();
        adapter.notifyDataSetChanged();
        queryRecords();
    }

    private void initList() {
        footerView = ConfirmDialog2.createFooterView(this);
        // The footer is added before setAdapter, which older Android releases require for list
        // footers.
        listView.addFooterView(footerView);
        adapter = new UrgentRecordQueryActivity.UrgentRecordAdapter(new ArrayList<UrgentRecord>(), this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    class UrgentRecordAdapter extends BaseAdapter {
        private List<UrgentRecord> records;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Keeps the list passed in, so clearRecords and addRecords change it in place. Callers
         * must call notifyDataSetChanged afterwards.
         */
        public UrgentRecordAdapter(ArrayList<UrgentRecord> records, UrgentRecordQueryActivity context) {
            this.records = records;
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void clearRecords() {
            records.clear();
        }

        public void addRecords(List<UrgentRecord> list) {
            records.addAll(list);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UrgentRecord record = records.get(position);
            // A recycled row is returned as it is. A new row is inflated without a parent and
            // tagged with a holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.urgentrecord_item, null);
                convertView.setTag(new UrgentRecordQueryActivity.UrgentRecordViewHolder());
            } else {
                UrgentRecordQueryActivity.UrgentRecordViewHolder viewHolder = (UrgentRecordQueryActivity.UrgentRecordViewHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 0x123 triggers a refresh; other results are ignored.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 0x123:
                    refreshList();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
