/*
 * Carries a batch id, a hospital name, a status code and a consumer's name and sex as mutable
 * strings, and derives two display values from them: a reservation flag from stat and a form of
 * address from consumerSex.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

public class GroupCheckEntranceInfo implements Serializable {
    private String groupsBatchId;
    private String hosptialName;
    private String stat;
    /**
     * 姓名
     */
    private String consumerName;
    /**
     * 性别 '0'-女 ,'1'-男
     */
    private String consumerSex;

    public String getGroupsBatchId() {
        return groupsBatchId;
    }

    public void setGroupsBatchId(String groupsBatchId) {
        this.groupsBatchId = groupsBatchId;
    }

    public String getHosptialName() {
        return hosptialName;
    }

    public void setHosptialName(String hosptialName) {
        this.hosptialName = hosptialName;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getConsumerSex() {
        return consumerSex;
    }

    public void setConsumerSex(String consumerSex) {
        this.consumerSex = consumerSex;
    }

    /**
     * True only when stat is exactly the string "4". A null stat, " 4" with spaces or any other
     * code gives false, and calling equals on the literal means null never throws.
     */
    public boolean isNeedReserve() {
        return "4".equals(stat);
    }

    /**
     * Any value other than "0" yields 男士, including null, "1" or an unexpected code. For example,
     * consumerSex "0" gives 女士 and null gives 男士.
     */
    public String getSexStr() {
        return "0".equals(consumerSex) ? "女士" : "男士";
    }
}
