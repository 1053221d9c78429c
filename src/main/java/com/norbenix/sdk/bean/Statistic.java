/*
 * Holds one snapshot of device, game and login identifiers as public string fields, each starting
 * as an empty string except client_type. Most getters normalize before returning: a null field is
 * replaced by "" and stored back, so the first read after a null set also repairs the field. The
 * getters for package_name, deviceToken, game_type_id, the tt fields and oaid return the field
 * unchanged and can yield null. No getter or setter depends on another, so calls may come in any
 * order.
 */
package com.norbenix.sdk.bean;

import android.text.TextUtils;

public class Statistic {
    public String is_first = "";// 是否初次登录游戏
    public String uid = "";//登录的用户id
    public String suid = "";//session uid id
    public String gameid = "";//游戏id
    public String gameName = "";//游戏名称
    public String deviceId = "";//设备唯一标识
    public String version = "";//版本号
    public String package_name = "";//游戏包名
    public String androidMac = "";//获取Mac地址
    public String androidIMEI = "";//获取IMEI地址
    public String androidId = "";//获取android_id
    /**
     * Read back through getOs. There is no setter, so only direct writes to this public field
     * change it.
     */
    public String client_type = "1";//客户端类型  1为android
    public String signature = "";//签名
    public String resolution = "";//手机分辨率
    public String dpi = "";//手机像素
    public String deviceToken = "";

    public String promote_id = "";

    /**
     * Only null is swapped for "" here. An empty string passes through unchanged, which gives the
     * same result as the isEmpty checks further down.
     */
    public String getGame_package_id() {
        if (game_package_id == null) {
            game_package_id = "";
        }
        return game_package_id;
    }

    /**
     * Stores the argument as given, null included. Normalization happens only on the next getter
     * call.
     */
    public void setGame_package_id(String game_package_id) {
        this.game_package_id = game_package_id;
    }

    public String game_package_id = "";


    /**
     * Unlike most getters, this one has no null guard: after setGame_type_id(null) it returns
     * null.
     */
    public String getGame_type_id() {
        return game_type_id ;
    }

    public void setGame_type_id(String game_type_id) {
        this.game_type_id = game_type_id;
    }

    public String game_type_id = "";

    /**
     * These four fields and deviceToken have plain accessors with no null handling.
     */
    public String ttDid = "";
    public String ttIid = "";
    public String ttSSid = "";
    public String oaid = "";

    public String getPromote_id() {
        if (promote_id == null) {
            promote_id = "";
        }
        return promote_id;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id;
    }



    /**
     * TextUtils.isEmpty is true for null or zero length, so null becomes "" and is written back,
     * while "" is rewritten as "" with no visible change. Example: setIs_first(null) followed by
     * getIs_first() returns "", and is_first is no longer null.
     */
    public String getIs_first() {
        if (TextUtils.isEmpty(is_first)) {
            is_first = "";
        }
        return is_first;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
    }

    public String getUid() {
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSuid() {
        if (TextUtils.isEmpty(suid)) {
            suid = "";
        }
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getGameid() {
        if (TextUtils.isEmpty(gameid)) {
            gameid = "";
        }
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGameName() {
        if (TextUtils.isEmpty(gameName)) {
            gameName = "";
        }
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getDeviceId() {
        if(TextUtils.isEmpty(deviceId)){
            deviceId = "";
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            version = "";
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the raw field, so a value set to null here comes back as null.
     */
    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getAndroidMac() {
        if (TextUtils.isEmpty(androidMac)) {
            androidMac = "";
        }
        return androidMac;
    }

    public void setAndroidMac(String androidMac) {
        this.androidMac = androidMac;
    }

    public String getAndroidIMEI() {
        if (TextUtils.isEmpty(androidIMEI)) {
            androidIMEI = "";
        }
        return androidIMEI;
    }

    public void setAndroidIMEI(String androidIMEI) {
        this.androidIMEI = androidIMEI;
    }

    public String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Exposes client_type under a different name. With the default value this returns "1".
     */
    public String getOs() {
        return client_type;
    }

    public String getSignature() {
        if (TextUtils.isEmpty(signature)) {
            signature = "";
        }
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getResolution() {
        if (TextUtils.isEmpty(resolution)) {
            resolution = "";
        }
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDpi() {
        if (TextUtils.isEmpty(dpi)) {
            dpi = "";
        }
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }



    public String getTtDid() {
        return ttDid;
    }

    public void setTtDid(String ttDid) {
        this.ttDid = ttDid;
    }

    public String getTtIid() {
        return ttIid;
    }

    public void setTtIid(String ttIid) {
        this.ttIid = ttIid;
    }

    public String getTtSSid() {
        return ttSSid;
    }

    public void setTtSSid(String ttSSid) {
        this.ttSSid = ttSSid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Lists only the fields from is_first through dpi. deviceToken, promote_id, game_package_id,
     * game_type_id, the tt fields and oaid are not printed. Fields are read directly, so a null
     * set value prints as "null" rather than the "" a getter would give.
     */
    @Override
    public String toString() {
        return "Statistic{" +
                "is_first='" + is_first + '\'' +
                ", uid='" + uid + '\'' +
                ", suid='" + suid + '\'' +
                ", gameid='" + gameid + '\'' +
                ", gameName='" + gameName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", version='" + version + '\'' +
                ", package_name='" + package_name + '\'' +
                ", androidMac='" + androidMac + '\'' +
                ", androidIMEI='" + androidIMEI + '\'' +
                ", androidId='" + androidId + '\'' +
                ", client_type='" + client_type + '\'' +
                ", signature='" + signature + '\'' +
                ", resolution='" + resolution + '\'' +
                ", dpi='" + dpi + '\'' +
                '}';
    }
}
