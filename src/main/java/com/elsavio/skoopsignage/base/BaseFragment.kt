/*
 * Gives fragments a common lifecycle: onCreate calls inject, onViewCreated calls initView, and
 * each onResume calls setListeners, so subclasses only fill in those hooks. Dependencies come from
 * a lazily built view-level component, and the host activity is exposed as a cached BaseActivity.
 * Refresh requests pass down through nested child fragments.
 */
package com.elsavio.skoopsignage.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.elsavio.skoopsignage.di.components.ViewComponent
import com.elsavio.skoopsignage.di.modules.ViewModule
import com.elsavio.skoopsignage.extensions.app

abstract class BaseFragment : Fragment() {
    abstract val viewModel: BaseViewModel
    /**
     * Recurses into every child fragment that is a BaseFragment and skips the others, so an
     * override must call super to keep refreshing nested screens.
     */
    open fun onRefresh(){
        childFragmentManager.run {
            this.fragments.forEach { (it as? BaseFragment)?.onRefresh() }
        }
    }


    /**
     * ViewComponent used to inject filed
     */
    val component: ViewComponent by lazy {
        // Built once, on first access, by extending the application component with a ViewModule
        // for the current host activity, so it should first be read while the fragment is
        // attached.
        app.component.plus(
            ViewModule(
                activity
            )
        )
    }

    /**
     * For injecting dependency
     */
    abstract fun inject()

    /**
     * Attaching listener to view
     */
    abstract fun setListeners()

    /**
     * Cast once and cached; a host that is not a BaseActivity throws ClassCastException on first
     * access.
     */
    val baseActivity: BaseActivity by lazy { activity as BaseActivity }


    /**
     * Initialising view along with bind
     */
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, not once per view, so setListeners may be called several times for
        // the same view.
        setListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    open fun overrideOnBack():Boolean{
        return false
    }
    open fun onBack(){

    }

    fun addFragment(fragment: BaseFragment, addToBackStack: Boolean = true) {

    }
    fun replaceFragment(fragment: BaseFragment, addToBackStack: Boolean = true) {
    }
    fun popFragment( ) {
        // Pops the back stack of the manager that holds this fragment; the pop is queued, not done
        // at once.
        parentFragmentManager.popBackStack()
    }
}
