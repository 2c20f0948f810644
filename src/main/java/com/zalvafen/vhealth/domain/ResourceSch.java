package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A schedule entry of the older register flow (Register.selectedSch); the newer flow uses
 * ResourceSch2. No caller reads its fields.
 */
public class ResourceSch implements Serializable {

    private static final long serialVersionUID = 1L;
}
