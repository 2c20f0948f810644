/*
 * Serializable holder that pairs a boolean flag with one TogetherOp and one UrgentOp reference;
 * nothing here links the flag to which of the two is set.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

public class TableValue implements Serializable {
    private boolean flag;
    private TogetherOp top;
    private UrgentOp uop;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public TogetherOp getTop() {
        return top;
    }

    public void setTop(TogetherOp top) {
        this.top = top;
    }

    public UrgentOp getUop() {
        return uop;
    }

    public void setUop(UrgentOp uop) {
        this.uop = uop;
    }
}
