package com.tool.doodle.http.model;

import java.util.List;

/**
 * The user's memberships as the server answers them from paid orders, signed by the server over
 * userId, timestamp and the members so the client can check that the answer is genuine.
 */
public class MemberAuthorityResp {
    public String userId;
    /**
     * This is part of what sign covers, together with userId and the members.
     */
    public long timestamp;
    public List<Member> members;
    /**
     * The signature covers userId, timestamp and members. Any change to those values makes the
     * check fail.
     */
    public String sign;

    /**
     * One membership bought with a good.
     */
    public static class Member {
        public String goodId;
        public String name;
        /** Expiry in milliseconds since the epoch; ignored when permanent. */
        public long expireTime;
        public boolean permanent;
    }
}
