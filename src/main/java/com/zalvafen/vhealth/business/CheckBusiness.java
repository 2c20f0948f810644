/*
 * Gathers the health checkup requests and the group-check helpers behind one lazily created
 * singleton, which keeps a PrefsStore for its dialog flag. Most request methods are static and
 * follow one pattern: an OkHttpEngine.Builder chain with parameters, the caller's Context as tag,
 * an alias and a URL, executed with the caller's CacheableCallback. The instance methods turn home
 * status data into a ResvOrderBatch, judge whether a batch is invalid or used up, and pick an
 * order that needs signing. They also send the sign request, whose success posts
 * EventRefreshHomeStatus through BusProvider.
 */
package com.zalvafen.vhealth.business;

import android.content.Context;
import android.text.TextUtils;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.business.otto.bodycheck.EventRefreshHomeStatus;
import com.zalvafen.vhealth.domain.appoint.PhyHomeStatus;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrderBatch;
import com.zalvafen.vhealth.domain.bodycheck.ScreenGenderInfo;
import com.zalvafen.vhealth.domain.bodycheck.ScreenMaritalInfo;
import com.zalvafen.vhealth.domain.bodycheck.ScreenPriceInfo;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckBusiness extends BaseBusiness {

    private PrefsStore spUtil;

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CheckBusiness mInstance = null;

    /**
     * Checks once without the lock and again inside it, so two threads racing on first use still
     * create only one instance.
     */
    public static CheckBusiness getInstance() {
        if (null == mInstance) {
            synchronized (CheckBusiness.class) {
                if (null == mInstance) {
                    mInstance = new CheckBusiness();
                }
            }
        }
        return mInstance;
    }

    private CheckBusiness() {
        this.spUtil=PrefsStore.getInstance();
    }

    //get shareKey
    public static <T> void getShareKey(Context mContext, String reportId, CacheableCallback<T> listener) {
        new OkHttpEngine.Builder()
                .addParams("reportId", reportId)
                .tag(mContext)
                .alias("getShareKey")
                .url("https://checkup.service.example:8035/YkPhy/api/report/getShareKey.do")
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(listener);
    }
    //report list
    public <T> void asyncGetReportToDoctor(Context mContext,CacheableCallback<T> listener) {
        // Always asks for the first page with eight entries.
        new OkHttpEngine.Builder()
                .tag(mContext)
                .addParams("page", 1)
                .addParams("pageSize", 8)
                .alias("BC_REPORT_LIST")
                .url("https://checkup.service.example:8035/YkPhy/api/report/reportList.do")
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(listener);
    }

    //获取企业批次信息
    public  <T>  void asyncGetBatchGeneralInfo(Context mContext,CacheableCallback<T> callback,String resvorderId){
        // Asks for a single entry on page 1 for the given reservation, and is the only chain in
        // this class that sets noLoadCacheIfInvalid(false); the URL string is split over two lines
        // and joins into getBatchGeneralInfo.do.
        new OkHttpEngine.Builder()
                .addParams("page", 1)
                .addParams("pageSize", 1)
                .addParams("resvorderId", resvorderId)
                .tag(mContext)
                .alias("asyncGetBatchGeneralInfo")
                .url("https://checkup.service.example:8035/YkPhy/api/company/getBatchGeneralInfo" +
                        ".do")
                .noLoadCacheIfInvalid(false)
                .build()
                .execute(callback);
    }

    /**
     * True when the batch is missing, when its isValuable text does not equal
     * ResvOrderBatch.VALID, or when it has no group batch id; createResvOrderBatch fills
     * isValuable with String.valueOf of an int, so VALID has to be that same digit text for a
     * batch to pass.
     */
    public boolean groupInValid(ResvOrderBatch resvOrderBatch) {
        if (resvOrderBatch == null || !ResvOrderBatch.VALID.equals(resvOrderBatch.getIsValuable())||resvOrderBatch.getGroupBatchId()==null) {
            return true;
        }
        return false;
    }

    /**
     * True only for a non-null batch whose remainder is exactly 0; remainder 3 gives false, and so
     * does a null batch, so null is not treated as ended.
     */
    public boolean groupEnd(ResvOrderBatch resvOrderBatch) {
        if(resvOrderBatch==null||resvOrderBatch.getRemainder()!=0){
            return false;
        }
        return true;

    }

    /**
     * Splits after the third character, so "ABCDEF" becomes "ABC", a newline and "DEF", and "ABC"
     * becomes "ABC" with a trailing newline; a target shorter than three characters makes
     * substring throw.
     */
    public String getCenterText(String target){
        String center="\n";
        return target.substring(0, 3)+center+target.substring(3,target.length());

    }

    /**
     * Returns the first order whose isSign is the text "1", or null when none matches or the list
     * is empty; a null list throws.
     */
    public ResvOrder isNeedSign(List<ResvOrder> list) {
        for (ResvOrder resvOrder : list) {
            if ("1".equals(resvOrder.getIsSign())) {
                return resvOrder;
            }
        }
        return null;
    }


    public void asyncReceiveGroupAppoint(Context mContext, ResvOrder bean) {

        // Sends nothing unless the order exists and its group batch id, order id and consumer name
        // are all non-empty; signWord is always sent empty.
        if (bean != null && !TextUtils.isEmpty(bean.getGroupsBatchId()) && !TextUtils.isEmpty(bean.getResvOrderId()) && !TextUtils.isEmpty(bean.getConsumerName())) {
            new OkHttpEngine.Builder()
                    .addParams("groupsBatchId", bean.getGroupsBatchId())
                    .addParams("resvorderId", bean.getResvOrderId())
                    .addParams("signWord", "")
                    .addParams("consumerName", bean.getConsumerName())
                    .tag(mContext)
                    .alias("asyncReceiveGroupAppoint")
                    .url("https://checkup.service.example:8035/YkPhy/api/company/clientSign.do")
                    .noLoadCacheIfInvalid(true)
                    .build()
                    .execute(new CacheableCallback<BaseResponse>(mContext) {
                        @Override
                        public void onSuccess(BaseResponse result, boolean cache) {
                            // Only a successful sign shows the toast and posts the refresh event.
                            ToastUtils.showShortToast(YjkApplication.getMString(R.string.receive_success));
                            sendNotifyHomeStatusEvent();
                        }

                        @Override
                        public void onFailed(int errorCode) {

                        }
                    });
        }
    }



    /**
     * Sends page 1 and no pageSize, under the alias asyncRequestHomeCommendPack.
     */
    public static <T> void requestPhyType(Context mContext, CacheableCallback<T> callback){
        new OkHttpEngine.Builder()
                .addParams("page", 1)
                .tag(mContext)
                .alias("asyncRequestHomeCommendPack")
                .url("https://checkup.service.example:8035/YkPhy/api/phyType/phyTypeList.do")
                .build()
                .execute(callback);
    }

    /**
     * Sends no parameters of its own.
     */
    public static <T> void requestReportAppointBranchStatus(Context mContext, CacheableCallback<T> callback){
        new OkHttpEngine.Builder()
                .tag(mContext)
                .alias("requestReportAppointBranchStatus")
                .url("https://checkup.service.example:8035/YkPhy/api/homePage/getUnreadStatus.do")
                .build()
                .execute(callback);
    }


    /**
     * True until setNotShowGroupCheckDialog stores false under FIRST_ROB_CHECK, because a missing
     * key reads as true.
     */
    public boolean isShowGroupCheckDialog(){
        return spUtil.getBoolean("FIRST_ROB_CHECK",true);
    }

    public void setNotShowGroupCheckDialog(){
        spUtil.putBoolean("FIRST_ROB_CHECK",false);
    }


    /**
     * Static, so it takes the PrefsStore as an argument instead of using the singleton's field.
     * provinceId comes from the stored default province, and picType from the defaultpictype
     * preference, or "4" when none is saved.
     */
    public static <T> void requestAdData(Context mContext,PrefsStore spUtil, CacheableCallback<T> callback){
        String url="https://portal.service.example:8020/health//advert/queryAdvertModule.do";
        String provinceId= MethodUtil.getDefaultProId(spUtil);
        new OkHttpEngine.Builder()
                .addParams("provinceId", provinceId)
                .addParams("advertType", "tijian_f_advert")
                .addParams("picType", spUtil.getString("defaultpictype", "4"))
                .tag(mContext)
                .alias("asyncRequestAd")
                .url(url)
                .mode(OkHttpEngine.MODE_POST)
                .build()
                .execute(callback);
    }


    public static <T> void requestMealDetail( Context mContext, String productId, CacheableCallback<T> callback){
        String url="https://checkup.service.example:8035/YkPhy/api/product/productDetail.do";

        // The product id goes out under the key id, in a POST.
        new OkHttpEngine.Builder()
                .addParams("id", productId)
                .tag(mContext)
                .alias("requestMealDetail")
                .url(url)
                .mode(OkHttpEngine.MODE_POST)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(callback);
    }


    /**
     * phyHomeStatus must not be null. Returns null when there is no group check activity, or when
     * the group batch id, order id or message is empty. Otherwise all six values are copied, with
     * isValuable turned into text, so 1 becomes "1".
     */
    public ResvOrderBatch createResvOrderBatch(PhyHomeStatus phyHomeStatus) {
        ResvOrderBatch resvOrderBatch = new ResvOrderBatch();
        PhyHomeStatus.GroupCheckActivity groupCheckActivity = phyHomeStatus.getGroupCheckActivity();

        if (groupCheckActivity == null) {
            resvOrderBatch = null;
            return resvOrderBatch;
        }
        String groupBatchId = groupCheckActivity.getGroupBatchId();
        String msg = groupCheckActivity.getMsg();
        String reserOrderId = groupCheckActivity.getReserOrderId();
        int remainder = groupCheckActivity.getRemainder();
        int totality = groupCheckActivity.getTotality();
        int isValuable = groupCheckActivity.getIsValuable();
        if (!TextUtils.isEmpty(groupBatchId) && !TextUtils.isEmpty(reserOrderId) && !TextUtils.isEmpty(msg)) {
            resvOrderBatch.setGroupBatchId(groupBatchId);
            resvOrderBatch.setMsg(msg);
            resvOrderBatch.setRemainder(remainder);
            resvOrderBatch.setTotality(totality);
            resvOrderBatch.setIsValuable(String.valueOf(isValuable));
            resvOrderBatch.setResvOrderId(reserOrderId);

            return resvOrderBatch;
        }

        resvOrderBatch = null;
        return resvOrderBatch;
    }



    /**
     * Static, so the sign callback and other callers can post the refresh without going through
     * the singleton.
     */
    public static void sendNotifyHomeStatusEvent() {
        BusProvider.post(new EventRefreshHomeStatus());
    }



    public static <T> void requestDelConsumer(Context mContext,String consumerId,CacheableCallback<T> delConsumerCallBack){
        new OkHttpEngine.Builder()
                .addParams("consumerId",consumerId)
                .tag(mContext)
                .alias("BC_CONSUMER_DELETE")
                .url("https://checkup.service.example:8035/YkPhy/api/consumer/consumerDelete.do")
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(delConsumerCallBack);
    }

    /**
     * isAdd picks consumerSave.do, otherwise consumerUpdate.do. Both reuse the BC_CONSUMER_DELETE
     * alias of requestDelConsumer and turn loadCache off, and the whole consumer is sent as the
     * JSON text in consumerJsonStr.
     */
    public static <T> void requestAddConsumer(Context mContext,String consumerJsonStr,boolean isAdd,CacheableCallback<T> addConsumerCallBack){
        new OkHttpEngine.Builder()
                .addParams("consumerJsonStr",consumerJsonStr)
                .tag(mContext)
                .alias("BC_CONSUMER_DELETE")
                .url(isAdd? "https://checkup.service.example:8035/YkPhy/api/consumer/consumerSave.do":"https://checkup.service.example:8035/YkPhy/api/consumer/consumerUpdate.do")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(addConsumerCallBack);
    }


    /**
     * Takes no Context, so the request is tagged with a fixed string tag from
     * OkHttpEngine.createStringTag instead.
     */
    public static <T> void requestExtraList(String productId,String resvorderid,CacheableCallback<T> extraListCallBack){
        new OkHttpEngine.Builder()
                .addParams("productId",productId)
                .addParams("resvorderId",resvorderid)
                .tag(OkHttpEngine.createStringTag("CheckBusiness-requestExtraList"))
                .alias("BC_EXTRA_LIST")
                .url("https://checkup.service.example:8035/YkPhy/api/product/extraItemList.do")
                .build()
                .execute(extraListCallBack);
    }

    public static <T> void requestProductHospitalList(Context mContext, String productId,CacheableCallback<T> hospitalCallBack){
        new OkHttpEngine.Builder()
                .addParams("productId",productId)
                .tag(mContext)
                .alias("BC_PRODUCT_HOS_LIST")
                .url("https://checkup.service.example:8035/YkPhy/api/hospital/hosListByProduct.do")
                .build()
                .execute(hospitalCallBack);
    }


    /**
     * First page of eight recommended packages.
     */
    public static <T> void requestRecommendPack(Context mContext, CacheableCallback<T> recommendPackCallBack){
        new OkHttpEngine.Builder()
                .addParams("page", 1)
                .addParams("pageSize", 8)
                .tag(mContext)
                .alias("PHY_PRODUCT_RECOMMEND")
                .url("https://checkup.service.example:8035/YkPhy/api/product/productRecommend.do")
                .build()
                .execute(recommendPackCallBack);
    }


    /**
     * First page of three recommended hospitals.
     */
    public static <T> void requestRecommendHospital(Context mContext, CacheableCallback<T> recommendHospitalCallBack){
        new OkHttpEngine.Builder()
                .addParams("page", 1)
                .addParams("pageSize", 3)
                .tag(mContext)
                .alias("PHY_RECOMMEND_HOSPITAL")
                .url("https://checkup.service.example:8035/YkPhy/api/hospital/hospitalRecommend.do")
                .build()
                .execute(recommendHospitalCallBack);
    }


    /**
     * cityCode is read from the stored default city at call time, as in
     * BCCardBusiness.requestCardDetail.
     */
    public static <T> void requestHospitalWebDock(Context mContext, String hospitalId, CacheableCallback<T> callBack){
        new OkHttpEngine.Builder()
                .addParams("cityCode", MethodUtil.getDefaultCityId(PrefsStore.getInstance()))
                .addParams("hospitalId", hospitalId)
                .tag(mContext)
                .alias("HOSPITAL_WEB_DOCK")
                .url("https://checkup.service.example:8035/YkPhy/api/hospital/getHospitalWebDock.do")
                .build()
                .execute(callBack);
    }

    /** The package filter's gender choices: male "1", female "0". */
    public static List<ScreenGenderInfo> getScreenGenderList(Context context) {
        // A new list on each call, in male-then-female order, with labels taken from string
        // resources.
        List<ScreenGenderInfo> list = new ArrayList<>();
        list.add(new ScreenGenderInfo("1", context.getString(R.string.bc_label_male)));
        list.add(new ScreenGenderInfo("0", context.getString(R.string.bc_label_female)));
        return list;
    }

    /** The package filter's marital choices: married "1", unmarried "0" (as the consumer form sends them). */
    public static List<ScreenMaritalInfo> getScreenMaritalList(Context context) {
        List<ScreenMaritalInfo> list = new ArrayList<>();
        list.add(new ScreenMaritalInfo("1", context.getString(R.string.bc_label_married)));
        list.add(new ScreenMaritalInfo("0", context.getString(R.string.bc_label_unmarried)));
        return list;
    }

    /** The package filter's price ranges in yuan; 0 leaves that end open. */
    public static List<ScreenPriceInfo> getScreenPriceList() {
        // Adjacent ranges share their edges at 500, 1000 and 2000, and the list runs from low to
        // high.
        List<ScreenPriceInfo> list = new ArrayList<>();
        list.add(new ScreenPriceInfo(0, 500));
        list.add(new ScreenPriceInfo(500, 1000));
        list.add(new ScreenPriceInfo(1000, 2000));
        list.add(new ScreenPriceInfo(2000, 0));
        return list;
    }
}
