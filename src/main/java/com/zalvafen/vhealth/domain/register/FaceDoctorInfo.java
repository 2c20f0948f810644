package com.zalvafen.vhealth.domain.register;

import java.io.Serializable;

/**
 * The doctor named in a face-consultation plus order (PlusOrderProtalBean.standardDoctorInfoJson).
 * No caller reads its fields yet.
 */
public class FaceDoctorInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
