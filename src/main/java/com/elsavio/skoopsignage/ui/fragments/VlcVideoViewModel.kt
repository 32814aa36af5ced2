package com.elsavio.skoopsignage.ui.fragments

import androidx.lifecycle.ViewModel

/**
 * This holds no state or methods.
 */
class VlcVideoViewModel : ViewModel()
