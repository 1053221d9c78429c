/*
 * Holds one stored account. Each field name matches the value of a column constant in
 * DbTableNameUtils, from id through session_token, so each field lines up with one column. All
 * fields start null, and the accessors store and return values unchanged with no null handling.
 */
package com.norbenix.sdk.bean;

public class UserInforBean {

    public String id;
    public String user_name;
    public String password;
    public String user_id;
    public String user_token;
    public String realname;
    public String telephone_number;
    /**
     * Like the other fields, set_password is a String rather than a boolean, so callers compare
     * its text.
     */
    public String set_password;

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    /**
     * Matches the column constant USER_SESS_TOKEN, whose value is the same text as this field
     * name.
     */
    public String session_token;

    public String getGame_user_id() {
        return game_user_id;
    }

    public void setGame_user_id(String game_user_id) {
        this.game_user_id = game_user_id;
    }

    public String game_user_id;


    public String getSet_password() {
        return set_password;
    }

    public void setSet_password(String set_password) {
        this.set_password = set_password;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTelephone_number() {
        return telephone_number;
    }

    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number;
    }

    /**
     * Prints id through telephone_number. set_password, session_token and game_user_id are not
     * included.
     */
    @Override
    public String toString() {
        return "UserInforBean{" +
                "id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", password='" + password + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_token='" + user_token + '\'' +
                ", realname='" + realname + '\'' +
                ", telephone_number='" + telephone_number + '\'' +
                '}';
    }
}
