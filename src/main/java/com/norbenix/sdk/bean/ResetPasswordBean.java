/*
 * Holds a password-reset result in which only msg and errno carry values, since the nested
 * DataBean declares no fields.
 */
package com.norbenix.sdk.bean;

public class ResetPasswordBean {

    public DataBean data;
    public Object msg;
    public Object errno;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public Object getErrno() {
        return errno;
    }

    public void setErrno(Object errno) {
        this.errno = errno;
    }

    /**
     * Empty, so an instance carries nothing beyond its own identity.
     */
    public static class DataBean {
    }
}
