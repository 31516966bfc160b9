package com.jk.fufeicommon.bean

/**
 * Answer of api/plan/list. Prices are in fen; is_default 1 marks the default plan.
 */
class FufeiCommonPlanBean {
    var data: List<PlanData>? = null

    class PlanData {
        var id: Int = 0
        var name: String = ""
        var price: Int = 0
        var original_price: Int = 0
        var is_default: Int = 0
    }
}
