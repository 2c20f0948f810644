package com.mellerex.telecollection.model;

import java.io.Serializable;

/** The order handed to the phone-bill top-up plug-in (as the "order_info" extra). */
public class PayOrderBto implements Serializable {
    private static final long serialVersionUID = 1L;
}
