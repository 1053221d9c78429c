/*
 * Holds the initialisation response with typed fields: errno is an int, msg is a String, and data
 * carries game information, update text and URLs, float icon settings and several int flags.
 * Unlike the Object-typed beans, values are read without casts. The int fields default to 0 when
 * never set, which cannot be told apart from an explicit 0.
 */
package com.norbenix.sdk.bean;

public class InitBean {

    public DataBean data;
    /**
     * A primitive int, so it reads 0 when the value was never set.
     */
    public int errno;
    public String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * data is null until set, so check getData before reading any field.
     */
    public static class DataBean {

        public String banhao;
        public String chubandanwei;
        public String float_icon;
        /**
         * float_location, redbag, status and is_float are primitive ints, so a value that was
         * never set reads as 0, the same as an explicit 0.
         */
        public int float_location;
        public String gameName;
        public String game_type;
        public String piwen;
        public int redbag;
        public String renewal_url;
        public String runzhu;
        public int status;
        public int is_float;
        public String up_content;
        public String up_url;
        public String zhuzuo;

        public String getBanhao() {
            return banhao;
        }

        public void setBanhao(String banhao) {
            this.banhao = banhao;
        }

        public String getChubandanwei() {
            return chubandanwei;
        }

        public void setChubandanwei(String chubandanwei) {
            this.chubandanwei = chubandanwei;
        }

        public String getFloat_icon() {
            return float_icon;
        }

        public void setFloat_icon(String float_icon) {
            this.float_icon = float_icon;
        }

        public int getFloat_location() {
            return float_location;
        }

        public void setFloat_location(int float_location) {
            this.float_location = float_location;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public String getPiwen() {
            return piwen;
        }

        public void setPiwen(String piwen) {
            this.piwen = piwen;
        }

        public int getRedbag() {
            return redbag;
        }

        public void setRedbag(int redbag) {
            this.redbag = redbag;
        }

        public String getRenewal_url() {
            return renewal_url;
        }

        public void setRenewal_url(String renewal_url) {
            this.renewal_url = renewal_url;
        }

        public String getRunzhu() {
            return runzhu;
        }

        public void setRunzhu(String runzhu) {
            this.runzhu = runzhu;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIs_float() {
            return is_float;
        }

        public void setIs_float(int is_float) {
            this.is_float = is_float;
        }

        public String getUp_content() {
            return up_content;
        }

        public void setUp_content(String up_content) {
            this.up_content = up_content;
        }

        public String getUp_url() {
            return up_url;
        }

        public void setUp_url(String up_url) {
            this.up_url = up_url;
        }

        public String getZhuzuo() {
            return zhuzuo;
        }

        public void setZhuzuo(String zhuzuo) {
            this.zhuzuo = zhuzuo;
        }
    }
}
