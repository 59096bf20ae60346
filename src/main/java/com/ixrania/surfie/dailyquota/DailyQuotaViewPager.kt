package com.ixrania.surfie.dailyquota

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class DailyQuotaViewPager(
    fragmentActivity: FragmentActivity,
    private val dailyQuotaDataList: MutableList<DailyQuotaFragment>
) :
    FragmentStateAdapter(fragmentActivity) {
    override fun createFragment(position: Int): Fragment {
        // Returns prebuilt instances, so the list order must follow Sunday to Saturday.
        return dailyQuotaDataList[position]
    }

    /**
     * Fixed at seven pages; a shorter list throws when a later page is created.
     */
    override fun getItemCount(): Int {
        return 7
    }

}
