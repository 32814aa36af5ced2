/*
 * Exposes refreshScreenJob as a bound, mutable property reference.
 */
package com.elsavio.skoopsignage.ui

import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.Job

internal fun AdsViewModel.refreshScreenJobProperty(): KMutableProperty0<Job> =
    this::refreshScreenJob
