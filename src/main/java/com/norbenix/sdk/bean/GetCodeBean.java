/*
 * Holds a response made of data, errno and msg, where data has only game_type. Unlike most fields
 * in these beans, game_type is a String, so it can be read without a cast.
 */
package com.norbenix.sdk.bean;

public class GetCodeBean {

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
     * data is null until set, so getData().getGame_type() needs a null check on getData first.
     */
    public static class DataBean {

        public String game_type;

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }
    }
}
