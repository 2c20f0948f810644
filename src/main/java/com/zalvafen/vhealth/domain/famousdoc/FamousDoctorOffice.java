package com.zalvafen.vhealth.domain.famousdoc;

import java.io.Serializable;

/**
 * A famous doctor's office listed on the famous-doctor home page
 * (FamousDocHomepageInfo.famousDoctorOfficeList). No caller reads its fields yet.
 */
public class FamousDoctorOffice implements Serializable {

    private static final long serialVersionUID = 1L;
}
