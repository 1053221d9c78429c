/*
 * Holds a general server result in the same three-part shape as the login beans: msg, errno and a
 * nested DataBean with user and token fields. All fields are public, typed Object except data, and
 * start as null. Each accessor just reads or writes one field.
 */
package com.norbenix.sdk.bean;

public class PublicBean {

    /**
     * The type is PublicBean.DataBean, distinct from the same-named nested classes in other beans,
     * so passing a PhoneLoginBean.DataBean to setData does not compile.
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
     * Its field set is identical to PhoneLoginBean.DataBean. Copying one into the other has to go
     * field by field through the accessors, since the types share no parent besides Object.
     */
    public static class DataBean {

        public Object fcm;
        public Object user_id;
        public Object group;
        public Object m;
        public Object user_name;
        public Object opt_type;
        public Object point;
        public Object login_type;
        public Object game_user_id;
        public Object login_token;
        public Object mobile;
        public Object is_reg;
        /**
         * session_token and login_token are separate fields with independent setters; setting one
         * leaves the other unchanged.
         */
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
         * Returns opt_type exactly as stored, so the caller decides how to interpret or convert
         * it.
         */
        public Object getOpt_type() {
            return opt_type;
        }

        public void setOpt_type(Object opt_type) {
            this.opt_type = opt_type;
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
            this.session_token = session_token;
        }
    }
}
