package com.zalvafen.vhealth.domain.integral;

import java.io.Serializable;

/**
 * A coupon that telecom points can be exchanged for (IntegralCouponFragment lists them).
 */
public class IntegralToCoupon implements Serializable {
}
