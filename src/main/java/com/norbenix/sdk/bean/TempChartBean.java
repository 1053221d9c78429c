/*
 * Holds a response made of a nested data part with url and token, plus msg and error. All of these
 * are typed Object, so callers must check or cast each value before use.
 */
package com.norbenix.sdk.bean;

public class TempChartBean {

    /**
     * data : {"url":null,"token":null}
     * msg : null
     * error : null
     */

    public DataBean data;
    public Object msg;
    public Object error;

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

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    /**
     * Nested holder for the url and token pair kept in data. Both start null.
     */
    public static class DataBean {
        /**
         * url : null
         * token : null
         */

        public Object url;
        public Object token;

        public Object getUrl() {
            return url;
        }

        public void setUrl(Object url) {
            this.url = url;
        }

        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }
    }
}
