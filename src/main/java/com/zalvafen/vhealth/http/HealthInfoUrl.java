/*
 * Addresses of the health-article service: article lists, detail, recommendations, share count,
 * praise, comments and the user's favorites. Each is a /<module>/<action>.action path appended to
 * INFO_URL, which comes from RequestDao, unlike the .do paths that BodyCheckUrl builds on
 * CHECK_URL.
 */
package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.tasks.RequestDao;

/**
 * CMD_QUERY_COLLECT_INFO, the favorites list, does not use the HEALTH_ prefix that the other
 * constants share, so a search by prefix misses it.
 */
public class HealthInfoUrl extends RequestDao{
    //获取新闻简要列表
    public static final String HEALTH_BRIEF_LIST =  INFO_URL + "/information/getArticles.action";
    //获取文章详情
    public static final String HEALTH_DETAIL_INFO =  INFO_URL + "/information/getArticleByArticleId.action";
    //获取分享数
    public static final String HEALTH_SHARE_COUNT =  INFO_URL + "/information/articleShare.action";
    //根据文章ID 和登录名 是否存在  返回是否收藏的状态
    public static final String HEALTH_QUERY_COLLECT_STATE =  INFO_URL + "/favArticle/check.action";
    //删除收藏
    public static final String HEALTH_REMOVE_COLLECT =  INFO_URL + "/favArticle/del.action";
    //添加收藏
    public static final String HEALTH_ADD_COLLECT =  INFO_URL + "/favArticle/add.action";
    //根据文章标识推荐文章
    public static final String HEALTH_RECOMMEND_ARTICLE =  INFO_URL + "/information/getRecommentArticles.action";
    //文章评论推送接口
    public static final String HEALTH_PUSH_COMMENT =  INFO_URL + "/articleComment/comment.action";
    //获取某新闻的评论
    public static final String HEALTH_QUERY_COMMENT =  INFO_URL + "/articleComment/getComments.action";
    //点赞新闻
    public static final String HEALTH_ARTICLE_PRAISE =  INFO_URL + "/information/articlePraise.action";
    //评论点赞
    public static final String HEALTH_COMMENT_PRAISE =  INFO_URL + "/articleComment/commentPraise.action";
    //查询收藏的文章记录
    public static final String CMD_QUERY_COLLECT_INFO =  INFO_URL + "/favArticle/getFavArticles.action";
}
