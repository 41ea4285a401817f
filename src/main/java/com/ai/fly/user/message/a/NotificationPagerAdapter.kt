/*
 * Feeds a two-page pager. One page is the comment page, backed by MessageFragment category 2, and
 * the other is the like page, backed by category 4. Titles and fragments both go through the same
 * index mapping, so each title always matches its page. In right-to-left layouts the pages swap,
 * which puts the like page at index 0.
 */
package com.ai.fly.user.message.a

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ai.fly.user.R
import com.ai.fly.user.message.MessageFragment
import com.ai.fly.utils.AppInfoUtil
import com.dralavo.commonutil.android.ResourceUtil
import kotlin.math.abs

class NotificationPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    // 为 true 时两个页面的顺序互换
    private val reversed = AppInfoUtil.isRtl()

    override fun getPageTitle(position: Int): CharSequence? {
        var position = position
        if (reversed) {
            // abs(1 - p) maps 0 to 1 and 1 to 0. The mapping is only meaningful because getCount
            // is fixed at 2.
            position = abs(1 - position)
        }
        return if (position != 0) {
            ResourceUtil.getString(R.string.like)
        } else ResourceUtil.getString(R.string.comment)
    }

    override fun getItem(position: Int): Fragment {
        var position = position
        if (reversed) {
            position = abs(1 - position)
        }
        return if (position != 0) {
            MessageFragment.newInstance(4)
        } else MessageFragment.newInstance(2)
    }

    override fun getCount(): Int {
        return 2
    }

    companion object
}
