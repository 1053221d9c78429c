/*
 * Describes a game role for submission: a SubmitType marks the kind of report, and twenty-two
 * String fields hold role, zone, server, profession, currency, party and timing details. All
 * fields are public with plain accessors. The String fields start as empty strings rather than
 * null, so the getter for an unset field returns "" until a setter stores something else.
 */
package com.norbenix.sdk.bean;

import com.norbenix.sdk.enumtion.SubmitType;

/**
 * submitType is the only field with no initializer and stays null until setSubmitType runs. A
 * switch on getSubmitType() therefore throws NullPointerException on a fresh instance.
 */
public class RoleInfo {

    //角色升级
    //角色创建
    //进入游戏
    public SubmitType submitType;
    //角色名称
    public String roleName="";
    //角色ID
    public String roleId="";
    //角色等级
    public String roleLevel="";
    //创建角色时间
    public String createTime="";
    //升级时间
    public String uplevelTime="";
    //服务器组ID
    public String zoneId="";
    //服务器组名称
    public String zoneName="";
    //角色职业
    public String professionid="";
    /**
     * professionName pairs with professionid above; the two are set independently and nothing
     * keeps them consistent.
     */
    public String professionName="";
    //角色战力
    public String power="";
    //vip等级
    public String vipLevel="";
    //游戏币ID
    public String balanceID="";
    /**
     * balancename sits with balanceID and balance; its accessors keep the lowercase n, as
     * getBalancename and setBalancename.
     */
    public String balancename="";
    //游戏币余额
    public String balance="";
    //帮派ID
    public String partyid="";
    //帮派名称
    public String partyName="";
    //帮派角色ID
    public String partyroleid="";
    //帮派角色名
    public String partyroleName="";
    //服务器ID
    public String serverId="";
    //服务器名称
    public String serverName="";
    //在线时长
    public String roleTime="";
    //用户token
    public String sign="";

    /**
     * Returns the stored text. balance, power, roleLevel, vipLevel and roleTime are all Strings,
     * so a caller doing arithmetic must parse them, and Integer.parseInt on the default "" throws
     * NumberFormatException.
     */
    public String getBalance() {
        return balance;
    }

    public String getBalanceID() {
        return balanceID;
    }

    public String getBalancename() {
        return balancename;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyid() {
        return partyid;
    }

    public String getPartyroleName() {
        return partyroleName;
    }

    public String getPartyroleid() {
        return partyroleid;
    }

    public String getPower() {
        return power;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getProfessionid() {
        return professionid;
    }

    /**
     * Returns "" on a fresh instance, so an empty check rather than a null check detects an unset
     * id, unless null was stored through setRoleId.
     */
    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returns null unless a value has been set, unlike every String getter here, which returns ""
     * by default.
     */
    public SubmitType getSubmitType() {
        return submitType;
    }

    public String getUplevelTime() {
        return uplevelTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanceID(String balanceID) {
        this.balanceID = balanceID;
    }

    public void setBalancename(String balancename) {
        this.balancename = balancename;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public void setPartyroleName(String partyroleName) {
        this.partyroleName = partyroleName;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Stores the argument as given, null included; after setSign(null), getSign() returns null
     * rather than the initial "".
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubmitType(SubmitType submitType) {
        this.submitType = submitType;
    }

    public void setUplevelTime(String uplevelTime) {
        this.uplevelTime = uplevelTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
