/*
 * Holds one message category row for display: its key, sort position, unread count, latest title,
 * content and creation time, an icon given either as a URL or as a local resource id, and a
 * default title. The three-argument constructor sets the fixed parts (default title, category key,
 * local icon), and the changing parts are filled later through setters. Equality and hash code use
 * only `catalog`. Two beans with the same category key therefore count as one entry in a
 * `HashSet`, or for `List.indexOf`, whatever their counts or texts.
 */
package com.zalvafen.vhealth.domain.message;

import java.io.Serializable;

public class MessageCategoryBean implements Serializable{


    /**
     * Values meant for `catalog`. `equals` compares them by string content, so any caller using
     * another spelling, such as "system", gets a separate category.
     */
    public static final String CATEGORY_SYSTEM = "SYSTEM";
    public static final String CATEGORY_ORDER = "ORDER";
    public static final String CATEGORY_COUPON = "COUPON";
    public static final String CATEGORY_ACTIVITY = "ACTIVITY";
    public static final String CATEGORY_WALLET = "WALLET";
    public static final String CATEGORY_MEMBER = "MEMBER";
    public static final String CATEGORY_HEALTHY = "HEALTHY";
    public static final String CATEGORY_CONSULTANT = "CONSULTANT";


    /**
     * 消息类别，  角标上限 ※
     */
    public static final int MESSAGES_LIMIT_COUNT = 99;

    private int sequence;   //排序及显示位置
    private int unreadAmount; //消息未读数量
    private String catalog; //消息类型;
    private String title; //消息标题
    private String content; // 消息内容
    private long createDate; //消息创建日期

    /**
     * Both icon sources are kept side by side, and nothing here chooses between them. When no id
     * is given, `nativeIconId` stays 0.
     */
    private String iconPath; // 网络图标url
    private int nativeIconId; // 本地图片resId

    private String titleDefault; // 默认标题

    public String getTitleDefault() {
        return titleDefault;
    }

    public void setTitleDefault(String titleDefault) {
        this.titleDefault = titleDefault;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getUnreadAmount() {
        return unreadAmount;
    }

    public void setUnreadAmount(int unreadAmount) {
        this.unreadAmount = unreadAmount;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getNativeIconId() {
        return nativeIconId;
    }

    public void setNativeIconId(int nativeIconId) {
        this.nativeIconId = nativeIconId;
    }

    public MessageCategoryBean() {

    }

    /**
     * The `this()` call does nothing extra. Sequence, unread count and creation date start at 0,
     * and title, content, icon path are null until set.
     */
    public MessageCategoryBean(String titleDefault,String category, int iconId) {
        this();
        this.titleDefault = titleDefault;
        this.catalog = category;
        this.nativeIconId = iconId;

    }


    @Override
    public String toString() {
        return "MessageCategoryBean{" +
                "sequence=" + sequence +
                ", unreadAmount=" + unreadAmount +
                ", catalog='" + catalog + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createDate=" + createDate +
                ", iconPath='" + iconPath + '\'' +
                ", nativeIconId=" + nativeIconId +
                ", titleDefault='" + titleDefault + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // `instanceof` lets a subclass instance with the same `catalog` compare equal to this
        // class.
        if (!(o instanceof MessageCategoryBean)) return false;

        MessageCategoryBean that = (MessageCategoryBean) o;

        // Null-aware string match: two null catalogs are equal, and one null against "ORDER" is
        // not equal. Otherwise the strings are compared with `equals`, so "ORDER" against "ORDER"
        // returns true.
        return !(catalog != null ? !catalog.equals(that.catalog) : that.catalog != null);

    }

    @Override
    public int hashCode() {
        // Matches `equals`, which uses only `catalog`. A null catalog hashes to 0, so all
        // category-less beans share one bucket.
        return catalog != null ? catalog.hashCode() : 0;
    }
}
