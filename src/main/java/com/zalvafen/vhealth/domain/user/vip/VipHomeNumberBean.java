/*
 * Serializable holder for VIP details: an introduction text, a list of service phone numbers and
 * the annual fee, which is kept as a String rather than a number; every field is read and written
 * through plain accessors with no checks, so any of them may be null until set.
 */
package com.zalvafen.vhealth.domain.user.vip;

import java.io.Serializable;
import java.util.List;

public class VipHomeNumberBean  implements Serializable{
    /**
     * VIP介绍
     */
    private String introduction;

    /**
     * VIP服务电话
     */
    private List<String> phoneNumbers;

    /**
     * VIP年费
     */
    private String subAmount;

    public String getIntroduction() {
        return introduction;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getSubAmount() {
        return subAmount;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setSubAmount(String subAmount) {
        this.subAmount = subAmount;
    }
}
