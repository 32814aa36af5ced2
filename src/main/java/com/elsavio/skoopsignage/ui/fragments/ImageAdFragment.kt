/*
 * Shows one image ad. newInstance stores the ad address in the arguments, onCreate reads it back,
 * and once the view exists loadImage hands it to Fresco, which draws it in the layout's drawee
 * view and starts animated images on its own.
 */
package com.elsavio.skoopsignage.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elsavio.skoopsignage.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class ImageAdFragment : Fragment() {

    private lateinit var ad: String

    companion object {
        fun newInstance(ad: String) = ImageAdFragment().apply {
            arguments = Bundle().apply {
                putString("ad", ad)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument becomes an empty string, so loadImage still runs.
        ad = arguments?.getString("ad") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.image_ad_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        loadImage(ad)
    }

    /**
     * Needs the view to exist, because requireView throws otherwise; calling it again swaps in a
     * new controller for another address.
     */
    fun loadImage(url:String){
        var controller = Fresco.newDraweeControllerBuilder()
            .setUri(Uri.parse(url))
            .setAutoPlayAnimations(true)
            .build()

        val adImage = requireView().findViewById<SimpleDraweeView>(R.id.adImageView)
        adImage.controller = controller
    }
}
