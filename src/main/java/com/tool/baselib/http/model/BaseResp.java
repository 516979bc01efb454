/*
 * Generic response wrapper in which only a positive status counts as success.
 */
package com.tool.baselib.http.model;

public class BaseResp<T> {

    public int status;
    public String error;
    public long time;
    public T result;

    public boolean isSuccess() {
        return status > 0;
    }
}
