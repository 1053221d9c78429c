/*
 * Holds a registration result: msg and errno plus a nested DataBean with account, token and order
 * fields. Every field is public and null until set. The getters and setters only read or write
 * their own field, with no checks.
 */
package com.norbenix.sdk.bean;

public class RegestBean {

    /**
     * Null until setData runs; reading a payload field through getData() on a fresh instance
     * throws NullPointerException.
     */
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
     * Unlike the login payloads, this one has order_money and order_sn and lacks fcm, group, point
     * and opt_type. Code shared with PublicBean.DataBean therefore cannot read those four fields
     * from here.
     */
    public static class DataBean {

        public Object user_id;
        public Object m;
        public Object user_name;
        /**
         * order_money is Object, so an amount may be held as a number or as text. Integer 10 and
         * "10" are not equal under equals, so convert both to one type before comparing.
         */
        public Object order_money;
        public Object login_type;
        public Object game_user_id;
        public Object is_reg;
        public Object session_token;
        /**
         * order_sn is stored independently of order_money; setting one never fills or clears the
         * other.
         */
        public Object order_sn;
        public Object mobile;
        public Object login_token;

        public Object getUser_id() {
            return user_id;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        public Object getM() {
            return m;
        }

        public void setM(Object m) {
            this.m = m;
        }

        public Object getUser_name() {
            return user_name;
        }

        public void setUser_name(Object user_name) {
            this.user_name = user_name;
        }

        public Object getOrder_money() {
            return order_money;
        }

        public void setOrder_money(Object order_money) {
            this.order_money = order_money;
        }

        public Object getLogin_type() {
            return login_type;
        }

        public void setLogin_type(Object login_type) {
            this.login_type = login_type;
        }

        public Object getGame_user_id() {
            return game_user_id;
        }

        public void setGame_user_id(Object game_user_id) {
            this.game_user_id = game_user_id;
        }

        public Object getIs_reg() {
            return is_reg;
        }

        public void setIs_reg(Object is_reg) {
            this.is_reg = is_reg;
        }

        public Object getSession_token() {
            return session_token;
        }

        public void setSession_token(Object session_token) {
            this.session_token = session_token;
        }

        public Object getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(Object order_sn) {
            this.order_sn = order_sn;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public Object getLogin_token() {
            return login_token;
        }

        public void setLogin_token(Object login_token) {
            this.login_token = login_token;
        }
    }
}
