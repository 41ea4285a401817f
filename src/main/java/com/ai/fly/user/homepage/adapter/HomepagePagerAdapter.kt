/*
 * Supplies three user video list fragments, and a matching tab title for each, to a state-saving
 * pager for the given uid. When the app is right-to-left, both getItem and getPageTitle mirror the
 * position in the same way, so the tab order reverses while each fragment stays paired with its
 * title.
 */
package com.ai.fly.user.homepage.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ai.fly.user.homepage.UserVideoListFragment
import com.ai.fly.utils.AppInfoUtil

/**
 * user homepage sub pager adapter
 *
 */
class HomepagePagerAdapter constructor(private var uid: Long, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    companion object

    /**
     * Read once when the adapter is built, so a later direction change does not affect this
     * adapter.
     */
    private var mirrored: Boolean = AppInfoUtil.isRtl()

    override fun getItem(position: Int): Fragment {
        var position = position
        if (mirrored) {
            // Maps 0 to |0-2| = 2, 1 to 1 and 2 to 0, so in right-to-left order the first tab
            // shows list type 2.
            position = Math.abs(position - 3 + 1)
        }
        return when (position) {
            0 -> UserVideoListFragment.newInstance(uid, 0)
            1 -> UserVideoListFragment.newInstance(uid, 1)
            else -> UserVideoListFragment.newInstance(uid, 2)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var position = position
        if (mirrored) {
            position = Math.abs(position - 3 + 1)
        }
        return when (position) {
            0 -> "Comment"
            1 -> "Customized"
            else -> "Like"
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
