package com.zalvafen.vhealth.domain.askdoctor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An answered question's chat history: its records, how often it was read and praised, and
 * whether this user praised it.
 */
public class QuestionHistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RecordBean> record;
    private int readNum;
    private int praiseNum;
    /** The reply names it isPraise (as the question history list reads it). */
    @SerializedName(value = "isPraise", alternate = {"praise"})
    private boolean praise;

    public List<RecordBean> getRecord() {
        return record;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
