/*
 * Keeps a user's profile as text fields filled by deserialization. Only userName, email and
 * identityCard have setters, so after parsing those three are the only fields code can change.
 * Every other field keeps its received value.
 */
package com.zalvafen.vhealth.domain.user;

import java.io.Serializable;

/**
 * User information of the unified login (UnifiedLoginResult.userInfo). Parsed by Gson.
 */
public class UnifiedUserInfo implements Serializable {

    /**
     * A fixed version ID keeps serialized copies of this bean readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    private String headImgUrl;
    private String phoneNumber;
    /**
     * The flags are stored as text rather than boolean, so whatever value the server sends is kept
     * as is.
     */
    private String memberFlag;
    private String sex;
    private String id;
    private String original;
    /**
     * phoneNumber and mobile are separate fields with their own getters, and nothing here keeps
     * them in step.
     */
    private String mobile;
    private String email;
    private String identityCard;
    private String loginType;
    private String fulidouFlag;

    public String getUserName() {
        return userName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMemberFlag() {
        return memberFlag;
    }

    public String getSex() {
        return sex;
    }

    public String getId() {
        return id;
    }

    public String getOriginal() {
        return original;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getFulidouFlag() {
        return fulidouFlag;
    }
}
