/*
 * Gson-mapped campaign: snake_case JSON keys fill camelCase fields, nested media is parsed as
 * Media, and absent keys leave fields null.
 */
package com.elsavio.skoopsignage.models

import com.google.gson.annotations.SerializedName

class Campaign {
    var cost: Int? = null

    @SerializedName("advertiser_id")
    var advertiserId: String? = null

    @SerializedName("campaign_id")
    var campaignId: Int? = null

    var media: Media? = null

    @SerializedName("slot_exposure")
    var slotExposure: String? = null
}
