/*
 * Event describing a message category's state: whether it has messages, how many are unread,
 * whether all were marked read, and which category bean it concerns. enabled and unreadCount are
 * fixed by the two-argument constructor, while read and category are filled afterward through
 * setters; the no-argument form leaves all four at defaults.
 */
package com.zalvafen.vhealth.business.event.target.message;

import com.zalvafen.vhealth.business.event.BaseEvent;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;

/**
 * 信息分类消息事件
 *
 */
public class MessageCategoryEvent extends BaseEvent
{
    /**
     * 是否有信息
     */
    private boolean enabled;
    /**
     * 全部标记已读
     */
    private boolean read;
    /**
     * 消息类型
     */
    private MessageCategoryBean category;
    /**
     * 未读消息条数
     */
    private int unreadCount;

    public MessageCategoryEvent()
    {
    }

    public MessageCategoryEvent(boolean enabled, int unreadCount)
    {
        // Delegates to the no-argument constructor first, leaving read false and category null
        // until their setters run.
        this();
        this.enabled = enabled;
        this.unreadCount = unreadCount;
    }

    public boolean isRead()
    {
        return read;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public MessageCategoryBean getCategory()
    {
        return category;
    }

    public void setCategory(MessageCategoryBean category)
    {
        this.category = category;
    }

    public int getUnreadCount()
    {
        return unreadCount;
    }
}
