/*
 * Holds configuration strings: an app and package identity, a promote id, a base URL, and id, key
 * or name values for several external services. All fields are public, start as null, and are read
 * and written through plain accessors. toString builds a one-line text form that quotes most of
 * these fields.
 */
package com.norbenix.sdk.bean;

public class S668wanConfigBean {
    public String appId;
    public String gamePackageId;
    public String promoteId;
    /**
     * Stored exactly as set; nothing here checks that it is a well-formed URL or adds a trailing
     * slash.
     */
    public String base_url;
    public String wxAppId;
    public String wxAppSecret;
    public String gdtAppId;
    public String gdtAppSecret;
    public String toutiaoAppId;
    /**
     * Each service has an id field paired with a second field, such as toutiaoAppName or
     * kuaishouAppName, and the two are set independently.
     */
    public String toutiaoAppName;//头条ID名称
    public String kuaishouAppId;
    public String kuaishouAppName;//快手ID名称
    /**
     * baiduAppId and baiduAppKey are set and read like the other fields.
     */
    public String baiduAppId;
    public String baiduAppKey;//百度key

    public String getAppId() {
        return appId;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public String getBaiduAppKey() {
        return baiduAppKey;
    }

    public String getBase_url() {
        return base_url;
    }

    public String getGamePackageId() {
        return gamePackageId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getGdtAppSecret() {
        return gdtAppSecret;
    }

    public String getKuaishouAppId() {
        return kuaishouAppId;
    }

    public String getKuaishouAppName() {
        return kuaishouAppName;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public String getToutiaoAppName() {
        return toutiaoAppName;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    /**
     * Setters take any String, including null or empty; nothing checks that an id is present
     * before it is stored.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBaiduAppId(String baiduAppId) {
        this.baiduAppId = baiduAppId;
    }

    public void setBaiduAppKey(String baiduAppKey) {
        this.baiduAppKey = baiduAppKey;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public void setGamePackageId(String gamePackageId) {
        this.gamePackageId = gamePackageId;
    }

    public void setGdtAppId(String gdtAppId) {
        this.gdtAppId = gdtAppId;
    }

    public void setGdtAppSecret(String gdtAppSecret) {
        this.gdtAppSecret = gdtAppSecret;
    }

    public void setKuaishouAppId(String kuaishouAppId) {
        this.kuaishouAppId = kuaishouAppId;
    }

    public void setKuaishouAppName(String kuaishouAppName) {
        this.kuaishouAppName = kuaishouAppName;
    }

    public void setPromoteId(String promoteId) {
        this.promoteId = promoteId;
    }

    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public void setToutiaoAppName(String toutiaoAppName) {
        this.toutiaoAppName = toutiaoAppName;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    /**
     * Builds S668wanConfigBean{...} by concatenation, quoting each of the twelve fields from appId
     * to kuaishouAppName in declaration order. A null field prints as null inside quotes, so with
     * only appId set to "x" the text begins S668wanConfigBean{appId='x', gamePackageId='null'.
     */
    @Override
    public String toString() {
        // Each '\'' is a char literal that closes the quote after a value, and the final '}' ends
        // the text; all pieces join left to right into one String.
        return "S668wanConfigBean{" + "appId='" + appId + '\'' + ", gamePackageId='" + gamePackageId + '\'' +
                ", promoteId='" + promoteId + '\'' + ", base_url='" + base_url + '\'' + ", wxAppId='" + wxAppId
                + '\'' + ", wxAppSecret='" + wxAppSecret + '\'' + ", gdtAppId='" + gdtAppId + '\'' +
                ", gdtAppSecret='" + gdtAppSecret + '\'' + ", toutiaoAppId='" + toutiaoAppId + '\'' +
                ", toutiaoAppName='" + toutiaoAppName + '\'' + ", kuaishouAppId='" + kuaishouAppId + '\'' +
                ", kuaishouAppName='" + kuaishouAppName + '\'' + '}';
    }
}
