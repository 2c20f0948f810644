/*
 * Keeps one shared list of message categories for the message screens. The list is backed by an
 * encoded cache file and refreshed from the message-home endpoint. The first getInstance call
 * fills the list from the cache and builds locally labelled defaults. fetchCategories then
 * requests fresh categories and copies local titles and icons onto the matching server entries. It
 * replaces the list, rewrites the cache and posts an unread-count event on the main thread. Read
 * timestamps for SYSTEM and ACTIVITY are kept in PrefsStore and sent with each request, and the
 * remaining helpers answer per-catalog questions.
 */
package com.zalvafen.vhealth.business.message;

import com.zalvafen.vhealth.fileutil.FileUtils;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.vhealth.business.TaskExecutor;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.target.message.MessageCategoryEvent;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.callback.RequestExecutor.RequestBuilder;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.message.MessageDetailBean;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.codec.Base64Codec;
import com.zalvafen.vhealth.codec.CryptoUtils;
import com.zalvafen.vhealth.util2.AppHelper;
import com.zalvafen.vhealth.util2.Validators;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageCategoryManager extends TaskExecutor {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile MessageCategoryManager instance;
    /**
     * getCategories hands out this same list object, and it is only refilled in place with clear
     * and addAll, so callers holding it see every replacement.
     */
    private List<MessageCategoryBean> categories = new ArrayList<MessageCategoryBean>();

    /**
     * If the cache directory lookup throws, the exception is only logged and this stays null.
     */
    private File cacheFile;
    private PrefsStore preferences;
    private static String CHARSET = "UTF-8";
    /**
     * Gates whether initCategories falls back to defaultCategories when the cache yields nothing.
     */
    private boolean useDefaults;

    /**
     * Reference set matched by copyLocalAttributes to give server entries their local title and
     * icon.
     */
    private List<MessageCategoryBean> defaultCategories;

    private MessageCategoryManager(Context context) {
        try {
            cacheFile = new File(DirManager.getExternalNativeCache(), "messageCategory.txt");
        } catch (Exception ex) {
            LogUtils.error(ex);
        }

        // With a null context neither preferences nor the category list is set up, so the
        // timestamp methods depend on the instance first being built with a non-null context.
        if (context != null) {
            preferences =  PrefsStore.getInstance();
            initCategories(context);
        }
        useDefaults = false;
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static MessageCategoryManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (MessageCategoryManager.class) {
                if (instance == null) {
                    instance = new MessageCategoryManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @return supported message categories
     */
    public List<MessageCategoryBean> getCategories() {
        return categories;
    }

    // --------------------------------
    //  Setup
    // --------------------------------

    public void initCategories(Context context) {
        // Each default pairs a localized title, the catalog code the server uses and a local icon
        // resource.
        defaultCategories = new ArrayList<MessageCategoryBean>();
        List<MessageCategoryBean> cached = readCachedCategories();
        Resources resources = context.getResources();
        defaultCategories.add(new MessageCategoryBean(resources.getString(R.string.user_message_system), "SYSTEM", R.mipmap.bg_message_system));
        defaultCategories.add(new MessageCategoryBean(resources.getString(R.string.user_message_order), "ORDER", R.mipmap.bg_message_order));
        defaultCategories.add(new MessageCategoryBean(resources.getString(R.string.user_message_wallet), "WALLET", R.mipmap.bg_message_wallet));
        defaultCategories.add(new MessageCategoryBean(resources.getString(R.string.user_message_activity), "ACTIVITY", R.mipmap.bg_message_activity));
        defaultCategories.add(new MessageCategoryBean(resources.getString(R.string.user_message_coupon), "COUPON", R.mipmap.bg_message_coupon));
        defaultCategories.add(new MessageCategoryBean(resources.getString(R.string.user_message_member), "MEMBER", R.mipmap.bg_message_member));
        defaultCategories.add(new MessageCategoryBean(resources.getString(R.string.user_message_health), "HEALTHY", R.mipmap.bg_message_health));

        // An empty or unreadable cache leaves the current list untouched rather than clearing it.
        if (cached.size() != 0) {
            categories.clear();
            categories.addAll(cached);
        }


        if (categories.size() == 0 && useDefaults) {
            categories.addAll(defaultCategories);
        }
    }

    // --------------------------------
    //  Fetching & updating
    // --------------------------------

    public <T> void requestMessageHome(Context context, CacheableCallback<T> handler) {
        requestMessageHome(context, handler, true);
    }

    /**
     * With displayAuxiliaries true the request is tagged with the context; with false it gets a
     * fixed tag built from a string, which is the form fetchCategories uses.
     */
    public <T> void requestMessageHome(Context context, CacheableCallback<T> handler, boolean displayAuxiliaries) {
        PrefsStore prefsStore =  PrefsStore.getInstance();
        int cityId = AppHelper.getDefaultArea(prefsStore).getCityId();
        String provinceId = AppHelper.getDefaultProvinceId(prefsStore);

        String url = RegisterURL.URL_COMMON_MESSAGE_HOME;
        String alias = "asyncRequestMessageHomeDatas";

        String key = String.format("%s:%s", alias, url);
        // The freshness check on key was called for no result (RequestExecutor's check is a
        // private instance test of its own builder's cache); nothing here reads it.
        // RequestExecutor.isCacheFresh(key);

        RequestBuilder builder = new RequestBuilder();
        // A logged-out user sends an empty phoneNumber parameter.
        if (LoginManager.isLoggedOut()) {
            builder.addParam("phoneNumber", "");
        }

        if (displayAuxiliaries) {
            builder.setTag(context);
        } else {
            builder.setTag(RequestExecutor.buildTag("MessagesBusiness-asyncUpdateCategoryFromServer"));
        }

        // Stored read timestamps are sent as strings, empty when none was saved yet;
        // setUseCache(false) asks for a network answer even though a cache alias is given.
        builder.addParam("systemReadTimestamp", getSystemReadTimestamp())
                .addParam("activityReadTimestamp", getActivityReadTimestamp())
                .addParam("cityId", String.valueOf(cityId))
                .addParam("provinceId", provinceId)
                .setCacheAlias(alias)
                .setUrl(url)
                .setUseCache(false)
                .build()
                .executeWithKey(handler);
    }

    public void fetchCategories(Context context) {
        // Passes false so this refresh uses the fixed string tag instead of the context.
        requestMessageHome(context, new CacheableCallback<YjkBaseListResponse<MessageCategoryBean>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<MessageCategoryBean> response, boolean fresh) {
                List<MessageCategoryBean> dataList = response.getResponse();
                // Merging runs before the event is posted, so listeners already find the new list
                // and cache in place.
                mergeCategories(dataList);
                notifyUnreadCount(dataList);
            }

            @Override
            public void onEmpty(YjkBaseListResponse<MessageCategoryBean> response) {
                super.onEmpty(response);
                LogUtils.error(response);
                postUnreadEvent(false, 0);
            }

            @Override
            public void onFailed(int errorCode) {
                LogUtils.error(errorCode);
                postUnreadEvent(false, 0);
            }
        }, false);
    }

    /**
     * The server list is changed in place and then becomes the stored list. For example, a server
     * ORDER entry that equals the local ORDER default takes the local title and icon id.
     */
    public void mergeCategories(List<MessageCategoryBean> updated) {
        for (MessageCategoryBean category : updated) {
            copyLocalAttributes(category, defaultCategories);
        }
        replaceCategories(updated);
    }

    /**
     * Only the first matching origin is used. Its title is always copied, but an icon id of 0
     * keeps the current entry's icon.
     */
    private void copyLocalAttributes(MessageCategoryBean current, List<MessageCategoryBean> origins) {
        if (origins == null) return;
        for (MessageCategoryBean origin : origins) {
            if (current.equals(origin)) {
                current.setTitleDefault(origin.getTitleDefault());
                int iconResId = origin.getNativeIconId();
                if (iconResId != 0) {
                    current.setNativeIconId(iconResId);
                }
                break;
            }
        }
    }

    /**
     * The in-memory list is updated even if writing the cache fails, since write errors are only
     * logged.
     */
    public void replaceCategories(List<MessageCategoryBean> updated) {
        categories.clear();
        categories.addAll(updated);
        writeCategoriesToCache(updated);
    }

    /**
     * Only positive amounts are summed; for amounts 2, 0, -1 and 3 the total is 5, so an unread
     * event with 5 is posted and true returned. A total of 0 posts a no-unread event.
     */
    public boolean notifyUnreadCount(List<MessageCategoryBean> dataList) {
        int totalCount = 0;
        for (MessageCategoryBean category : dataList) {
            if (category.getUnreadAmount() > 0) {
                totalCount += category.getUnreadAmount();
            }
        }
        if (totalCount > 0) {
            postUnreadEvent(true, totalCount);
            return true;
        } else {
            postUnreadEvent(false, 0);
            return false;
        }
    }

    // --------------------------------
    //  Events
    // --------------------------------

    public void postUnreadEvent(boolean unread, int amount) {
        MessageCategoryEvent event = new MessageCategoryEvent(unread, amount);
        EventBusHelper.postOnMainThread(event);
    }

    /**
     * Posts a read marker for one category, carrying no amount.
     */
    public void postCategoryUpdate(MessageCategoryBean category) {
        MessageCategoryEvent event = new MessageCategoryEvent();
        event.setRead(true);
        event.setCategory(category);
        EventBusHelper.postOnMainThread(event);
    }

    // --------------------------------
    //  Caching & persistence
    // --------------------------------

    public void persistCategories() {
        writeCategoriesToCache(categories);
    }

    /**
     * The list is written as JSON, encoded by CryptoUtils.encodeCustom, then Base64, in UTF-8,
     * replacing the file content; any failure is only logged.
     */
    public <T> void writeCategoriesToCache(List<T> data) {
        String json = new Gson().toJson(data);
        try {
            byte[] codec = CryptoUtils.encodeCustom(json.getBytes(CHARSET));
            String base64 = Base64Codec.encode(codec);
            FileUtils.writeFile(cacheFile.getAbsolutePath(), base64);
        } catch (Exception ex) {
            LogUtils.error(ex);
        }
    }

    /**
     * Reverses writeCategoriesToCache. A missing, empty or undecodable file gives an empty list,
     * because decode errors are logged and swallowed.
     */
    public List<MessageCategoryBean> readCachedCategories() {
        List<MessageCategoryBean> data = new ArrayList<MessageCategoryBean>();
        String cached = FileUtils.readFile(cacheFile);
        if (!TextUtils.isEmpty(cached)) {
            try {
                byte[] base64 = Base64Codec.decode(cached.getBytes(CHARSET));
                byte[] codec = CryptoUtils.decodeCustom(base64);
                String json = new String(codec, CHARSET);
                Type listType = new TypeToken<List<MessageCategoryBean>>() {}.getType();
                data.addAll((List<MessageCategoryBean>) new Gson().fromJson(json, listType));
            } catch (Exception ex) {
                LogUtils.error(ex);
            }
        }
        return data;
    }

    // --------------------------------
    //  Read date management
    // --------------------------------

    public String getSystemReadTimestamp() {
        return preferences.getString("USER_TIME_STAMP_SYSTEM", "");
    }

    public String getActivityReadTimestamp() {
        return preferences.getString("USER_TIME_STAMP_ACTIVITY", "");
    }

    /**
     * Timestamps are stored as decimal millisecond strings and returned as-is to
     * requestMessageHome.
     */
    public void setSystemReadTimestamp(long timestamp) {
        preferences.putString("USER_TIME_STAMP_SYSTEM", String.valueOf(timestamp));
    }

    public void setActivityReadTimestamp(long timestamp) {
        preferences.putString("USER_TIME_STAMP_ACTIVITY", String.valueOf(timestamp));
    }

    // --------------------------------
    //  Helpers & utilities
    // --------------------------------

    public boolean isDetailNavigable(MessageCategoryBean category, MessageDetailBean detail) {
        // SYSTEM, WALLET and unknown catalogs never open a detail, and COUPON always does. ORDER
        // and ACTIVITY need a reference id, while MEMBER and HEALTHY also need that id to be
        // non-numeric.
        if (category == null || detail == null) return false;
        if ("SYSTEM".equals(category.getCatalog()) || "WALLET".equals(category.getCatalog())) {
            return false;
        } else if ("ORDER".equals(category.getCatalog())) {
            return !TextUtils.isEmpty(detail.getReferenceId());
        } else if ("COUPON".equals(category.getCatalog())) {
            return true;
        } else if ("ACTIVITY".equals(category.getCatalog())) {
            return !TextUtils.isEmpty(detail.getReferenceId());
        } else if ("MEMBER".equals(category.getCatalog())) {
            return !TextUtils.isEmpty(detail.getReferenceId()) && !Validators.isNumeric(detail.getReferenceId());
        } else if ("HEALTHY".equals(category.getCatalog())) {
            return !TextUtils.isEmpty(detail.getReferenceId()) && !Validators.isNumeric(detail.getReferenceId());
        }
        return false;
    }

    /**
     * The category argument is not used; only the detail's title decides, and detail must be
     * non-null.
     */
    public boolean hasDetailTitle(MessageCategoryBean category, MessageDetailBean detail) {
        return !TextUtils.isEmpty(detail.getTitle());
    }

    /**
     * Same rule as isRegularCategory: SYSTEM and ACTIVITY cannot be cleared.
     */
    public boolean isClearable(MessageCategoryBean category) {
        return !"SYSTEM".equals(category.getCatalog()) && !"ACTIVITY".equals(category.getCatalog());
    }

    public String joinDetailIds(List<MessageDetailBean> details) {
        StringBuilder builder = new StringBuilder();
        for (MessageDetailBean message : details) {
            builder.append(message.getId());
            builder.append(",");
        }
        // Drops the trailing comma, so details with ids 3 and 7 give "3,7".
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Only SYSTEM and ACTIVITY record a read time; other catalogs are ignored.
     */
    public void updateReadTimestamp(MessageCategoryBean category) {
        if ("SYSTEM".equals(category.getCatalog())) {
            setSystemReadTimestamp(System.currentTimeMillis());
        } else if ("ACTIVITY".equals(category.getCatalog())) {
            setActivityReadTimestamp(System.currentTimeMillis());
        }
    }

    public void sortBySequence(List<MessageCategoryBean> categories) {
        Collections.sort(categories, new Comparator<MessageCategoryBean>() {
            @Override
            public int compare(MessageCategoryBean lhs, MessageCategoryBean rhs) {
                // Sorts ascending by sequence, so sequence 1 comes before sequence 4.
                return lhs.getSequence() - rhs.getSequence();
            }
        });
    }

    /**
     * SYSTEM and ACTIVITY stay viewable while logged out; every other catalog needs a login.
     */
    public boolean requiresLogin(MessageCategoryBean category) {
        return isRegularCategory(category) && LoginManager.isLoggedOut();
    }

    public boolean isRegularCategory(MessageCategoryBean category) {
        String catalog = category.getCatalog();
        return !"SYSTEM".equals(catalog) && !"ACTIVITY".equals(catalog);
    }

}
