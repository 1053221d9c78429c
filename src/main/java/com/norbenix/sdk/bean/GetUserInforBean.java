/*
 * Holds a user information response made of errno, msg and a data block with account, contact,
 * identity and status fields. Every value is typed Object, so readers check or convert types
 * before use, and any field that was never set stays null.
 */
package com.norbenix.sdk.bean;

public class GetUserInforBean {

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
     * data is null until set, so check getData before reading any user field.
     */
    public static class DataBean {

        public Object email;
        public Object fcm;
        public Object game_user_id;
        public Object gid;
        public Object group;
        public Object idcard;
        /**
         * Any type is accepted, so a caller that needs a boolean must convert the value itself.
         */
        public Object is_set_password;
        public Object mobile;
        public Object point;
        public Object status;
        public Object truename;
        public Object user_id;
        public Object user_name;

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public Object getFcm() {
            return fcm;
        }

        public void setFcm(Object fcm) {
            this.fcm = fcm;
        }

        public Object getGame_user_id() {
            return game_user_id;
        }

        public void setGame_user_id(Object game_user_id) {
            this.game_user_id = game_user_id;
        }

        public Object getGid() {
            return gid;
        }

        public void setGid(Object gid) {
            this.gid = gid;
        }

        public Object getGroup() {
            return group;
        }

        public void setGroup(Object group) {
            this.group = group;
        }

        public Object getIdcard() {
            return idcard;
        }

        public void setIdcard(Object idcard) {
            this.idcard = idcard;
        }

        public Object getIs_set_password() {
            return is_set_password;
        }

        public void setIs_set_password(Object is_set_password) {
            this.is_set_password = is_set_password;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public Object getPoint() {
            return point;
        }

        public void setPoint(Object point) {
            this.point = point;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getTruename() {
            return truename;
        }

        public void setTruename(Object truename) {
            this.truename = truename;
        }

        public Object getUser_id() {
            return user_id;
        }

        public void setUser_id(Object user_id) {
            this.user_id = user_id;
        }

        public Object getUser_name() {
            return user_name;
        }

        public void setUser_name(Object user_name) {
            this.user_name = user_name;
        }

        /**
         * Prints every field except game_user_id, in its own order rather than declaration order,
         * and prints null fields as null. The output includes the idcard, mobile, email and
         * truename values, so logging it writes those values too.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "user_name=" + user_name +
                    ", user_id=" + user_id +
                    ", mobile=" + mobile +
                    ", email=" + email +
                    ", point=" + point +
                    ", gid=" + gid +
                    ", group=" + group +
                    ", idcard=" + idcard +
                    ", truename=" + truename +
                    ", is_set_password=" + is_set_password +
                    ", fcm=" + fcm +
                    ", status=" + status +
                    '}';
        }
    }
}
