package com.jk.fufeicommon.event

/**
 * Event kinds carried in FufeiCommonEventMessage.code.
 */
enum class FufeiCommonEventbusCode{

    //登录
    LOGIN,
    //退出登录
    LOGOUT,
    //登录出错
    LOGIN_ERROR,
    //登录取消
    LOGIN_CANCEL,
    //登录成功
    LOGIN_SUCCESS,
    //token过期
    LOGIN_OVERDUE,
    //支付成功
    PAY_SUCCESS,

}
