package com.tool.doodle.http.model;

/**
 * The app's remote config: a JSON string (for example {"shareLink": "..."}).
 */
public class ConfigResp {
    /**
     * This is still JSON text. Parse it again to read the settings inside.
     */
    public String Config;
}
