/*
 * Receives login-check outcomes: VIP state, expired login or expired VIP.
 */
package com.jk.fufeicommon.interfaces

interface FufeiCommonCheckLoginCallback {

    fun getVip(bool: Boolean)

    fun loginExpire()

    fun vipExpire()
}
