/*
 * Shows one health article, with the comments on it and a list of recommended articles, and lets
 * the user collect, uncollect, comment on and share it. The launching intent supplies a serialized
 * Information. Its cached favId sets the collect icon at once; then the full article and the
 * recommendations are fetched. Only after the article arrives are comments paged in through a
 * PagingProcess bound to the RecyclerView. The info field is state shared by every request, which
 * reads its id and content type, while the detail and collection callbacks replace or update it.
 * One lazily created loading dialog covers each blocking request. Scrolling to the last item asks
 * for the next page of comments.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.AddHealthCollection;
import com.zalvafen.vhealth.domain.HealthArticleDetialBean;
import com.zalvafen.vhealth.domain.HealthArticleShareBean;
import com.zalvafen.vhealth.domain.HealthCommentInfo;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.domain.RecommentArticlesBean;
import com.zalvafen.vhealth.http.ArrayResponseResult;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.HealthCommentAdapter;
import com.zalvafen.vhealth.ui.widget.YjkLoadingBuilder;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.SocialUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.http.utils.HttpErrors;

/**
 * 健康资讯详情页面
 */
public class InfoDetailActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Set from the "isNew" intent extra in initData and read in onBackPressed. Because it is
     * static, all instances share it, and the value from the most recently started screen wins.
     */
    public static boolean isNew = false;
    /**
     * Request code for a login started from the collect button. onActivityResult matches it to
     * re-check the collection state and forwards every other code to SocialUtils.
     */
    private static final int REQUEST_CODE_COLLECT_LOGIN = 0x123;
    /**
     * 标记是否加载完成图片了
     */
    private boolean picover = false;

    /**
     * Article being shown. A successful detail request replaces it with the server copy, keeping a
     * known favId. Every request reads its id and content type.
     */
    private Information info;
    private View backBtn;
    private ImageView shareImg;
    private ImageView collectImg;
    private WrapRecyclerView contentRecyclerView;
    private LinearLayoutManager layoutManager;
    private TextView favNum;
    private FrameLayout normalLayout;
    private SwipeRefreshLayout errorLayout;

    /**
     * Hidden again by a tap on commentSpace, or after a comment is posted successfully.
     */
    public LinearLayout commentBar;
    private View commentSpace;
    private EditText userComment;
    private Button pushCommentBtn;

    private PrefsStore spUtil;
    /**
     * Created on the first showProgressDialog call. Callbacks dismiss this single dialog, so each
     * blocking request shows it before it starts.
     */
    private YjkLoadingBuilder loadingBuilder;

    private HealthCommentAdapter healthCommentAdapter;
    /**
     * Created on the first itemRequest. It fills mItemList, the same list that is then handed to
     * the adapter.
     */
    private PagingProcess<ArrayResponseResult<HealthCommentInfo>, HealthCommentInfo> pagingProcess;
    private ArrayList<HealthCommentInfo> mItemList = new ArrayList<>();


    @Override
    public int setContentLayoutId() {
        return R.layout.info_detail_new;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void initBody() {
        Constant.setOpenFontTrue();
        AppManager.getInstance().addActivity4(this);
        // initView must come first, because initData attaches listeners to the views found there,
        // and showDetail sets the collect icon.
        initView();
        initData();
    }

    private void initView() {
        normalLayout = (FrameLayout) findViewById(R.id.fl_normal);
        errorLayout = (SwipeRefreshLayout) findViewById(R.id.srl_error);
        errorLayout.setColorSchemeColors(getResources().getColor(R.color.tabon));

        contentRecyclerView = (WrapRecyclerView) findViewById(R.id.rv_content);
        // The scroll listener reads this field to find the last visible row.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecyclerView.addOnScrollListener(onScrollListener);
        contentRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, header, item and footer updates from the adapter redraw without
        // change animations.
        contentRecyclerView.setItemAnimator(null);
        contentRecyclerView.setFocusableInTouchMode(false);
        // The adapter carries the article as its header, the comments as items and the recommended
        // articles as its footer.
        healthCommentAdapter = new HealthCommentAdapter(this);
        contentRecyclerView.setAdapter(healthCommentAdapter);

        backBtn = findViewById(R.id.ll_back);
        favNum = (TextView) findViewById(R.id.info_collect_count);
        shareImg = (ImageView) findViewById(R.id.info_share);
        collectImg = (ImageView) findViewById(R.id.info_collect);

        commentBar = (LinearLayout) findViewById(R.id.ll_commit_comment);
        commentSpace = findViewById(R.id.v_comment_space);
        userComment = (EditText) findViewById(R.id.et_comment);
        pushCommentBtn = (Button) findViewById(R.id.btn_push_comment);
    }

    private void initData() {
        spUtil = PrefsStore.getInstance();
        // The guide defaults to true, so it shows on the first visit only. The flag is written
        // false right after the guide starts.
        if (spUtil.getBoolean("is_need_layer_info", true)) {
            Intent intent = new Intent(this, LayerNavigationActivity.class);
            intent.putExtra("resId", R.mipmap.navigation_info);
            startActivity(intent);
            spUtil.putBoolean("is_need_layer_info", false);
        }
        backBtn.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        collectImg.setOnClickListener(this);
        commentSpace.setOnClickListener(this);
        pushCommentBtn.setOnClickListener(this);

        // Read before the article; it defaults to false when the extra is absent.
        isNew = getIntent().getBooleanExtra("isNew", false);
        info = (Information) getIntent().getSerializableExtra("data");
        // With no "data" extra, no request is sent and the screen keeps its initial layout.
        if (info != null) {
            showDetail(info);
        }

        // Pulling on the error layout re-runs both the detail request and the recommendation
        // request.
        errorLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDetail();
            }
        });
    }

    /**
     * 显示详情
     */
    private void showDetail(Information info) {
        // The cached state is applied first, so the collect icon is correct before any network
        // reply.
        showDefault(info);
        requestDetail();
    }

    private void requestDetail() {
        // Passing true means that cancelling this dialog closes the whole screen.
        showProgressDialog("加载正文中...", true);

        // The detail request sends the article id, the content type, the phone number and the
        // device identifiers. The cache is not read.
        new OkHttpEngine.Builder()
                .addParams("articleId", info.getId())
                .addParams("contentType", info.getContentType())
                .addParams("phoneNumber", MethodUtil.getNumber(spUtil))
                .addParams("imsi", MethodUtil.getIMSI(this))//获取设备唯一标识
                .addParams("imei", MethodUtil.getIMEI(this))//获取设备唯一标识
                .addParams("channel", "1")
                .tag(this)
                .alias("GETINFODETAIL").url("http://content.app.example:8010/media/information/getArticleByArticleId.action")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<HealthArticleDetialBean>>(this, true) {

                    @Override
                    public void onSuccess(YjkBaseResponse<HealthArticleDetialBean> result, boolean cache) {
                        loadingBuilder.dismiss();
                        errorLayout.setRefreshing(false);
                        // Success needs both a response and an article inside it. Anything else is
                        // routed to this callback's own onFailed, which shows the same error
                        // layout.
                        if (result.getResponse() != null && result.getResponse().getArticle() != null) {
                            // The favId is taken from the old object before it is replaced and
                            // reapplied when non-null. For example, an old favId "7" and a server
                            // article without one gives "7".
                            String favId = info.getFavId();
                            info = result.getResponse().getArticle();
                            if (favId != null) {
                                info.setFavId(favId);
                            }
                            favNum.setText(info.getFavNum());
                            healthCommentAdapter.setHeaderInfo(info);


                            normalLayout.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);

                            // This marks picover, so sharing is allowed from this point on.
                            loadImg();

                            // Comments are requested only after the article is known, with a
                            // forced refresh.
                            itemRequest(true);
                        } else {
                            onFailed(HttpErrors.PARSEEXCEPTION);
                        }
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<HealthArticleDetialBean> result) {
                        loadingBuilder.dismiss();
                        errorLayout.setRefreshing(false);
                        MethodUtil.toast(InfoDetailActivity.this, "请求错误," + result.getMsg() + "错误码:" + result.getResultCode());
                        normalLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        loadingBuilder.dismiss();
                        errorLayout.setRefreshing(false);
                        MethodUtil.toast(InfoDetailActivity.this, "查询失败，请重试");
                        normalLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });

        // The recommendation request is sent at once, in parallel with the detail request, and
        // does not wait for it. A failure only shows a toast and never switches to the error
        // layout.
        new OkHttpEngine.Builder()
                .addParams("articleId", info.getId())
                .addParams("contentType", info.getContentType())
                .tag(this)
                .alias("Recomment_Articles").url("http://content.app.example:8010/media/information/getRecommentArticles.action")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(new CacheableCallback<ArrayResponseResult<RecommentArticlesBean>>(this) {

                    @Override
                    public void onSuccess(ArrayResponseResult<RecommentArticlesBean> result, boolean cache) {
                        List<RecommentArticlesBean> articleArray = result.getResponse().getArticle_array();
                        healthCommentAdapter.setFooterInfo(articleArray);
                    }

                    @Override
                    public void onEmpty(ArrayResponseResult<RecommentArticlesBean> result) {
                        MethodUtil.toast(InfoDetailActivity.this.mContext, "加载更多文章失败！");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        MethodUtil.toast(InfoDetailActivity.this.mContext, "加载更多文章失败，错误码：" + errorCode);
                    }
                });
    }

    /**
     * 显示缓存中的文章
     */
    private void showDefault(Information info) {
        String favId = info.getFavId();
        // An empty favId counts as not collected, the same as null.
        if (favId != null && !"".equals(favId)) {
            collectImg.setImageResource(R.mipmap.info_collected);
        } else {
            collectImg.setImageResource(R.mipmap.info_collect);
        }
        // When the user is logged in, the server's answer then overrides the cached icon.
        refreshCollection();
    }

    /**
     * 标记图片已加载完成并隐藏分享图片
     */
    private void loadImg() {
        // Hides the share picture view and marks sharing as ready; the share handler checks
        // picover.
        ImageView iv = (ImageView) findViewById(R.id.iv_share_pic);
        picover = true;
        iv.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login from the collect button, only the collection state is re-checked. The user
        // must tap again to collect.
        if (requestCode == REQUEST_CODE_COLLECT_LOGIN) {
            refreshCollection();
        } else {
            SocialUtils.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first. When isNew is set, another screen is launched
        // afterwards.
        super.onBackPressed();
        if (isNew) {
            int dataVersion = MethodUtil.getProDataVersion(spUtil, MethodUtil.getDefaultProId(spUtil));
            // A data version of 0 for the default id leads to the welcome screen. Any other value
            // opens the home screen on tab 1.
            if (dataVersion == 0) {
                Intent it = new Intent(this, WelcomeActivity.class);
                startActivity(it);
                this.finish();
            } else {
                Intent it = new Intent(this, HomeActivity.class);
                it.putExtra("currentTabID", 1);
                startActivity(it);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_comment_space:
                // A tap on the space outside the bar hides it without sending anything.
                commentBar.setVisibility(View.GONE);
                break;
            case R.id.btn_push_comment:
                // Login is started without a request code, so after logging in the user must press
                // send again.
                if (MethodUtil.isNeedLogin()) {
                    MethodUtil.toast(this, "评论需要先登录");
                    Intent it = new Intent(this, LoginActivity.class);
                    startActivity(it);
                    return;
                }
                // false means that cancelling this dialog leaves the screen open.
                showProgressDialog("正在发表评论", false);
                new OkHttpEngine.Builder()
                        .addParams("articleId", info.getId())
                        .addParams("contentType", info.getContentType())
                        .addParams("phoneNumber", spUtil.getString("number", ""))
                        .addParams("comment", userComment.getText().toString())
                        .tag(toString())
                        .alias("ARTICLE_COMMENT").url("http://content.app.example:8010/media/articleComment/comment.action")
                        .loadCache(false)
                        .noLoadCacheIfInvalid(true)
                        .build()
                        .execute(new CacheableCallback<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse result, boolean cache) {
                                loadingBuilder.dismiss();
                                MethodUtil.toast(InfoDetailActivity.this.mContext, "评论成功");
                                commentBar.setVisibility(View.GONE);
                                // The input is cleared only on success, so a failed comment keeps
                                // its text for a retry.
                                userComment.setText("");
                            }

                            @Override
                            public void onEmpty(BaseResponse result) {
                                loadingBuilder.dismiss();
                                MethodUtil.toast(InfoDetailActivity.this.mContext, "评论失败，请稍后重试");
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                loadingBuilder.dismiss();
                                MethodUtil.toast(InfoDetailActivity.this.mContext, "评论失败，请稍后重试");
                            }
                        });
                break;
            case R.id.ll_back:
                finish();
                break;
            // 收藏事件
            case R.id.info_collect:
                // The event is counted before the login check, so a tap is counted even when the
                // user is not logged in.
                UMengStatistics.count(this, "POH_Collect");
                // 判断是否需要登录
                // 1、如果未登录，弹出登录界面
                if (MethodUtil.isNeedLogin()) {
                    MethodUtil.toast(this, "收藏需要先登录");
                    Intent it = new Intent(this, LoginActivity.class);
                    // Started for a result so that onActivityResult can refresh the collection
                    // state after login.
                    startActivityForResult(it, REQUEST_CODE_COLLECT_LOGIN);
                    return;
                }

                // While any blocking request is in progress, the tap is refused; this keeps
                // collect and uncollect requests from overlapping.
                if (loadingBuilder.isShowing()) {
                    MethodUtil.toast(mContext, "请等待操作完成！");
                    return;
                }

                // The flag is stored before the request, whatever its outcome.
                spUtil.putBoolean("forceRefreshCollect", true);

                showProgressDialog("操作中...", false);
                // A null or blank favId (after trim) means a collect request. Otherwise the favId
                // and article id are sent to delete it.
                String favId = info.getFavId();
                String articleId = info.getId();
                //是否执行过收藏操作
                if (favId == null || "".equals(favId.trim())) {
                    //去收藏
                    toCollection();
                } else {
                    // 2、如果已经收藏，取消收藏
                    deleteFavorite(favId, articleId);
                }
                break;
            // 分享事件
            case R.id.info_share:
                // picover becomes true only after the detail has loaded, so sharing needs the full
                // article.
                if (picover) {
                    UMengStatistics.count(this, "POH_Share");
                    SocialUtils.attach(this)
                            .text(info.getTitle(), info.getPrecontent(), info.getA_url())
                            .image(info.getImgurl())
                            .listen(new SocialUtils.ToastOnResultListener(mContext) {
                                @Override
                                public void onSucceed(SocialUtils.platformType type) {
                                    // A successful share sends two requests, the share count and
                                    // the points report, before the listener's own toast.
                                    collectShareCount();
                                    shareSuccess(InfoDetailActivity.this.mContext);
                                    super.onSucceed(type);
                                }

                                @Override
                                public void onError(SocialUtils.platformType type, String msg) {
                                    Log.i("HEATH_ARTICLE_SHARE_URL", "分享失败：" + msg);
                                    super.onError(type, msg);
                                }

                                @Override
                                public void onCancel(SocialUtils.platformType type) {
                                    Log.i("HEATH_ARTICLE_SHARE_URL", "分享取消");
                                    super.onCancel(type);
                                }
                            }).show();
                } else {
                    MethodUtil.toast(this, "请等待数据加载完成！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports one share of this article with its id and content type. The returned share number is
     * only logged, and the screen does not change.
     */
    private void collectShareCount() {
        new OkHttpEngine.Builder()
                .addParams("articleId", info.getId())
                .addParams("contentType", info.getContentType())
                .tag(toString())
                .alias("HEATH_ARTICLE_SHARE_URL").url("http://content.app.example:8010/media/information/articleShare.action")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<HealthArticleShareBean>>() {
                    @Override
                    public void onSuccess(YjkBaseResponse<HealthArticleShareBean> result, boolean cache) {
                        Log.i("HEATH_ARTICLE_SHARE_URL", "分享统计成功" + result.getResponse().getShareNum());
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        Log.i("HEATH_ARTICLE_SHARE_URL", "分享统计失败，错误码：" + errorCode);
                    }
                });
    }

    /**
     * Posts to the points endpoint with no parameters. The result code and message are logged when
     * a result exists, and failures are ignored.
     */
    public void shareSuccess(Context mContext) {
        new OkHttpEngine.Builder()
                .tag(InfoDetailActivity.this)
                .alias("shareSuccess")
                .url("https://points.app.example:8020/health//points/share.do")
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<Object>>() {
                    @Override
                    public void onSuccess(YjkBaseResponse<Object> result, boolean cache) {
                        if (result != null) {
                            Log.i("shareSuccess", result.getResultCode());
                            Log.i("shareSuccess", result.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {

                    }
                });
    }


    /**
     * 收藏
     */
    private void toCollection() {
        // On success, the server's favId and favNum are stored on info. An empty favId puts the
        // uncollected icon back; otherwise a toast is shown and the collected icon is set.
        new OkHttpEngine.Builder()
                .addParams("phoneNumber", spUtil.getString("number", ""))
                .addParams("articleId", info.getId())
                .addParams("contentType", info.getContentType())
                .tag(toString())
                .alias("toCollection").url("http://content.app.example:8010/media/favArticle/add.action")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<AddHealthCollection>>() {
                    @Override
                    public void onSuccess(YjkBaseResponse<AddHealthCollection> result, boolean cache) {
                        loadingBuilder.dismiss();
                        info.setFavId(result.getResponse().getFavId());
                        info.setFavNum(result.getResponse().getFavNum());
                        if (info.getFavId() == null || "".equals(info.getFavId())) {
                            collectImg.setImageResource(R.mipmap.info_collect);
                        } else {
                            MethodUtil.toast(InfoDetailActivity.this, "收藏成功");
                            collectImg.setImageResource(R.mipmap.info_collected);
                        }
                        favNum.setText(info.getFavNum());
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<AddHealthCollection> result) {
                        loadingBuilder.dismiss();
                        String resultCode = result.getResultCode();
                        String resultMsg = result.getMsg();
                        // "4003" shows the server message. "0002" means the identity check failed
                        // and opens login. "10005" means the article is already collected and only
                        // sets the icon. Any other code shows the server message.
                        if ("4003".equals(resultCode)) {
                            MethodUtil.toast(InfoDetailActivity.this, resultMsg);
                        } else if ("0002".equals(resultCode)) {
                            MethodUtil.toast(InfoDetailActivity.this, "用户身份校验失败");
                            InfoDetailActivity.this.startActivity(new Intent(InfoDetailActivity.this, LoginActivity.class));
                        } else if ("10005".equals(resultCode)) {
                            MethodUtil.toast(InfoDetailActivity.this, "该文章已收藏");
                            collectImg.setImageResource(R.mipmap.info_collected);
                        } else {
                            MethodUtil.toast(InfoDetailActivity.this, resultMsg);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // A failure only closes the dialog; the icon and the count stay as they
                        // were.
                        loadingBuilder.dismiss();
                    }
                });
    }

    /**
     * 刷新收藏信息
     */
    protected void refreshCollection() {
        // When the user is logged out, nothing is sent and the icon set by showDefault stays.
        if (!MethodUtil.isNeedLogin()) {
            new OkHttpEngine.Builder()
                    .addParams("phoneNumber", spUtil.getString("number", ""))
                    .addParams("articleId", info.getId())
                    .tag(this)
                    .alias("refreshCollection").url("http://content.app.example:8010/media/favArticle/check.action")
                    .loadCache(false)
                    .noLoadCacheIfInvalid(true)
                    .build()
                    .execute(new CacheableCallback<YjkBaseResponse<AddHealthCollection>>(this) {
                        @Override
                        public void onSuccess(YjkBaseResponse<AddHealthCollection> result, boolean cache) {
                            // The server's favId overwrites the local one. A null or empty favId
                            // means not collected, so the icon reverts.
                            info.setFavNum(result.getResponse().getFavNum());
                            info.setFavId(result.getResponse().getFavId());
                            if (info.getFavId() == null || "".equals(info.getFavId())) {
                                collectImg.setImageResource(R.mipmap.info_collect);
                            } else {
                                collectImg.setImageResource(R.mipmap.info_collected);
                            }
                            favNum.setText(info.getFavNum());
                        }

                        @Override
                        public void onFailed(int errorCode) {

                        }
                    });
        }
    }

    /**
     * Removes a collection using its favId. The article parameter key here is "article_id", not
     * "articleId" as in the other requests.
     */
    private void deleteFavorite(String favId, String articleId) {
        new OkHttpEngine.Builder()
                .addParams("phoneNumber", spUtil.getString("number", ""))
                .addParams("favId", favId)
                .addParams("article_id", articleId)
                .tag(toString())
                .alias("deleteFavorite").url("http://content.app.example:8010/media/favArticle/del.action")
                .loadCache(false)
                .noLoadCacheIfInvalid(true)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<AddHealthCollection>>() {
                    @Override
                    public void onSuccess(YjkBaseResponse<AddHealthCollection> result, boolean cache) {
                        loadingBuilder.dismiss();
                        MethodUtil.toast(InfoDetailActivity.this, "取消收藏成功");
                        collectImg.setImageResource(R.mipmap.info_collect);
                        // Clearing favId makes the next tap on collect send an add request.
                        info.setFavId(null);
                        info.setFavNum(result.getResponse().getFavNum());
                        favNum.setText(info.getFavNum());
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<AddHealthCollection> result) {
                        loadingBuilder.dismiss();
                        String resultCode = result.getResultCode();
                        String resultMsg = result.getMsg();
                        // Shows the server's code and message joined by a comma, for example
                        // "4003,msg".
                        MethodUtil.toast(InfoDetailActivity.this, resultCode + "," + resultMsg);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        loadingBuilder.dismiss();
                        MethodUtil.toast(InfoDetailActivity.this, "返回json为空，网络问题");
                    }
                });
    }

    /**
     * Reuses the single dialog and resets its icon, text, touch flags and cancel listener on each
     * call. For example, after the detail load (true) a comment post (false) sets the listener to
     * null, so cancelling that dialog no longer closes the screen.
     */
    private void showProgressDialog(String msg, Boolean finishOnCacel) {
        if (loadingBuilder == null) {
            loadingBuilder = new YjkLoadingBuilder(this);
        }
        loadingBuilder.setIcon(R.mipmap.yjkloading);
        loadingBuilder.setText(msg);
        // Outside touches cannot dismiss the dialog, but the back key can; the cancel listener
        // below decides what follows.
        loadingBuilder.setOutsideTouchable(false);
        loadingBuilder.setBackTouchable(true);
        if (finishOnCacel) {
            loadingBuilder.setOnCacelListener(new YjkLoadingBuilder.onCancelListener() {
                @Override
                public void onCancel() {
                    InfoDetailActivity.this.finish();
                }
            });
        } else {
            loadingBuilder.setOnCacelListener(null);
        }
        loadingBuilder.show();
    }


    private void itemRequest(boolean isForceRefresh) {
        if (pagingProcess == null) {
            // Built on the first call with the shared list, the comment callback, the comments URL
            // and the RecyclerView. Later calls reuse it.
            pagingProcess = new PagingProcess<>(this,
                    mItemList,
                    httpCallback,
                    "http://content.app.example:8010/media/articleComment/getComments.action",
                    contentRecyclerView);
        }
        // Each comment page request sends the article id and the device IMEI.
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", info.getId());
        params.put("imei", MethodUtil.getIMEI(mContext));

        pagingProcess.refreshPageRequest(params, isForceRefresh);
    }


    /**
     * Field initialised when the activity is constructed. It serves every comment page, whether it
     * comes from a refresh or from paging.
     */
    private CacheableCallback<ArrayResponseResult<HealthCommentInfo>> httpCallback = new CacheableCallback<ArrayResponseResult<HealthCommentInfo>>(this) {

        @Override
        public void onSuccess(ArrayResponseResult<HealthCommentInfo> result, boolean cache) {
            // resultHandler receives the total count, the current page and the page's items, and
            // updates mItemList. The cast needs the returned list to actually be an ArrayList.
            pagingProcess.resultHandler(result.getResponse().getItemTotal(), result.getResponse().getCurPage(), (ArrayList<HealthCommentInfo>) result.getResponse().getArticle_array());
            Log.i("HealthCommentInfo", "" + mItemList.size());
            // The adapter is given the same list instance that pagingProcess fills.
            healthCommentAdapter.setItemList(mItemList);

            refreshWidgetState();
        }

        @Override
        public void onFailed(int errorCode) {
            refreshWidgetState();
        }

        // Runs after both success and failure, so the page request is always marked complete and
        // the loading footer hidden. The null checks let it run before those objects exist.
        private void refreshWidgetState() {
            if (pagingProcess != null) {
                pagingProcess.requestComplete();
            }
            if (contentRecyclerView != null && contentRecyclerView.getFootView() != null) {
                contentRecyclerView.hideFooterView();
            }
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll from layoutManager and read when scrolling stops.
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // More comments are asked for only once scrolling is idle and the last visible
            // position is the adapter's final one. For example, with 12 items and position 11
            // visible, 11 + 1 == 12.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == healthCommentAdapter.getItemCount()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("articleId", info.getId());
                params.put("imei", MethodUtil.getIMEI(mContext));

                // When no further page is given, the listener removes itself, so this screen never
                // pages again, even after a refresh.
                if (!pagingProcess.nextPageRequest(params)) {
                    contentRecyclerView.removeOnScrollListener(this);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };
}
