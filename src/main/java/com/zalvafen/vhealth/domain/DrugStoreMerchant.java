package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A merchant of a drug-store offer (DrugStorePreferInfo.merchants). No caller reads its fields yet.
 */
public class DrugStoreMerchant implements Serializable {

    private static final long serialVersionUID = 1L;
}
