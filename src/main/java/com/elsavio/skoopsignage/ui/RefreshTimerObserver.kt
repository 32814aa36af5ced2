/*
 * Reacts to each screen-refresh result for the ad activity. Errors fall back to refreshing ads. A
 * successful fetch replaces the stored screen, updates the second ad frame, and then picks the ad
 * loop, a refresh or an unlink.
 */
package com.elsavio.skoopsignage.ui

import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import com.elsavio.skoopsignage.R
import com.elsavio.skoopsignage.models.Screen
import com.elsavio.skoopsignage.network.ApiResponseResource
import com.elsavio.skoopsignage.network.Status

import retrofit2.Response

class RefreshTimerObserver(private val activity: PlaylistAdLoopActivity) :
    Observer<ApiResponseResource<Response<Screen>>> {
    /**
     * An error only refreshes ads, a success applies a fetched screen, and any other status does
     * nothing.
     */
    override fun onChanged(value: ApiResponseResource<Response<Screen>>) {
        when (value.status) {
            Status.ERROR -> {
                activity.refreshAds()
            }
            Status.SUCCESS -> {
                // A SUCCESS with no data is ignored, as are HTTP codes other than 200 and 205.
                value.data?.let { response ->
                    if (response.isSuccessful && response.code() == 200) {
                        activity.jalvariaConfiguration.screen = response.body()!!
                        // The second ad frame is shown only when the new screen is folded and the
                        // device check returns true, the same rule runAdLoop applies every five
                        // seconds.
                        activity.findViewById<FrameLayout>(R.id.ad_view2).visibility =
                            if(activity.jalvariaConfiguration.screen?.folded == true && activity.isNovStarDevice() == true) View.VISIBLE else View.GONE
                        // A playlistId of exactly 0 sends the activity to its ad loop; any other
                        // value, including null, refreshes the ads instead.
                        if (activity.jalvariaConfiguration.screen?.playlistId==0)
                            activity.gotoAdLoop()
                        else
                            activity.refreshAds()
                    } else if(response.code() == 205) {
                        // screen was unlinked in the backend
                        activity.unlinkScreen()
                    }
                }
            }
        }
    }
}
