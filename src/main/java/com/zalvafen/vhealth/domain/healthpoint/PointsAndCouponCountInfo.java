/*
 * Holds two counts as ints that start at 0 and can each be set, so one instance can be updated in
 * place.
 */
package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * The user's health points and number of coupons.
 */
public class PointsAndCouponCountInfo implements Serializable {

    private int points;
    private int coupon;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }
}
