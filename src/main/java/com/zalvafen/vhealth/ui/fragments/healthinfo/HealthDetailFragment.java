/*
 * Shows one health article and its actions. initData reads either a serialized brief bean under
 * "data" or an "infoId" string from the arguments, and loadArticle fetches the detail. On success
 * it stores the result in article, binds the views and web content, shows a banner and fetches up
 * to two recommended articles. The shared article field then drives the collect, praise, share and
 * comment actions, each of which calls HealthInfoService with a ResponseCallback that redraws
 * views from the reply. Collecting and commenting need a logged-in user; otherwise LoginActivity
 * is started with request code 291, and its result triggers refreshCollectState.
 */
package com.zalvafen.vhealth.ui.fragments.healthinfo;

import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.event.CollectionChangeEvent;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.PraiseChangedEvent;
import com.zalvafen.vhealth.business.healthinfo.HealthInfoService;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.healthinfo.HealthArticlePraiseBean;
import com.zalvafen.vhealth.domain.healthinfo.HealthCollectStateBean;
import com.zalvafen.vhealth.domain.healthinfo.HealthInfoBriefBean;
import com.zalvafen.vhealth.domain.healthinfo.HealthInfoDetailBean;
import com.zalvafen.vhealth.domain.healthinfo.HealthRecommendArticleBean;
import com.zalvafen.vhealth.http.ArrayResponseResult;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.HealthInfoUrl;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.LayerNavigationActivity;
import com.zalvafen.vhealth.ui.activities.TabAskDoctorFragment;
import com.zalvafen.vhealth.ui.activities.healthinfo.HealthDetailActivity;
import com.zalvafen.vhealth.ui.activities.main.MainActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.banner.ArticleBanner;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;
import com.zalvafen.vhealth.ui.widget.web.SafeWebViewClient;

import java.util.List;

public class HealthDetailFragment extends BaseFragment {

    private LinearLayout commentLayout;
    private EditText commentInput;
    /**
     * Null until loadArticle succeeds; updateCollectState, onPraiseClick, onCollectClick and share
     * test it for null before use, and CollectCallback and refreshCollectState test it again
     * before writing into it.
     */
    private HealthInfoBriefBean article;
    private ImageView collectIcon;
    private TextView collectCountView;
    private ImageView shareIcon;
    private TextView titleView;
    private TextView timeView;
    private SafeWebView contentWebView;
    private TextView readCountView;
    private ImageView praiseIcon;
    private TextView praiseCountView;
    private FrameLayout moreLayout;
    private ImageView leftPicView;
    private TextView leftTitleView;
    private TextView leftTimeView;
    private ImageView rightPicView;
    private TextView rightTitleView;
    private TextView rightTimeView;
    /**
     * Set to true in onCollectClick just before a collect request and cleared in
     * CollectCallback.onFinish; while true, further taps only show a wait toast, so two add/remove
     * requests never overlap.
     */
    private boolean collecting = false;
    /**
     * True only when initData built the bean from an "infoId" string; onBackPressed then opens
     * MainActivity as well.
     */
    private boolean fromInfoId = false;

    /**
     * Starts an asynchronous collect-state request and meanwhile draws the icon and count from the
     * values article already holds; the reply calls updateCollectState again with fresh values.
     */
    private void refreshViews() {
        refreshCollectState();
        updateCollectState();
        shareIcon.setVisibility(View.VISIBLE);
    }

    private void updateCollectState() {
        if (article == null) {
            collectIcon.setVisibility(View.GONE);
            collectCountView.setVisibility(View.GONE);
        } else {
            collectIcon.setVisibility(View.VISIBLE);
            collectCountView.setVisibility(View.VISIBLE);
            // An empty favId means the article is not collected; onCollectClick uses the same test
            // to choose between add and remove.
            if (TextUtils.isEmpty(article.getFavId())) {
                collectIcon.setImageResource(R.mipmap.info_collect);
            } else {
                collectIcon.setImageResource(R.mipmap.info_collected);
            }
            collectCountView.setText(article.getFavNum());
        }
    }

