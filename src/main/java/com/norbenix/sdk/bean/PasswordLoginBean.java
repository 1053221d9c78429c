/*
 * Holds the result of a password login as three public fields: a nested DataBean payload plus msg
 * and errno. Each can be read or written directly or through the plain accessors, which add no
 * checks. Every value is typed Object, so a caller must test or cast it before use, and each field
 * stays null until something sets it.
 */
package com.norbenix.sdk.bean;

public class PasswordLoginBean {

    /**
     * data is null until set, so a chain such as getData().getUser_id() throws
     * NullPointerException on an instance whose payload was never filled.
     */
    public DataBean data;
    public Object msg;
    /**
     * errno and msg are Object rather than a number or String, so a number and its text form are
     * different objects. For example, Integer 0 and "0" are not equal under equals.
     */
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
     * Static nested class, so a DataBean can be built and filled without an outer
     * PasswordLoginBean and attached later with setData.
     */
    public static class DataBean {

        /**
         * Twelve of these thirteen fields recur by name in PhoneLoginBean.DataBean and
         * PublicBean.DataBean, which hold opt_type as their thirteenth.
         */
        public Object fcm;
        public Object user_id;
        public Object group;
        public Object m;
        public Object user_name;
        /**
         * PhoneLoginBean and PublicBean have no is_set_password
         * field, so code shared across them cannot rely on it.
         */
        public Object is_set_password;
        public Object point;
        public Object login_token;
        public Object game_user_id;
        public Object login_type;
        public Object mobile;
        public Object is_reg;
        public Object session_token;

        public Object getFcm() {
            return fcm;
        }

        public void setFcm(Object fcm) {
            this.fcm = fcm;
        }

        public Object getUser_id() {
            return user_id;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        public Object getGroup() {
            return group;
        }

        public void setGroup(Object group) {
            this.group = group;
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

        /**
         * Returns whatever was stored, possibly null; nothing converts it to a boolean, so testing
         * it as a flag needs a type check first.
         */
        public Object getIs_set_password() {
            return is_set_password;
        }

        public void setIs_set_password(Object is_set_password) {
            this.is_set_password = is_set_password;
        }

        public Object getPoint() {
            return point;
        }

        public void setPoint(Object point) {
            this.point = point;
        }

        public Object getLogin_token() {
            return login_token;
        }

        public void setLogin_token(Object login_token) {
            this.login_token = login_token;
        }

        public Object getGame_user_id() {
            return game_user_id;
        }

        public void setGame_user_id(Object game_user_id) {
            this.game_user_id = game_user_id;
        }

        public Object getLogin_type() {
            return login_type;
        }

        public void setLogin_type(Object login_type) {
            this.login_type = login_type;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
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

        /**
         * Each setter writes only its own field and never clears or derives another, so
         * login_token and session_token can hold unrelated values.
         */
        public void setSession_token(Object session_token) {
            this.session_token = session_token;
        }
    }
}
