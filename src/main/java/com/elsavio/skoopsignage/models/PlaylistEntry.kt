/*
 * Holds one playlist slot read from JSON by Gson, with @SerializedName mapping snake_case and
 * capitalised keys onto the fields. A slot can carry media, web URLs, ad-campaign cost figures and
 * a scheduling window.
 */
package com.elsavio.skoopsignage.models

import com.google.android.exoplayer2.util.Log
import com.google.gson.annotations.SerializedName
import java.util.Date

data class PlaylistEntry(
    var name: String = "",
    var id: Int = 0,
    var media: Media = Media(),
    var weburl: WebModel? = null,
    @SerializedName("web_url_entries")
    var webUrlEntries: List<WebModel> = emptyList(),
    var position: Int = 0,
    @SerializedName("duration_in_seconds")
    var durationInSeconds: Int = 0,
    @SerializedName("is_ad_slot")
    var isAdSlot: Boolean = false,
    @SerializedName("is_menu")
    var isMenu: Boolean = false,
    @SerializedName("is_web_url")
    var isWebSlot: Boolean = false,
    @SerializedName("AdvertiserID")
    var advertiserID: String = "",
    @SerializedName("CampaignID")
    var campaignID: Int = 0,
    @SerializedName("CostOfCampaign")
    var costOfCampaign: Int = 0,
    @SerializedName("ad_slot_cost")
    var adSlotCost: Int = 0,
    @SerializedName("scheduled_from")
    var scheduledFrom: Date,
    @SerializedName("scheduled_to")
    var scheduledTo: Date,
) {
    /**
     * Declared outside the constructor, so campaigns is left out of equals, hashCode, copy and
     * toString, and stays null until it is assigned.
     */
    var campaigns : List<Campaign>? = null
    @Transient
    var currentAdSlotIndex: Int = 0
    /**
     * Returns true only when contentType is exactly the lowercase "video"; the file extension is
     * logged but never checked.
     */
    fun isVideoSlot(): Boolean {
        Log.d("fileExtension",media.fileExtension)
        return media.contentType == "video"
    }
}
