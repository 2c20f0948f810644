package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * Share data of a health article (the response InfoDetailActivity receives). No caller reads its
 * fields yet.
 */
public class HealthArticleShareBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
