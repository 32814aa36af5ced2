package com.elsavio.skoopsignage.utils

/**
 * [Boolean]
 * true if obj1 does not have the same HashCode as obj2
 */
fun hashDifferent(obj1: Any, obj2: Any): Boolean = obj1.hashCode() != obj2.hashCode()
