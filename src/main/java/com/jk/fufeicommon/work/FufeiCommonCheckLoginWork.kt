/*
 * Checks the saved login session in the background through WorkManager. doWork reads the stored
 * JWT and calls the check-login API only when a JWT exists. On code 200 the callback stores the
 * refreshed JWT. On code 403 it posts a login-overdue event and blanks each stored user field. The
 * worker's Result is success whatever the request's outcome.
 */
package com.jk.fufeicommon.work

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.jk.fufeicommon.bean.FufeiCommonCheckLoginBean
import com.jk.fufeicommon.event.FufeiCommonEventBusUtils
import com.jk.fufeicommon.event.FufeiCommonEventMessage
import com.jk.fufeicommon.event.FufeiCommonEventbusCode
import com.jk.fufeicommon.interfaces.FufeiCommonHttpCallback
import com.jk.fufeicommon.utils.FufeiCommonApiUtil
import com.jk.fufeicommon.utils.FufeiCommonDataUtil
import com.jk.fufeicommon.utils.FufeiCommonGsonUtils

class FufeiCommonCheckLoginWork(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private var mContext: Context = context

    override fun doWork(): Result {

        val jwt: String = FufeiCommonDataUtil.getJWT(mContext)
        // With no stored JWT there is no session to check, so no request is made.
        if(jwt.isNotEmpty()){
            FufeiCommonApiUtil.apiCheckLogin(mContext,object :FufeiCommonHttpCallback{
                override fun success(json: String) {
                    val fufeiCommonCheckLoginBean = FufeiCommonGsonUtils.fromJson(
                        json,
                        FufeiCommonCheckLoginBean::class.java
                    )
                    if (fufeiCommonCheckLoginBean == null) {
                        return
                    }
                    // A response without data is dropped even when its code is 403, so expiry is
                    // handled only when data is present.
                    if(fufeiCommonCheckLoginBean.data==null){
                        return
                    }
                    val code = fufeiCommonCheckLoginBean.code
                    if (code == 200) {
                        FufeiCommonDataUtil.saveJWT(mContext, fufeiCommonCheckLoginBean.data!!.jwt)
                    }else if(code==403){
                        // Login expired: notify listeners and clear the stored session data
                        FufeiCommonEventBusUtils.post(
                            FufeiCommonEventMessage(
                                FufeiCommonEventbusCode.LOGIN_OVERDUE,
                                null
                            )
                        )

                        // Blanking the JWT makes the next run of this worker skip the API call,
                        // because the isNotEmpty check fails.
                        FufeiCommonDataUtil.saveJWT(mContext,"")
                        FufeiCommonDataUtil.saveUserName(mContext,"")
                        FufeiCommonDataUtil.saveUserId(mContext,"")
                        FufeiCommonDataUtil.saveUserAvatar(mContext,"")
                        FufeiCommonDataUtil.saveUserVipEndDate(mContext,"")
                        FufeiCommonDataUtil.saveUserVipTypeName(mContext, "")
                    }
                }

                // Request failures are ignored, leaving the stored session unchanged.
                override fun fail(error: String) {

                }

            })
        }

        // Returned regardless of the check, so this work never asks WorkManager for a retry.
        return Result.success()
    }
}
