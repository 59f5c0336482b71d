/*
 * Coupon record filled from a Firestore document; documentId is set separately from the document
 * id.
 */
package velbetix.join.activegroups.modals

import java.io.Serializable

class CouponItemModal : Serializable
{
    var coupon_code: String? = null
    var description: String? = null
    var expiry_date: String? = null
    var start_date: String? = null
    var terms: String? = null
    var title: String? = null
    var documentId : String? = null
    var couponTotalUsages : Int = 0
}
