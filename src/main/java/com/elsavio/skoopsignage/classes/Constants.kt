package com.elsavio.skoopsignage.classes

/**
 * SHARED_PREF_KEY and JALVARIA_CONFIG_PREF_KEY hold fixed preference names, so changing either
 * orphans stored data.
 */
object Constants {
    const val SHARED_PREF_KEY = "JALVARIA_SIGNAGE"
    const val JALVARIA_CONFIG_PREF_KEY = "JALVARIA_CONFIGURATION"
    /**
     * Both intervals are in seconds, so 60 means once a minute.
     */
    const val SCREEN_PULSE_INTERVAL_IN_SECONDS = 60
    const val WIFI_CONNECTIVITY_CHECK_INTERVAL_IN_SECONDS = 60
    const val EMPTY_LOOP_IMAGE_URL = "https://skoopsignage-prod.s3.amazonaws.com/jalvaria_signage_default_screen.png"

    /**
     * Plain string values for JalvariaConfiguration.orientation, which defaults to LANDSCAPE.
     */
    object OrientationOptions {
        const val PORTRAIT = "PORTRAIT"
        const val LANDSCAPE = "LANDSCAPE"
    }

    object AnalyticsEventKeys {
        const val APP_OPENED_EVENT = "APP_OPENED"
    }
}
