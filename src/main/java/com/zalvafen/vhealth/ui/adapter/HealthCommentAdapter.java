/*
 * Drives an article detail screen as one RecyclerView. Position 0 is a header with the article
 * text, praise count and action buttons, the last position is a footer with up to two recommended
 * articles, and every position between is a comment. Content positions are shifted by one to index
 * mItemList, and each of the three setters replaces its data and refreshes the whole list. Praise
 * clicks on the article or on a comment send a request through OkHttpEngine and, on success,
 * update the model and the visible holder. The other header buttons and the footer links act on
 * the hosting InfoDetailActivity: they open a consultation, toggle its comment bar, or replace it
 * with another article.
 */
package com.zalvafen.vhealth.ui.adapter;

import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.business.otto.HealthInfoReadEvent;
import com.zalvafen.vhealth.domain.ArticlePraiseBean;
import com.zalvafen.vhealth.domain.CommentPraiseBean;
import com.zalvafen.vhealth.domain.HealthCommentInfo;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.domain.RecommentArticlesBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.InfoDetailActivity;
import com.zalvafen.vhealth.ui.activities.TabAskDoctorFragment;
import com.zalvafen.vhealth.ui.widget.CircleImageView;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View types come only from position in getItemViewType. Header and footer are always present,
     * even when there are no comments.
     */
    private static final int TYPE_HEADER = 0;//头
    private static final int TYPE_CONTENT = 1;//内容
    private static final int TYPE_FOOTER = 2;//脚

    ArrayList<HealthCommentInfo> mItemList = new ArrayList<HealthCommentInfo>();
    /**
     * Article shown in the header. While it is null, the header binds only the comment-title
     * visibility and attaches no listeners.
     */
    private Information headerInfo;
    private InfoDetailActivity mActivity;
    /**
     * Recommended articles for the footer. Only the first two entries are ever shown.
     */
    private List<RecommentArticlesBean> articleArray;

    public HealthCommentAdapter(InfoDetailActivity activity) {
        this.mActivity = activity;
    }

    public void setItemList(ArrayList<HealthCommentInfo> categoryItem) {
        this.mItemList = categoryItem;
        notifyDataSetChanged();
    }

    public void setHeaderInfo(Information information) {
        headerInfo = information;
        notifyDataSetChanged();
    }

    public void setFooterInfo(List<RecommentArticlesBean> articleArray) {
        this.articleArray = articleArray;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header and one for the footer. With 3 comments this gives 5, and a
        // null list still gives 2, so header and footer are shown.
        if (mItemList == null)
            return 2;
        else
            return mItemList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 comments: position 0 is the header, 4 is the footer and 1 to 3 are
        // comments. With an empty or null list the count is 2, so position 1 is the footer and no
        // content type is produced.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the three constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                View header = LayoutInflater.from(mActivity).inflate(R.layout.info_detail_header, parent, false);
                holder = new HeaderHolder(header);
                break;
            case TYPE_CONTENT:
                View item = LayoutInflater.from(mActivity).inflate(R.layout.item_comment, parent, false);
                holder = new ItemHolder(item);
                break;
            case TYPE_FOOTER:
                View footer = LayoutInflater.from(mActivity).inflate(R.layout.info_detail_more, parent, false);
                holder = new FooterHolder(footer);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderHolder) {
            setHeader((HeaderHolder) holder);
        }
        if (holder instanceof ItemHolder) {
            // Adapter position 1 maps to mItemList index 0, which removes the header offset.
            setItem((ItemHolder) holder, position-1);
        }
        if (holder instanceof FooterHolder) {
            setFooter((FooterHolder) holder);
        }
    }

    /**
     * Adapter-wide flag that lets the header's ViewStub be inflated into a WebView only once. A
     * ViewStub can inflate a single time, after which it is no longer part of the layout.
     */
    private boolean isFirstLoad = true;

    private void setFooter(FooterHolder footerHolder) {
        // The first recommendation fills the more-article block. With no recommendations the whole
        // block is set to gone.
        if (articleArray != null && articleArray.size() > 0) {
            RecommentArticlesBean moreArticle1 = articleArray.get(0);
            footerHolder.moreArticleLayout.setVisibility(View.VISIBLE);
            footerHolder.moreTitle1.setText(moreArticle1.getTitle());
            // substring(0,10) takes the first ten characters of the modification date. The string
            // must be at least that long, or this throws StringIndexOutOfBoundsException.
            footerHolder.moreTime1.setText(moreArticle1.getModiDate().substring(0,10));
            ImageLoaderUtil.displayImage(moreArticle1.getArticleSimgUrl(), footerHolder.morePic1, ImageLoaderUtil.getDisplayImageOptions());
            // One listener per article is shared by its title, time and picture, so a click on any
            // of the three opens the same article.
            moreInfoClickListener listener1 = new moreInfoClickListener(moreArticle1);
            footerHolder.moreTitle1.setOnClickListener(listener1);
            footerHolder.moreTime1.setOnClickListener(listener1);
            footerHolder.morePic1.setOnClickListener(listener1);
        } else {
            footerHolder.moreArticleLayout.setVisibility(View.GONE);
        }

        // The second slot's views are shown or hidden one by one, so a recycled footer does not
        // keep a previous second entry.
        if (articleArray != null && articleArray.size() > 1) {
            footerHolder.moreTitle2.setVisibility(View.VISIBLE);
            footerHolder.moreTime2.setVisibility(View.VISIBLE);
            footerHolder.morePic2.setVisibility(View.VISIBLE);
            RecommentArticlesBean moreArticle2 = articleArray.get(1);
            footerHolder.moreTitle2.setText(moreArticle2.getTitle());
            footerHolder.moreTime2.setText(moreArticle2.getModiDate().substring(0,10));
            ImageLoaderUtil.displayImage(moreArticle2.getArticleSimgUrl(), footerHolder.morePic2, ImageLoaderUtil.getDisplayImageOptions());
            moreInfoClickListener listener2 = new moreInfoClickListener(moreArticle2);
            footerHolder.moreTitle2.setOnClickListener(listener2);
            footerHolder.moreTime2.setOnClickListener(listener2);
            footerHolder.morePic2.setOnClickListener(listener2);
        }else{
            footerHolder.moreTitle2.setVisibility(View.GONE);
            footerHolder.moreTime2.setVisibility(View.GONE);
            footerHolder.morePic2.setVisibility(View.GONE);
        }
    }

    //"同方向文章点击事件"
    class moreInfoClickListener implements View.OnClickListener {
        private RecommentArticlesBean moreArticle;

        public moreInfoClickListener(RecommentArticlesBean article) {
            this.moreArticle = article;
        }

        @Override
        public void onClick(View v) {
            // Builds an Information from the recommendation's fields because InfoDetailActivity
            // receives its article under the "data" extra. finish() then replaces the current
            // detail screen instead of stacking another one on top of it.
            UMengStatistics.count(mActivity,"POH_Recommend");
            Intent it = new Intent(mActivity, InfoDetailActivity.class);
            Information more = new Information();
            more.setTitle(moreArticle.getTitle());
            more.setDate(moreArticle.getModiDate());
            more.setAuthor(moreArticle.getAuthorName());
            more.setContent(moreArticle.getPreContent());
            more.setId(moreArticle.getArticleId());
            more.setContentType(moreArticle.getContenttype());
            it.putExtra("data", more);
            it.putExtra("contentType", moreArticle.getContenttype());
            mActivity.startActivity(it);
            mActivity.finish();
        }
    }


    @Override
    public void onClick(View v) {
        // Serves the header's ask and comment buttons, which setHeader registers with this
        // adapter. Any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_ask:
                UMengStatistics.count(mActivity,"POH_DocConsultation");
                mActivity.startActivity(new Intent(mActivity,TabAskDoctorFragment.class));
                break;
            case R.id.btn_comment:
                // A user who must log in gets a toast and is sent to login. The comment bar
                // toggles only for logged-in users.
                if (MethodUtil.isNeedLogin()) {
                    MethodUtil.toast(mActivity, "请先登录");
                    MethodUtil.toLogin(mActivity);
                } else {
                    UMengStatistics.count(mActivity,"POH_Comment");
                    // commentBar belongs to the activity, so each click flips it between visible
                    // and gone.
                    if (mActivity.commentBar.getVisibility() == View.VISIBLE) {
                        mActivity.commentBar.setVisibility(View.GONE);
                    } else {
                        mActivity.commentBar.setVisibility(View.VISIBLE);
                    }
                }
                break;

            default:
                break;
        }
    }
    private void setItem(ItemHolder itemHolder, int position) {
        if(mItemList!=null) {
            final HealthCommentInfo info = mItemList.get(position);
            itemHolder.name.setText(info.getNickName());
            itemHolder.content.setText(info.getComment());
            itemHolder.thumbsUpCount.setText(info.getPraiseNum());
            itemHolder.date.setText(getFormatTime(info.getCommentTime()));
            // A reply is shown only when the reply state is the string "1" and reply text exists.
            // Otherwise the reply block is set to gone, so a recycled row does not keep an older
            // reply.
            if ("1".equals(info.getReplyState())&&info.getReply()!=null) {
                itemHolder.replyMsg.setText(info.getReply());
                itemHolder.replyDate.setText(getFormatTime(info.getReplyTime()));
                itemHolder.replyLayout.setVisibility(View.VISIBLE);
            }else{
                itemHolder.replyLayout.setVisibility(View.GONE);
            }

            // isPraise is a string. "true" means the comment can still be praised and shows
            // btn_thumbs_up; any other value, null included, shows btn_thumbs_uped. A successful
            // praise sets it to "false".
            if ("true".equals(info.getIsPraise())) {
                itemHolder.thumbsUpBtn.setImageResource(R.mipmap.btn_thumbs_up);
            } else {
                itemHolder.thumbsUpBtn.setImageResource(R.mipmap.btn_thumbs_uped);
            }
            // A null sex leaves the avatar as it was. Sex "0" selects the female default image and
            // any other value the male one. With a non-empty URL that default is passed to Glide
            // along with the URL; without a URL the default is set directly.
            if(info.getSex()!=null) {
                if (info.getHeadImgUrl() != null && info.getHeadImgUrl().length() > 0) {
                    if ("0".equals(info.getSex())) {
                        ImageLoaderGlideUtils.displayImage(itemHolder.img,info.getHeadImgUrl(), R.mipmap.female_defulthead);
                    } else {
                        ImageLoaderGlideUtils.displayImage(itemHolder.img,info.getHeadImgUrl(), R.mipmap.male_defulthead);
                    }
                } else {
                    if ("0".equals(info.getSex())) {
                        itemHolder.img.setImageResource(R.mipmap.female_defulthead);
                    } else {
                        itemHolder.img.setImageResource(R.mipmap.male_defulthead);
                    }
                }
            }
            // A new listener is made on each bind and captures this holder and this comment. The
            // count text, the icon and the layout all share it.
            PraiseOnClickListener listener = new PraiseOnClickListener(itemHolder, info);
            itemHolder.thumbsUpCount.setOnClickListener(listener);
            itemHolder.thumbsUpBtn.setOnClickListener(listener);
            itemHolder.praiseLayout.setOnClickListener(listener);
        }
    }

    //评论点赞点击事件
    private class PraiseOnClickListener implements View.OnClickListener {
        /**
         * Holder and comment captured at bind time. The holder may be rebound to another row
         * before the request answers, which isBoundTo checks.
         */
        private final ItemHolder holder;
        private final HealthCommentInfo info;

        public PraiseOnClickListener(ItemHolder holder, HealthCommentInfo info) {
            this.holder = holder;
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // When isPraise is not "true", the click only sets the praised icon and sends nothing.
            // Otherwise it sends a praise request with the comment id and the device IMEI.
            if (!"true".equals(info.getIsPraise()))
                holder.thumbsUpBtn.setImageResource(R.mipmap.btn_thumbs_uped);
            else {
                UMengStatistics.count(mActivity,"POH_CommentLike");
                new OkHttpEngine.Builder()
                        .addParams("commentId", info.getId())
                        .addParams("imei", MethodUtil.getIMEI(mActivity))
                        .tag(mActivity)
                        .alias("COMMENT_PRAISE")
                        .url("http://media.example:8010/media/articleComment/commentPraise.action")
                        .loadCache(false)
                        .noLoadCacheIfInvalid(true)
                        .build()
                        .execute(new CacheableCallback<YjkBaseResponse<CommentPraiseBean>>(mActivity) {
                            @Override
                            public void onSuccess(YjkBaseResponse<CommentPraiseBean> response, boolean responseCache) {
                                // The server's count replaces the local one and the comment is
                                // marked as no longer praisable before the view check. A later
                                // rebind therefore shows the new state even if this holder now
                                // shows another row.
                                String praiseNum = response.getResponse().getPraiseNum();
                                info.setPraiseNum(praiseNum);
                                info.setIsPraise("false");
                                // Touches the holder only if it still displays this same comment
                                // object.
                                if (isBoundTo(holder, info)) {
                                    holder.thumbsUpBtn.setImageResource(R.mipmap.btn_thumbs_uped);
                                    holder.thumbsUpCount.setText(praiseNum);
                                }
                                MethodUtil.toast(mActivity,"点赞成功");
                            }

                            @Override
                            public void onEmpty(YjkBaseResponse<CommentPraiseBean> response) {
                                MethodUtil.toast(mActivity,"点赞失败");
                            }

                            @Override
                            public void onFailed(int failedCode) {
                                MethodUtil.toast(mActivity,"点赞失败，请稍后重试");
                            }
                        });
            }
        }
    }

    private boolean isBoundTo(ItemHolder holder, HealthCommentInfo info) {
        // The adapter position minus the header slot gives the list index. An unbound holder
        // returns NO_POSITION (-1), which gives -2 and fails the range check. The == test compares
        // identity, so after setItemList installs new objects the check also fails.
        int index = holder.getAdapterPosition() - 1;
        return mItemList != null && index >= 0 && index < mItemList.size() && mItemList.get(index) == info;
    }

    //格式化日期
    public String getFormatTime(String time) {
        // Today's date as yyyy-MM-dd is compared with the date part of the given time. Only on a
        // match is the text replaced by characters 11 to 18, which for a "yyyy-MM-dd HH:mm:ss"
        // string is the HH:mm:ss part. Any other day returns the date part. A same-day time
        // shorter than 19 characters would throw in substring.
        String todayTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        String dateText = DateUtils.getDatePart(time);
        if(dateText.equals(todayTime)){
            dateText = time.substring(11,19);
        }
        return dateText;}



    //设置头数据
    private void setHeader(HeaderHolder headerHolder) {
        // Only an empty, non-null list hides the comment title. A null list leaves it visible.
        boolean noComment = mItemList != null && mItemList.size() == 0;
        if (noComment) {
            headerHolder.commentTitle.setVisibility(View.GONE);
        } else {
            headerHolder.commentTitle.setVisibility(View.VISIBLE);
        }
        if (headerInfo != null) {
            if (headerInfo.getTitle() != null)
                headerHolder.infoTitle.setText(headerInfo.getTitle());
            if (headerInfo.getDate() != null)
                headerHolder.infoTimeAndAuthor.setText(headerInfo.getDate());
            headerHolder.readNum.setText("阅读: " + headerInfo.getReadNum());
            headerHolder.praiseNum.setText(headerInfo.getPraiseNum());
            // A true isPraise means the article can still be praised and shows btn_thumbs_up;
            // false shows the praised icon. The listener's success path sets it to false.
            if (headerInfo.isPraise())
                headerHolder.praiseBtn.setImageResource(R.mipmap.btn_thumbs_up);
            else
                headerHolder.praiseBtn.setImageResource(R.mipmap.btn_thumbs_uped);
            ArticlePraiseOnClickListener listener = new ArticlePraiseOnClickListener(headerHolder);
            headerHolder.praiseNum.setOnClickListener(listener);
            headerHolder.praiseBtn.setOnClickListener(listener);
            headerHolder.praiseLayout.setOnClickListener(listener);
            headerHolder.viewStub.setFocusable(false);

            //加载文章内容页面
            if (isFirstLoad) {
                WebView wv = (WebView) headerHolder.viewStub.inflate();
                headerHolder.viewStub.setTag(true);
                wv.setHorizontalScrollBarEnabled(false);
                wv.setVerticalScrollBarEnabled(false);
                wv.setFocusable(false);
                wv.setBackgroundColor(Color.parseColor("#FFFFFF"));
                wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                wv.loadDataWithBaseURL(null, headerInfo.getContent(), "text/html", "utf-8", null);
                wv.invalidate();
                isFirstLoad = false;
            }
            // The adapter itself handles these two buttons in its onClick, by view id.
            headerHolder.commentBtn.setOnClickListener(this);
            headerHolder.askBtn.setOnClickListener(this);
        }
    }

    //文章点赞点击事件
    class ArticlePraiseOnClickListener implements View.OnClickListener {

        /**
         * Header holder captured at bind time. The success callback writes to it directly.
         */
        private HeaderHolder headerHolder;

        public ArticlePraiseOnClickListener(HeaderHolder headerHolder) {
            this.headerHolder = headerHolder;
        }

        @Override
        public void onClick(View v) {

            // All three praise views lead to the same action. Any other id that reaches this
            // listener does nothing.
            switch (v.getId()) {
                case R.id.ll_thumbs_up:
                case R.id.btn_thumbs_up:
                case R.id.tv_thumbs_up_count:
                    // With isPraise false, the click only sets the praised icon. With true, it
                    // sends the article id, the content type and the IMEI.
                    if (!headerInfo.isPraise())
                        headerHolder.praiseBtn.setImageResource(R.mipmap.btn_thumbs_uped);
                    else {
                        UMengStatistics.count(mActivity,"POH_ArticleLike");
                        new OkHttpEngine.Builder()
                                .addParams("articleId", headerInfo.getId())
                                .addParams("contentType", headerInfo.getContentType())
                                .addParams("imei", MethodUtil.getIMEI(mActivity))
                                .tag(mActivity)
                                .alias("Article_Praise")
                                .url("http://media.example:8010/media/information/articlePraise.action")
                                .loadCache(false)
                                .noLoadCacheIfInvalid(true)
                                .build()
                                .execute(new CacheableCallback<YjkBaseResponse<ArticlePraiseBean>>(mActivity) {
                                    @Override
                                    public void onSuccess(YjkBaseResponse<ArticlePraiseBean> response, boolean responseCache) {
                                            headerHolder.praiseBtn.setImageResource(R.mipmap.btn_thumbs_uped);
                                        String praiseNum = response.getResponse().getPraiseNum();
                                            headerHolder.praiseNum.setText(praiseNum);
                                            // The model is updated so later header binds show the
                                            // new count and the praised state. The new count is
                                            // also posted on the bus as a HealthInfoReadEvent for
                                            // its subscribers.
                                            headerInfo.setPraiseNum(praiseNum);
                                            headerInfo.setPraise(false);
                                            BusProvider.post(new HealthInfoReadEvent(praiseNum));
                                            MethodUtil.toast(mActivity,"点赞成功");
                                    }

                                    @Override
                                    public void onEmpty(YjkBaseResponse<ArticlePraiseBean> response) {
                                        MethodUtil.toast(mActivity,"点赞失败");
                                    }

                                    @Override
                                    public void onFailed(int failedCode) {
                                        MethodUtil.toast(mActivity,"点赞失败，请稍后重试");
                                    }
                                });
                    }
                    break;
            }
        }
    }


    /**
     * Two fixed recommendation slots, plus the enclosing layout that setFooter hides when there
     * are no recommendations.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public TextView moreTitle1;
        public TextView moreTime1;
        public ImageView morePic1;
        public TextView moreTitle2;
        public TextView moreTime2;
        public ImageView morePic2;
        public LinearLayout moreArticleLayout;

        public FooterHolder(View itemView) {
            super(itemView);
            moreArticleLayout = (LinearLayout) itemView.findViewById(R.id.ll_more_article);
            moreTitle1 = (TextView) itemView.findViewById(R.id.more_title1);
            morePic1 = (ImageView) itemView.findViewById(R.id.more_pic1);
            moreTime1 = (TextView) itemView.findViewById(R.id.more_time1);
            moreTitle2 = (TextView) itemView.findViewById(R.id.more_title2);
            morePic2 = (ImageView) itemView.findViewById(R.id.more_pic2);
            moreTime2 = (TextView) itemView.findViewById(R.id.more_time2);
        }
    }

    /**
     * setHeader inflates viewStub into the article WebView only once per adapter.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public ViewStub viewStub;
        public TextView infoTimeAndAuthor;
        public TextView infoTitle;
        public TextView readNum;
        public TextView praiseNum;
        public ImageView praiseBtn;
        public LinearLayout praiseLayout;
        public View commentTitle;
        public Button askBtn;
        public ImageView commentBtn;

        public HeaderHolder(View itemView) {
            super(itemView);
            viewStub = (ViewStub) itemView.findViewById(R.id.wv_content);
            infoTimeAndAuthor = (TextView) itemView.findViewById(R.id.info_time_author);
            infoTitle = (TextView) itemView.findViewById(R.id.info_title);
            readNum = (TextView) itemView.findViewById(R.id.tv_read_count);
            praiseNum = (TextView) itemView.findViewById(R.id.tv_thumbs_up_count);
            praiseBtn = (ImageView) itemView.findViewById(R.id.btn_thumbs_up);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.ll_thumbs_up);
            commentTitle = itemView.findViewById(R.id.comment_text);
            askBtn = (Button) itemView.findViewById(R.id.btn_ask);
            commentBtn = (ImageView) itemView.findViewById(R.id.btn_comment);
        }
    }

    /**
     * praiseLayout, the count text and the icon all receive the same PraiseOnClickListener in
     * setItem.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public CircleImageView img;
        public TextView name;
        public TextView thumbsUpCount;
        public ImageView thumbsUpBtn;
        private LinearLayout praiseLayout;
        public TextView content;
        public TextView date;
        public RelativeLayout replyLayout;
        public TextView replyMsg;
        public TextView replyDate;

        public ItemHolder(View itemView) {
            super(itemView);
            img = (CircleImageView) itemView.findViewById(R.id.civ_img);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            thumbsUpCount = (TextView) itemView.findViewById(R.id.tv_thumbs_up);
            thumbsUpBtn = (ImageView) itemView.findViewById(R.id.tv_thumbs_up_btn);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.ll_thumbs_up);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_author_repeat);
            replyMsg = (TextView) itemView.findViewById(R.id.tv_repeat);
            replyDate = (TextView) itemView.findViewById(R.id.tv_author_date);
        }
    }

}
