/*
 * Holds the signed-in user's id, phone number and session token, plus real-name status. Its plain
 * accessors store and return values as given, and the first three fields start null.
 */
package com.norbenix.sdk.bean;

public class UserInfor {
    public String user_id;
    public String telephone_number;
    public String session_token;
    /**
     * Stays "no" until setIsRealName changes it. The getter does no mapping to a boolean.
     */
    public String isRealName = "no";//是否实名认证 yes 已认证，no未认证
    public String realNameInfor = "";//实名认证 用户信息

    public String getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }

    public String getRealNameInfor() {
        return realNameInfor;
    }

    public void setRealNameInfor(String realNameInfor) {
        this.realNameInfor = realNameInfor;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getTelephone_number() {
        return telephone_number;
    }

    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Prints only user_id, telephone_number and session_token. isRealName and realNameInfor are
     * left out.
     */
    @Override
    public String toString() {
        return "UserInfor{" +
                ", user_id='" + user_id + '\'' +
                ", telephone_number='" + telephone_number + '\'' +
                ", session_token='" + session_token + '\'' +
                '}';
    }
}
