/*
 * Builds and binds the rows of a home-page list. setItems sorts the server's layout beans by
 * priority, then buildDisplayList flattens them into a display list: service and course sections
 * become a title bean plus one wrapped bean per material, several other style codes are kept
 * as-is, and a no-more sentinel is appended. getBaseItemViewType maps each bean's name
 * abbreviation to a view type, createItemHolder inflates the matching layout, and convert
 * dispatches each row to a bind step. State shared across binds includes the faceDoctors list,
 * which is filled while the list is built and read when the face-consultation row binds, and a
 * BannerController with its advert adapter, which the banner row attaches to and which setAdverts
 * and the pause, stop and resume methods drive.
 */
package com.zalvafen.vhealth.module.homepage.adapter;

import android.Manifest;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor.RequestBuilder;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.ExpertConsultationbean;
import com.zalvafen.vhealth.domain.faceconsultation.FaceConsultationDoctor;
import com.zalvafen.vhealth.domain.register.HomePageLayoutBean;
import com.zalvafen.vhealth.domain.register.HomePageMaterials;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.module.homepage.util.DoctorFactory;
import com.zalvafen.vhealth.module.homepage.view.ExpertconsultationView;
import com.zalvafen.vhealth.module.homepage.view.FaceConsultationView;
import com.zalvafen.vhealth.module.homepage.view.HPImageItemView;
import com.zalvafen.vhealth.module.homepage.view.HPItemView;
import com.zalvafen.vhealth.ui.activities.register.FamousServiceListActivity;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.LayoutPagerAdapter;
import com.zalvafen.vhealth.ui.home.AdvertCompactItem;
import com.zalvafen.vhealth.ui.common.BannerController;
import com.zalvafen.vhealth.ui.helper.AvatarLoader;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.indicator.AutoPagerIndicator5;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.DisallowParentTouchRecyclerView;
import com.zalvafen.vhealth.ui.widget.viewpager.LoopViewPager;
import com.zalvafen.vhealth.util.PermissionHelper;
import com.zalvafen.vhealth.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页Adapter
 */
public class HomePageAdapter extends HeaderFooterRecyclerAdapter<HomePageLayoutBean> {

    /**
     * Beans with this code are copied unchanged into the display list and shown as the advert
     * banner, view type 2.
     */
    private static final String STYLE_BANNER_ADVERT = "5BA";

    // EntranceGroup
    private static final String STYLE_ENTRANCE_GROUP = "5FA";

    /**
     * Maps to view type 0, the large-entrance layout; buildDisplayList has no case for this code,
     * so setItems does not copy such beans.
     */
    private static final String STYLE_ENTRANCE_LARGE = "5NA2";

    // RecommendMore
    private static final String STYLE_RECOMMEND_MORE = "5RM";

    // 常用服务（栏目）
    private static final String STYLE_MATERIAL_SERVICE = "5MS";

    // 推荐课程（栏目）
    private static final String STYLE_MATERIAL_ACTIVITY = "5MA";

    /**
     * Beans with this code are copied unchanged and bound by bindClassRecommended as view type 8.
     */
    private static final String STYLE_MATERIAL_VIDEO = "5MV";

    // NoMore
    private static final String SPECIAL_STYLE_NO_MORE = "5_ANDROID_CUSTOM_NO_MORE";

    // 常用服务（标题）
    private static final String SPECIAL_STYLE_MATERIAL_SERVICE_TITLE = "5_ANDROID_CUSTOM_MS_TITLE";

    // 推荐课程（标题）
    private static final String SPECIAL_STYLE_MATERIAL_ACTIVITY_TITLE = "5_ANDROID_CUSTOM_MA_TITLE";

    /**
     * NA beans map to view type 12 and FA beans to view type 13; both are copied unchanged into
     * the display list.
     */
    private final static String YJK_NA_STYLE = "NA";
    private final static String YJK_FA_STYLE = "FA";

    /**
     * CM maps to view type 10 and RH to view type 11; both beans pass through buildDisplayList
     * unchanged.
     */
    private final static String YJK_CM_STYLE = "CM";//专家会诊
    private final static String YJK_RH_STYLE = "RH";//面对面会诊


    /**
     * Holds the flattened list from the last setItems call, the same list handed to the base
     * adapter.
     */
    public List<HomePageLayoutBean> layoutBeans = new ArrayList<>();

    /**
     * One nested adapter instance serves every recommended-grid row, so each bind of view type 3
     * replaces its items.
     */
    private final HeaderFooterRecyclerAdapter<HomePageMaterials> materialAdapter;
    /**
     * Page adapter for advert items; the banner row passes it to bannerController when it binds.
     */
    private LayoutPagerAdapter<Advert> advertAdapter;
    /**
     * Pull-to-refresh parent, passed to the banner controller, the recommended grid and the
     * face-consultation view.
     */
    private final FixRequestDisallowTouchEventPtrFrameLayout nestParent;
    //咨询专家的数据
    private List<FaceConsultationDoctor> faceDoctors = new ArrayList<>();

