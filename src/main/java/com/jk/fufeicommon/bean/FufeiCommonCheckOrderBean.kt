package com.jk.fufeicommon.bean

/**
 * Answer of api/pay/check-order: paid is true once the order has been paid.
 */
class FufeiCommonCheckOrderBean {
    var code: Int = 0
    var msg: String = ""
    var data: Data? = null

    class Data {
        var orderId: String = ""
        var paid: Boolean = false
    }
}
