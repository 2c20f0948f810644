/*
 * Carries message signals over the bus: whether a count refresh is wanted, an optional sub-message
 * category, and whether the home page has new messages. Defaults are false, null and false, and
 * every field has a setter. The same event object goes to every subscriber, so a setter called by
 * one subscriber is visible to later ones.
 */
package com.zalvafen.vhealth.business.otto.common.message;

import com.zalvafen.vhealth.business.otto.BaseEvent;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;

/**
 * 消息事件
 */
public class MessageEvent extends BaseEvent {

    private boolean refreshCount;
    /*
      子消息
     */
    private MessageCategoryBean messageCategoryBean;

    private boolean hasHomeNewMsg;

    public MessageEvent(){

    }

    /**
     * Runs the no-arg constructor first, so refreshCount stays false and messageCategoryBean stays
     * null; only hasHomeNewMsg is set.
     */
    public MessageEvent(boolean hasHomeNewMsg) {
        this();
        this.hasHomeNewMsg = hasHomeNewMsg;
    }

    public boolean isRefreshCount() {
        return refreshCount;
    }

    public void setRefreshCount(boolean refreshCount) {
        this.refreshCount = refreshCount;
    }

    public MessageCategoryBean getMessageCategoryBean() {
        return messageCategoryBean;
    }

    public void setMessageCategoryBean(MessageCategoryBean messageCategoryBean) {
        this.messageCategoryBean = messageCategoryBean;
    }

    public boolean isHasHomeNewMsg() {
        return hasHomeNewMsg;
    }

    public void setHasHomeNewMsg(boolean hasHomeNewMsg) {
        this.hasHomeNewMsg = hasHomeNewMsg;
    }
}
