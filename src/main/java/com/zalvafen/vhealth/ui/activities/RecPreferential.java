/*
 * Shows a list of stores with offers for one city and opens a store's offers on tap. initBody
 * registers the screen with AppManager, reads the optional "data" map from the intent, wires the
 * row click and then calls loadStores. loadStores posts the city id to UserUrl.PREFER_URL through
 * HttpUtil. On result code "0000" its callback turns the "response" array into DrugStoreBean
 * objects with parseStores and binds them through StoreAdapter. A row tap sends the store name and
 * its two raw JSON array strings to RecPreferStore, which is left to parse them.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.AppManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.DrugStoreBean;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.tasks.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠专区
 */
public class RecPreferential extends SuperActivity {
    private ListView listView;                      //优惠专区列表控件
    private ArrayList<DrugStoreBean> storeList;     //优惠专区数据源
    private StoreAdapter storeAdapter;              //优惠专区列表适配器
    /**
     * Null when the intent carries no "data" extra; loadStores then falls back to the default
     * city.
     */
    private HashMap<String, String> intentParams;   //传入的参数

    @Override
    public String getTitleText() {
        return "优惠专区";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prefer_area;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity(this);
        listView = (ListView) findViewById(R.id.list_prefer_area);
        // Unchecked cast of the serialized extra; yields null when the extra is absent.
        intentParams = (HashMap<String,String>)getIntent().getSerializableExtra("data");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回对应门店信息
                DrugStoreBean ds = (DrugStoreBean) storeAdapter.getItem(position);
                // The offer lists travel as JSON array text, or "" when the response had no array
                // for that key, so RecPreferStore must handle both forms.
                String menberAct = ds.getMemberExclusiveJson();
                String newAct = ds.getNewsEventsJson();
                String storeName = ds.getName();
                Intent it = new Intent(RecPreferential.this,RecPreferStore.class);
                it.putExtra("storeName",storeName);
                it.putExtra("menberAct",menberAct);
                it.putExtra("newAct",newAct);
                RecPreferential.this.startActivity(it);
            }

        });
        // Runs after the click listener is set. storeAdapter stays null until a successful
        // response, but rows only exist once an adapter is set, so a click never sees a null
        // adapter.
        loadStores();
    }

    public void loadStores() {
        //获取门店信息
        HashMap<String, String> params = new HashMap<String, String>();
        // The city id from the intent wins only when the map exists and holds a "cityId" key;
        // otherwise the stored default city id from PrefsStore is sent.
        if (intentParams != null && intentParams.get("cityId") != null) {
            params.put("cityId", intentParams.get("cityId"));
        } else {
            params.put("cityId", MethodUtil.getDefaultCityId(PrefsStore.getInstance()));
        }
        params.put("channel", "1");
        params.put("sign", "");
        new HttpUtil(RecPreferential.this, params, UserUrl.PREFER_URL, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                // A null response object is ignored with no message to the user.
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    // Only "0000" counts as success; any other code shows the server's "msg" text
                    // as a toast.
                    if ("0000".equals(jo.optString("resultCode"))) {
                        JSONArray arr = jo.optJSONArray("response");
                        // A missing or empty "response" array leaves the list as it was, with no
                        // adapter and no message.
                        if (arr != null && arr.length() > 0) {
                            storeList = parseStores(arr);
                            // Each successful load builds a new adapter over the fresh list
                            // instead of updating the old one.
                            storeAdapter = new StoreAdapter(RecPreferential.this, storeList);
                            listView.setAdapter(storeAdapter);
                        }
                    } else {
                        MethodUtil.toast(mContext, jo.optString("msg"));
                    }
                }
            }

        }, true).execute();
    }



    /**
     * Binds each DrugStoreBean to a row showing its small logo, name and intro text.
     */
    private class StoreAdapter extends BaseAdapter {
        private ArrayList<DrugStoreBean> stores;    //优惠专区数据源
        private LayoutInflater inflater;            //加载器

        //图片加载选项
        private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.hospital_default)
                .showStubImage(R.mipmap.hospital_default).showImageForEmptyUri(R.mipmap.hospital_default).build();

        public StoreAdapter(Context context, ArrayList<DrugStoreBean> stores) {
            this.inflater = LayoutInflater.from(context);
            this.stores = stores;
        }

        @Override
        public int getCount() {
            // stores is never null here, because parseStores always returns a list, possibly
            // empty.
            return stores.size();
        }

        @Override
        public Object getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position; no store id is exposed through it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DrugStoreBean ds = stores.get(position);
            StoreViewHolder vh = null;
            // View-holder pattern: new rows look up their three views once and keep them in the
            // tag, and recycled rows reuse them.
            if (convertView == null) {
                vh = new StoreViewHolder();
                convertView = inflater.inflate(R.layout.item_prefer_area, null);
                vh.icon = (ImageView) convertView.findViewById(R.id.ic_prefer_area_list);
                vh.nameView = (TextView) convertView.findViewById(R.id.tx_prefer_area_name);
                vh.offView = (TextView) convertView.findViewById(R.id.tx_prefer_area_off);
                convertView.setTag(vh);
            } else {
                vh = (StoreViewHolder) convertView.getTag();
            }
            //设置名称
            vh.nameView.setText(ds.getName());
            //设置介绍
            vh.offView.setText(ds.getIntro());
            //设置图标
            ImageLoader.getInstance().displayImage(ds.getImgSmall(), vh.icon, imageOptions);
            // The ImageLoader call falls back to the hospital_default image when loading fails,
            // while it is pending, or when the URL is empty.
            return convertView;
        }

        private class StoreViewHolder {
            TextView nameView;
            TextView offView;
            ImageView icon;
        }
    }

    /**
     * 获取门店列表
     */
    public ArrayList<DrugStoreBean> parseStores(JSONArray jsonArray) {
        // Builds one bean per array element, in order. An element that is not a JSON object throws
        // inside the loop, is logged and skipped, so the result can be shorter than the input.
        ArrayList<DrugStoreBean> stores = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                DrugStoreBean ds = new DrugStoreBean();
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                // optString yields "" for a missing key, so every text field on the bean is
                // non-null.
                ds.setId(jsonItem.optString("drugStoreId"));
                ds.setImgSmall(jsonItem.optString("logoDrugStorePhoto"));
                ds.setImgBig(jsonItem.optString("largeDrugStorePhoto"));
                ds.setIntro(jsonItem.optString("intro"));
                ds.setName(jsonItem.optString("drugStoreName"));
                String memJson = "";
                // optJSONArray returns null when the key is missing or not an array; that case is
                // stored as "". Otherwise the array is kept as text, e.g. [{"a":1}] becomes the
                // string "[{\"a\":1}]".
                JSONArray memArr = jsonItem.optJSONArray("memberExclusive");
                if (memArr == null) {
                    memJson = "";
                } else {
                    memJson = memArr.toString();
                }
                ds.setMemberExclusiveJson(memJson);
                String eventJson = "";
                // Same rule as the member list: a missing or non-array "newsEvents" is stored as
                // "".
                JSONArray eventsArr = jsonItem.optJSONArray("newsEvents");
                if (eventsArr == null) {
                    eventJson = "";
                } else {
                    eventJson = eventsArr.toString();
                }
                ds.setNewsEventsJson(eventJson);
                stores.add(ds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // An empty input array gives an empty list, never null.
        return stores;
    }



}
