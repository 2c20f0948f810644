/*
 * Shows a list of articles in one page of a view pager, fetched through DocsayService. initView
 * creates the adapter and list first. The base class then calls onLoadData, which requests the
 * first page. The callback either hands the articles to the adapter or shows an empty-state
 * placeholder. Tapping a row opens that article's media URL through UriLinkHelper.
 */
package com.zalvafen.vhealth.ui.fragments.doctorsay;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.docsay.DocsayService;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.domain.docsay.ArticleBean;
import com.zalvafen.vhealth.http.response.WeixinListResponse;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.fragments.register.BaseVpFragment;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomRecylerView;

import java.util.HashMap;
import java.util.List;

public class DocsayArticleFragment extends BaseVpFragment {

    private CustomRecylerView recyclerView;
    private ArticleAdapter adapter;

    @Override
    public void initView(View view) {
        // The adapter is created here and nowhere else, so refresh treats a non-null adapter as
        // proof that initView has already run.
        adapter = new ArticleAdapter(getActivity());
        recyclerView = findView(R.id.rv_articel);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With nested scrolling off, the list does not trade scroll events with its parent, so an
        // enclosing scroll container moves it as one block.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        loadArticles();
    }

    private void loadArticles() {
        // Only the first page of up to 10 articles is requested, with a fixed region id and an
        // empty doctor id; this code never asks for later pages.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(1));
        params.put("pageSize", String.valueOf(10));
        params.put("regionId", "6672");
        params.put("standardDoctorId", "");
        DocsayService.getArticleList(activity, params, new CacheableCallback(activity) {

            @Override
            public void onEmpty(Object response) {
                // The raw response is cast back to WeixinListResponse, so its generic item type is
                // unchecked at this point.
                handleEmpty((WeixinListResponse) response);
            }

            @Override
            public void onSuccess(Object response, boolean cached) {
                handleSuccess((WeixinListResponse) response, cached);
            }

            // The base onSuccess runs first. A null or empty list is then routed to handleEmpty,
            // so a response with 0 articles shows the same placeholder as an empty response.
            public void handleSuccess(WeixinListResponse<List<ArticleBean>> response, boolean cached) {
                super.onSuccess(response, cached);
                List<ArticleBean> list = response.getList();
                if (list == null || list.isEmpty()) {
                    handleEmpty(response);
                } else {
                    adapter.setItems(response.getList());
                }
            }

            // Both empty paths reach this method, so the base onEmpty bookkeeping runs before the
            // placeholder text and image are shown.
            public void handleEmpty(WeixinListResponse<List<ArticleBean>> response) {
                super.onEmpty(response);
                showEmpty("暂无文章", R.mipmap.img_empty_order);
            }
        });
    }


    @Override
    public void refresh() {
        // A refresh that arrives before initView has built the adapter is ignored instead of
        // starting a load with no list to fill.
        if (adapter != null) {
            onLoadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_say_article;
    }

    /**
     * Binds each article row from a single item layout; HeaderFooterRecyclerAdapter supplies the
     * item list and the holder lookups.
     */
    class ArticleAdapter extends HeaderFooterRecyclerAdapter<ArticleBean> {

        ArticleAdapter(Context context) {
            super(context, R.layout.item_doctor_say_article);
        }

        @Override
        protected void convert(BaseViewHolder holder, final ArticleBean article, int viewType, int layoutPosition) {
            holder.setText2(R.id.article_title, article.getTitle());
            holder.setText2(R.id.article_desc, article.getSummary());
            ImageView imgView = holder.findView(R.id.article_img);
            ImageLoader.loadWithPlaceholder(context, imgView, article.getThumbImgUrl(), null);
            // A new listener is set on every bind, and it captures the final article, so a
            // recycled row opens the URL of the item it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriLinkHelper.openLink(context, article.getMediaUrl());
                }
            });
        }

    }
}
