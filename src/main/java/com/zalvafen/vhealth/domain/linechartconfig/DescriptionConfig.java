/*
 * Wraps one descriptive text for a line chart; it must be given at construction and can be
 * replaced later by the setter.
 */
package com.zalvafen.vhealth.domain.linechartconfig;

public class DescriptionConfig {

    //文字说明
    private String descriptMsg;


    public DescriptionConfig(String descriptMsg) {
        this.descriptMsg = descriptMsg;
    }

    public String getDescriptMsg() {
        return descriptMsg;
    }

    public void setDescriptMsg(String descriptMsg) {
        this.descriptMsg = descriptMsg;
    }
}
