/*
 * Holds the logged-in user's account and profile as mutable fields, all strings except the int
 * login id, with plain getters and setters that store values as given. Only loginInfoId and
 * memberFlag start with non-null values, and toString builds a summary that masks the password and
 * identity card number.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 登录用户
 *
 */
public class User implements Serializable {


    /**
     * Only the female sex value has a named constant here; setSex accepts any string and nothing
     * in this class compares against it.
     */
    public static String FLAG_SEX_FEMALE = "0";//女
    /**
     * Starts at 0, so an instance whose id was never set reports 0 rather than an absent value.
     */
    private int loginInfoId = 0;
    private String phoneNumber;
    /**
     * Kept exactly as set, with no hashing or masking; only toString hides it.
     */
    private String password;
    private String userName;
    private String sex;
    private String identityCard;
    private String email;
    /**
     * Defaults to "0", unlike the other String fields, which start null.
     */
    private String memberFlag = "0";
    private String tjFlag;
    private String nodeCode;
    /**
     * Both times are kept as raw strings; nothing here parses or orders them.
     */
    private String createTime;
    private String lastLoginTime;
    /**
     * Stored apart from phoneNumber; neither setter derives or checks the other.
     */
    private String phoneNumberExt;
    private String headImgUrl;
    private String fulidouPwFlag;
    private String fulidouFlag;

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public String getFulidouFlag() {
        return fulidouFlag;
    }

    public String getFulidouPwFlag() {
        return fulidouPwFlag;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLoginInfoId() {
        return loginInfoId;
    }

    public String getMemberFlag() {
        return memberFlag;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberExt() {
        return phoneNumberExt;
    }

    public String getSex() {
        return sex;
    }

    public String getTjFlag() {
        return tjFlag;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFulidouFlag(String fulidouFlag) {
        this.fulidouFlag = fulidouFlag;
    }

    public void setFulidouPwFlag(String fulidouPwFlag) {
        this.fulidouPwFlag = fulidouPwFlag;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginInfoId(int loginInfoId) {
        this.loginInfoId = loginInfoId;
    }

    public void setMemberFlag(String memberFlag) {
        this.memberFlag = memberFlag;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoneNumberExt(String phoneNumberExt) {
        this.phoneNumberExt = phoneNumberExt;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTjFlag(String tjFlag) {
        this.tjFlag = tjFlag;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints "***" for password and identityCard whatever they hold, even null, while the other
     * printed fields show their values and a null one prints as the text null; fulidouPwFlag and
     * fulidouFlag are left out altogether.
     */
    @Override
    public String toString() {
        return "User{" +
                "loginInfoId=" + loginInfoId +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", password='***'" +
                ", userName='" + userName + '\'' +
                ", sex='" + sex + '\'' +
                ", identityCard='***'" +
                ", email='" + email + '\'' +
                ", memberFlag='" + memberFlag + '\'' +
                ", tjFlag='" + tjFlag + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", phoneNumberExt='" + phoneNumberExt + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", nodeCode='" + nodeCode + '\'' +
                '}';
    }

}
