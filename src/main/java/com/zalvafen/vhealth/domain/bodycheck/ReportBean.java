package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A body-check report of the user: the hospital, check date and file; hasWebPage "1" means it
 * is also shown as a web page; fileSavePath names the report file.
 */
public class ReportBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reportId;
    private String name;
    private String hospitalName;
    private String checkDate;
    private String hasWebPage;
    private String fileSize;
    private String fileSavePath;

    public String getReportId() {
        return reportId;
    }

    public String getName() {
        return name;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getHasWebPage() {
        return hasWebPage;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

}
