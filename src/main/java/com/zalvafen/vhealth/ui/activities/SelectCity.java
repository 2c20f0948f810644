/*
 * City picker. loadCities reads provinces, all cities and hot cities from RegionDao on a worker
 * thread, then setupAdapters fills the hot-city grid and the province/city expandable list on the
 * UI thread. Typing in the search box filters allCities by substring into a separate result list.
 * locateCity shows the located city in the nav area, and tapping it picks that city. Every pick,
 * from grid, list, search or nav, goes through selectCity. That method refuses cities with no
 * valid hospital, otherwise returns the City as the result under "data", records the choice in
 * preferences and LocationManager, and finishes.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util.ExpandListUtil;
import com.zalvafen.vhealth.storage.RegionDao;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 *
 */
public class SelectCity extends SuperActivity {

    private TextView cityNameView;
    private EditText searchEdit;
    private CitySearchAdapter citySearchAdapter;
    private GridView hotCityGrid;
    private ExpandableListView expandListView;
    private ListView searchListView;
    /**
     * listLayout is shown while the search box is empty; searchLayout, holding searchListView, is
     * shown while a keyword is entered.
     */
    private View listLayout; //列表
    private View searchLayout; //搜索
    private View navLayout;
    private CityGridAdapter hotCityAdapter;
    private SelectCityExpAdapter expandAdapter;
    private LocationManager cityManager;
    /**
     * locatedCity is the first city from the location callback and selectedCity the second; the
     * nav tap prefers located, then selected, else starts locating again.
     */
    private City locatedCity;//定位城市
    private City selectedCity;//选择城市
    private LinearLayout expandLayout;
    private List<City> searchResults;
    private ProgressBar progressBar;
    private TextView navText;
    private ProgressDialog progressDialog;
    private PrefsStore preferenceHelper;
    /**
     * 全部省份
     */
    private List<Province> provinces;
    /**
     * 全部城市
     */
    private List<City> allCities;
    /**
     * 热门城市
     */
    private List<City> hotCities;
    /**
     * Raw screen Y of the last finger release on the province list, used when a group expands to
     * decide whether to scroll.
     */
    private float lastTouchY = 0.0F;

    /**
     * Starts at 30 but initBody replaces it with a value scaled to the screen height before any
     * adapter is set.
     */
    int gridSpacing = 30;

    /**
     * Adapter for search results. It starts with a null list, which getCount treats as zero rows.
     */
    class CitySearchAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> cities;

