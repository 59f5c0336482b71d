/*
 * Serializable banner entry: text fields default to empty strings, while imageUrl and documentId
 * start null.
 */
package velbetix.join.activegroups.modals

import java.io.Serializable

class HomeBannerDto : Serializable {
    var imageUrl : String?= null
    var title: String = ""
    var redirectUrl: String = ""
    var description: String = ""
    var documentId : String ?= null
}
