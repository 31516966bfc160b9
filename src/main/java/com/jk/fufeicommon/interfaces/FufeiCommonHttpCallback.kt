package com.jk.fufeicommon.interfaces

/**
 * Result of one FufeiCommonApiUtil request: the response body, or the error text.
 */
interface FufeiCommonHttpCallback {

    fun success(json: String)

    fun fail(error: String)
}
