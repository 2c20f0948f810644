/*
 * Builds the body-check home list as a RecyclerView adapter. Callers push data through the
 * setters, and the adapter works out from that data which optional rows exist. getItemCount,
 * getItemViewType and the bind methods must therefore agree on one order: head advert, entry row,
 * branch entrance, hospitals, smart recommendations, package title, then one row per package.
 * Binding tags each clickable view with its item and sends every click to onClick, which opens the
 * matching screen. The report-interpretation entry runs a two-step network chain (report lookup,
 * then share key) that passes mName and mReportId between callbacks before opening the doctor
 * chat.
 */
package com.zalvafen.vhealth.ui.adapter;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.CheckBusiness;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.appoint.PhyHomeStatus;
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.domain.bodycheck.ReportBean;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrderBatch;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.IMAskDoctorActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.CheckDepartmentActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.CheckProductsActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.HosDetailActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.PhyOrderActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.ReportListActivity;
import com.zalvafen.vhealth.ui.adapter.bodycheck.PhyHomeCommendAdapter;
import com.zalvafen.vhealth.ui.fragments.MealDetailMainFragment;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.YjkLoadingBuilder;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体检页面
 */
public class BodyCheckHomeAdapter extends RecyclerView.Adapter<BodyCheckHomeAdapter.ItemHolder> implements View.OnClickListener {
    /**
     * These values are only view-type ids. A row's position comes from getItemViewType, so
     * TYPE_PHY is 0 here while its default slot is 1.
     */
    private static final int TYPE_PHY = 0;
    private static final int TYPE_HOS = 1;
    private static final int TYPE_PACK_TITLE = 2;
    private static final int TYPE_PACK_ITEM = 3;
    private static final int TYPE_TOP_HEAD_AD = 4;
    private static final int TYPE_BRACH_ENTRANCE_ITEM = 5;//一分支入口
    private static final int TYPE_COMMEND_PACK_ITEM = 6;//智能推荐套餐


    private Context mContext;
    private List<CheckDepartmentBean> checkDepartmentList;
    private List<CheckProduct>        checkProducts;//套餐
    private List<PhyType>             phyTypeList;
    private List<PhyType>             phyCommentList;
    private List<BCCardDetailBean>    phyCardJsonInfoList;
    private PhyHomeStatus             phyHomeStatus;
    private Advert                    mAdvert;
    private PrefsStore     spUtil;
    private YjkLoadingBuilder         loadingBuilder;

    /**
     * Filled by decodeReport only when the first report has a web page, and cleared by
     * resetReportid. hasWebPage needs both to be non-empty, and that decides whether the doctor
     * chat is opened with a report link.
     */
    private String mName;
    private String mReportId;
    /**
     * When true, getItemCount reports an empty list whatever data is held. The data itself is kept
     * for when the flag is cleared again.
     */
    private boolean returnZeroItem;

    public boolean isReturnZeroItem() {
        return returnZeroItem;
    }

    public void setReturnZeroItem(boolean returnZeroItem) {
        this.returnZeroItem = returnZeroItem;
    }

    /**
     * The PrefsStore instance is kept so toAskDoctor can read the stored "pwd" value when it signs
     * the report link.
     */
    public BodyCheckHomeAdapter(Context mContext) {
        this.mContext = mContext;
        spUtil = PrefsStore.getInstance(mContext);
        initLoadingView();
    }

    public void setPhyCommentList(List<PhyType> phyCommentList) {
        this.phyCommentList = phyCommentList;
    }

    public void setPhyHomeStatus(PhyHomeStatus phyHomeStatus) {
        this.phyHomeStatus = phyHomeStatus;
    }

    public void refreshHeadAdDatas(Advert advert) {
        this.mAdvert = advert;
    }

    /** The head row shows one advert: the first of the list, none for an empty or null list. */
    public void refreshHeadAdData(List<Advert> adList) {
        refreshHeadAdDatas(adList == null || adList.isEmpty() ? null : adList.get(0));
    }

