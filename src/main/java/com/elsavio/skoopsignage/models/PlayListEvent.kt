/*
 * Carries advertiser, campaign, screen and location details for one event as mutable fields that
 * all have defaults.
 */
package com.elsavio.skoopsignage.models

/**
 * The integer IDs default to -1, the costs and duration to 0, and the coordinates accept null but
 * start at 0.0.
 */
data class PlayListEvent(
    var advertiserID: String = "",
    var adSlotCost: Int = 0,
    var durationInSeconds: Int = 0,
    var campaignID: Int = -1,
    var costOfCampaign: Int = 0,
    var isAdSlot: Boolean = false,
    var isWebURL : Boolean = false,
    var playlistID: Int = -1,
    var storeID: Int = -1,
    var screenID: Int = -1,
    var screenCode: String = "",
    var screenOwnerID: String = "",
    var webURLID : String = "",
    var latitude : Double? = 0.0,
    var longitude: Double? = 0.0
) {
}
