/*
 * Holds a server response made of data, errno and msg, where data carries game_type, password and
 * username. Every field is typed Object, so readers must check or convert a value's type before
 * using it.
 */
package com.norbenix.sdk.bean;

public class AccountByRandBean {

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
     * data stays null until it is set, so callers check getData before reading these fields.
     */
    public static class DataBean {

        public Object game_type;
        public Object password;
        public Object username;

        public Object getGame_type() {
            return game_type;
        }

        public void setGame_type(Object game_type) {
            this.game_type = game_type;
        }

        public Object getPassword() {
            return password;
        }

        public void setPassword(Object password) {
            this.password = password;
        }

        public Object getUsername() {
            return username;
        }

        public void setUsername(Object username) {
            this.username = username;
        }
    }
}
