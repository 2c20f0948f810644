/*
 * Holds one chat message in memory and can be written with Java serialization. MessageDao copies a
 * subset of its fields to and from the message tables: msgId, time, sessionId, msgType,
 * msgContent, isMe, isSent, title, name, userId and mediaId. Its loaders never set userId, and
 * they set saveType to 1. Fields such as fromId, fromHeadimgurl, statu, picupload, prograss and
 * consulttype live only in the object. A second set of accessors reads and writes the same fields
 * under other names, so changing one field changes every alias of it.
 */
package com.zalvafen.vhealth.business.im;

import java.io.Serializable;

public class Message implements Serializable {

	/**
	 * Kept at 1 so serialized copies stay readable across compatible field changes; a field added
	 * later reads back with its default value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Written as a number into the msgId column; MessageDao also updates and deletes rows by
	 * matching this value.
	 */
	private long msgId;//消息编号
	/**
	 * Copied to the time column; updateMsgByMsgTime marks rows sent by matching this exact value,
	 * so two messages with the same time are updated together.
	 */
	private long time;//创建时间
	private int sessionId;//消息所属会话
	private String msgType;//消息类型
	private String msgContent;//消息内容
	private int isMe;//是否创建者
	/**
	 * Loaded from the isSent column; getMsgsNoToNet selects rows where it is 0, and both update
	 * methods in MessageDao set it to 1.
	 */
	private int isSent;//是否发送
	/**
	 * A new object starts at 0, and MessageDao sets it to 1 on every message built from a database
	 * row.
	 */
	private int saveType = 0;//是否保存
	private String title;
	private String name;
	private String userId;//userId
	private String fromId;
	private String fromHeadimgurl;
	private String mediaId;
	private int statu = 0;
	private int picupload;//图片上传状态
	private int prograss;//图片上传进度
	private int consulttype = 0;
	
	
	public int getConsulttype() {
		return consulttype;
	}

	public void setConsulttype(int consulttype) {
		this.consulttype = consulttype;
	}

	public int getPicupload() {
		return picupload;
	}

	public void setPicupload(int picupload) {
		this.picupload = picupload;
	}

	public int getPrograss() {
		return prograss;
	}

