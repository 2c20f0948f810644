/*
 * Serializable symptom record with four strings: an id, a name, its pinyin and an alias. Each has
 * a getter and setter, and a toString lists all four in brackets.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 症状表
 * <p/>
 * 0000000010    精神恍惚      jinshenghuanghu    静生皓护
 */
public class Symptom implements Serializable {

    /**
     * Fixed at 1, so deserialization compares against this value instead of a computed class hash.
     */
    private static final long serialVersionUID = 1L;

    // 症状id
    private String baseinfoid;

    // 症状名称
    private String nameCn;

    // 症状名字拼音
    private String pinYin;

    // 别名
    private String aliasCN;

    public String getBaseinfoid() {
        return baseinfoid;
    }

    public void setBaseinfoid(String baseinfoid) {
        this.baseinfoid = baseinfoid;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getAliasCN() {
        return aliasCN;
    }

    public void setAliasCN(String aliasCN) {
        this.aliasCN = aliasCN;
    }

    /**
     * A null field prints as null. For example, setting only the id to 1 gives "Symptom
     * [baseinfoid=1, nameCn=null, pinYin=null, aliasCN=null]".
     */
    @Override
    public String toString() {
        return "Symptom [baseinfoid=" + baseinfoid + ", nameCn=" + nameCn
                + ", pinYin=" + pinYin + ", aliasCN=" + aliasCN + "]";
    }
}
