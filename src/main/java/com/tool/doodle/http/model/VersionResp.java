package com.tool.doodle.http.model;

import java.io.Serializable;

/**
 * The latest app version on the server; below min_version an update is forced.
 */
public class VersionResp implements Serializable {
    public int version;
    public String versionName;
    /**
     * The dialog reads forceUpdate, not this field.
     */
    public int min_version;
    public boolean forceUpdate;
    public String file;
    public String describe;

    /**
     * The file field holds the URL to download.
     */
    public String getDownloadUrl() {
        return file;
    }
}
