package com.jk.fufeicommon.bean

/**
 * Answer of api/client/info and of the logins: code 200 ok, 403 session expired.
 */
class FufeiCommonCheckLoginBean {
    var code: Int = 0
    var msg: String = ""
    var data: Data? = null

    class Data {
        var id: Long = 0
        var nickname: String = ""
        var avatar: String = ""
        var jwt: String = ""
        var vip: Vip? = null
    }

    /**
     * status 1 is an active membership; the dates are "yyyy-MM-dd HH:mm:ss".
     */
    class Vip {
        var status: Int = 0
        var expired_at: String = ""
        var now_date: String = ""
        var vipname: String = ""
        var viptype: Int = 0
        var actived_at: String = ""
    }
}
