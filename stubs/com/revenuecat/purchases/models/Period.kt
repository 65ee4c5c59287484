// Stand-in for RevenueCat's models.Period (com.revenuecat:purchases, not served here).
package com.revenuecat.purchases.models

class Period(val value: Int, val unit: Unit, val iso8601: String) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }
}
