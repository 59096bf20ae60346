/*
 * Shows games and apps as expandable rows, each with an icon, a name, an on/off switch and a
 * subtitle with today's time limit. Expanding a row reveals a seven-page pager of per-day quota
 * fragments with day tabs, the week rotated to begin at the item's startDay. The week lives in the
 * shared dailyQuotaDataList field: getDaysOnStartDay rebuilds it on every bind, and
 * getDailyQuotaItemData reads it back when a day's time changes. Each change is written into the
 * item first and then passed out through onGroupItemSwitchChanged or onTimeChange.
 */
package com.ixrania.surfie.views.gamesAndAppsTimeManage

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.responseentities.DailyQuotaItemResponseEntity
import com.ixrania.surfie.comm.responseentities.GamesAndAppTimeManageItem
import com.ixrania.surfie.dailyquota.DailyQuotaData
import com.ixrania.surfie.dailyquota.DailyQuotaFragment
import com.ixrania.surfie.dailyquota.DailyQuotaPagerAdapter
import java.util.Calendar
import java.util.TimeZone

class GamesAndTimeManageGroupAdapter(val activity: FragmentActivity):
    RecyclerView.Adapter<GamesAndTimeManageGroupAdapter.ItemViewHolder>() {

    private val mList = mutableListOf<GamesAndAppTimeManageItem>()
    /**
     * Holds the week of only the most recently bound row, so anything that reads it later must
     * first point it back at the right row's list.
     */
    private var dailyQuotaDataList: MutableList<DailyQuotaData> = mutableListOf()
    var onGroupItemSwitchChanged: ((GamesAndAppTimeManageItem) -> Unit)? = null
    var onTimeChange: ((GamesAndAppTimeManageItem) -> Unit)? = null
    private val calendar = Calendar.getInstance(TimeZone.getDefault())
    /**
     * DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7; it is read once, when the adapter is
     * created, and is not refreshed on later binds.
     */
    private val day = calendar.get(Calendar.DAY_OF_WEEK)

    override fun getItemCount() = mList.size


    /**
     * Copies the given list into mList, so later changes to the caller's list do not show here
     * until setData is called again, then redraws every row.
     */
    fun setData(list: List<GamesAndAppTimeManageItem>) {
        this.mList.clear()
        this.mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = mList[position]
        holder.mTitle.text = item.name


        Glide.with(holder.itemView.context)
            .load(item.image)
            .placeholder(R.drawable.avatar_fb)
            .error(R.drawable.avatar_fb)
            .into(holder.mIcon)


        // Clearing the listener before setting isChecked stops a recycled holder's old listener
        // from firing for the new item and reporting a change nobody made.
        holder.groupNotificationSwitch.setOnCheckedChangeListener(null)
        // An action of 3 or 5 shows as on, but toggling writes only 3 or 4, so switching a 5 off
        // and on again leaves it as 3.
        holder.groupNotificationSwitch.isChecked = item.action == 3 || item.action == 5
        holder.groupNotificationSwitch.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                item.action = 3
            }else {
                item.action = 4
            }

            onGroupItemSwitchChanged?.invoke(item)
        }

        // Flipping the flag and rebinding this one row makes the branch below show or hide the
        // pager and tabs and swap the arrow.
        holder.subtitle.setOnClickListener {
            item.isExpanded = !item.isExpanded
            notifyItemChanged(holder.adapterPosition)
        }

        if (item.isExpanded) {
            holder.mViewPager.visibility = View.VISIBLE
            holder.tabLayout.visibility = View.VISIBLE
            //change arrow direction
            holder.subtitle.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.preset_arrow_up,
                0
            )

        } else {
            holder.mViewPager.visibility = View.GONE
            holder.tabLayout.visibility = View.GONE
            holder.subtitle.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.preset_arrow_down,
                0
            )
        }

        // A limit of 7 keeps all seven day pages created, so paging does not recreate fragments.
        holder.mViewPager.offscreenPageLimit = 7
        val dailyQuotaItemResponseEntity = DailyQuotaItemResponseEntity(
            item.day0,
            item.day1,
            item.day2,
            item.day3,
            item.day4,
            item.day5,
            item.day6
        )
        // Subtracting one turns DAY_OF_WEEK into 0 to 6, so Sunday reads day0, the same order
        // getDayName uses.
        val time = getTimeOnIndex(day - 1, dailyQuotaItemResponseEntity)
        // Times are minute counts stored as strings: 1440 (24 × 60) means the whole day, 0 means
        // blocked, and anything else is shown as hours and minutes.
        if (time.isNotBlank() && time == "1440") {
            holder.subtitle.text = "Set time limits"
            holder.subtitle.setTextColor(Color.BLACK)
        } else if (time.isNotBlank() && time == "0") {
            holder.subtitle.text = "Blocked"
            holder.subtitle.setTextColor(Color.RED)
        } else {
            // For example, "90" gives 90 / 60 = 1 hour and 90 % 60 = 30 minutes, so the subtitle
            // reads "Limit today: 1:30".
            val timeInMinutes = time.toInt()
            val hours = timeInMinutes / 60
            val minutes = timeInMinutes % 60
            holder.subtitle.text = "Limit today: ${"%d:%02d".format(hours, minutes)}"
            holder.subtitle.setTextColor(Color.BLACK)
        }

        getDaysOnStartDay(item.startDay, dailyQuotaItemResponseEntity)
        // Keeps a reference to this row's list, because binding the next row replaces the field
        // with a new list.
        val week = dailyQuotaDataList

        val fragmentList = mutableListOf<DailyQuotaFragment>()

        for (fragmentItem in dailyQuotaDataList) {
            val fragment = DailyQuotaFragment.newInstance(fragmentItem)
            // Points the shared field back at this row's week so that getDailyQuotaItemData reads
            // this row and not the last bound one. It then copies the new time onto the entry with
            // the matching id, writes all seven days back into the outer item and reports it
            // through onTimeChange. Finally it recolours the tab at the entry's position.
            fragment.onItemClick = { dailyQuotaData ->
                dailyQuotaDataList = week
                for ((index, item) in dailyQuotaDataList.withIndex()) {
                    if (item.id == dailyQuotaData.id) {
                        dailyQuotaDataList[index].time = dailyQuotaData.time
                    }
                }
                val responseEntity = getDailyQuotaItemData()
                item.day0 = responseEntity.day0!!
                item.day1 = responseEntity.day1!!
                item.day2 = responseEntity.day2!!
                item.day3 = responseEntity.day3!!
                item.day4 = responseEntity.day4!!
                item.day5 = responseEntity.day5!!
                item.day6 = responseEntity.day6!!
                onTimeChange?.invoke(item)

                changeTabTextColor(
                    holder.tabLayout.context,
                    holder.tabLayout,
                    dailyQuotaData.index,
                    dailyQuotaData.time,
                    holder.subtitle
                )
            }

            fragmentList.add(fragment)
        }

        // Every bind creates a new pager adapter from fresh fragments, replacing the one from the
        // holder's earlier bind.
        val dailyQuotaAdapter = DailyQuotaPagerAdapter(activity, fragmentList)
        holder.mViewPager.adapter = dailyQuotaAdapter

        // Tab titles come from the rotated list, so tab 0 is startDay, not Sunday. The mediator of
        // an earlier bind of this holder is detached first.
        holder.mediator?.detach()
        holder.mediator = TabLayoutMediator(holder.tabLayout, holder.mViewPager) { tab, position ->
            tab.text = dailyQuotaDataList[position].dayShort
        }.apply { attach() }

        //add a margin to each tab
        for (i in 0 until holder.tabLayout.tabCount) {
            // The TabLayout's first child is the strip holding the tab views; setMargins takes
            // pixels, so each tab gets an 8-pixel right margin.
            val tab = (holder.tabLayout.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams = tab.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 8, 0)
            tab.requestLayout()
        }

        // Colours every tab from its own day's time, using each entry's position in the rotated
        // list as the tab index.
        for ((index, i) in dailyQuotaDataList.withIndex()) {
            changeTabTextColor(
                holder.tabLayout.context,
                holder.tabLayout,
                index,
                i.time,
                holder.subtitle
            )
        }


    }


    /**
     * Places times by id, not by list position: with startDay 4, list entry 0 has id 4, so its
     * time goes into day4. The loop reads entries 0 to 6, so the list must hold seven entries.
     */
    private fun getDailyQuotaItemData(): DailyQuotaItemResponseEntity {
        return DailyQuotaItemResponseEntity().apply {
            for (i in 0..6) {
                when (dailyQuotaDataList[i].id) {
                    0 -> day0 = dailyQuotaDataList[i].time
                    1 -> day1 = dailyQuotaDataList[i].time
                    2 -> day2 = dailyQuotaDataList[i].time
                    3 -> day3 = dailyQuotaDataList[i].time
                    4 -> day4 = dailyQuotaDataList[i].time
                    5 -> day5 = dailyQuotaDataList[i].time
                    6 -> day6 = dailyQuotaDataList[i].time
                }

            }
        }
    }

    /**
     * Any index outside 0 to 6 gives "0". A null dayN value throws, because of the !! operator.
     */
    private fun getTimeOnIndex(index: Int, dailyQuotaItemEntity: DailyQuotaItemResponseEntity): String {
        return when (index) {
            0 -> dailyQuotaItemEntity.day0!!
            1 -> dailyQuotaItemEntity.day1!!
            2 -> dailyQuotaItemEntity.day2!!
            3 -> dailyQuotaItemEntity.day3!!
            4 -> dailyQuotaItemEntity.day4!!
            5 -> dailyQuotaItemEntity.day5!!
            6 -> dailyQuotaItemEntity.day6!!
            else -> "0"
        }
    }

    /**
     * Index 0 is Sunday; any value outside 0 to 6 falls back to Saturday's name.
     */
    private fun getDayName(day: Int): String {
        return when (day) {
            0 -> activity.getString(R.string.su)
            1 -> activity.getString(R.string.mo)
            2 -> activity.getString(R.string.tu)
            3 -> activity.getString(R.string.we)
            4 -> activity.getString(R.string.th)
            5 -> activity.getString(R.string.fr)
            6 -> activity.getString(R.string.sa)
            else -> activity.getString(R.string.sa)
        }
    }

    /**
     * Builds seven entries starting at startDay and wraps to 0 once, after 6. For example,
     * startDay 4 gives ids 4, 5, 6, 0, 1, 2, 3 at positions 0 to 6, and startDay 0 gives 0 to 6 in
     * order. A startDay above 6 never wraps, so every day gets time "0" and Saturday's name.
     */
    private fun getDaysOnStartDay(startDay: Int, dailyQuotaItemEntity: DailyQuotaItemResponseEntity) {
        // rebuild the week for the item being bound
        dailyQuotaDataList = mutableListOf()
        var index = startDay
        var firstLoopFinished = false
        for (i in 0..6) {
            dailyQuotaDataList.add(
                DailyQuotaData(
                    index,
                    getTimeOnIndex(index, dailyQuotaItemEntity),
                    getDayName(index),
                    i
                )
            )
            if (index == 6 && !firstLoopFinished) {
                firstLoopFinished = true
                index = 0
            } else {
                ++index
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_games_and_app_time_manage_header, parent, false))
    }

    /**
     * Keeps the tab mediator so that the next bind of this holder can detach it before attaching a
     * new one.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitle: TextView = itemView.findViewById(R.id.groupExpandableGameOrAppTitle)
        val mIcon: ImageView = itemView.findViewById(R.id.gameOrAppImage)
        val groupNotificationSwitch: Switch = itemView.findViewById(R.id.gameOrAppTimeSwitch)
        val mViewPager: ViewPager2 = itemView.findViewById(R.id.dailyQuotaViewPager)
        val tabLayout: TabLayout = itemView.findViewById(R.id.tabLayoutDailyQuota)
        val subtitle: TextView = itemView.findViewById(R.id.groupExpandableGameOrAppSubtitle)
        var mediator: TabLayoutMediator? = null

    }


    /**
     * Sets the text colours of one tab from its day's time. A time of 1440 gives white when
     * selected and gray otherwise. Any other value, including null, gives white and the main app
     * colour. A time of "0" then overrides both with the delete colour.
     */
    private fun changeTabTextColor(
        context: Context,
        tabLayout: TabLayout,
        index: Int,
        time: String?,
        textView: TextView
    ) {
        var states = arrayOf(
            intArrayOf(android.R.attr.state_selected),  // selected
            intArrayOf(android.R.attr.state_enabled)   // not selected
        )

        var colors = intArrayOf(
            ContextCompat.getColor(context, R.color.white),  // selected color
            ContextCompat.getColor(context, R.color.gray)    // not selected color
        )

        if (time != "1440") {
            states = arrayOf(
                intArrayOf(android.R.attr.state_selected),  // selected
                intArrayOf(android.R.attr.state_enabled)   // not selected
            )

            colors = intArrayOf(
                ContextCompat.getColor(context, R.color.white),  // selected color
                ContextCompat.getColor(context, R.color.main_app_color)    // not selected color
            )
        }
        if (time == "0") {
            states = arrayOf(
                intArrayOf(android.R.attr.state_selected),  // selected
                intArrayOf(android.R.attr.state_enabled)   // not selected
            )

            colors = intArrayOf(
                ContextCompat.getColor(context, R.color.delete_color),  // selected color
                ContextCompat.getColor(context, R.color.delete_color)    // not selected color
            )
        }

        // The tab strip's children are the tab views, and child 1 of each is taken as its label;
        // an index past the tab count is skipped.
        val tabStrip = tabLayout.getChildAt(0) as LinearLayout
        if (tabStrip.getChildAt(index) != null) {
            val tabContainer = tabStrip.getChildAt(index) as LinearLayout
            val textView = tabContainer.getChildAt(1) as TextView
            textView.setTextColor(ColorStateList(states, colors))
        }
    }

}
