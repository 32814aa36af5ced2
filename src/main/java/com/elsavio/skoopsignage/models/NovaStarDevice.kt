/*
 * Holds a connected device's reported properties as mutable fields that all start null, so any
 * value never set stays null and each read needs a null check. Fields typed Any? or Array<Any?>
 * carry no fixed shape, so callers must check the runtime type before using them.
 */
package com.elsavio.skoopsignage.models

/**
 * Model class for current connected NovaStar card
 */
class NovaStarDevice {
    var sn: String? = null
    var platform: String? = null
    var ftpPort: Int? = null
    var height: Int? = null
    var width: Int? = null
    var configInfo: Any? = null
    var firmwareInfo: Any? = null
    var installedPackageVersions: Any? = null
    var tcpPort: Int? = null
    var key: String? = null
    var ip: String? = null
    var terminalState: Int? = null
    var aliasName: String? = null
    var ignoreTime: Int? = null
    var privacy: Boolean? = null
    var username: Array<Any?>? = null
    var password: String? = null
    var logined: Boolean? = null
    var loginedUsernames: Array<Any?>? = null
    var syssetFtpPort: Int? = null
    var syssetTcpPort: Int? = null
    var productInfo: Any? = null
    var productName: String? = null
    var screenLogFileName: String? = null
    var screenLogFileSize: Int? = null
    var screenLogUrl: String? = null
    var screenLogTime: Int? = null
    var hasPassWord: Boolean? = null
}
