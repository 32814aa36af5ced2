/*
 * Exposes the activity's adLoopTimer as a mutable property reference: get reads the current Job
 * from the receiving activity, and set casts the given value to Job before storing it.
 */
package com.elsavio.skoopsignage.ui

import kotlin.jvm.internal.MutablePropertyReference0Impl

import kotlinx.coroutines.Job

class AdLoopTimerReference(activity: PlaylistAdLoopActivity): MutablePropertyReference0Impl(
    activity,
    PlaylistAdLoopActivity::class.java,
    "adLoopTimer",
    "getAdLoopTimer()Lkotlinx/coroutines/Job;",
    0
) {
    override fun get(): Any? {
        return (receiver as PlaylistAdLoopActivity).adLoopTimer
    }

    override fun set(value: Any?) {
        (receiver as PlaylistAdLoopActivity).adLoopTimer = value as Job
    }
}
