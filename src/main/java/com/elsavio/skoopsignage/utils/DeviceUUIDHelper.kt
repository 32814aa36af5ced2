/*
 * Declares DeviceUUIDHelper, an empty class with no members or behavior.
 */
package com.elsavio.skoopsignage.utils

class DeviceUUIDHelper {
}
