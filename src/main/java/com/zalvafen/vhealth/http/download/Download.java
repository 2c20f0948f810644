/*
 * Describes a file to fetch: source URL, target name, suffix, directory and thread count.
 */
package com.zalvafen.vhealth.http.download;

import java.io.Serializable;

public interface Download extends Serializable {

    public String getUrl();

    public String getFileName();

    public String getSuffix();

    public String getDownloadDir();

    public int getThreadNum();
}
