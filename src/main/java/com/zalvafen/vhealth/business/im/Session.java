/*
 * Holds one chat session in memory, with an optional list of its messages, and can be written with
 * Java serialization. Its scalar fields mirror the columns of the session table created by
 * IMDataBase; msgs has no column.
 */
package com.zalvafen.vhealth.business.im;

import java.io.Serializable;
import java.util.List;

public class Session implements Serializable{


	private static final long serialVersionUID = 1L;
	private int sessionId;
	private long creatTime;
	private int statue;
	private String photoMe;
	private String photoReversed;
	/**
	 * setMsgs stores the caller's list itself, so later changes to that list show through getMsgs.
	 */
	private List<Message> msgs;

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}



	public long getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public String getPhotoMe() {
		return photoMe;
	}

	public void setPhotoMe(String photoMe) {
		this.photoMe = photoMe;
	}

	public String getPhotoReversed() {
		return photoReversed;
	}

	public void setPhotoReversed(String photoReversed) {
		this.photoReversed = photoReversed;
	}

	public List<Message> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<Message> msgs) {
		this.msgs = msgs;
	}

	public static final String TABLE_NAME = "session";

	/**
	 * Includes msgs, which prints each Message through its own toString, so the output grows with
	 * the list; a null list prints as null.
	 */
	@Override
	public String toString() {
		return "Session [sessionId=" + sessionId 
				+ ", creatTime=" + creatTime 
				+ ", statue=" + statue 
				+ ", photoMe=" + photoMe 
				+ ", photoReversed=" + photoReversed 
				+ ", msgs=" + msgs + "]";
	}
	
	
}
