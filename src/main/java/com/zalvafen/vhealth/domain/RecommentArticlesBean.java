/*
 * Maps one recommended-article JSON object onto string fields through Gson. Each @SerializedName
 * annotation ties a Java field to the JSON key it reads and writes. The four fields without the
 * annotation (content, source, status and title) use their own names as keys. Every value is kept
 * as text, including counts, flags and dates. The toString method prints all fields in declaration
 * order.
 */
package com.zalvafen.vhealth.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommentArticlesBean implements Serializable {

    /**
     * Gson uses this key instead of the field name. Renaming the field leaves the JSON mapping
     * unchanged, while editing the string changes which key fills it.
     */
    @SerializedName("a_url")
    private String aUrl;
    @SerializedName("article_bimg_url")
    private String articleBimgUrl;
    @SerializedName("article_id")
    private String articleId;
    @SerializedName("article_img_url")
    private String articleImgUrl;
    @SerializedName("article_simg_url")
    private String articleSimgUrl;
    @SerializedName("author_name")
    private String authorName;
    @SerializedName("cate_id")
    private String cateId;
    /**
     * The key and the field differ only in letter case. Gson matches names exactly by default, so
     * without this annotation the key commentNum would not fill commentnum.
     */
    @SerializedName("commentNum")
    private String commentnum;
    /**
     * This field has no annotation, so only a JSON key spelled exactly content fills it.
     */
    private String content;
    @SerializedName("contentType")
    private String contenttype;
    @SerializedName("favNum")
    private String favnum;
    @SerializedName("frontNum")
    private String frontnum;
    /**
     * The flag is kept as a String, so checks must compare text values rather than booleans.
     */
    @SerializedName("isFront")
    private String isfront;
    @SerializedName("isPraise")
    private String ispraise;
    /**
     * Dates stay raw strings; nothing in this class parses them or checks their format.
     */
    @SerializedName("modi_date")
    private String modiDate;
    @SerializedName("praiseNum")
    private String praisenum;
    @SerializedName("pre_content")
    private String preContent;
    @SerializedName("publish_date")
    private String publishDate;
    /**
     * Counts such as readNum arrive as text; for example "12" must be parsed before it can be
     * incremented or compared.
     */
    @SerializedName("readNum")
    private String readnum;
    @SerializedName("shareNum")
    private String sharenum;
    @SerializedName("shareTitle")
    private String sharetitle;
    /**
     * Like content, the fields source, status and title map to JSON keys with the same names as
     * the fields.
     */
    private String source;
    private String status;
    private String title;
    @SerializedName("vedioUrl")
    private String vediourl;

    /**
     * The capital A in setAUrl and getAUrl follows the field aUrl. Gson reads and writes fields
     * directly, so these method names play no part in the JSON mapping.
     */
    public void setAUrl(String aUrl) {
        this.aUrl = aUrl;
    }

    public String getAUrl() {
        return aUrl;
    }

    public void setArticleBimgUrl(String articleBimgUrl) {
        this.articleBimgUrl = articleBimgUrl;
    }

    public String getArticleBimgUrl() {
        return articleBimgUrl;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleImgUrl(String articleImgUrl) {
        this.articleImgUrl = articleImgUrl;
    }

    public String getArticleImgUrl() {
        return articleImgUrl;
    }

    public void setArticleSimgUrl(String articleSimgUrl) {
        this.articleSimgUrl = articleSimgUrl;
    }

    public String getArticleSimgUrl() {
        return articleSimgUrl;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateId() {
        return cateId;
    }

    /**
     * The accessor names follow the field spelling commentnum, not the JSON key commentNum.
     */
    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setFavnum(String favnum) {
        this.favnum = favnum;
    }

    public String getFavnum() {
        return favnum;
    }

    public void setFrontnum(String frontnum) {
        this.frontnum = frontnum;
    }

    public String getFrontnum() {
        return frontnum;
    }

    public void setIsfront(String isfront) {
        this.isfront = isfront;
    }

    public String getIsfront() {
        return isfront;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setModiDate(String modiDate) {
        this.modiDate = modiDate;
    }

    public String getModiDate() {
        return modiDate;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPreContent(String preContent) {
        this.preContent = preContent;
    }

    public String getPreContent() {
        return preContent;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    public String getReadnum() {
        return readnum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setVediourl(String vediourl) {
        this.vediourl = vediourl;
    }

    public String getVediourl() {
        return vediourl;
    }

    /**
     * Prints every field wrapped in single quotes, so a null shows as 'null' and an empty string
     * as '', which keeps the two distinguishable. For example, an object with only title set to A
     * prints aUrl='null' and so on through title='A' and vediourl='null'. The full content text is
     * included, so the output can be long.
     */
    @Override
    public String toString() {
        return "RecommentArticlesBean{" +
                "aUrl='" + aUrl + '\'' +
                ", articleBimgUrl='" + articleBimgUrl + '\'' +
                ", articleId='" + articleId + '\'' +
                ", articleImgUrl='" + articleImgUrl + '\'' +
                ", articleSimgUrl='" + articleSimgUrl + '\'' +
                ", authorName='" + authorName + '\'' +
                ", cateId='" + cateId + '\'' +
                ", commentnum='" + commentnum + '\'' +
                ", content='" + content + '\'' +
                ", contenttype='" + contenttype + '\'' +
                ", favnum='" + favnum + '\'' +
                ", frontnum='" + frontnum + '\'' +
                ", isfront='" + isfront + '\'' +
                ", ispraise='" + ispraise + '\'' +
                ", modiDate='" + modiDate + '\'' +
                ", praisenum='" + praisenum + '\'' +
                ", preContent='" + preContent + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", readnum='" + readnum + '\'' +
                ", sharenum='" + sharenum + '\'' +
                ", sharetitle='" + sharetitle + '\'' +
                ", source='" + source + '\'' +
                ", status='" + status + '\'' +
                ", title='" + title + '\'' +
                ", vediourl='" + vediourl + '\'' +
                '}';
    }
}
