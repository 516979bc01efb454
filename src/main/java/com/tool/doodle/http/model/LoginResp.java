package com.tool.doodle.http.model;

/**
 * The user the server issued for a login code, with the token later requests carry.
 */
public class LoginResp {
    public String userId;
    /**
     * Later requests carry this. Feedback also sends it as a form field.
     */
    public String token;
    public String nickName;
    public String headUrl;
}
