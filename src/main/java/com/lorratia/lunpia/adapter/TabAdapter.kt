/*
 * Feeds a ViewPager from two parallel lists, one of fragments and one of tab titles, which
 * addFragment fills in call order. The page count follows the fragment list only.
 */
package com.lorratia.lunpia.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class TabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val mFragmentList: ArrayList<Fragment> = ArrayList()
    private val mFragmentTitleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment?, title: String?) {
        // Each null argument is skipped only on its own list, so pages and titles keep matching
        // positions only when both are given together.
        if (fragment != null) {
            mFragmentList.add(fragment)
        }
        if (title != null) {
            mFragmentTitleList.add(title)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitleList[position]
    }

    /**
     * Only hands over to the base class, which removes the fragment and keeps its saved state.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

}
