/*
 * Holds the result of a phone login: the outer object carries msg, errno and a nested DataBean.
 * Every field is public, typed Object except data, and null until set. Accessors only read or
 * write their field, so direct field access and the getters and setters behave the same.
 */
package com.norbenix.sdk.bean;

public class PhoneLoginBean {

    /**
     * getData returns null on a fresh instance, so check it before reading any payload field.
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
     * Its thirteen fields match PublicBean.DataBean by name, only declared in a different order.
     * Code reading one can read the other the same way, but the two are unrelated types and
     * neither can be cast to the other.
     */
    public static class DataBean {

        public Object fcm;
        public Object user_id;
        public Object group;
        public Object m;
        public Object user_name;
        public Object point;
        public Object login_type;
        /**
         * opt_type is the field that sets this payload apart from PasswordLoginBean.DataBean,
         * which has is_set_password in its place.
         */
        public Object opt_type;
        public Object game_user_id;
        public Object login_token;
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

        public Object getPoint() {
            return point;
        }

        public void setPoint(Object point) {
            this.point = point;
        }

        public Object getLogin_type() {
            return login_type;
        }

        public void setLogin_type(Object login_type) {
            this.login_type = login_type;
        }

        /**
         * Returns the stored Object as is; a caller comparing it with a number must allow for it
         * being held as text, and the reverse.
         */
        public Object getOpt_type() {
            return opt_type;
        }

        public void setOpt_type(Object opt_type) {
            this.opt_type = opt_type;
        }

        public Object getGame_user_id() {
            return game_user_id;
        }

        public void setGame_user_id(Object game_user_id) {
            this.game_user_id = game_user_id;
        }

        public Object getLogin_token() {
            return login_token;
        }

        public void setLogin_token(Object login_token) {
            this.login_token = login_token;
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

        public void setSession_token(Object session_token) {
            // Stores the argument unchanged, null included, and leaves login_token untouched.
            this.session_token = session_token;
        }
    }
}