        public CitySearchAdapter(List<City> cities, Context context) {
            this.cities = cities;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * filterCities passes the same searchResults list every time, so this mostly triggers a
         * redraw after that list is refilled.
         */
        public void updateCities(List<City> cities) {
            this.cities = cities;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final City city = cities.get(position);
            CitySearchViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_city_item, null);
                holder = new CitySearchViewHolder();
                convertView.setTag(holder);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            } else {
                holder = (CitySearchViewHolder) convertView.getTag();
            }
            holder.nameView.setText(city.getCityName());
            // The listener is rebound on every getView so a recycled row always selects the city
            // now at its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCity(city);
                }
            });
            return convertView;
        }

        class CitySearchViewHolder {
            TextView nameView;
        }
    }

    /**
     * Same binding as the search adapter but with the hot-city grid cell layout.
     */
    class CityGridAdapter extends BaseAdapter {
        private List<City> cities;
        private LayoutInflater inflater;

        public CityGridAdapter(List<City> cities, Context context) {
            this.cities = cities;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final City city = cities.get(position);
            CityGridViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_city_item1, null);
                holder = new CityGridViewHolder();
                convertView.setTag(holder);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            } else {
                holder = (CityGridViewHolder) convertView.getTag();
            }
            holder.nameView.setText(city.getCityName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCity(city);
                }
            });
            return convertView;
        }

        class CityGridViewHolder {
            TextView nameView;
        }
    }

    /**
     * Hides the main list and shows the search results; filterCities calls it when the keyword is
     * non-empty.
     */
    private void showList() {
        listLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * describe 开始定位
     */
    private void locateCity() {
        // Ignores the call while a location request is running, so repeated nav taps don't start a
        // second one.
        if (!cityManager.isLocating()) {
            cityManager.startLocating(new LocationManager.LocationCallback() {

                @Override
                public void onStart() {
                    cityNameView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    navText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(City c1, City c2) {
                    selectedCity = c2;
                    locatedCity = c1;
                    progressBar.setVisibility(View.GONE);
                    navText.setVisibility(View.GONE);
                    cityNameView.setVisibility(View.VISIBLE);
                    // Name shown falls back in order: located city, then the second callback city,
                    // then a new City named from the "locality" preference ("" if unset).
                    if (locatedCity == null) {
                        if (selectedCity == null) {
                            selectedCity = new City();
                            selectedCity.setCityName(preferenceHelper.getString("locality", ""));
                        }
                        cityNameView.setText(selectedCity.getCityName());

                    } else {
                        cityNameView.setText(locatedCity.getCityName());
                    }
                }
            });
        }
    }

    private void loadCities() {
        // Indeterminate progress dialog shown while the region data is read.
        progressDialog = ProgressDialog.show(this, "提示", "请稍候...", true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // These three fields are written on the worker thread and read only in
                // setupAdapters, which runs after this via runOnUiThread.
                RegionDao cache = RegionDao.getInstance();
                provinces = cache.queryProvinces(null, true);
                allCities = cache.getAllCities();
                hotCities = cache.getHotCities();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Dismisses only if the dialog still exists and is showing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        setupAdapters();
                    }
                });
            }
        }).start();

    }

    private void setupAdapters() {
        hotCityAdapter = new CityGridAdapter(hotCities, this);
        hotCityGrid.setAdapter(hotCityAdapter);
        // Sizes the grid using gridSpacing, which initBody sets before loadCities runs.
        ExpandListUtil.setGridViewHeight(hotCityGrid, gridSpacing);
        expandAdapter = new SelectCityExpAdapter(this, provinces, 0);
        expandListView.setAdapter(expandAdapter);
        // The expandable list's height is recomputed here and again on each expand and collapse,
        // so its container tracks the visible rows.
        ExpandListUtil.setExpandListHeight(expandListView, provinces, mContext, expandLayout);
    }

    private void selectCity(City city) {
        System.currentTimeMillis();
        // Only cities whose getHasValidHos() is 1 can be picked; any other value shows a toast and
        // keeps the page open with no result set.
        if (city.getHasValidHos() != 1) {
            ToastUtils.showToast("该城市暂未提供预约服务!");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("data", city);
        // The caller receives the City under "data".
        this.setResult(RESULT_OK, intent);

        //设置新城市选择过
        preferenceHelper.putBoolean("newSelectCity", true);
        //设置在该页面选过城市
        preferenceHelper.putBoolean("newCityInAct", true);

        // Ids are stored as strings by concatenating with "".
        LocationManager.getInstance().setProvinceId(city.getProvinceId() + "");
        LocationManager.getInstance().setCityId(city.getCityId() + "");


        // The Area built for LocationManager carries only the city id and name.
        com.zalvafen.vhealth.domain.Area selectedArea = new com.zalvafen.vhealth.domain.Area();
        selectedArea.setCityId(city.getCityId());
        selectedArea.setCityName(city.getCityName());
        LocationManager.getInstance().setArea(selectedArea);

        // cityManager is the same LocationManager instance, so saveSelection runs after the
        // province, city and area setters and sees the new values.
        cityManager.saveSelection();
        finish();
    }

    /**
     * describe 初始化配置管理服务
     */
    private void initServices() {
        cityManager = LocationManager.getInstance();

        preferenceHelper = PrefsStore.getInstance();
    }

    /**
     * Reverse of showList: shows the main list and hides the search results.
     */
    private void showSearch() {
        listLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        // While search results are visible, back returns to the main list instead of leaving.
        // Clearing the box then fires onTextChanged with "", which calls showSearch again.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            showSearch();
            searchEdit.setText("");
        } else {
            super.onBackPressed();
        }
    }

    protected void filterCities(String keyWord) {
        // An empty keyword just restores the main list.
        if (keyWord.length() == 0) {
            showSearch();
        } else {
            // Until loadCities has finished, allCities is null and typing does nothing.
            if (allCities == null || allCities.size() <= 0) {
                return;
            }
            showList();
            if (citySearchAdapter == null) {
                citySearchAdapter = new CitySearchAdapter(null, this);
                searchListView.setAdapter(citySearchAdapter);
            }
            if (searchResults == null) {
                searchResults = new ArrayList<City>();
            }
            searchResults.clear();
            for (City city : allCities) {
                // Plain case-sensitive substring match on the city name: the keyword "an" matches
                // "Xi'an" but not "Anshan".
                if (city.getCityName().indexOf(keyWord) >= 0) {
                    searchResults.add(city);
                }
            }
            citySearchAdapter.updateCities(searchResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running location request when the page goes away.
        cityManager.stopLocating();

    }

    /*============================page  UI configuration========================*/
    @Override
    public String getTitleText() {
        return "城市选择";
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_city;
    }

    @Override
    public void initBody() {
        initServices();
        hotCityGrid = (GridView) findViewById(R.id.listview);
        // Scales 30 px on a 1920 px tall screen to this screen: a 1280 px screen gives
        // 1280*30/1920 = 20, with integer division truncating. The horizontal spacing is three
        // times that, 60.
        gridSpacing = ScreenUtil.getScreenHeight(this) * 30 / 1920;
        hotCityGrid.setVerticalSpacing(gridSpacing);
        hotCityGrid.setHorizontalSpacing(gridSpacing * 3);
        searchListView = (ListView) findViewById(R.id.listview_search);
        cityNameView = (TextView) findViewById(R.id.tv_city_name);
        searchLayout = findViewById(R.id.layout_search);
        listLayout = findViewById(R.id.layout_list);
        navLayout = findViewById(R.id.layout_nav);
        searchEdit = (EditText) findViewById(R.id.et_city);
        expandLayout = (LinearLayout) findViewById(R.id.layout_exp);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        navText = (TextView) findViewById(R.id.tv_nav);
        expandListView = (ExpandableListView) findViewById(R.id.exp_listView);
        expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Recomputes the list height for the newly shown children, then measures one group
                // row with unspecified size.
                ExpandListUtil.setExpandListHeight(expandListView, provinces, mContext, expandLayout);
                View view = expandListView.getAdapter().getView(groupPosition, null, expandListView);
                view.measure(0, 0);
                final int measuredHeight = view.getMeasuredHeight();
                LogUtils.debug("/measuredHeight:" + measuredHeight);
                // If the last release was within two row heights of the screen bottom, scrolls
                // listLayout down by two rows after 10 ms. For example, screen 1920, release at
                // 1800, row height 80: 120 < 160, so it scrolls 160 px.
                if (ScreenUtil.getScreenHeight(mContext) - lastTouchY < measuredHeight * 2) {
                    listLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listLayout.scrollBy(0, measuredHeight * 2);
                        }
                    }, 10);
                }
            }
        });
        expandListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Returns false so the list still handles the touch itself; only the release
                    // position is recorded.
                    lastTouchY = event.getRawY();
                    LogUtils.debug("/Y:" + lastTouchY);
                }
                return false;
            }
        });
        expandListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Shrinks the container back after the children are hidden.
                ExpandListUtil.setExpandListHeight(expandListView, provinces, mContext, expandLayout);
            }
        });
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A bad group or child index is caught and logged; with no city the click is
                // consumed by returning true, while a valid pick calls selectCity and returns
                // false.
                City city = null;
                try {
                    city = provinces.get(groupPosition).getCities().get(childPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (city == null) {
                    return true;
                }
                selectCity(city);
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every edit, including the clear done by onBackPressed.
                filterCities(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the nav area picks the located city, then the fallback city, and only
                // re-locates when neither exists.
                if (locatedCity != null) {
                    selectCity(locatedCity);
                } else if (selectedCity != null) {
                    selectCity(selectedCity);
                } else {
                    locateCity();
                }
            }
        });
        // Both calls return at once: the region data loads on a thread and location reports
        // through its callback.
        loadCities();
        locateCity();
    }

}