	public void setPrograss(int prograss) {
		this.prograss = prograss;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public int getStatu() {
		return statu;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getIsMe() {
		return isMe;
	}

	public void setIsMe(int isMe) {
		this.isMe = isMe;
	}

	public int getIsSent() {
		return isSent;
	}

	public void setIsSent(int isSent) {
		this.isSent = isSent;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFromHeadimgurl() {
		return fromHeadimgurl;
	}

	public void setFromHeadimgurl(String fromHeadimgurl) {
		this.fromHeadimgurl = fromHeadimgurl;
	}

	/*
	 * The chat screens and services (guide chat, ask-doctor chat and their histories) handle the
	 * same message under other member names. These map onto the fields above, so a message read
	 * from or written to the tables is the same object everywhere: content = msgContent,
	 * direction/sendBy = isMe (1 = sent by the user), sendStatus/deliverState = isSent (0 = pending,
	 * 1 = sent, 2 = failed), type/contentType = msgType, fromName/senderName = name,
	 * fromHeadImgUrl/avatarUrl = fromHeadimgurl, timestamp/sendTime/createTime = time,
	 * messageId = msgId, status = statu, uploadState = picupload, progress = prograss,
	 * consultAckType = consulttype; an image message's path (its url or local file) is its content.
	 * The fields after them are kept in memory only.
	 */
	private int read;
	private int orderId;
	private int ackStatus;
	/**
	 * saleType, intentType, messageType and doctorName have getters but no setters here, so in
	 * every object they stay at 0 or null.
	 */
	private int saleType;
	private int intentType;
	private String messageType;
	private String summary;
	private String doctorName;

	/**
	 * Each alias reads or writes the field it maps to; for example, setDirection(1) followed by
	 * getIsMe() returns 1, and setSendTime(t) changes getTime, getTimestamp and getCreateTime
	 * alike.
	 */
	public String getContent() { return msgContent; }
	public void setContent(String content) { this.msgContent = content; }
	public int getDirection() { return isMe; }
	public void setDirection(int direction) { this.isMe = direction; }
	public int getSendBy() { return isMe; }
	public void setSendBy(int sendBy) { this.isMe = sendBy; }
	public int getSendStatus() { return isSent; }
	public void setSendStatus(int sendStatus) { this.isSent = sendStatus; }
	public int getDeliverState() { return isSent; }
	public void setDeliverState(int deliverState) { this.isSent = deliverState; }
	public String getType() { return msgType; }
	public void setType(String type) { this.msgType = type; }
	public String getContentType() { return msgType; }
	public void setContentType(String contentType) { this.msgType = contentType; }
	public String getFromName() { return name; }
	public void setFromName(String fromName) { this.name = fromName; }
	public String getSenderName() { return name; }
	public void setSenderName(String senderName) { this.name = senderName; }
	public String getFromHeadImgUrl() { return fromHeadimgurl; }
	public void setFromHeadImgUrl(String url) { this.fromHeadimgurl = url; }
	/**
	 * getAvatarUrl, getCreateTime, getUploadState, getProgress and getUploadProgress have no
	 * matching alias setter; set them through setFromHeadimgurl, setTime, setPicupload and
	 * setPrograss.
	 */
	public String getAvatarUrl() { return fromHeadimgurl; }
	public long getTimestamp() { return time; }
	public void setTimestamp(long timestamp) { this.time = timestamp; }
	public long getSendTime() { return time; }
	public void setSendTime(long sendTime) { this.time = sendTime; }
	public long getCreateTime() { return time; }
	public long getMessageId() { return msgId; }
	public void setMessageId(long messageId) { this.msgId = messageId; }
	public int getStatus() { return statu; }
	public void setStatus(int status) { this.statu = status; }
	public int getUploadState() { return picupload; }
	public int getProgress() { return prograss; }
	public int getUploadProgress() { return prograss; }
	public void setConsultAckType(int consultAckType) { this.consulttype = consultAckType; }
	public int getRead() { return read; }
	public void setRead(int read) { this.read = read; }
	public int getOrderId() { return orderId; }
	public void setOrderId(int orderId) { this.orderId = orderId; }
	public int getAckStatus() { return ackStatus; }
	public void setAckStatus(int ackStatus) { this.ackStatus = ackStatus; }
	public int getSaleType() { return saleType; }
	public int getIntentType() { return intentType; }
	public String getMessageType() { return messageType; }
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	public String getDoctorName() { return doctorName; }
	/**
	 * getPath and getImagePath both return msgContent unchanged, since there is no separate path
	 * field.
	 */
	public String getPath() { return msgContent; }
	public String getImagePath() { return msgContent; }

	/**
	 * IMDataBase creates both tables under these names, and MessageDao.deleteSessions clears both.
	 */
	public static final String TABLE_NAME = "message";
	public static final String ATABLE_NAME = "amessage";

	/**
	 * Prints the stored fields plus saveType, statu, fromHeadimgurl and fromId; picupload,
	 * prograss, consulttype and the fields with no column of their own are left out.
	 */
	@Override
	public String toString() {
		return "Message [msgId=" + msgId 
				+ ", time=" + time 
				+ ", sessionId=" + sessionId 
				+ ", msgType=" + msgType 
				+ ", msgContent=" + msgContent 
				+ ", isMe=" + isMe 
				+ ", isSent=" + isSent 
				+ ", saveType=" + saveType 
				+ ", title=" + title
				+ ", name=" + name 
				+ ", userId=" + userId 
				+ ", fromHeadimgurl=" + fromHeadimgurl 
				+ ", mediaId=" + mediaId
				+ ", statu=" + statu					
				+ ", fromId=" + fromId + "]";
	}
	
	/**
	 * A shorter form that carries only time and content.
	 */
	public String toStringDialog() {
		return "Message [time=" + time 
				+ ", msgContent=" + msgContent 
				+ "]";
	}

	
}
