/*
 * Holds a server response made of data, errno and msg, whose data block carries game information
 * fields and a float icon value. Every field is typed Object, so any value is accepted and readers
 * must check or convert types before casting. data and each field stay null until they are set.
 */
package com.norbenix.sdk.bean;

public class BanHaoBean {

    /**
     * Null until set, so check it before calling getData().getStatus() or any other field read.
     */
    public DataBean data;
    public Object errno;
    public Object msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    /**
     * Some of InitBean.DataBean's field names, but untyped here. For example, status is Object
     * here and int there, so values cannot be copied across without conversion.
     */
    public static class DataBean {

        public Object banhao;
        public Object chubandanwei;
        public Object gameName;
        public Object piwen;
        public Object runzhu;
        /**
         * Holds any type, so comparing it with an int needs a conversion first; a boxed Integer 1
         * never equals the String "1".
         */
        public Object status;
        public Object up_content;
        public Object up_url;
        public Object zhuzuo;
        /**
         * Typed Object here but String in InitBean.DataBean, so copying a value across needs a
         * conversion.
         */
        public Object float_icon;

        public Object getBanhao() {
            return banhao;
        }

        public void setBanhao(Object banhao) {
            this.banhao = banhao;
        }

        public Object getChubandanwei() {
            return chubandanwei;
        }

        public void setChubandanwei(Object chubandanwei) {
            this.chubandanwei = chubandanwei;
        }

        public Object getGameName() {
            return gameName;
        }

        public void setGameName(Object gameName) {
            this.gameName = gameName;
        }

        public Object getPiwen() {
            return piwen;
        }

        public void setPiwen(Object piwen) {
            this.piwen = piwen;
        }

        public Object getRunzhu() {
            return runzhu;
        }

        public void setRunzhu(Object runzhu) {
            this.runzhu = runzhu;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getUp_content() {
            return up_content;
        }

        public void setUp_content(Object up_content) {
            this.up_content = up_content;
        }

        public Object getUp_url() {
            return up_url;
        }

        public void setUp_url(Object up_url) {
            this.up_url = up_url;
        }

        public Object getZhuzuo() {
            return zhuzuo;
        }

        public void setZhuzuo(Object zhuzuo) {
            this.zhuzuo = zhuzuo;
        }

        public Object getFloat_icon() {
            return float_icon;
        }

        public void setFloat_icon(Object float_icon) {
            this.float_icon = float_icon;
        }
    }
}
