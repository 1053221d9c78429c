/*
 * Names one table and its columns as string constants, and each column value equals a field name
 * of UserInforBean. The constants are static but not final, so any code can reassign them at run
 * time.
 */
package com.norbenix.sdk.db;

public class DbTableNameUtils {

    public static String USER_TABLE_NAME =  "ACCOUTS_INFOR";
    public static String ID =  "id";
    public static String USER_NAME =  "user_name";
    public static String USER_PASSWORD =  "password";
    public static String USER_ID =  "user_id";
    public static String USER_TOKEN =  "user_token";
    public static String USER_REALNAME =  "realname";
    public static String USER_TELE_NUMBER =  "telephone_number";
    public static String SET_PASS =  "set_password";
    public static String GAME_USER_ID =  "game_user_id";
    public static String USER_SESS_TOKEN =  "session_token";
}
