/*
 * Carries a real-name result whose payload adds is_bind_card, game_type and content to the status
 * field that RealNameBean.DataBean also has. Fields are public and null until set, and the
 * accessors only read or write them.
 */
package com.norbenix.sdk.bean;

public class RealyNameOffBean {

    public DataBean data;
    public Object errno;
    /**
     * msg is String here, while most other beans use Object. A value that is not text cannot be
     * stored in it.
     */
    public String msg;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        public Object status;
        public Object is_bind_card;
        /**
         * game_type is typed String, unlike its Object siblings, so setGame_type accepts only text
         * and getGame_type needs no cast.
         */
        public String game_type;
        /**
         * content is Object, so it may hold any value; its type must be checked before use.
         */
        public Object content;

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getIs_bind_card() {
            return is_bind_card;
        }

        public void setIs_bind_card(Object is_bind_card) {
            this.is_bind_card = is_bind_card;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }
    }

}
