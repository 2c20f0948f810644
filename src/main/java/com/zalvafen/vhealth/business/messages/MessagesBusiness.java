/*
 * Keeps the message-centre category list for the app as a lazily created singleton, fed from an
 * encoded local cache file and from a server status request. initDatas must run first: it builds
 * the fixed default categories and loads the cached list. asyncUpdateCategoryFromServer then
 * fetches fresh categories and fills in default titles and icons from the defaults. It replaces
 * the shared in-memory list, rewrites the cache file and posts an unread-flag event on the bus.
 * The remaining helpers decide, by catalog string, how a category or message is shown and whether
 * login or membership is required.
 */
package com.zalvafen.vhealth.business.messages;

import com.zalvafen.vhealth.fileutil.FileUtils;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.BaseBusiness;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.business.otto.common.message.MessageEvent;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.message.MessageDetailBean;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.codec.Base64Codec;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.codec.CryptoUtils;
import com.zalvafen.vhealth.util.PrefsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 模块说明：消息中心    MessagesBusiness
 */
public class MessagesBusiness extends BaseBusiness {


    /**
     * Set only when the first getInstance call passes a non-null context; the four timestamp
     * methods and checkMemberPermission dereference it, so they need that.
     */
    private PrefsStore mSharedPreferencesUtil;

    private static volatile MessagesBusiness mInstance;

    private List<MessageCategoryBean> mDefaultMessageCategoryList;

    /**
     * Live list handed out by getMessageCategoryList; updates clear and refill this same instance,
     * so holders of the reference see the new contents.
     */
    private List<MessageCategoryBean> mMessageCategoryList;

    /**
     * Cache file under the external native cache directory; stays null if resolving that directory
     * threw in the constructor.
     */
    private File nativeCacheFile;

    /**
     * Used for both writing and reading the cache so the byte conversion round-trips.
     */
    private static String CHARSEST = "UTF-8";

    /**
     * Nothing in this class sets this to true, so initDatas never falls back to the defaults as it
     * stands.
     */
    private boolean showDefaultDatas;//要不要显示默认数据

    private MessagesBusiness() {
        mMessageCategoryList = new ArrayList<>();
    }

