/*
 * Pairs an event code with an optional payload of type T. The one-argument constructor leaves data
 * null.
 */
package com.jk.fufeicommon.event

class FufeiCommonEventMessage<T> {
    lateinit var code: FufeiCommonEventbusCode
    var data: T? = null

    constructor(code: FufeiCommonEventbusCode) {
        this.code = code
    }

    constructor(code: FufeiCommonEventbusCode, data: T?) {
        this.code = code
        this.data = data
    }

    override fun toString(): String {
        return "EventMessage{" +
                "code=" + code +
                ", data=" + data +
                "}"
    }
}
