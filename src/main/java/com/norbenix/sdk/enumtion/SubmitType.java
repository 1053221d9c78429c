package com.norbenix.sdk.enumtion;

/**
 * 提交类型
 */

public enum SubmitType {

    /**
     * 进入游戏
     */
    LOGIN_GAME,
    /**
     * 创建角色
     */
    CREATE_ROLE,
    /**
     * 角色升级
     */
    UPLEVEL_ROLE;
}
