package com.zalvafen.vhealth.business.otto;

/**
 * An appointment order changed (Otto bus): its number and the page that changed it.
 */
public class AppointOrderEvent extends BaseEvent {

    private String orderNum;
    private String pageFrom;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }
}
