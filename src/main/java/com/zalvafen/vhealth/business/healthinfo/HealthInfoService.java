/*
 * Each public method starts from request, which sets the activity, a fixed per-action tag and the
 * URL. Article calls then go through article, which adds articleId and contentType from the bean.
 * Each method adds its own parameters and executes with the caller's callback. The detail, comment
 * and three collection calls also send the logged-in phone number from LoginManager, and the
 * detail and praise calls send the device IMEI from MethodUtil.
 */
package com.zalvafen.vhealth.business.healthinfo;

import android.app.Activity;

import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.domain.healthinfo.HealthInfoBriefBean;
import com.zalvafen.vhealth.http.HealthInfoUrl;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zhy.http.okhttp.callback.Callback;

/**
 * The health-information (健康资讯) requests of the health pages: article list and detail,
 * recommended articles, praise, comment and collection. The parameters are those the older
 * InfoDetailActivity sends to the same services.
 */
public final class HealthInfoService {

    /** Articles per page of the list. */
    static final int PAGE_SIZE = 10;

    /**
     * Static methods only; never instantiated.
     */
    private HealthInfoService() {
    }

    /**
     * Shared base builder; callers add parameters, then call build() and execute.
     */
    private static HttpRequest.RequestBuilder request(Activity activity, String url, String tag) {
        return new HttpRequest.RequestBuilder().setContext(activity).setTag(tag).setUrl(url);
    }

    /**
     * Reads id and content type from the bean, so a null bean throws here before any request is
     * made.
     */
    private static HttpRequest.RequestBuilder article(Activity activity, HealthInfoBriefBean article, String url, String tag) {
        return request(activity, url, tag)
                .addParam("articleId", article.getId())
                .addParam("contentType", article.getContentType());
    }

    /**
     * Page and size go as strings, for example page=2 with pageSize=10.
     */
    public static <T> void loadArticleList(Activity activity, int page, Callback<T> callback) {
        request(activity, HealthInfoUrl.HEALTH_BRIEF_LIST, "health_articles")
                .addParam("page", String.valueOf(page))
                .addParam("pageSize", String.valueOf(PAGE_SIZE))
                .build()
                .execute(callback);
    }

    /**
     * Besides the article keys, sends the phone number, the IMEI and the fixed channel "1".
     */
    public static <T> void loadDetail(Activity activity, HealthInfoBriefBean article, Callback<T> callback) {
        article(activity, article, HealthInfoUrl.HEALTH_DETAIL_INFO, "health_detail")
                .addParam("phoneNumber", LoginManager.getPhoneNumber())
                .addParam("imei", MethodUtil.getIMEI(activity))
                .addParam("channel", "1")
                .build()
                .execute(callback);
    }

    /**
     * Sends only the article's id and content type.
     */
    public static <T> void loadRecommendArticles(Activity activity, HealthInfoBriefBean article, Callback<T> callback) {
        article(activity, article, HealthInfoUrl.HEALTH_RECOMMEND_ARTICLE, "health_recommend")
                .build()
                .execute(callback);
    }

    /**
     * Sends the device IMEI but no phone number.
     */
    public static <T> void praise(Activity activity, HealthInfoBriefBean article, Callback<T> callback) {
        article(activity, article, HealthInfoUrl.HEALTH_ARTICLE_PRAISE, "health_praise")
                .addParam("imei", MethodUtil.getIMEI(activity))
                .build()
                .execute(callback);
    }

    /**
     * The comment text is sent as given.
     */
    public static <T> void postComment(Activity activity, HealthInfoBriefBean article, String comment, Callback<T> callback) {
        article(activity, article, HealthInfoUrl.HEALTH_PUSH_COMMENT, "health_comment")
                .addParam("phoneNumber", LoginManager.getPhoneNumber())
                .addParam("comment", comment)
                .build()
                .execute(callback);
    }

    public static <T> void addCollect(Activity activity, HealthInfoBriefBean article, Callback<T> callback) {
        article(activity, article, HealthInfoUrl.HEALTH_ADD_COLLECT, "health_collect_add")
                .addParam("phoneNumber", LoginManager.getPhoneNumber())
                .build()
                .execute(callback);
    }

    /**
     * Does not use article: it sends favId and the article id under "article_id", with no
     * contentType. favId must already be on the bean.
     */
    public static <T> void removeCollect(Activity activity, HealthInfoBriefBean article, Callback<T> callback) {
        request(activity, HealthInfoUrl.HEALTH_REMOVE_COLLECT, "health_collect_remove")
                .addParam("phoneNumber", LoginManager.getPhoneNumber())
                .addParam("favId", article.getFavId())
                .addParam("article_id", article.getId())
                .build()
                .execute(callback);
    }

    /**
     * Sends the phone number and articleId but no contentType.
     */
    public static <T> void getCollectState(Activity activity, HealthInfoBriefBean article, Callback<T> callback) {
        request(activity, HealthInfoUrl.HEALTH_QUERY_COLLECT_STATE, "health_collect_state")
                .addParam("phoneNumber", LoginManager.getPhoneNumber())
                .addParam("articleId", article.getId())
                .build()
                .execute(callback);
    }
}
