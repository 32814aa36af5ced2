package com.elsavio.skoopsignage.models

/**
 * A class describing an installed application
 */
class App {
    /**
     * All properties are nullable and stay null until a caller assigns them.
     */
    var apkPath: String? = null
    var appName: String? = null
    var packageId: String? = null
    var versionCode: Int? = null
}
