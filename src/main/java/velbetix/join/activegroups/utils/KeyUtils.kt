/*
 * String constants shared across the app: collection names, a notification topic, URL prefixes for
 * group and store links, and argument keys.
 */
package velbetix.join.activegroups.utils

const val OFFERS_DEALS_COLLECTION: String = "coupons"
const val GROUPS_COLLECTION: String = "groups"
const val SLIDER_COLLECTION: String = "sliders"
const val NOTIFICATION_TOPIC_NAME: String = "active_app_all"

const val GROUP_URL_PREFIX: String = "https://chat.whatsapp.com/"
const val APP_URL_PREFIX: String = "https://play.google.com/store/apps"
const val URL_PREFIX: String = "https://"


const val BANNER_OBJ: String = "bannerObj"
const val ARGS1: String = "args1"
