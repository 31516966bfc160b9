package com.jk.fufeicommon.bean

/**
 * A failed request: methodName names the FufeiCommonHttpRequest call, error its message.
 */
class FufeiCommonHttpErrorBean {
    var methodName: String = ""
    var error: String = ""
}
