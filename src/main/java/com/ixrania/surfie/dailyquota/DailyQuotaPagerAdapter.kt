package com.ixrania.surfie.dailyquota

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class DailyQuotaPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val fragmentList: MutableList<DailyQuotaFragment>
) :
    FragmentStateAdapter(fragmentActivity) {
    // Each adapter numbers its pages from its own start, so pages restored from an earlier
    // adapter when the activity is recreated are dropped instead of standing in for these.
    private val firstItemId = System.nanoTime()

    override fun getItemId(position: Int): Long {
        return firstItemId + position
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemId - firstItemId in 0 until itemCount
    }

    override fun createFragment(position: Int): Fragment {
        // Returns prebuilt instances, so the list order must follow Sunday to Saturday.
        return fragmentList[position]
    }

    /**
     * Fixed at seven pages; a shorter list throws when a later page is created.
     */
    override fun getItemCount(): Int {
        return 7
    }

}
