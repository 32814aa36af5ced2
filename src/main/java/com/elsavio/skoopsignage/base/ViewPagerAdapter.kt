/*
 * Serves a caller-built list of fragments to a pager in the order they were added, resuming only
 * the page currently shown. Page titles are kept in a separate list.
 */
package com.elsavio.skoopsignage.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentList = ArrayList<Fragment>()
    private val fragmentsTitle = ArrayList<String>()

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    /**
     * Titles line up with pages only when every page is added through this overload; getPageTitle
     * throws for a position that has no title.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentsTitle.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentsTitle[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
