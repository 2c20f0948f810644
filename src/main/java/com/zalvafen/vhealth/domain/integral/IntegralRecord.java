package com.zalvafen.vhealth.domain.integral;

import java.io.Serializable;

/**
 * A telecom-points exchange record (ExchangeRecordsFragment lists them).
 */
public class IntegralRecord implements Serializable {
}
