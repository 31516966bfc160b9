package com.jk.fufeicommon.bean

/**
 * Answer of api/soft/settings. state is the pay switch.
 */
class FufeiCommonSettingConfigBean {
    var data: Data? = null

    class Data {
        var kf: String = ""
        var qiyukf_key: String = ""
        var qq_url: String = ""
        var payage_url: String = ""
        var pay_agency: String = ""
        var pay_agency2: String = ""
        var state: Boolean = false
    }
}