    private MessagesBusiness(Context context) {
        this();
        if (context != null) {
            mSharedPreferencesUtil = PrefsStore.getInstance();
        }
        try {
            nativeCacheFile = new File(DirManager.getExternalNativeCache(), "messageCategory.txt");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        showDefaultDatas = false;
    }


    /**
     * Double-checked locking on the volatile field; the context only matters on the first call,
     * later contexts are ignored.
     */
    public static MessagesBusiness getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MessagesBusiness.class) {
                if (mInstance == null) {
                    mInstance = new MessagesBusiness(context);
                }
            }
        }
        return mInstance;
    }


    public List<MessageCategoryBean> getMessageCategoryList() {
        return mMessageCategoryList;
    }

    /**
     * Must run before setDefaultDatasAndUpdate, which iterates mDefaultMessageCategoryList and
     * would find it null otherwise. The cached file replaces the live list only when it yields at
     * least one item, so an empty or unreadable cache keeps whatever is already in memory.
     */
    public void initDatas(Context context) {
        mDefaultMessageCategoryList = new ArrayList<>();
        List<MessageCategoryBean> temp = getDatasFromFile();
        Resources res = context.getResources();
        mDefaultMessageCategoryList.add(new MessageCategoryBean(res.getString(R.string.user_message_system), "SYSTEM", R.mipmap.bg_message_system));
        mDefaultMessageCategoryList.add(new MessageCategoryBean(res.getString(R.string.user_message_order), "ORDER", R.mipmap.bg_message_order));
        mDefaultMessageCategoryList.add(new MessageCategoryBean(res.getString(R.string.user_message_wallet), "WALLET", R.mipmap.bg_message_wallet));
        mDefaultMessageCategoryList.add(new MessageCategoryBean(res.getString(R.string.user_message_activity), "ACTIVITY", R.mipmap.bg_message_activity));
        mDefaultMessageCategoryList.add(new MessageCategoryBean(res.getString(R.string.user_message_coupon), "COUPON", R.mipmap.bg_message_coupon));
        mDefaultMessageCategoryList.add(new MessageCategoryBean(res.getString(R.string.user_message_member), "MEMBER", R.mipmap.bg_message_member));
        if (temp.size() != 0) {
            mMessageCategoryList.clear();
            mMessageCategoryList.addAll(temp);
        }
        if (mMessageCategoryList.size() == 0 && showDefaultDatas) {
            mMessageCategoryList.addAll(mDefaultMessageCategoryList);
        }

    }

    public <T> void asyncRequestMessageHomeDatas(Context context, CacheableCallback<T> httpCallback) {
        asyncRequestMessageHomeDatas(context, httpCallback, true);
    }

    /**
     * Sends the stored system and activity read timestamps plus city and province ids so the
     * server can count unread messages since the last visit. When isBindContext is true the
     * request is tagged with the context, otherwise with a fixed string tag.
     */
    public <T> void asyncRequestMessageHomeDatas(Context context, CacheableCallback<T> httpCallback, boolean isBindContext) {
        PrefsStore util = PrefsStore.getInstance();
        int areaCode = MethodUtil.getSharedpreArea(util).getCityId();
        String provinceId = MethodUtil.getDefaultProId(util);

        String url = "https://api.example:8020/health/notify/messageStatus.do";


        String method = "asyncRequestMessageHomeDatas";
        String path = url;
        String tag = String.format("%s:%s", method, path);
        // Clears requests registered under the method:url tag before a new one is built.
        OkHttpEngine.cancelRequestByTag(tag);
        OkHttpEngine.Builder builder = new OkHttpEngine.Builder();
        // The phoneNumber parameter is added only when MethodUtil.isNeedLogin() is true.
        if (MethodUtil.isNeedLogin()) {
            String phoneNumber = "";
            builder.addParams("phoneNumber", phoneNumber);
        }
        if (isBindContext) {
            builder.tag(context);
        } else {
            builder.tag(OkHttpEngine.createStringTag("MessagesBusiness-asyncUpdateCategoryFromServer"));
        }
        builder.addParams("systemReadTimestamp", getSystemTimeStamp())
                .addParams("activityReadTimestamp", getActivityTimeStamp())
                .addParams("cityId", String.valueOf(areaCode))
                .addParams("provinceId", provinceId);

        builder.alias(method)
                .url(path)
                .loadCache(false)
                .build()
                .execute(httpCallback);
    }

    /**
     * Passes isBindContext false, so the request is not tied to the caller's context. On success
     * the server list is merged with defaults, stored, and its unread state is broadcast, in that
     * order.
     */
    public void asyncUpdateCategoryFromServer(final Context context) {
        this.asyncRequestMessageHomeDatas(context, new CacheableCallback<YjkBaseListResponse<MessageCategoryBean>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<MessageCategoryBean> response, boolean isCache) {
                List<MessageCategoryBean> serverData = response.getResponse();
                setDefaultDatasAndUpdate(serverData);
                chechNewMessage(serverData);
            }

            @Override
            public void onFailed(int resultCode) {
                LogUtils.e(resultCode);
            }

            @Override
            public void onEmpty(YjkBaseListResponse<MessageCategoryBean> response) {
                super.onEmpty(response);
                LogUtils.e(response);
            }
        }, false);
    }

    /**
     * Each server bean that equals a default bean gets that default's title and, if non-zero, its
     * local icon id; the enriched list then replaces the live list and the cache file.
     */
    public void setDefaultDatasAndUpdate(List<MessageCategoryBean> categoryBeanList) {
        for (MessageCategoryBean bean : categoryBeanList) {
            setDefaultDatas(bean, mDefaultMessageCategoryList);
        }
        updateNativeDatas(categoryBeanList);
    }

    /**
     * 聚合本地的消息类别和服务器返回的消息类别
     *
     * @param serverBean
     * @param defaultMessageCategoryList
     */
    private void setDefaultDatas(MessageCategoryBean serverBean, List<MessageCategoryBean> defaultMessageCategoryList) {
        // Every matching default is applied, so if several defaults equal one server bean the last
        // match wins.
        for (MessageCategoryBean bean : defaultMessageCategoryList) {
            if (serverBean.equals(bean)) {
                serverBean.setTitleDefault(bean.getTitleDefault());
                int nativeIconId = bean.getNativeIconId();
                // A zero icon id keeps the server bean's own value.
                if (nativeIconId != 0) {
                    serverBean.setNativeIconId(nativeIconId);
                }
            }
        }
    }

    /**
     * 更新本地数据
     *
     * @param categoryBeanList
     */
    public void updateNativeDatas(List<MessageCategoryBean> categoryBeanList) {
        // Clear-then-add keeps the same list object; passing mMessageCategoryList itself here
        // would empty it before the copy.
        mMessageCategoryList.clear();
        mMessageCategoryList.addAll(categoryBeanList);
        saveDatasToFile(categoryBeanList);
    }

    /**
     * Posts true if any category has an unread amount above zero, otherwise false, including for
     * an empty list; returns the same flag.
     */
    public boolean chechNewMessage(List<MessageCategoryBean> categoryBeanList) {

        boolean hasNewMessage = false;
        for (MessageCategoryBean bean : categoryBeanList) {
            if (bean.getUnreadAmount() > 0) {
                hasNewMessage = true;
                break;
            }
        }
        if (hasNewMessage) {
            sendNotifycationNewMsg(true);
        } else {
            sendNotifycationNewMsg(false);
        }
        return hasNewMessage;
    }

    public void sendNotifycationNewMsg(boolean hasNewMsg) {
        BusProvider.post(new MessageEvent(hasNewMsg));
    }

    /**
     * Builds an event with the refresh-count flag and the category attached, so subscribers can
     * update one category's count.
     */
    public void sendNotifyRefreshCount(MessageCategoryBean messageCategoryBean) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setRefreshCount(true);
        messageEvent.setMessageCategoryBean(messageCategoryBean);
        BusProvider.post(messageEvent);
    }

    public void saveDatasToFile() {
        saveDatasToFile(mMessageCategoryList);
    }

    /**
     * Serialises to JSON, encodes the UTF-8 bytes with CryptoUtils.encodeCustom, then Base64
     * before writing. Any failure, including a null cache file, is only logged and leaves the file
     * as it was.
     */
    public <T> void saveDatasToFile(List<T> serverDatas) {
        String strDatas = new Gson().toJson(serverDatas);
        try {
            byte[] toBytes = strDatas.getBytes(CHARSEST);
            byte[] encryData = CryptoUtils.encodeCustom(toBytes);
            String encoderData = Base64Codec.encode(encryData);
            FileUtils.writeFile(nativeCacheFile.getAbsolutePath(), encoderData);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Reverses saveDatasToFile: Base64 decode, CryptoUtils.decodeCustom, UTF-8 string, then Gson
     * into a category list. Returns an empty list when the file is empty or decoding fails; the
     * error is logged.
     */
    public List<MessageCategoryBean> getDatasFromFile() {
        List<MessageCategoryBean> tempDatas = new ArrayList<>();
        String resultData = FileUtils.readFile(nativeCacheFile);
        if (!TextUtils.isEmpty(resultData)) {
            String newFile = resultData;
            try {
                byte[] toBytes = newFile.getBytes(CHARSEST);
                byte[] decoder = Base64Codec.decode(toBytes);
                byte[] decryData = CryptoUtils.decodeCustom(decoder);
                String decoderData = new String(decryData, CHARSEST);
                List<MessageCategoryBean> temp = new Gson().fromJson(decoderData
                        , new TypeToken<List<MessageCategoryBean>>() {
                }.getType());
                tempDatas.addAll(temp);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        return tempDatas;
    }


    /**
     * Empties both lists but keeps the singleton and its fields; initDatas must run again before
     * defaults can be merged.
     */
    public void onDestory() {
        if (mMessageCategoryList != null) {
            mMessageCategoryList.clear();
        }
        if (mDefaultMessageCategoryList != null) {
            mDefaultMessageCategoryList.clear();
        }
    }

    /**
     * Returns the empty string when nothing was saved yet, and that empty value is sent to the
     * server as is.
     */
    public String getSystemTimeStamp() {
        return mSharedPreferencesUtil.getString("USER_TIME_STAMP_SYSTEM", "");
    }

    public String getActivityTimeStamp() {
        return mSharedPreferencesUtil.getString("USER_TIME_STAMP_ACTIVITY", "");
    }

    /**
     * Stored as the decimal string of the millisecond value, for example 1500 becomes "1500".
     */
    public void saveSystemTimeStamp(long systemTimeStamp) {
        mSharedPreferencesUtil.putString("USER_TIME_STAMP_SYSTEM", String.valueOf(systemTimeStamp));
    }

    public void saveActivityTimeStamp(long activityTimeStamp) {
        mSharedPreferencesUtil.putString("USER_TIME_STAMP_ACTIVITY", String.valueOf(activityTimeStamp));
    }

    /**
     * 如果是系统消息,和活动推广消息,目前不显示详情,如果服务返回Id,才显示详情
     *
     * @param categoryBean
     * @param detailBean
     * @return
     */
    public boolean isShowDeatil(MessageCategoryBean categoryBean, MessageDetailBean detailBean) {
        // Catalog decides: COUPON always shows detail, ORDER and ACTIVITY only with a non-empty
        // reference id, and SYSTEM, WALLET, MEMBER and unknown catalogs never. A null argument
        // yields false.
        boolean isShowDetailTemp;

        if (categoryBean == null || detailBean == null) {
            isShowDetailTemp = false;
        } else if ("SYSTEM".equals(categoryBean.getCatalog())) {
            isShowDetailTemp = false;
        } else if ("WALLET".equals(categoryBean.getCatalog())) {
            isShowDetailTemp = false;
        } else if ("ORDER".equals(categoryBean.getCatalog())) {
            if (!TextUtils.isEmpty(detailBean.getReferenceId())) {
                isShowDetailTemp = true;
            } else {
                isShowDetailTemp = false;
            }
        } else if ("COUPON".equals(categoryBean.getCatalog())) {
            isShowDetailTemp = true;
        } else if ("ACTIVITY".equals(categoryBean.getCatalog())) {
            if (!TextUtils.isEmpty(detailBean.getReferenceId())) {
                isShowDetailTemp = true;
            } else {
                isShowDetailTemp = false;
            }
        } else if ("MEMBER".equals(categoryBean.getCatalog())) {
            isShowDetailTemp = false;
        } else {
            isShowDetailTemp = false;
        }
        return isShowDetailTemp;

    }

    /**
     * 只有系统消息的
     *
     * @param categoryBean
     * @param detailBean
     * @return
     */
    public boolean isShowTitle(MessageCategoryBean categoryBean, MessageDetailBean detailBean) {
        // Unlike isShowDeatil there is no null check, so both arguments must be non-null.
        return "SYSTEM".equals(categoryBean.getCatalog()) && !TextUtils.isEmpty(detailBean.getTitle());
    }

    /**
     * 是否有编辑按钮
     *
     * @param categoryBean
     * @return
     */
    public boolean isAddEditBtn(MessageCategoryBean categoryBean) {
        // True for every catalog other than SYSTEM and ACTIVITY, including a null catalog.
        return !"SYSTEM".equals(categoryBean.getCatalog()) && !"ACTIVITY".equals(categoryBean.getCatalog());
    }

    /**
     * Joins ids with commas and drops the trailing one, for ids 3, 7 and 9 giving "3,7,9"; an
     * empty list gives "".
     */
    public String createDeleteIds(List<MessageDetailBean> seletedDatas) {
        StringBuilder sb = new StringBuilder();
        for (MessageDetailBean bean : seletedDatas) {
            sb.append(bean.getId());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 存下当前时间截,用于下次首页数据刷新
     *
     * @param messageCategoryBean
     */
    public void saveSysOrActivityTime(MessageCategoryBean messageCategoryBean) {
        // The saved time becomes systemReadTimestamp or activityReadTimestamp on the next home
        // request; other catalogs store nothing.
        if ("SYSTEM".equals(messageCategoryBean.getCatalog())) {
            saveSystemTimeStamp(System.currentTimeMillis());
        } else if ("ACTIVITY".equals(messageCategoryBean.getCatalog())) {
            saveActivityTimeStamp(System.currentTimeMillis());
        }
    }

    /**
     * 排序,从小到大,那么sequence越小,排名越靠前
     *
     * @param list
     */
    public void sortHomeCategory(List<MessageCategoryBean> list) {
        // Sorts in place by ascending sequence, for example 3, 1, 2 becomes 1, 2, 3.
        Collections.sort(list, new Comparator<MessageCategoryBean>() {
            @Override
            public int compare(MessageCategoryBean lhs, MessageCategoryBean rhs) {
                return lhs.getSequence() - rhs.getSequence();
            }
        });

    }

    /**
     * True only when the category is one of the login-requiring types and MethodUtil.isNeedLogin()
     * also reports true.
     */
    public boolean checkNeedToLogin(MessageCategoryBean bean) {
        boolean needToLogin = false;
        if (isNeedLoginType(bean)) {
            if (MethodUtil.isNeedLogin()) {
                needToLogin = true;
            }
        }
        return needToLogin;
    }

    public boolean isNeedLoginType(MessageCategoryBean bean) {
        // SYSTEM and ACTIVITY are open to everyone; any other catalog, null included, requires
        // login.
        String type = bean.getCatalog();
        if ("SYSTEM".equals(type) || "ACTIVITY".equals(type)) {
            return false;
        }
        return true;
    }


    /**
     * true 有权限,false没有权限
     *
     * @param bean
     * @return
     */
    public boolean checkMemberPermission(MessageCategoryBean bean) {
        // Only a MEMBER category with stored member tag "0" gets true; every other category
        // returns false regardless of the tag.
        if ("MEMBER".equals(bean.getCatalog())) {
            String memberTag = MethodUtil.getMemberTag(mSharedPreferencesUtil);
            if ("0".equals(memberTag)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