    // 首页广告控制类
    private BannerController<Advert> bannerController = new BannerController<>();

    /**
     * The constructor only wires helpers; rows appear once setItems supplies layout beans and
     * setAdverts supplies banner data.
     */
    public HomePageAdapter(Context context, FixRequestDisallowTouchEventPtrFrameLayout ptrFrameLayout) {
        // The -1 is passed to the base adapter as its layout argument, because every row's layout
        // is chosen per view type in createItemHolder.
        super(context, -1);
        nestParent = ptrFrameLayout;

        // The banner controller is given the refresh layout before any banner row binds.
        bannerController.setRefreshLayout(nestParent);
        advertAdapter = new AdvertCompactItem(this.context);

        // Binds one doctor card per material in the horizontal grid of view type 3, with photo,
        // split name fields, introduction and a click that opens the material URL.
        materialAdapter = new HeaderFooterRecyclerAdapter<HomePageMaterials>(this.context,
                R.layout.item_tab_home_recommended_one) {
            @Override
            protected void convert(BaseViewHolder holder, final HomePageMaterials material, int position, int itemViewType) {
                //医生头像
                ImageView imageView = (ImageView) holder.findView(R.id.iv_service_pic);
                AvatarLoader.loadDoctorAvatar(context, imageView, "0", material.getMaterialImage());

                //医生名字|科室|职称
                String str = material.getName();

                // A null name leaves the three name TextViews untouched.
                if (str != null) {
                    // The name holds pipe-separated fields, doctor name, department and title, and
                    // each field is written only if present. For example, "A|B" sets tv_doc_name
                    // to A and tv_dept_name to B and leaves tv_job_name as it was.
                    String[] strings = str.split("\\|");
                    if (strings.length >= 3) {
                        ((TextView) holder.findView(R.id.tv_job_name)).setText(strings[2]);
                    }
                    if (strings.length >= 2) {
                        ((TextView) holder.findView(R.id.tv_dept_name)).setText(strings[1]);
                    }
                    if (strings.length >= 1) {
                        ((TextView) holder.findView(R.id.tv_doc_name)).setText(strings[0]);
                    }
                }
                //简介
                ((TextView) holder.findView(R.id.tv_service_desc)).setText(material.getIntroduce());

                // The listener is set on every bind, so a recycled card opens the URL of the
                // material it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UriLinkHelper.openLink(context, material.getMaterialUrl());
                    }
                });
            }
        };
    }

    /**
     * 暂停轮播
     */
    public void canLoadMore() {
        // canLoadMore, stopBanner and releaseBanner only forward pause, stop and resume to the
        // shared banner controller.
        if (bannerController != null) {
            bannerController.pause();
        }
    }

    /**
     * 停止轮播
     */
    public void stopBanner() {
        if (bannerController != null) {
            bannerController.stop();
        }
    }

    /**
     * 恢复轮播
     */
    public void releaseBanner() {
        if (bannerController != null) {
            bannerController.resume();
        }
    }


    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Each case must match a number returned by getBaseItemViewType; 0 to 13 each pick their
        // own layout.
        switch (viewType) {
            case 0:
                return createHolderFromLayout(parent, R.layout.item_tab_home_large_entrance);
            case 1:
                return createHolderFromLayout(parent, R.layout.item_tab_home_group_entrance);
            case 2:
                return createHolderFromLayout(parent, R.layout.item_tab_home_ad);
            case 3:
                return createHolderFromLayout(parent, R.layout.item_tab_home_recommended);
            case 4:
                return createHolderFromLayout(parent, R.layout.item_tab_home_service_title);
            case 5:
                return createHolderFromLayout(parent, R.layout.item_tab_home_service_content);
            case 6:
                return createHolderFromLayout(parent, R.layout.item_tab_home_class_title);
            case 7:
                return createHolderFromLayout(parent, R.layout.item_tab_home_class_content);
            case 8:
                return createHolderFromLayout(parent, R.layout.item_tab_home_class_recommended);
            case 9:
                return createHolderFromLayout(parent, R.layout.item_tab_home_no_more);
            case 10:
                return createHolderFromLayout(parent, R.layout.item_tab_expert_consultation);
            case 11:
                return createHolderFromLayout(parent, R.layout.item_tab_face_consultation);
            case 12:
                return createHolderFromLayout(parent, R.layout.item_tab_top_imageview);
            case 13:
                return createHolderFromLayout(parent, R.layout.item_tab_second_imageview);
        }


        // Any other view type, for example one of the base class's header or footer types, is
        // handled by the base adapter.
        return super.createItemHolder(parent, viewType);
    }


    @Override
    protected int getBaseItemViewType(int position) {

        // The items list here is the base adapter's list, filled by super.setItems with the
        // flattened display list.
        if (items != null) {


            // A Java switch on a null String throws a NullPointerException, so every displayed
            // bean needs a non-null name abbreviation.
            String styleCode = items.get(position).getNameAbbreviation();

            // The two custom title codes and the no-more code exist only on beans created by
            // buildDisplayList; the others come from the server data.
            switch (styleCode) {
                case YJK_NA_STYLE:
                    return 12;
                case YJK_FA_STYLE:
                    return 13;
                case STYLE_ENTRANCE_LARGE:
                    return 0;
                case STYLE_ENTRANCE_GROUP:
                    return 1;
                case STYLE_BANNER_ADVERT:
                    return 2;
                case STYLE_RECOMMEND_MORE:
                    return 3;
                case SPECIAL_STYLE_MATERIAL_SERVICE_TITLE:
                    return 4;
                case STYLE_MATERIAL_SERVICE:
                    return 5;
                case SPECIAL_STYLE_MATERIAL_ACTIVITY_TITLE:
                    return 6;
                case STYLE_MATERIAL_ACTIVITY:
                    return 7;
                case STYLE_MATERIAL_VIDEO:
                    return 8;
                case SPECIAL_STYLE_NO_MORE:
                    return 9;


                case YJK_CM_STYLE:
                    return 10;
                case YJK_RH_STYLE:
                    return 11;

            }

        }
        // Unknown codes fall back to the base adapter's view type.
        return super.getBaseItemViewType(position);
    }

    public void setAdverts(List<Advert> list) {
        // Auto-play is switched on for a non-null list and off for null, and the list is then
        // pushed to the banner.
        if (bannerController != null) {
            // 设置是否需要自动播放
            bannerController.setAutoPlay(list != null);
            bannerController.updateData(list);
        }
    }


    @Override
    public void setItems(List<HomePageLayoutBean> items) {
        //sort by priority.
        Collections.sort(items, new HomePageLayoutBean.PriorityComparator());

        // Sorting comes first, so sections keep priority order after flattening. Collections.sort
        // reorders the caller's own list, which must be non-null and modifiable.
        layoutBeans = buildDisplayList(items);


        // The base adapter receives the flattened list, not the server list, so positions and view
        // types refer to flattened rows.
        super.setItems(layoutBeans);


    }

    /**
     * Turns priority-sorted server beans into one bean per displayed row. Beans whose code has no
     * case below are left out, and a no-more sentinel always ends the list.
     */
    private List<HomePageLayoutBean> buildDisplayList(List<HomePageLayoutBean> items) {
        List<HomePageLayoutBean> beans = new ArrayList<>();


        for (HomePageLayoutBean bean : items) {

            String styleCode = bean.getNameAbbreviation();
            // The same non-null rule as getBaseItemViewType applies, because a null abbreviation
            // makes this switch throw.
            switch (styleCode) {
                case STYLE_BANNER_ADVERT:
                    beans.add(bean);
                    break;
                // The recommend-more bean adds no row of its own. Its first child's materials
                // become face-consultation doctors, which the RH row reads later.
                case STYLE_RECOMMEND_MORE:

                    try {
                        List<HomePageLayoutBean> dps = bean.getChildren();
                        if (dps != null && dps.size() > 0) {

                            // The doctor list is cleared only when this bean has children; if a
                            // later server list lacks the bean, the previous doctors stay in
                            // place.
                            faceDoctors.clear();

                            // A null material list throws here, and the catch below ends parsing
                            // with an empty doctor list.
                            List<HomePageMaterials> hpm = dps.get(0).getMaterialJsons();

                            for (int i = 0; i < hpm.size(); i++) {
                                String doctoInfoAndDept = hpm.get(i).getName();


                                // The name must hold at least three pipe-separated parts. For
                                // example, "Li|Cardiology|Chief" gives doctor Li, department
                                // Cardiology and level Chief; fewer parts throw, which stops the
                                // loop.
                                String[] strings = doctoInfoAndDept.split("\\|");

                                String doctorname = strings[0];
                                String deptname = strings[1];
                                String level = strings[2];

                                // Image, name, department, level, introduction and link are
                                // combined into one doctor object for the face-consultation view.
                                FaceConsultationDoctor fd = DoctorFactory.createDoctor(hpm.get(i).getMaterialImage(), doctorname, deptname, level, hpm.get(i).getIntroduce(), hpm.get(i).getMaterialUrl());

                                faceDoctors.add(fd);
                            }

                        }

                    } catch (Exception e) {
                        // Any exception ends the loop, so doctors parsed before the failure stay
                        // in the list and the rest are skipped.
                        Log.e("TabHomeAdpater", e.toString() + "");
                    }


                    break;
                case STYLE_MATERIAL_SERVICE:


                    // A service section becomes one title row followed by at most three content
                    // rows taken from the first child's materials.
                    List<HomePageLayoutBean> firstLayer = bean.getChildren();

                    if (firstLayer != null && firstLayer.size() > 0) {
                        HomePageLayoutBean secondLayerItem = firstLayer.get(0);
                        List<HomePageMaterials> materials = secondLayerItem.getMaterialJsons();
                        if (materials != null) {
                            // The title bean keeps the full material list, set before truncation,
                            // so bindServiceTitle can tell whether more than three exist. It is
                            // added even when the list is empty.
                            HomePageLayoutBean titleItem = new HomePageLayoutBean();
                            titleItem.setNameAbbreviation(SPECIAL_STYLE_MATERIAL_SERVICE_TITLE);
                            titleItem.setMaterialJsons(materials);
                            titleItem.setServerUrl(secondLayerItem.getServerUrl());
                            beans.add(titleItem);

                            // This takes a view of the first three materials. For example, five
                            // materials give title, three rows and a title arrow that opens the
                            // full list of five.
                            if (materials.size() > 3) {
                                materials = materials.subList(0, 3);
                            }

                            int size = materials.size();
                            for (int i = 0; i < size; i++) {
                                HomePageMaterials serviceMaterial = materials.get(i);

                                // Only the last shown material is tagged, so bindServiceContent
                                // hides the divider under the final row. The tag is written onto
                                // the material object itself.
                                if (i == size - 1) {
                                    serviceMaterial.setLocalTag("last");
                                }

                                // Each material is wrapped with the section's own code, so its row
                                // maps to view type 5.
                                beans.add(wrapMaterial(bean.getNameAbbreviation(), serviceMaterial));
                            }

                        }
                    }

                    break;

                // A course section adds a title and one content row per material, with no cap, and
                // only when the first child has at least one material.
                case STYLE_MATERIAL_ACTIVITY:

                    List<HomePageLayoutBean> bl = bean.getChildren();

                    if (bl != null && bl.size() > 0) {


                        HomePageLayoutBean secondLayerItem = bl.get(0);


                        List<HomePageMaterials> materials = secondLayerItem.getMaterialJsons();
                        if (materials != null && materials.size() > 0) {
                            HomePageLayoutBean titleItem = new HomePageLayoutBean();
                            titleItem.setNameAbbreviation(SPECIAL_STYLE_MATERIAL_ACTIVITY_TITLE);
                            titleItem.setServerUrl(secondLayerItem.getServerUrl());

                            beans.add(titleItem);

                            // Wrapped rows keep the 5MA code and become view type 7.
                            for (HomePageMaterials serviceMaterial : materials) {
                                beans.add(wrapMaterial(bean.getNameAbbreviation(), serviceMaterial));
                            }
                        }
                    }

                    break;

                case STYLE_MATERIAL_VIDEO:

                    beans.add(bean);
                    break;

                case YJK_FA_STYLE:
                    beans.add(bean);
                    break;
                case YJK_NA_STYLE:
                    beans.add(bean);
                    break;
                case YJK_RH_STYLE:
                    beans.add(bean);
                    break;
                case YJK_CM_STYLE:
                    beans.add(bean);
                    break;

            }

        }

        // The no-more sentinel is appended after all sections, even for an empty input, so the
        // list always has at least one row.
        HomePageLayoutBean bean = new HomePageLayoutBean();
        bean.setNameAbbreviation(SPECIAL_STYLE_NO_MORE);

        beans.add(bean);

        return beans;
    }

    /**
     * Rebuilds the nesting the bind methods read, bean, then children[0], then materialJsons[0],
     * around a single material, so a content row can be bound like a server bean.
     */
    private HomePageLayoutBean wrapMaterial(String styleCode, HomePageMaterials serviceMaterial) {
        HomePageLayoutBean bean = new HomePageLayoutBean();
        bean.setNameAbbreviation(styleCode);

        HomePageLayoutBean secondLayer = new HomePageLayoutBean();
        // Both singletonList wrappers are immutable, so these lists cannot be added to later.
        secondLayer.setMaterialJsons(Collections.singletonList(serviceMaterial));

        bean.setChildren(Collections.singletonList(secondLayer));

        return bean;
    }


    /**
     * 请求专家会诊列表并填充到视图
     */
    private void loadExpertConsultations(final ExpertconsultationView expertconsultationView) {
        // Province, city and the advert type are sent as request parameters; the city id is turned
        // into a string by concatenation.
        Map<String, String> params = new HashMap<>();

        LocationManager manager = LocationManager.getInstance();
        params.put("provinceId", manager.getProvinceId());
        // getCity() must return a city here, or building the parameters throws before any request
        // is sent.
        params.put("cityId", manager.getCity().getCityId() + "");
        params.put("advertType", "hdfrank");


        // The request is tagged with the context, and the result goes to a callback that may
        // deliver a cached response as well as a fresh one.
        new RequestBuilder()
                .setUrl("https://portal.example/api/yygh/queryAdvertModule")
                .setTag(context)
                .setParams(params)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseListResponse<ExpertConsultationbean>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<ExpertConsultationbean> response, boolean isCache) {
                // The base callback runs first, then the view is filled only when both the
                // response and its inner list are non-null.
                super.onSuccess(response, isCache);

                if (response != null && response.getResponse() != null) {

                    List<ExpertConsultationbean> list = response.getResponse();
                    expertconsultationView.setData(list);

                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Errors go only to the base callback and leave the view's current data unchanged.
                super.onError(call, e);
            }
        });

    }

    /**
     * Dispatches each flattened row to its binding by view type. View types 0 to 8 go to helper
     * methods and 10 to 13 are bound inline.
     */
    @Override
    protected void convert(BaseViewHolder holder, final HomePageLayoutBean item, int indexInList, int viewType) {


        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                bindLargeEntrance(holder, item, inflater);
                break;
            case 1:
                bindGroupEntrance(holder, item, inflater);
                break;
            case 2:
                // The banner row only attaches its pager and indicator to the shared controller;
                // its data comes from setAdverts.
                bindClickListeners(holder);
                break;
            case 3:
                bindRecommendedGrid(holder, item);
                break;
            case 4:
                bindServiceTitle(holder, item);

                break;
            case 5:
                bindServiceContent(holder, item);

                break;
            case 6:
                bindClassTitle(holder, item);

                break;
            case 7:
                bindClassContent(holder, item);

                break;
            case 8:
                bindClassRecommended(holder, item, inflater);

                break;
            // The no-more row has nothing to bind beyond its layout.
            case 9:
                break;

            case 10:

                // The request fires on every bind of this row. It runs only when the item has at
                // least one child, because reading children[0] comes first and its exception skips
                // the rest.
                try {
                    List<HomePageLayoutBean> list = item.getChildren();
                    HomePageLayoutBean expertListBean = list.get(0);
                    String serviceurl = expertListBean.getServerUrl();

                    final ExpertconsultationView expertconsultationView = (ExpertconsultationView) holder.findView(R.id.expertconsultationview);

                    //请求本公司接口
                    loadExpertConsultations(expertconsultationView);


                } catch (Exception e) {
                }


                break;

            case 11:

                //在线面对面咨询
                final FaceConsultationView faceconsultview = (FaceConsultationView) holder.findView(R.id.faceconsultview);

                // The face-consultation view gets the refresh parent and the shared doctor list
                // built in buildDisplayList, so setItems must run before this row binds.
                faceconsultview.setViews(nestParent);
                faceconsultview.setRecommendDatas(faceDoctors);


                break;


            case 12:


                try {
                    // The container is cleared first because recycled holders would otherwise keep
                    // the image items of the previous bind.
                    LinearLayout ll_homell = (LinearLayout) holder.findView(R.id.ll_homell);
                    ll_homell.removeAllViews();

                    if (item.getChildren() != null) {
                        List<HomePageMaterials> materialList = item.getChildren().get(0).getMaterialJsons();
                        Log.e("materialjson11", materialList.toString());

                        // One image item is added per material, each with width 0 and weight 1, so
                        // three materials share the row in equal thirds.
                        for (int j = 0; j < materialList.size(); j++) {
                            final HPImageItemView homePageItemView = new HPImageItemView(context);


                            homePageItemView.setTitle(materialList.get(j).getName());


                            String description = materialList.get(j).getIntroduce();
                            // Carriage returns in the introduction become newlines before the text
                            // is handed to the item view together with its index.
                            description = description.replace("\r", "\n");
                            homePageItemView.setDescription(j, description);


                            homePageItemView.setImageView(materialList.get(j).getMaterialImage());
                            homePageItemView.setGravity(Gravity.CENTER);
                            // An exception partway through, such as a null introduction, is caught
                            // below, leaving only the items added so far.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            homePageItemView.setLayoutParams(lp);
                            ll_homell.addView(homePageItemView);

                            final String url = materialList.get(j).getMaterialUrl();
                            final int position2 = j;
                            homePageItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Taps on an item without a URL do nothing.
                                    if (url != null) {
                                        // Only the second item, index 1, requires login: when
                                        // logged out, a tap opens login instead of the link.
                                        if (position2 == 1 && LoginManager.isLoggedOut()) {
                                            LoginManager.startLogin(context);
                                        } else {
                                            UriLinkHelper.openLink(context, url);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {

                }

                break;
            case 13:
                Log.e("ITEMSECOND", item.toString());
                // Same rebuild-on-bind pattern as view type 12, but each HPItemView receives its
                // URL through setUrl and no click listener is set here.
                try {
                    LinearLayout ll_second_home = (LinearLayout) holder.findView(R.id.ll_secondhomell);
                    ll_second_home.removeAllViews();
                    if (item.getChildren() != null) {
                        List<HomePageMaterials> materialList = item.getChildren().get(0).getMaterialJsons();
                        for (int j = 0; j < materialList.size(); j++) {
                            final HPItemView m_two_item = new HPItemView(context);


                            m_two_item.setTitle(materialList.get(j).getName());
                            m_two_item.setImageView(materialList.get(j).getMaterialImage());
                            m_two_item.setUrl(materialList.get(j).getMaterialUrl());

                            m_two_item.setGravity(Gravity.CENTER);
                            m_two_item.setMsg(materialList.get(j).getIntroduce());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            m_two_item.setLayoutParams(lp);
                            ll_second_home.addView(m_two_item);

                        }
                        // invalidate runs after all items are added so the row redraws with its
                        // new children.
                        ll_second_home.invalidate();

                    }
                } catch (Exception e) {
                }

                break;
        }


    }

    /**
     * Fills the large-entrance row: a fixed top image button that opens a fixed link, then one
     * inflated entry per material of the first child.
     */
    private void bindLargeEntrance(BaseViewHolder holder, HomePageLayoutBean item, LayoutInflater inflater) {
        final LinearLayout largeContainer = (LinearLayout) holder.findView(R.id.ll_container);



        ImageButton topadv = (ImageButton) holder.findView(R.id.topAdView);
        topadv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UriLinkHelper.openLink(context, "https://portal.example/v2.0.0/index.html#/zxfw/graphicConsultFree");
            }
        });
        // Old entries are removed so rebinding a recycled holder does not stack them.
        largeContainer.removeAllViews();
        List<HomePageLayoutBean> secondFloors = item.getChildren();
        if (secondFloors != null && secondFloors.size() > 0) {
            List<HomePageMaterials> materials = secondFloors.get(0).getMaterialJsons();
            if (materials != null) {
                for (final HomePageMaterials material : materials) {
                    // Each entry is inflated with attachToRoot false and added after its listener
                    // is set.
                    LinearLayout child = (LinearLayout) inflater.inflate(R.layout.item_tab_home_large_entrance_one, largeContainer, false);
                    ImageLoader.load2(context, (ImageView) child.findViewById(R.id.iv_icon), material.getMaterialImage());

                    ((TextView) child.findViewById(R.id.tv_title)).setText(material.getName());
                    ((TextView) child.findViewById(R.id.tv_desc)).setText(material.getIntroduce().replace("\r", "\n"));

                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Only this one native URL also registers a city-change listener, with
                            // empty callbacks, against the context; every other URL is only
                            // opened.
                            if (material.getMaterialUrl().equals("native://register/hospitallist?web=1")) {
                                //点击跳转后监听城市变化
                                UriLinkHelper.openLink(context, material.getMaterialUrl());

                                LocationManager.getInstance().addCityChangeListener(new LocationManager.CityChangeListener() {
                                    @Override
                                    public void onCityChanged(City oldCity, City newCity) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }, context);
                            } else {
                                UriLinkHelper.openLink(context, material.getMaterialUrl());
                            }
                        }
                    });
                    largeContainer.addView(child);
                }
            }
        }
    }

    /**
     * Lays out the group entrances in two containers, first two materials in the first container
     * and the rest in the second.
     */
    private void bindGroupEntrance(BaseViewHolder holder, HomePageLayoutBean item, LayoutInflater inflater) {
        final LinearLayout container = (LinearLayout) holder.findView(R.id.ll_container);

        LinearLayout container2 = (LinearLayout) holder.findView(R.id.ll_container2);

        // Both containers are cleared on every bind, so they stay empty when the material list is
        // missing or too long.
        container.removeAllViews();
        container2.removeAllViews();
        List<HomePageLayoutBean> layerBeen = item.getChildren();
        if (layerBeen != null && layerBeen.size() > 0) {
            List<HomePageMaterials> materials = layerBeen.get(0).getMaterialJsons();
            if (materials != null) {

                int countOfMaterial = materials.size();

                // Entries are shown only for four or fewer materials; five or more leave both
                // containers empty. For example, three materials give two on top and one below.
                if (countOfMaterial <= 4) {
                    for (int i = 0; i < countOfMaterial; i++) {
                        final HomePageMaterials material = materials.get(i);
                        final LinearLayout child =
                                (LinearLayout) inflater.inflate(
                                        R.layout.item_tab_home_group_entrance_one,
                                        container,
                                        false);
                        ImageLoader.load2(context, (ImageView) child.findViewById(R.id.iv_icon), material.getMaterialImage());
                        ((TextView) child.findViewById(R.id.tv_name)).setText(material.getName());
                        ((TextView) child.findViewById(R.id.tv_desc)).setText(material.getIntroduce());
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The storage permission is asked for only until setSaveShown has
                                // been called; after that, taps open the link directly.
                                if (!PermissionHelper.isSaveShown()) {
                                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    // Granting and denying both mark the prompt as shown and open
                                    // the link, so the tap always leads to the material URL
                                    // whatever the user picks.
                                    PermissionHelper.from(context).setPermissions(permissions).request(new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            PermissionHelper.setSaveShown();
                                            UriLinkHelper.openLink(context, material.getMaterialUrl());
                                        }

                                        @Override
                                        public void onDenied(List<String> deniedPermissions) {
                                            PermissionHelper.setSaveShown();
                                            UriLinkHelper.openLink(context, material.getMaterialUrl());
                                        }
                                    });
                                } else {
                                    UriLinkHelper.openLink(context, material.getMaterialUrl());
                                }
                            }
                        });
                        if (i < 2) {
                            container.addView(child);
                        } else {
                            container2.addView(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Attaches the banner pager and indicator to the shared controller with the advert adapter;
     * called from convert for view type 2.
     */
    private void bindClickListeners(BaseViewHolder holder) {
        LoopViewPager viewPager = (LoopViewPager) holder.findView(R.id.vp_banner);
        AutoPagerIndicator5 indicator = (AutoPagerIndicator5) holder.findView(R.id.api_indicator);
        bannerController.bind(viewPager, indicator, advertAdapter);
    }

    /**
     * The title bean carries the full material list and the first child's server URL, as set in
     * buildDisplayList.
     */
    private void bindServiceTitle(BaseViewHolder holder, HomePageLayoutBean item) {
        final String serverUrl = item.getServerUrl();
        final List<HomePageMaterials> materials = item.getMaterialJsons();
        final boolean isEmpty = TextUtils.isEmpty(serverUrl);
        // More than three materials means hidden items exist, because content rows stop at three.
        final boolean canOpenList = materials.size() > 3;
        // The arrow is hidden only when there is no server URL and nothing beyond three items. For
        // example, two materials and no URL hide it, while four materials show it.
        holder.setVisibility2(R.id.iv_arrow, isEmpty && !canOpenList ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A server URL takes priority over the local list.
                if (!isEmpty) {
                    UriLinkHelper.openLink(context, serverUrl);
                } else if (canOpenList) {
                    // A new ArrayList copy of the full list, not the three shown, is passed to the
                    // list screen.
                    FamousServiceListActivity.startActivity(context, new ArrayList<>(materials));
                }
            }
        });
    }

    /**
     * Binds one service content row from the single material wrapped by wrapMaterial.
     */
    private void bindServiceContent(BaseViewHolder holder, HomePageLayoutBean item) {
        List<HomePageLayoutBean> layerBeen = item.getChildren();
        if (layerBeen != null && layerBeen.size() > 0) {
            List<HomePageMaterials> materials = layerBeen.get(0).getMaterialJsons();
            if (materials != null) {
                // Wrapped rows always hold exactly one material, so index 0 is the whole content.
                final HomePageMaterials serviceMaterial = materials.get(0);
                ImageLoader.load2(context, (ImageView) holder.findView(R.id.iv_service_pic), serviceMaterial.getMaterialImage());
                ((TextView) holder.findView(R.id.tv_service_name)).setText(serviceMaterial.getName());
                ((TextView) holder.findView(R.id.tv_service_desc)).setText(serviceMaterial.getIntroduce().replace("\r", "\n"));
                // The divider is hidden for the material tagged "last", the final of up to three
                // rows in its section.
                holder.setVisibility2(R.id.v_line, "last".equals(serviceMaterial.getLocalTag()) ? View.GONE : View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UriLinkHelper.openLink(context, serviceMaterial.getMaterialUrl());
                    }
                });
            }
        }
    }

    /**
     * Binds the recommended-doctor grid through the shared nested adapter and sizes its page
     * indicator from the material count.
     */
    private void bindRecommendedGrid(BaseViewHolder holder, HomePageLayoutBean item) {
        final String serverUrl;
        final boolean isEmpty;
        DisallowParentTouchRecyclerView recyclerView = (DisallowParentTouchRecyclerView) holder.findView(R.id.rv_content);
        // Nested scrolling is turned off and the pull-refresh parent is handed to the grid for its
        // touch handling.
        recyclerView.setNestedScrollingEnabled(false);
        AutoPagerIndicator5 indicator = (AutoPagerIndicator5) holder.findView(R.id.api_indicator);

        // With spanCount 3 and horizontal orientation, items fill columns of three from top to
        // bottom, and the grid scrolls sideways.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestParent(nestParent);
        // The same adapter instance is set on every bind, and the setItems call below replaces its
        // content.
        recyclerView.setAdapter(materialAdapter);
        indicator.bindRecyclerView(recyclerView);
        List<HomePageLayoutBean> layerBeen = item.getChildren();
        if (layerBeen != null && layerBeen.size() > 0) {
            HomePageLayoutBean serviceLayoutBean = layerBeen.get(0);
            // A null material list makes the size call below throw, so the first child needs a
            // non-null list.
            materialAdapter.setItems(serviceLayoutBean.getMaterialJsons());
            int countSize = serviceLayoutBean.getMaterialJsons().size();
            // Page count is the material count divided by three, rounded up. For example, 7 gives
            // 7 / 3 + 1 = 3 and 6 gives 2.
            if (countSize % 3 != 0) {
                indicator.setIndicator(countSize / 3 + 1);
            } else {
                indicator.setIndicator(countSize / 3);
            }
            serverUrl = serviceLayoutBean.getServerUrl();
            isEmpty = TextUtils.isEmpty(serverUrl);
            // Arrow and click both depend on the same URL test, so the header is inert when no
            // server URL is set.
            holder.setVisibility2(R.id.iv_arrow, isEmpty ? View.GONE : View.VISIBLE);
            holder.findView(R.id.fdoctor_recommend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isEmpty) {
                        UriLinkHelper.openLink(context, serverUrl);
                    }
                }
            });
        }
    }

    /**
     * Course titles carry only a server URL, so the arrow and the click depend on it alone.
     */
    private void bindClassTitle(BaseViewHolder holder, HomePageLayoutBean item) {
        final String serverUrl = item.getServerUrl();
        final boolean isEmpty = TextUtils.isEmpty(serverUrl);
        // An empty or null URL hides the arrow, and the click below does nothing.
        holder.setVisibility2(R.id.iv_arrow, isEmpty ? View.GONE : View.VISIBLE);
        holder.findView(R.id.ll_class_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmpty) {
                    UriLinkHelper.openLink(context, serverUrl);
                }
            }
        });
    }

    /**
     * Binds one course content row from its single wrapped material, like bindServiceContent but
     * without divider handling.
     */
    private void bindClassContent(BaseViewHolder holder, HomePageLayoutBean item) {
        List<HomePageLayoutBean> layerBeen = item.getChildren();
        if (layerBeen != null && layerBeen.size() > 0) {
            List<HomePageMaterials> materials = layerBeen.get(0).getMaterialJsons();
            if (materials != null) {
                // Index 0 holds the only material wrapped by wrapMaterial.
                final HomePageMaterials activityMaterial = materials.get(0);
                ImageLoader.load2(context, (ImageView) holder.findView(R.id.iv_service_pic), activityMaterial.getMaterialImage());
                ((TextView) holder.findView(R.id.tv_service_name)).setText(activityMaterial.getName());
                ((TextView) holder.findView(R.id.tv_service_desc)).setText(activityMaterial.getIntroduce().replace("\r", "\n"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UriLinkHelper.openLink(context, activityMaterial.getMaterialUrl());
                    }
                });
            }
        }
    }

    /**
     * Fills the course recommendation row with one inflated entry per material and hides the row
     * when there is nothing to show.
     */
    private void bindClassRecommended(BaseViewHolder holder, HomePageLayoutBean item, LayoutInflater inflater) {
        LinearLayout container3 = (LinearLayout) holder.findView(R.id.ll_container);
        container3.setVisibility(View.VISIBLE);
        // The container is made visible and cleared first, because a recycled holder may have been
        // hidden or filled by an earlier bind.
        container3.removeAllViews();
        List<HomePageLayoutBean> layerBeen = item.getChildren();
        if (layerBeen != null && layerBeen.size() > 0) {
            List<HomePageMaterials> materials = layerBeen.get(0).getMaterialJsons();
            if (materials != null && materials.size() > 0) {
                for (final HomePageMaterials recommendedMaterial : materials) {
                    LinearLayout entranceLayout = (LinearLayout) inflater.inflate(R.layout.item_tab_home_class_recommended_one, container3, false);
                    ImageLoader.load2(context, (ImageView) entranceLayout.findViewById(R.id.iv_icon), recommendedMaterial.getMaterialImage());
                    ((TextView) entranceLayout.findViewById(R.id.tv_title)).setText(recommendedMaterial.getName());
                    entranceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UriLinkHelper.openLink(context, recommendedMaterial.getMaterialUrl());
                        }
                    });
                    container3.addView(entranceLayout);
                }
                // Returning here skips the hide below once at least one entry has been added.
                return;
            }
        }
        // Reached when there are no children or no materials, so the empty row is hidden.
        container3.setVisibility(View.GONE);
    }

}
