/*
 * Holds a read-only full-flow record: target, sourceId, content and createTime as text, with
 * getters only, null when the source lacks a key.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 全流程 (full-flow) record. Parsed by Gson.
 */
public class FlowSheet implements Serializable {

    private static final long serialVersionUID = 1L;

    private String target;
    private String createTime;
    private String content;
    private String sourceId;

    public String getTarget() {
        return target;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getSourceId() {
        return sourceId;
    }
}
