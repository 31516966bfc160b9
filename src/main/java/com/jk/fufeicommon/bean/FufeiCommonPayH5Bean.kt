package com.jk.fufeicommon.bean

/**
 * Answer of api/pay/h5: the order made for a plan and the page that pays it.
 */
class FufeiCommonPayH5Bean {
    var code: Int = 0
    var msg: String = ""
    var data: Data? = null

    class Data {
        var orderId: String = ""
        var url: String = ""
    }
}
