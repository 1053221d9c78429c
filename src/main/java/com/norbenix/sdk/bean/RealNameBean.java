/*
 * Carries a real-name check result: msg and errno at the top and a DataBean holding only status.
 * Each field is public and starts as null.
 */
package com.norbenix.sdk.bean;

public class RealNameBean {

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

    public static class DataBean {

        /**
         * status is returned exactly as stored; check its type before treating it as a flag or
         * number.
         */
        public Object status;

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }
    }

}
