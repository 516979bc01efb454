package com.tool.doodle.http.model;

/**
 * A membership good as a goods card shows it.
 */
public class GoodsResp {
    public String id;
    public String name;
    /** Price in yuan, as shown. */
    public String price;
    /**
     * Text like price, so nothing here does arithmetic on it.
     */
    public String originalPrice;
    public String desc;
    /** Membership days the good gives; 0 means permanent. */
    public int days;
}
