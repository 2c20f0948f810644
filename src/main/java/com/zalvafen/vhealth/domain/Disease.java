/*
 * Serializable record of one disease entry holding an id, a name and a summary, all as strings. It
 * also has a toString that joins the three fields into one bracketed line.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * { "baseinfoid": "0000000007", "namecn": "包皮异常", "summarize": "包皮异常指为适应不同环境，包皮异常变长或变短" }
 */
public class Disease implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is kept as a String, so leading zeros in values like the sample above are preserved,
     * which an int field would drop.
     */
    private String baseinfoid;
    private String namecn;

    private String summarize;

    public String getBaseinfoid() {
        return baseinfoid;
    }

    public void setBaseinfoid(String baseinfoid) {
        this.baseinfoid = baseinfoid;
    }

    public String getNamecn() {
        return namecn;
    }

    public void setNamecn(String namecn) {
        this.namecn = namecn;
    }

    public String getSummarize() {
        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    @Override
    public String toString() {
        // A null field prints as the text null. For example, setting only namecn to X gives
        // "Disease [baseinfoid=null, namecn=X, summarize=null]".
        return "Disease [baseinfoid=" + baseinfoid + ", namecn=" + namecn
                + ", summarize=" + summarize + "]";
    }

}
