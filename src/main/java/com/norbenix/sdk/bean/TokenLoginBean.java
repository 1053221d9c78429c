/*
 * Holds a login result: a nested DataBean with user and token details, plus msg and errno. These
 * are exposed both as public fields and through plain getters and setters. Every field is typed
 * Object and none is initialized, so each starts null and callers must null-check and cast before
 * use. No accessor converts or validates anything.
 */
package com.norbenix.sdk.bean;

public class TokenLoginBean {

    public DataBean data;
    public Object msg;
    /**
     * The error value sits in a field named errno, whereas TempChartBean names it error, so the
     * two classes are not interchangeable.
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
     * Nested record of the account fields returned with the login. Its accessors store and return
     * values untouched.
     */
    public static class DataBean {

        public Object user_name;
        public Object user_id;
        public Object mobile;
        public Object login_token;
        public Object session_token;
        public Object game_user_id;
        /**
         * is_reg and is_set_password are Object too, so a flag may arrive as any type and needs a
         * check before it is read as true or false.
         */
        public Object is_reg;
        public Object is_set_password;
        public Object point;
        public Object group;
        public Object fcm;
        public Object m;

        public Object getUser_name() {
            return user_name;
        }

        public void setUser_name(Object user_name) {
            this.user_name = user_name;
        }

        public Object getUser_id() {
            return user_id;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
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

        public Object getSession_token() {
            return session_token;
        }

        public void setSession_token(Object session_token) {
            this.session_token = session_token;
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

        public Object getGroup() {
            return group;
        }

        public void setGroup(Object group) {
            this.group = group;
        }

        public Object getFcm() {
            return fcm;
        }

        public void setFcm(Object fcm) {
            this.fcm = fcm;
        }

        public Object getM() {
            return m;
        }

        public void setM(Object m) {
            this.m = m;
        }
    }
}
