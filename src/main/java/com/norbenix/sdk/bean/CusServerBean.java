/*
 * Holds a customer-service reply; its data list of key/value pairs is what
 * IVServersChartActivity.upDataCusinfo receives.
 */
package com.norbenix.sdk.bean;

import java.util.List;

/**
 * 客服信息: data 为 key/value 列表(phone, time, chart_url 等)
 */
public class CusServerBean {

    /**
     * errno and msg are typed Object, unlike ExitBean's int and String. Presenters in this code
     * read such fields through String.valueOf and compare the text with "0".
     */
    public Object errno;
    public Object msg;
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

        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