    /**
     * One loading dialog is shared by both network calls of the report-interpretation chain. Each
     * chain shows it in onPrepare and dismisses it in every result callback. It is set as not
     * outside-touchable but back-touchable.
     */
    private void initLoadingView() {
        loadingBuilder = new YjkLoadingBuilder(mContext);
        loadingBuilder.setIcon(R.mipmap.yjkloading);
        loadingBuilder.setText("正在获取体检报告数据...");
        loadingBuilder.setOutsideTouchable(false);
        loadingBuilder.setBackTouchable(true);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = null;
        ItemHolder itemHolder = null;
        // getItemViewType only yields the seven TYPE_ constants. Any other value would fall
        // through and return a null holder.
        switch (viewType) {
            case TYPE_PHY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phy_head, parent, false);
                itemHolder = new PhyHolder(view,this);
                break;
            case TYPE_HOS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_hospital, parent, false);
                itemHolder = new HosHolder(view);
                break;
            case TYPE_PACK_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_pack_title, parent, false);
                itemHolder = new PackTitleHolder(view);
                break;
            case TYPE_PACK_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_pack_item, parent, false);
                itemHolder = new PackItemHolder(view);
                break;
            case TYPE_TOP_HEAD_AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_phy_head_ad, parent, false);
                itemHolder = new PhyHeadAdHolder(view,this);
                break;
            case TYPE_BRACH_ENTRANCE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_phy_branch_entrance, parent, false);
                itemHolder = new PhyBranchHolder(view,this);
                break;
            case TYPE_COMMEND_PACK_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_phy_recommend_pack, parent, false);
                itemHolder = new PhyRecommendPackHolder(view);
                break;
        }

        return itemHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        if(holder instanceof PhyHeadAdHolder) {
            parsePhyHeadAdHolder((PhyHeadAdHolder)holder);
        }

        if(holder instanceof PhyHolder) {
            parsePhyHolder((PhyHolder)holder);
        }
        if(holder instanceof PhyBranchHolder) {
            parsePhyBranchHolder((PhyBranchHolder)holder);
        }
        if(holder instanceof HosHolder) {
            parseHosHolder((HosHolder)holder,position);
        }
        if(holder instanceof PhyRecommendPackHolder) {
            parsePhyRecommendPackHolder((PhyRecommendPackHolder) holder);
        }

        if(holder instanceof PackTitleHolder) {
           parsePackTitleHolder((PackTitleHolder)holder,position);
        }

        if(holder instanceof PackItemHolder) {
            parsePackItemHolder((PackItemHolder)holder,position);
        }

    }

    private void parsePackItemHolder(PackItemHolder holder,int position) {
        if (checkProducts != null && checkProducts.size() != 0) {
                // Package rows start right after the title row. positionCommendAdjust(6) is the
                // adapter position of the first package, so subtracting it gives the list index.
                // Example: advert shown, batch hidden, hospitals and recommendations present, so
                // 6-0-1-0-0=5, and adapter positions 5 and 6 map to packages 0 and 1.
                int origPosition = position - positionCommendAdjust(6);
                CheckProduct checkProduct = checkProducts.get(origPosition);
                ImageLoaderUtil.displayImage(checkProduct.getImage2(), holder.packImg, ImageLoaderUtil.getDisplayImageOptions());
                holder.packDesc.setText(checkProduct.getName());
                holder.packHosName.setText(checkProduct.getHospitalName());
                holder.packNewPrice.setText("￥" + checkProduct.getRealPrice());
                holder.packOldPrice.setText("￥" + checkProduct.getOrigPrice());
                // The original price is drawn struck through beside the real price.
                holder.packOldPrice.getPaint().setStrikeThruText(true);
                holder.packCounts.setText("已有" + checkProduct.getSoldNum() + "人购买");
                holder.packView.setOnClickListener(this);
                // onClick reads this tag back as a CheckProduct when the pack_view id is clicked.
                holder.packView.setTag(checkProduct);
        }
    }

    private void parsePackTitleHolder(PackTitleHolder holder,int position){

        if (checkProducts != null && checkProducts.size() != 0) {
            // The title row only exists when products exist (getItemCount adds it with them), so
            // the listener is attached only in that case.
            holder.moreProducts.setOnClickListener(this);
        }
    }

    /**
     * 广告
     */
    private void parsePhyHeadAdHolder(PhyHeadAdHolder holder) {
        if (mAdvert != null) {
            String picUrl = mAdvert.getPicUrl();
            String relUrl = mAdvert.getRelUrl();
            // The advert row only appears when showAd finds a non-empty picture URL, so this check
            // matches that condition. The tag is set only here, and the imgPhyHeadAd click reads
            // it.
            if(!TextUtils.isEmpty(picUrl)) {
                ImageView ivHeadAd = holder.ivHeadAd;
                ImageLoaderGlideUtils.displayImage(ivHeadAd,picUrl);
                // The tag is stored under the R.id.itemDatas key, so onClick must use getTag with
                // that same key to get the Advert back.
                ivHeadAd.setTag(R.id.itemDatas,mAdvert);
            }
        }
    }

    /**
     * 预约、报告...
     */
    private void parsePhyHolder(PhyHolder holder ) {
        ImageView ivReportRedDot = holder.ivReportRedDot;  //1.未读
        ImageView ivAppointRedDot = holder.ivAppointRedDot;//1.未签约

        // With no status yet, both states count as 0, so both red dots are hidden.
        switchViewVisibility(phyHomeStatus == null ? 0 : phyHomeStatus.getUnreadReport(), ivReportRedDot);
        switchViewVisibility(phyHomeStatus == null ? 0 : phyHomeStatus.getUnsignOrder(), ivAppointRedDot);

    }

    private void switchViewVisibility(int currentState,View v) {
        // Only 0 and 1 are handled. Any other state leaves the view's visibility as it was, which
        // for a recycled row is whatever the previous bind set.
        switch (currentState) {
            case 0:
                ViewUtils.hide(v);
                break;
            case 1:
                ViewUtils.show(v);
                break;
        }
    }

    /**
     * 一分支入口
     */
    private void parsePhyBranchHolder(PhyBranchHolder holder) {

        // The texts and icon are only overwritten when the server values are non-empty. Otherwise
        // the layout's own defaults stay.
        if (phyHomeStatus != null) {
            PhyHomeStatus.GroupCheckActivity groupCheckActivity = phyHomeStatus.getGroupCheckActivity();
            String companyName = groupCheckActivity.getCompanyName();
            String imgUrl = groupCheckActivity.getImageUrl();
            String activityName = groupCheckActivity.getActivityName();

            if(!TextUtils.isEmpty(activityName)) {
                holder.tvBranchTitle.setText(activityName);
            }

            if(!TextUtils.isEmpty(companyName)) {
                holder.tvBranchDesc.setText(companyName);
            }

            if(!TextUtils.isEmpty(imgUrl)) {
                ImageLoaderGlideUtils.displayImage(holder.ivPhyBranchLeftIcon,imgUrl,R.mipmap.img_phy_branch_left_icon);
            }
        }
    }

    private void parseHosHolder(HosHolder holder,int position) {
        if (checkDepartmentList != null && checkDepartmentList.size() != 0) {
            // A recycled hospital row still holds the views added by its last bind, so they are
            // cleared before new ones are added.
            holder.hotHosLayout.removeAllViews();
            // The bound i <= 2 shows at most the first three hospitals. A shorter list shows all
            // of them.
            for (int i = 0; i < checkDepartmentList.size() && i <= 2; i++) {

                CheckDepartmentBean department = checkDepartmentList.get(i);
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.recommend_hos_item, null);
                View hosView = itemView.findViewById(R.id.recommend_hos_view);
                ImageView hosImg = (ImageView) itemView.findViewById(R.id.recommend_hos_img);
                TextView hosTxt = (TextView) itemView.findViewById(R.id.recommend_hos_txt);

                ImageLoaderUtil.displayImage(department.getPhotoUrl(), hosImg, ImageLoaderUtil.getDisplayImageOptions());
                hosTxt.setText(department.getHospitalName());

                // onClick reads this tag as a CheckDepartmentBean for the recommend_hos_view id.
                hosView.setTag(department);
                hosView.setOnClickListener(this);
                // Each item gets weight 1.0, so up to three items share the layout's space evenly.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
                holder.hotHosLayout.addView(itemView, layoutParams);

            }

            holder.moreHospital.setOnClickListener(this);
        }

    }

    private void parsePhyRecommendPackHolder(PhyRecommendPackHolder holder) {
        RecyclerView rcvPhyRecommend = holder.rcvPhyRecommend;
        if(rcvPhyRecommend != null && phyCommentList != null && phyCommentList.size() != 0) {
            // A fresh grid manager and adapter with three columns are set on every bind, so the
            // nested list always shows the current phyCommentList.
            rcvPhyRecommend.setLayoutManager(new GridLayoutManager(rcvPhyRecommend.getContext(), 3));
            rcvPhyRecommend.setHasFixedSize(true);
            rcvPhyRecommend.setAdapter(new PhyHomeCommendAdapter(phyCommentList));
        }
    }

    /**
     * Like showBatch, showHos and showCommend, this returns 0 when the row is shown and 1 when it
     * is hidden. Subtracting these values from a default slot therefore counts the missing rows
     * before it.
     */
    private int showAd() {
        return (mAdvert != null && !TextUtils.isEmpty(mAdvert.getPicUrl())) ? 0 : 1;//0默认显示
    }

    /**
     * The branch entrance is shown (0) only when the status holds a group activity whose
     * getIsValuable is non-zero. No status or no activity hides it (1).
     */
    private int showBatch() {

        int showBatch = 1;
        if(phyHomeStatus != null) {
            PhyHomeStatus.GroupCheckActivity groupCheckActivity = phyHomeStatus.getGroupCheckActivity();
            if (groupCheckActivity != null && groupCheckActivity.getIsValuable() != 0) {
                showBatch = 0;
            }
        }

        return showBatch;
    }

    private int showHos() {
        return (checkDepartmentList != null && checkDepartmentList.size() > 0) ? 0 : 1;
    }

    private int showCommend() {
        return (phyCommentList != null && phyCommentList.size() > 0) ? 0 : 1;
    }

    /**
     * 根据广告位，调整体检报告位置
     */
    private int positionAdjust(int defaultPosition) {
       // Example: with no advert, showAd is 1, so the advert slot becomes -1 (never matched) and
       // the entry row moves from 1 to 0.
       return defaultPosition - showAd();
    }

    /**
     * Rows after the entry row shift for a missing advert and a missing branch entrance. Example:
     * advert shown, batch hidden, so the branch slot 2 becomes 1. That equals the entry row, which
     * getItemViewType checks first.
     */
    private int positionAdBatchAdjust(int defaultPosition) {
        return defaultPosition - showAd() - showBatch();
    }

    /**
     * Used for the recommendation slot, the package title and the first package. It subtracts
     * every optional row that can come before them.
     */
    private int positionCommendAdjust(int defaultPosition) {
        return defaultPosition - showAd() - showBatch() - showHos() - showCommend();
    }


    @Override
    public int getItemViewType(int position) {
        // Checks run in display order, so an earlier type wins when two adjusted slots are equal.
        // Example: advert shown, batch hidden, hospitals and recommendations present gives 0
        // advert, 1 entry, 2 hospitals (3-0-1), 3 recommendations (4-1), 4 title, and everything
        // after is a package.
        return positionAdjust(0) == position ? TYPE_TOP_HEAD_AD :
                (positionAdjust(1) == position ? TYPE_PHY :
                (positionAdBatchAdjust(2) == position ? TYPE_BRACH_ENTRANCE_ITEM :
                (showHos() == 0 && positionAdBatchAdjust(3) == position ? TYPE_HOS : (
                        (positionCommendAdjust(4) == position) ?  TYPE_COMMEND_PACK_ITEM:(
                        (positionCommendAdjust(5) == position) ? TYPE_PACK_TITLE : TYPE_PACK_ITEM)))));

    }

    @Override
    public int getItemCount() {

        // The flag overrides every data-based count below.
        if(returnZeroItem) {
            return 0;
        }

        int adcount = showAd() == 0 ? 1 : 0;
        // The entry row with its appointment, record, report and interpretation buttons is counted
        // unconditionally.
        int branchItem = 1;
        int batchCount  = showBatch() == 0 ? 1 : 0;
        int hoscount    = checkDepartmentList == null || checkDepartmentList.size() == 0 ? 0 : 1;
        int recommendCount = (phyCommentList != null && phyCommentList.size() != 0) ? 1 : 0;
        // The products add one title row plus one row per product. Example: 2 products count as 3.
        // An empty or null list adds nothing.
        int productcount = checkProducts == null || checkProducts.size() == 0 ? 0 : (checkProducts.size() + 1);
        return adcount + branchItem + batchCount + hoscount + recommendCount + productcount;
    }


    /**
     * After this, getItemCount counts only the fixed entry row until new data is set.
     * returnZeroItem is left unchanged.
     */
    public void clearData() {
        checkDepartmentList = null;
        checkProducts = null;
        phyTypeList = null;
        phyCommentList = null;
        phyCardJsonInfoList = null;
        phyHomeStatus = null;
        mAdvert = null;
    }

    /**
     * The adapter itself is registered as the click listener for the four entry views, so their
     * ids are handled in onClick.
     */
    static class PhyHolder extends ItemHolder {
        //红点标志
        private ImageView ivReportRedDot;
        private ImageView ivAppointRedDot;
        public PhyHolder(View view,View.OnClickListener mOnClickListener) {

            super(view);
            ViewUtils.findViewWithClick(view,R.id.llPhyAppoint,mOnClickListener);
            ViewUtils.findViewWithClick(view,R.id.llPthRecord,mOnClickListener);
            ViewUtils.findViewWithClick(view,R.id.llPthReport,mOnClickListener);
            ViewUtils.findViewWithClick(view,R.id.llReportTell,mOnClickListener);

            ivAppointRedDot = ((ImageView) ViewUtils.findView(view,R.id.ivAppointRedDot));
            ivReportRedDot  = ((ImageView) ViewUtils.findView(view,R.id.ivReportRedDot));

        }
    }

    /**
     * 广告
     */
    static class PhyHeadAdHolder extends ItemHolder {

        public ImageView ivHeadAd;

        public PhyHeadAdHolder(View view,View.OnClickListener mOnClickListener) {
            super(view);
            // The click listener is bound once at creation. The Advert to open is read from the
            // view's tag at click time, so recycled rows act on the last bound advert.
            ivHeadAd = ((ImageView) ViewUtils.findViewWithClick(view,R.id.imgPhyHeadAd,mOnClickListener));
        }
    }

    /**
     * 一分支入口
     */
    static class PhyBranchHolder extends ItemHolder {

        public RelativeLayout rlBranchItem;
        public ImageView ivPhyBranchLeftIcon;
        public TextView tvBranchTitle;
        public TextView tvBranchDesc;

        public PhyBranchHolder(View view,View.OnClickListener onClickListener) {
            super(view);

            // Only the whole branch item is clickable. onClick builds the booking batch from the
            // current phyHomeStatus rather than from anything stored in the holder.
            rlBranchItem = (RelativeLayout) ViewUtils.findViewWithClick(view,R.id.rlBranchItem,onClickListener);
            ivPhyBranchLeftIcon = (ImageView) ViewUtils.findView(view,R.id.ivPhyBranchLeftIcon);
            tvBranchTitle = (TextView) ViewUtils.findView(view,R.id.tvBranchTitle);
            tvBranchDesc = (TextView) ViewUtils.findView(view,R.id.tvBranchDesc);
        }
    }

    /**
     * 医院
     */
    static class HosHolder extends ItemHolder {

        public View moreHospital;

        public LinearLayout hotHosLayout;

        public HosHolder(View view) {
            super(view);
            moreHospital = view.findViewById(R.id.more_recommend_hospital);
            hotHosLayout = (LinearLayout) view.findViewById(R.id.hot_hos_layout);
        }
    }

    /**
     * 智能推荐套餐
     */
    static class PhyRecommendPackHolder extends ItemHolder {
        public RecyclerView rcvPhyRecommend;
        public PhyRecommendPackHolder(View view) {
            super(view);
            rcvPhyRecommend = ((RecyclerView) ViewUtils.findView(view,R.id.rcvPhyRecommend));
        }
    }

    static class PackTitleHolder extends ItemHolder {

        public View moreProducts;

        public PackTitleHolder(View view) {
            super(view);
            moreProducts = view.findViewById(R.id.more_recommend_pack);
        }
    }

    static class PackItemHolder extends ItemHolder {
        public ImageView packImg;
        public TextView packDesc;
        public TextView packHosName;
        public TextView packNewPrice;
        public TextView packOldPrice;
        public TextView packCounts;
        public View packView;

        public PackItemHolder(View view) {
            super(view);
            packImg = (ImageView) view.findViewById(R.id.pack_img);
            packDesc = (TextView) view.findViewById(R.id.pack_desc);
            packHosName = (TextView) view.findViewById(R.id.pack_hos_name);
            packNewPrice = (TextView) view.findViewById(R.id.new_price_pack);
            packOldPrice = (TextView) view.findViewById(R.id.old_price_pack);
            packCounts = (TextView) view.findViewById(R.id.pack_counts);
            packView = view.findViewById(R.id.pack_view);
        }
    }


    /**
     * Common base type, so onCreateViewHolder and onBindViewHolder can handle all the row holders
     * as one type.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        switch (id) {
            case R.id.llPhyAppoint://价格预约
                intent = new Intent(mContext, CheckProductsActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.llPthRecord://预订记录
                // A user who still needs to log in gets a toast and the login screen. break skips
                // opening the order list.
                if(MethodUtil.isNeedLogin()) {
                    MethodUtil.toast(mContext, mContext.getString(R.string.login_error2));
                    MethodUtil.toLogin(mContext);
                    break;
                }

                MethodUtil.startActivity(mContext, PhyOrderActivity.class);
                break;
            case R.id.llPthReport://检查报告
                UMengStatistics.count(mContext, "PHY_Report");
                if(MethodUtil.isNeedLogin()) {
                    MethodUtil.toast(mContext, mContext.getString(R.string.login_error2));
                    MethodUtil.toLogin(mContext);
                    break;
                }
                MethodUtil.startActivity(mContext, ReportListActivity.class);
                break;
            case R.id.llReportTell://报告释疑
                UMengStatistics.count(mContext, "PHY_Interpretation");
                // Without login, the report lookup is skipped, and the doctor chat opens with no
                // report link.
                if(MethodUtil.isNeedLogin()) {
                    toAskDoctor();
                    break;
                }
                decodeReport();
                break;
            case R.id.recommend_hos_view:// 专业体检医院信息CheckDepartment
                CheckDepartmentBean department = (CheckDepartmentBean) v.getTag();
                // Only the exact string "1" means the institution has child hospitals. In that
                // case the department list screen opens; any other value opens the single hospital
                // detail.
                boolean haschild = department.getHasChildHospital().equals("1") ? true : false;
                if (haschild) {
                    intent = new Intent(mContext, CheckDepartmentActivity.class);
                }else {
                    intent = new Intent(mContext, HosDetailActivity.class);
                }
                intent.putExtra("department", department);
                // HosDetailActivity reads the institution by this id.
                intent.putExtra("hospitalId", department.getHositalId());
                mContext.startActivity(intent);

                break;
            case R.id.more_recommend_hospital://更过推荐医疗机构
                intent = new Intent(mContext, CheckDepartmentActivity.class);
                mContext.startActivity(intent);

                break;
            case R.id.pack_view://套餐(体检)
                CheckProduct checkProduct = (CheckProduct) v.getTag();
                intent = new Intent(mContext, MealDetailMainFragment.class);
                intent.putExtra("checkProduct", checkProduct);
                // MealDetailMainFragment loads the package by this id.
                intent.putExtra("checkProductId", checkProduct.getId());
                mContext.startActivity(intent);

                break;
            case R.id.more_recommend_pack:// 更多推荐套餐
                intent = new Intent(mContext, CheckProductsActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.imgPhyHeadAd:
                // The Advert is read with the same R.id.itemDatas key used in
                // parsePhyHeadAdHolder. Nothing opens when the advert has no related URL.
                Advert advert = (Advert) v.getTag(R.id.itemDatas);
                String relUrl = advert.getRelUrl();
                if(!TextUtils.isEmpty(relUrl)) {
                    // The Announcement carries the advert's link, name and picture, and is passed
                    // to openUrlWithShare along with the URL and name.
                    Announcement an = new Announcement();
                    an.setWebsite(advert.getRelUrl());
                    an.setTitle(advert.getAdName());
                    an.setContent(advert.getAdName());
                    an.setImgUrl(advert.getPicUrl());
                    MethodUtil.openUrlWithShare(mContext, advert.getRelUrl(), advert.getAdName(), an);
                }

                break;
            case R.id.rlBranchItem:
                // createResvOrderBatch derives the batch from the current home status. A null
                // result ends the click with a toast instead of opening the product list.
                ResvOrderBatch resvOrderBatch = CheckBusiness.getInstance().createResvOrderBatch(phyHomeStatus);
                if(resvOrderBatch == null) {
                    ToastUtils.showShortToast("Sorry Server Datas(ResvOrderBatch) error");
                    break;
                }

                intent = new Intent(mContext, CheckProductsActivity.class);
                intent.putExtra("PAGE_FROM_APPOINT","PAGE_FROM_APPOINT");
                intent.putExtra("RESVORDER_BATCH",resvOrderBatch);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * True only when the last report lookup stored both a name and a report id.
     */
    private boolean hasWebPage() {
        return !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mReportId);
    }

    private void decodeReport() {
        // This is the first step of the interpretation chain. Success with a web-page report leads
        // to a consent dialog; every other outcome opens the doctor chat without a link.
        CheckBusiness.getInstance().asyncGetReportToDoctor(mContext, new CacheableCallback<YjkBaseListResponse<ReportBean>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<ReportBean> result, boolean cache) {
                // Only the first report in the response is used.
                ReportBean report = result.getResponse().get(0);
                // The values are cleared first, so a report without a web page leaves hasWebPage
                // false instead of keeping a name and id from an earlier lookup.
                resetReportid();
                if (report.getHasWebPage().equals("1")) {
                    mName = report.getName();
                    mReportId = report.getReportId();
                }
                // The dialog is dismissed before branching, because both branches move on to
                // another dialog or screen.
                loadingBuilder.dismiss();
                if (hasWebPage()) {
                    showConfirmDialog();
                } else {
                    toAskDoctor();
                }


            }

            @Override
            public void onFailed(int errorCode) {
                loadingBuilder.dismiss();
                toAskDoctor();
            }

            @Override
            public void onEmpty(YjkBaseListResponse<ReportBean> result) {
                loadingBuilder.dismiss();

                toAskDoctor();
            }

            @Override
            public void onPrepare() {
                super.onPrepare();
                loadingBuilder.show();
            }
        });
    }
    private void resetReportid() {
        mName = "";
        mReportId = "";
    }
    private void showConfirmDialog() {
        String textAgree = YjkApplication.getMString(R.string.agree);
        String textNotAgree = YjkApplication.getMString(R.string.not_agree);
        String textTips= YjkApplication.getMString(R.string.decode_report_tips);

        UIFactory.DialogCallback dialogCallback = new UIFactory.DialogCallback() {
            @Override
            public void onConfirmClick() {
                // This is the second step: it requests a share key for the stored report id, and
                // mCallBacKey receives the result.
                CheckBusiness.getShareKey(mContext, mReportId, mCallBacKey);
            }

            @Override
            public void onCancelClick() {
                toAskDoctor();
            }
        };

        UIFactory.createAlertDialog(
                textTips,
                textNotAgree,
                textAgree, mContext, dialogCallback).dimissTitle().show();
    }

    /**
     * Callback for the share-key request. Every outcome dismisses the loading dialog and clears
     * the stored report values. Only a non-empty key leads on to the doctor chat.
     */
    private CacheableCallback<YjkBaseResponse<String>> mCallBacKey = new CacheableCallback<YjkBaseResponse<String>>() {
        @Override
        public void onSuccess(YjkBaseResponse<String> result, boolean cache) {


            loadingBuilder.dismiss();
            String key = result.getResponse();
            if (!TextUtils.isEmpty(key)) {
                // This has to run before resetReportid, because toAskDoctor builds the link only
                // while hasWebPage is still true.
                toAskDoctor(String.valueOf(key));
            } else {
                ToastUtils.showShortToast("Datas Error");
            }
            resetReportid();
        }

        @Override
        public void onFailed(int errorCode) {
            loadingBuilder.dismiss();
            resetReportid();

            ToastUtils.showShortToast("Internet Error");
        }

        @Override
        public void onEmpty(YjkBaseResponse<String> result) {
            loadingBuilder.dismiss();
            resetReportid();

            ToastUtils.showShortToast("Datas error");
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            loadingBuilder.show();
        }
    };

    private void toAskDoctor() {
        toAskDoctor(null);
    }

    /**
     * A link is built only when a report with a web page is stored and a non-empty key is given.
     * Otherwise the chat opens with just the page-origin extra.
     */
    private void toAskDoctor(String authKey) {
        String url = null;
        if (hasWebPage() && !TextUtils.isEmpty(authKey)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", mName);
            map.put("key", authKey);
            map.put("state", "1");
            String pwd = spUtil.getString("pwd", "");
            // The sign parameter comes from MethodUtil.getSigh applied to the stored "pwd"
            // preference, which is empty if none was saved.
            map.put("sign", MethodUtil.getSigh(mContext, pwd));
            url = HttpUtils.createGetUrl(mContext, "http://203.0.113.10:8036/YkPhyWeb/reportShare/checkupreportingshare.html",
                    map);
        }

        Intent intent = new Intent(mContext, IMAskDoctorActivity.class);
        // The "text" extra is added only when a URL was built, so chats opened without a report
        // get no prefilled message.
        if (!TextUtils.isEmpty(url)) {
            String html = createHtml(YjkApplication.getMString(R.string.str_report_to_doctor), url);
            intent.putExtra("text", html);
        }
        intent.putExtra("PAGE_FROM_CHECK","PAGE_FROM_CHECK");
        mContext.startActivity(intent);
    }

    /**
     * Returns the target text followed by an anchor to url whose label is the underlined
     * check_report string. With target T, the output is T<a href="url"
     * target='_blank'><u>label</u></a> plus a trailing space.
     */
    private String createHtml(String target, String url) {
        String textCheckReport = YjkApplication.getMString(R.string.check_report);
        textCheckReport = String.format("<u>%s</u>", textCheckReport);
        String result = String.format("%s<a href=\"%s\" target='_blank'>%s</a> ", target, url, textCheckReport);
        return result;
    }

    public void setCheckProducts(List<CheckProduct> checkProducts) {
        this.checkProducts = checkProducts;
    }

    public void setCheckDepartmentList(List<CheckDepartmentBean> checkDepartmentList) {
        this.checkDepartmentList = checkDepartmentList;
    }

    public void setPhyTypeList(List<PhyType> phyTypeList) {
        this.phyTypeList = phyTypeList;
    }

    public void setPhyCardJsonInfoList(List<BCCardDetailBean> phyCardJsonInfoList) {
        this.phyCardJsonInfoList = phyCardJsonInfoList;
    }


}
