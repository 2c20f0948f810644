/*
 * Holds one chat record of an ask-doctor conversation: who sent it, when, its message type, the
 * doctor's name and head picture for that side, and the message body as a nested RecordMsgBean.
 * Every field has both a getter and a setter, so a record can be filled field by field in code as
 * well as read back.
 */
package com.zalvafen.vhealth.domain.askdoctor;

import java.io.Serializable;

/**
 * A chat record of the ask-doctor service.
 */
public class RecordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orderId;
    private long msgId;
    private String role;
    private long timestamp;
    private String msgType;
    private String managerName;
    private String managerHead;
    /**
     * Stays null until it is set, so callers reading getRecordMsgBean().getContent() must check
     * for null first or they get a NullPointerException.
     */
    private RecordMsgBean recordMsgBean;

    public int getOrderId() {
        return orderId;
    }

    public long getMsgId() {
        return msgId;
    }

    /** "manager" for the doctor's side; the client's own records carry another role. */
    public String getRole() {
        return role;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerHead() {
        return managerHead;
    }

    public RecordMsgBean getRecordMsgBean() {
        return recordMsgBean;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setManagerHead(String managerHead) {
        this.managerHead = managerHead;
    }

    public void setRecordMsgBean(RecordMsgBean recordMsgBean) {
        this.recordMsgBean = recordMsgBean;
    }
}
