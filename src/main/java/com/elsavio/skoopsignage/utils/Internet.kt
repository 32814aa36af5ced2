package com.elsavio.skoopsignage.utils

import com.elsavio.skoopsignage.BuildConfig
import java.net.InetAddress

/**
 * This function will check the Internet is available or not.
 */
fun isInternetAvailable(): Boolean {
    var result=false
    try {
        // Does a DNS lookup and a reachability probe, both blocking, so call this off the main
        // thread.
        val addr: InetAddress =InetAddress.getByName(serverSetting("internet_check_host", "signage-host.example"))
        // API_TIMEOUT is in seconds and is scaled to milliseconds, e.g. 5 gives 5000.
        if (!addr.equals("") && addr.isReachable((BuildConfig.API_TIMEOUT*1000).toInt())) {
            result=true
        }
    } catch (e: Exception) {
    }
    return result
}
