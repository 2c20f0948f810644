package com.zalvafen.vhealth.business.event;

/**
 * An order changed and lists showing it reload: the order id and the tag of the list to refresh.
 */
public class OrderRefreshEvent extends BaseEvent {

    public String orderId;
    private String refreshOrder;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRefreshOrder(String refreshOrder) {
        this.refreshOrder = refreshOrder;
    }

    public String getRefreshOrder() {
        return refreshOrder;
    }
}
