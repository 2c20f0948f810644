/*
 * Holds one user message: its id, related order id, text, time and read flag, plus an isChecked
 * flag for selection. The static constants give the usermsg table name and a key name for each of
 * the five stored fields. The class itself does no storage, so code that reads or writes that
 * table has to use these keys.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 消息bean
 *
 */
public class UserMsg implements Serializable {
    public static final String TAG = "UserMsg";
    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "usermsg";
    public static final String MSGTIME = "msgtime";
    public static final String ORDERID = "msgorderid";
    public static final String ID = "msgid";
    public static final String CONTENT = "msgcontent";
    public static final String MSGHASREAD = "msghasread";

    private String msgid;
    private String msgorderid;
    private String msgcontent;
    /**
     * msgtime is a long that starts at 0 until set; its unit is whatever the caller stores.
     */
    private long msgtime;
    /**
     * The read flag is a String rather than a boolean, so its values are whatever the caller
     * writes.
     */
    private String msghasread;

    /**
     * isChecked has no key constant, so it is not among the stored keys and starts false on every
     * new object.
     */
    private boolean isChecked;//是否被勾选

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMsgorderid() {
        return msgorderid;
    }

    public void setMsgorderid(String msgorderid) {
        this.msgorderid = msgorderid;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public String getMsghasread() {
        return msghasread;
    }

    public void setMsghasread(String msghasread) {
        this.msghasread = msghasread;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
