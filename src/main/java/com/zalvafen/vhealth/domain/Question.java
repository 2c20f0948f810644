/*
 * Mutable record of one question, its answer and the people on both sides, with times as long
 * values and ids as int or text. Seven fields have setters but no getters, so inside the program
 * they are only written, yet serialization or a reflective parser still carries them.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * An ask-doctor question with the doctor's (manager's) answer, as the question list returns it;
 * isComment is "no" until the user has rated the answer. checked marks it selected in a list.
 */
public class Question implements Serializable {

    /**
     * Changing this value stops earlier serialized forms from reading back.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String question;
    /**
     * A long, not an int, as is answerTime; both are 0 until set or parsed.
     */
    private long questionTime;
    private int questionType;
    private String answer;
    private long answerTime;
    private String clientId;
    private String clientName;
    private String clientHead;
    private String managerId;
    private String managerName;
    private String managerHead;
    /**
     * An int while the people's ids are text; it reads 0 both when unset and when the data holds
     * 0, since an int cannot be null.
     */
    private int orderId;
    /**
     * Text rather than boolean, so a check must compare strings, for example equals("no"), and
     * allow for null.
     */
    private String isComment;
    private String state;
    /**
     * False in each new object; it is not transient, so it is serialized with the data and kept
     * across re-reading.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionTime(long questionTime) {
        this.questionTime = questionTime;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientHead(String clientHead) {
        this.clientHead = clientHead;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerHead() {
        return managerHead;
    }

    public void setManagerHead(String managerHead) {
        this.managerHead = managerHead;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
