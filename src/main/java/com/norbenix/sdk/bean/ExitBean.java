/*
 * Holds the server's reply when the game exits, with the prompt text in data.content.
 */
package com.norbenix.sdk.bean;

/**
 * 退出游戏时服务端返回的提示. errno 为 int, msg 为 String, 同 InitBean.
 */
public class ExitBean {

    /**
     * A nested object; when it is null, there is no content to show.
     */
    public DataBean data;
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

    public static class DataBean {

        /**退出弹窗显示的内容*/
        public String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