    private void bindArticle() {
        titleView.setText(article.getTitle());
        timeView.setText(article.getDate());
        // The label is the health_read string followed directly by the raw readNum text, with no
        // separator added here.
        String readCount = getString(R.string.health_read) + article.getReadNum();
        readCountView.setText(readCount);
        praiseCountView.setText(article.getPraiseNum());
        updatePraiseState();
        // The settings and client must be in place before loadContent, or the first load would run
        // with the WebView defaults.
        setupWebView();
        contentWebView.loadContent(article.getContent());
    }

    private void setupWebView() {
        contentWebView.initSettings();
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.setVerticalScrollBarEnabled(false);
        contentWebView.setFocusable(false);
        contentWebView.setBackgroundColor(Color.WHITE);
        // Page navigation from the article body is handled by SafeWebViewClient instead of the
        // default WebView handling.
        contentWebView.setWebViewClient(new SafeWebViewClient(activity));
    }

    /**
     * The icon follows isPraise(): true shows btn_thumbs_up and false shows btn_thumbs_uped.
     */
    private void updatePraiseState() {
        praiseIcon.setImageResource(
                article.isPraise() ? R.mipmap.btn_thumbs_up : R.mipmap.btn_thumbs_uped);
    }

    /**
     * Opens the inline comment box for logged-in users; a logged-out user gets a toast and the
     * login screen instead, and the box stays hidden.
     */
    private void showCommentBox() {
        // 是否登录
        if (UserManager.needLogin()) {
            ToastUtils.show(R.string.login_error);
            // 跳转到登录界面
            LoginActivity.startForResult(activity, 291);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onPraiseClick() {
        if (article == null) {
            return;
        }

        // When isPraise() is false, the icon is only redrawn and no request is sent. When it is
        // true, the praise request is sent, and on success isPraise is set to false, so a second
        // tap takes the first branch.
        if (!article.isPraise()) {
            updatePraiseState();
        } else {
            EventTracker.onEvent(activity, "POH_ArticleLike");
            HealthInfoService.praise(activity, article,
                    new ResponseCallback<YjkBaseResponse<HealthArticlePraiseBean>>(activity) {

                        @Override
                        public void onError(int code) {
                            super.onError(code);
                            ErrorMessages.getErrorMessage(activity, code);
                        }

                        @Override
                        public void onFailed(YjkBaseResponse<HealthArticlePraiseBean> response) {
                            super.onFailed(response);
                            ToastUtils.show(response.getMsg());
                        }

                        @Override
                        public void onSuccess(YjkBaseResponse<HealthArticlePraiseBean> response,
                                boolean fromCache) {
                            super.onSuccess(response, fromCache);
                            HealthArticlePraiseBean responseContent = response.getResponse();
                            String newPraiseNum = responseContent.getPraiseNum();
                            praiseCountView.setText(newPraiseNum);
                            article.setPraise(false);
                            updatePraiseState();
                            // Source 1 is the value HealthHomeFragment filters on to update the
                            // count of the list row it opened.
                            EventBusHelper.post(new PraiseChangedEvent(1, newPraiseNum));
                            ToastUtils.show(response.getMsg());
                        }
                    });
        }
    }

    @Override
    public void initView(View view) {
        // Every id fetched through findClickableView here has a matching case in onClick; the
        // views fetched with findView are only written to.
        findClickableView(R.id.iv_back);
        collectCountView = (TextView) findView(R.id.tv_collect);
        collectIcon = (ImageView) findClickableView(R.id.iv_collect);
        shareIcon = (ImageView) findClickableView(R.id.iv_share);
        titleView = (TextView) findView(R.id.tv_title);
        timeView = (TextView) findView(R.id.tv_time);
        contentWebView = (SafeWebView) findView(R.id.wv_content);
        readCountView = (TextView) findView(R.id.tv_read);
        praiseIcon = (ImageView) findClickableView(R.id.iv_praise);
        praiseCountView = (TextView) findClickableView(R.id.tv_praise);
        findClickableView(R.id.btn_ask);
        moreLayout = (FrameLayout) findView(R.id.fl_more);
        leftPicView = (ImageView) findClickableView(R.id.iv_pic_left);
        leftTitleView = (TextView) findClickableView(R.id.tv_title_left);
        leftTimeView = (TextView) findClickableView(R.id.tv_time_left);
        rightPicView = (ImageView) findClickableView(R.id.iv_pic_right);
        rightTitleView = (TextView) findClickableView(R.id.tv_title_right);
        rightTimeView = (TextView) findClickableView(R.id.tv_time_right);
        commentLayout = (LinearLayout) findView(R.id.ll_comment);
        findClickableView(R.id.v_bar_space);
        findClickableView(R.id.btn_comment);
        commentInput = (EditText) findView(R.id.et_comment);
        findClickableView(R.id.iv_comment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                activity.onBackPressed();
                break;
            case R.id.v_bar_space:
                commentLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_comment:
                submitComment();
                break;
            case R.id.iv_comment:
                showCommentBox();
                break;
            // The picture, title and time of each recommendation all open the same article: the id
            // stored as a tag on the title view by showRecommendArticles.
            case R.id.iv_pic_left:
            case R.id.tv_title_left:
            case R.id.tv_time_left:
                openRecommendArticle((String) leftTitleView.getTag());
                break;
            case R.id.iv_pic_right:
            case R.id.tv_title_right:
            case R.id.tv_time_right:
                openRecommendArticle((String) rightTitleView.getTag());
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_collect:
                onCollectClick();
                break;
            case R.id.iv_praise:
            case R.id.tv_praise:
                onPraiseClick();
                break;
            case R.id.btn_ask:
                EventTracker.onEvent(activity, "POH_DocConsultation");
                // 跳转到提问页
                ActivityNavigator.open(activity, TabAskDoctorFragment.class);
                break;
            default:
                break;
        }
    }

    /**
     * Rechecks login because the comment button can be reached with a session that has since
     * become invalid; a logged-in user's input text is sent as typed.
     */
    private void submitComment() {
        // 是否登录
        if (UserManager.needLogin()) {
            ToastUtils.show(R.string.login_error);
            // 跳转到登录界面
            LoginActivity.startForResult(activity, 291);
        } else {
            EventTracker.onEvent(activity, "POH_Comment");
            // The keyboard is hidden before the request so that the loading dialog opened in
            // onStart is not covered by it.
            ScreenUtil.hideKeyboard(activity);

            HealthInfoService.postComment(activity, article, commentInput.getText().toString(),
                    new ResponseCallback<BaseResponse>(activity) {

                        // Belongs to this one request: it is created and shown in onStart and
                        // dismissed in onFinish, and both steps are skipped if the activity is
                        // finishing.
                        private LoadingDialogF loadingDialog;

                        @Override
                        public void onStart() {
                            super.onStart();
                            loadingDialog = LoadingDialogF.create(R.string.health_push_comment);
                            if (activity != null && !activity.isFinishing() && loadingDialog != null) {
                                loadingDialog.showDialog(activity, HealthDetailFragment.class.getSimpleName());
                            }
                        }

                        @Override
                        public void onError(int code) {
                            super.onError(code);
                            ErrorMessages.getErrorMessage(activity, code);
                        }

                        @Override
                        public void onFailed(BaseResponse response) {
                            super.onFailed(response);
                            ToastUtils.show(response.getMsg());
                        }

                        @Override
                        public void onSuccess(BaseResponse response, boolean fromCache) {
                            super.onSuccess(response, fromCache);
                            ToastUtils.show(R.string.health_comment_success);
                            // Only success hides the box and clears the input, so after onFailed
                            // or onError the typed text is still there to resend.
                            commentLayout.setVisibility(View.GONE);
                            commentInput.setText("");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (activity != null && !activity.isFinishing() && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * The analytics event is logged before the login check, so taps by logged-out users are
     * counted too.
     */
    private void onCollectClick() {
        EventTracker.onEvent(activity, "POH_Collect");
        // 是否登录
        if (UserManager.needLogin()) {
            ToastUtils.show(R.string.login_error);
            // 跳转到登录界面
            LoginActivity.startForResult(activity, 291);
        } else {
            if (collecting) {
                ToastUtils.show(R.string.health_wait_finish);
            } else if (article != null) {
                // The flag is raised before either request is chosen, so that the single reset in
                // CollectCallback.onFinish covers both paths; a null article leaves it false.
                collecting = true;
                if (TextUtils.isEmpty(article.getFavId())) {
                    addCollect();
                } else {
                    removeCollect();
                }
            }
        }
    }

    /**
     * Adds on top of the shared CollectCallback handling: result code "10005" re-reads the collect
     * state from the server, and "0002" opens LoginActivity without a request code, so
     * onActivityResult does not refresh on return.
     */
    private void addCollect() {
        HealthInfoService.addCollect(activity, article,
                new CollectCallback<YjkBaseResponse<HealthCollectStateBean>>(activity,
                        R.string.health_collecting, R.string.register_collect_success) {
                    @Override
                    public void onFailed(YjkBaseResponse<HealthCollectStateBean> response) {
                        super.onFailed(response);
                        switch (response.getResultCode()) {
                            case "10005":
                                refreshCollectState();
                                break;
                            case "0002":
                                LoginActivity.start(activity);
                                break;
                        }
                    }
                });
    }

    private void removeCollect() {
        HealthInfoService.removeCollect(activity, article,
                new CollectCallback<YjkBaseResponse<HealthCollectStateBean>>(activity,
                        R.string.health_remove_collecting, R.string.register_collect_cancel_success) {
                });
    }

    /**
     * Shared by add and remove: the two constructor arguments set the loading text and the success
     * toast. Because it is an inner class, it reads and writes the fragment's activity, article
     * and collecting fields directly. On success it copies favNum and favId from the reply into
     * article and redraws, so the next tap picks the opposite action.
     */
    class CollectCallback<T extends YjkBaseResponse<HealthCollectStateBean>>
            extends ResponseCallback<T> {

        private
        @StringRes
        int messageResId;
        private
        @StringRes
        int successResId;
        private LoadingDialogF loadingDialog;

        CollectCallback(Context context, @StringRes int messageResId, @StringRes int successResId) {
            super(context);
            this.messageResId = messageResId;
            this.successResId = successResId;
        }

        @Override
        public void onStart() {
            super.onStart();
            loadingDialog = LoadingDialogF.create(messageResId);
            if (activity != null && !activity.isFinishing() && loadingDialog != null) {
                loadingDialog.showDialog(activity, HealthDetailFragment.class.getSimpleName());
            }
        }

        @Override
        public void onError(int code) {
            super.onError(code);
            // Unlike the praise and comment callbacks, the mapped error text is shown as a toast
            // here.
            ToastUtils.show(ErrorMessages.getErrorMessage(activity, code));
        }

        @Override
        public void onFailed(T response) {
            super.onFailed(response);
            ToastUtils.show(response.getMsg());
        }

        @Override
        public void onSuccess(T response, boolean fromCache) {
            super.onSuccess(response, fromCache);
            HealthCollectStateBean responseContent = response.getResponse();
            // If the reply has no body, the views are still redrawn from the values article
            // already holds.
            if (responseContent != null && article != null) {
                article.setFavNum(responseContent.getFavNum());
                article.setFavId(responseContent.getFavId());
            }
            updateCollectState();
            ToastUtils.show(successResId);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The flag is cleared in onFinish rather than in onSuccess, so it does not depend on
            // which result branch ran before; a CollectionChangeEvent is posted here after every
            // request, even a failed one.
            collecting = false;
            EventBusHelper.post(new CollectionChangeEvent(HealthDetailFragment.class.getSimpleName()));
            if (activity != null && !activity.isFinishing() && loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The event is logged even when article is null and nothing is shared; an image is attached
     * only when imgUrl is non-empty.
     */
    private void share() {
        EventTracker.onEvent(activity, "POH_Share");
        if (article != null) {
            ShareHelper.ShareBuilder builder =
                    ShareHelper.with(activity)
                            .setContent(article.getTitle(), article.getPreContent(), article.getaUrl())
                            .setCallback(new ShareHelper.ShareCallback(activity) {
                                @Override
                                public void onShareSuccess(ShareHelper.SharePlatform platform) {
                                    super.onShareSuccess(platform);
                                    // The server-side counters are updated only after the share
                                    // helper reports success, not when the share sheet is merely
                                    // opened.
                                    reportShareStatistics();
                                }
                            });
            if (!TextUtils.isEmpty(article.getImgUrl())) {
                builder.setImageUrl(article.getImgUrl());
            }
            builder.share();
        }
    }

    /**
     * Sends two independent requests whose callbacks do nothing, so their replies and errors are
     * ignored: the first sends the article id and content type to the share-count URL, and the
     * second sends no parameters to the share-task URL.
     */
    private void reportShareStatistics() {
        // 分享计数
        new HttpRequest.RequestBuilder()
                .addParam("articleId", article.getId())
                .addParam("contentType", article.getContentType())
                .setContext(activity).setTag("CollectServerStatistics-count")
                .setUrl(HealthInfoUrl.HEALTH_SHARE_COUNT)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<HealthInfoDetailBean>>() {
                });

        // 分享积分
        new HttpRequest.RequestBuilder()
                .setContext(activity)
                .setTag("CollectServerStatistics-point")
                .setUrl(UserUrl.TASK_SHARE)
                .build()
                .execute(new ResponseCallback<BaseResponse>() {
                });
    }

    /**
     * Does nothing when a login is needed or no article is loaded. Its onError shows a toast
     * without calling super, and onFailed is not overridden, so a failed reply leaves the views as
     * they were.
     */
    final void refreshCollectState() {
        if (!UserManager.needLogin() && (article != null)) {
            HealthInfoService.getCollectState(activity, article,
                    new ResponseCallback<YjkBaseResponse<HealthCollectStateBean>>(activity) {
                        @Override
                        public void onError(int code) {
                            ToastUtils.show(R.string.health_refresh_collect_state_failed);
                        }

                        @Override
                        public void onSuccess(YjkBaseResponse<HealthCollectStateBean> response, boolean fromCache) {
                            HealthCollectStateBean responseContent = response.getResponse();
                            if (responseContent != null && article != null) {
                                article.setFavNum(responseContent.getFavNum());
                                article.setFavId(responseContent.getFavId());
                            }
                            updateCollectState();
                        }
                    });
        }
    }

    /**
     * No arguments are set here; the caller must add "data" or "infoId", or initData shows
     * showError(-1).
     */
    public static HealthDetailFragment newInstance() {
        HealthDetailFragment fragment = new HealthDetailFragment();
        return fragment;
    }

    /**
     * A failed reply shows the empty state and a transport error shows showError(code). On
     * success, article is assigned before refreshViews and bindArticle run, because both read it.
     */
    private void loadArticle(HealthInfoBriefBean brief) {
        HealthInfoService.loadDetail(activity, brief,
                new ResponseCallback<YjkBaseResponse<HealthInfoDetailBean>>(activity) {

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        showError(code);
                    }

                    @Override
                    public void onFailed(YjkBaseResponse<HealthInfoDetailBean> response) {
                        super.onFailed(response);
                        showEmpty();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<HealthInfoDetailBean> response,
                            boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        HealthInfoDetailBean responseContent = response.getResponse();
                        HealthInfoBriefBean detail = responseContent.getArticle();
                        if (detail == null) {
                            showEmpty();
                        } else {
                            article = detail;
                            refreshViews();
                            bindArticle();
                            showContent();
                            showBanner();
                            // Recommendations are requested last because the request is built from
                            // the article just stored.
                            loadRecommendArticles();
                        }
                    }
                });
    }

    /**
     * A null or empty list leaves the whole section untouched. With one item, only the left slot
     * is filled and the right views keep the visibility they had; with three or more, only items 0
     * and 1 are shown.
     */
    private void showRecommendArticles(List<HealthRecommendArticleBean> articleBeanList) {
        if (articleBeanList != null && articleBeanList.size() > 0) {
            moreLayout.setVisibility(View.VISIBLE);
            HealthRecommendArticleBean left = articleBeanList.get(0);
            ImageLoader2.load(getContext(), leftPicView, left.getPicUrl());
            leftTitleView.setText(left.getTitle());
            // Only the first ten characters of the modified-date string are displayed.
            leftTimeView.setText(left.getModifiedDate().substring(0, 10));
            leftTitleView.setTag(left.getId());

            if (articleBeanList.size() >= 2) {
                rightPicView.setVisibility(View.VISIBLE);
                rightTitleView.setVisibility(View.VISIBLE);
                rightTimeView.setVisibility(View.VISIBLE);
                HealthRecommendArticleBean right = articleBeanList.get(1);
                ImageLoader2.load(getContext(), rightPicView, right.getPicUrl());
                rightTitleView.setText(right.getTitle());
                rightTimeView.setText(right.getModifiedDate().substring(0, 10));
                rightTitleView.setTag(right.getId());
            }
        }
    }

    /**
     * Shows the guide overlay once: the preference defaults to true and is set to false as soon as
     * the guide activity is started.
     */
    private void showLayerGuide() {
        if (preferences.getBoolean("is_need_layer_info",
                true)) {
            Intent intent = new Intent(activity, LayerNavigationActivity.class);
            intent.putExtra("resId", R.mipmap.navigation_info);
            startActivity(intent);
            preferences.putBoolean("is_need_layer_info", false);
        }
    }

    private void showBanner() {
        // No banner is shown when create returns null.
        ArticleBanner articleBanner = ArticleBanner.create(context, article);
        if (articleBanner != null) {
            articleBanner.show(false);
        }
    }

    private void openRecommendArticle(String id) {
        EventTracker.onEvent(activity, "POH_Recommend");
        // Only the id is set, and contentType stays unset; initData's infoId path, by contrast,
        // also sets contentType to "1".
        HealthInfoBriefBean bean = new HealthInfoBriefBean();
        bean.setId(id);
        HealthDetailActivity.launchWithBean(activity, bean);
    }

    private void loadRecommendArticles() {
        HealthInfoService.loadRecommendArticles(activity, article,
                new ResponseCallback<ArrayResponseResult<HealthRecommendArticleBean>>(activity) {
                    @Override
                    public void onSuccess(ArrayResponseResult<HealthRecommendArticleBean> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        ArrayResponseResult<HealthRecommendArticleBean>.ResponseContent<HealthRecommendArticleBean>
                                responseContent = response.getResponse();
                        List<HealthRecommendArticleBean> article_array
                                = responseContent.getArticle_array();
                        // A NullPointerException raised while binding, such as from a
                        // recommendation with a null modified date, is logged and the section is
                        // left as far as it got.
                        try {
                            showRecommendArticles(article_array);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            LogUtils.error(e);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        showLayerGuide();
        // The loading state is shown first; each branch below then replaces it with empty, error
        // or, through loadArticle, a loaded view.
        showLoading();
        Bundle bundle = getArguments();
        if (bundle != null) {
            HealthInfoBriefBean healthInfoBriefBean =
                    (HealthInfoBriefBean) bundle.getSerializable("data");
            // A serialized bean under "data" takes precedence; otherwise an "infoId" string is
            // wrapped in a new bean with contentType "1", and with neither the empty state is
            // shown and nothing is loaded.
            if (healthInfoBriefBean == null) {
                healthInfoBriefBean = new HealthInfoBriefBean();
                String id = bundle.getString("infoId");
                if (id != null) {
                    fromInfoId = true;
                    healthInfoBriefBean.setId(id);
                    healthInfoBriefBean.setContentType("1");
                } else {
                    showEmpty();
                    return;
                }
            }
            loadArticle(healthInfoBriefBean);
        } else {
            showError(-1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 291 comes from the login redirects above; any result code for it triggers a
        // collect-state refresh, and every other request code is passed to ShareHelper.
        if (requestCode == 291) {
            refreshCollectState();
        } else {
            ShareHelper.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released and the field is nulled so that it is not used after the
        // fragment is destroyed.
        if (contentWebView != null) {
            contentWebView.release();
            contentWebView = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, consuming the back press, only when it closes an open comment box.
        // Otherwise it returns false so normal back handling continues, first opening MainActivity
        // when the page was reached by infoId.
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.setVisibility(View.GONE);
            return true;
        } else {
            if (fromInfoId) {
                ActivityNavigator.open(activity, MainActivity.class);
            }
        }
        return false;
    }
}
