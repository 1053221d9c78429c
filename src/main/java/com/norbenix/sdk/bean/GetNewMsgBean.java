/*
 * Holds a response whose data is a list of entries, each pairing a key with an int count.
 */
package com.norbenix.sdk.bean;

import java.util.List;

public class GetNewMsgBean {

    public Object errno;
    public Object msg;
    /**
     * Null until set; an empty list means there are no entries.
     */
    public List<DataBean> data;

    public Object getErrno() {
        return errno;
    }

    public void setErrno(Object errno) {
        this.errno = errno;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A primitive int, so it reads 0 when never set instead of null, and a missing count
         * cannot be told apart from a count of zero.
         */
        public int count;
        public Object key;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Object getKey() {
            return key;
        }

        public void setKey(Object key) {
            this.key = key;
        }
    }
}
