/*
 * Lets the user view and edit a time quota for each weekday of the profile named by the
 * "profileId" intent extra. On create it requests the quota from the server. The response becomes
 * seven DailyQuotaData entries ordered from the server's start day, and each one is shown by a
 * DailyQuotaFragment in a ViewPager2 with one tab per day. dailyQuotaDataList is the shared state:
 * fragment clicks write new times into it and recolor the matching tab, and the save button turns
 * it back into a DailyQuotaItemResponseEntity and sends it. The list is filled only from a
 * successful load, so saving depends on the load having run first.
 */
package com.ixrania.surfie.dailyquota

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.android.volley.VolleyError
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.activities.BaseActivity
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.GetDailyQuotaRequest
import com.ixrania.surfie.comm.requests.SetDailyQuotaRequest
import com.ixrania.surfie.comm.responseentities.DailyQuotaItemResponseEntity
import com.ixrania.surfie.comm.responseentities.DailyQuotaResponseEntity
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.TimeZone

class DailyQuotaActivity : BaseActivity() {

    private lateinit var mProgressBar: ProgressBar
    private lateinit var mViewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var mButtonSave: Button
    /**
     * One entry per weekday in tab order, so a list position equals both the pager position and
     * the entry's index; id is the weekday, where 0 is su and 6 is sa.
     */
    private var dailyQuotaDataList = mutableListOf<DailyQuotaData>()

    /**
     * Assigned only in setDailyQuotaData, so it stays uninitialised until the first good response
     * arrives.
     */
    lateinit var adapter: DailyQuotaPagerAdapter

    /**
     * Picks the tab text colors from a quota time. "1440" keeps the unselected color gray, any
     * other value uses main_app_color, and "0" overrides both to delete_color. Selected tabs are
     * white unless the time is "0".
     */
    private fun changeTabTextColor(index: Int, time: String) {
        var colorPresets = intArrayOf(
            ContextCompat.getColor(
                this,
                R.color.white
            ),
            ContextCompat.getColor(this, R.color.gray)
        )
        // ColorStateList uses the first entry whose states match, so the selected entry must come
        // before the enabled one, which covers every other enabled tab.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_enabled))
        if (time != "1440")
            colorPresets = intArrayOf(
                ContextCompat.getColor(
                    this,
                    R.color.white
                ),
                ContextCompat.getColor(
                    this, R.color.main_app_color
                )
            )
        // Checked after the "1440" test so that "0" replaces the main_app_color preset chosen just
        // above.
        if (time == "0")
           colorPresets = intArrayOf(
               ContextCompat.getColor(
                   this,
                   R.color.delete_color
               ),
               ContextCompat.getColor(
                   this, R.color.delete_color
               )
           )
        // Relies on TabLayout's view tree: child 0 is the strip holding one view per tab, and
        // child 1 of each tab view is its TextView. The casts throw if that layout differs.
        val tabStrip = tabLayout.getChildAt(0) as LinearLayout
        val tab = tabStrip.getChildAt(index) as LinearLayout
        val tabText = tab.getChildAt(1) as TextView
        tabText.setTextColor(ColorStateList(states, colorPresets))
    }

    /**
     * Shows the progress bar and queues the load request. Every outcome hides the bar again; only
     * a good response fills the list and builds the pager.
     */
    private fun getDailyQuota() {
        mProgressBar.visibility = View.VISIBLE
        Communicator.getInstance().addToRequestQueue(
            GetDailyQuotaRequest(
                DailyQuotaResponseEntity::class.java, object : ResponseListener<DailyQuotaResponseEntity>() {
                    override fun onGoodResponse(response: DailyQuotaResponseEntity) {
                        mProgressBar.visibility = View.GONE
                        setDailyQuotaData(response)
                    }

                    override fun onBadResponse(status: StatusResponseEntity) {
                        mProgressBar.visibility = View.GONE
                        DialogCreator.showErrorDialog(this@DailyQuotaActivity, status.getString(this@DailyQuotaActivity))
                    }
                }, object : ErrorDialogVolleyErrorListener(this) {
                    override fun onErrorResponse(error: VolleyError) {
                        super.onErrorResponse(error)
                        mProgressBar.visibility = View.GONE
                    }
                }, IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV
            )
                .setData(
                    IxraNiaApplication.getProductId(),
                    IxraniaAccountManager.getInstance().accountId,
                    intent.getStringExtra("profileId")
                )
                .request
        )
    }

    /**
     * Builds the entity the server expects from the edited list. It reads positions 0 to 6, so it
     * needs at least seven entries, and it writes each time into the dayN field that matches the
     * entry's id rather than its position.
     */
    private fun getDailyQuotaItemData(): DailyQuotaItemResponseEntity {
        val dailyQuotaItemEntity = DailyQuotaItemResponseEntity()
        for (i in 0..6) {
            when (dailyQuotaDataList[i].id) {
                0 -> {
                    dailyQuotaItemEntity.day0 = dailyQuotaDataList[i].time
                }
                1 -> {
                    dailyQuotaItemEntity.day1 = dailyQuotaDataList[i].time
                }
                2 -> {
                    dailyQuotaItemEntity.day2 = dailyQuotaDataList[i].time
                }
                3 -> {
                    dailyQuotaItemEntity.day3 = dailyQuotaDataList[i].time
                }
                4 -> {
                    dailyQuotaItemEntity.day4 = dailyQuotaDataList[i].time
                }
                5 -> {
                    dailyQuotaItemEntity.day5 = dailyQuotaDataList[i].time
                }
                6 -> {
                    dailyQuotaItemEntity.day6 = dailyQuotaDataList[i].time
                }
            }
        }
        return dailyQuotaItemEntity
    }

    /**
     * Maps a weekday id to its short label, where 0 is Sunday. Any id outside 0 to 6 falls back to
     * the Saturday label.
     */
    private fun getDayName(id: Int): String {
        return when (id) {
            0 -> getString(R.string.su)
            1 -> getString(R.string.mo)
            2 -> getString(R.string.tu)
            3 -> getString(R.string.we)
            4 -> getString(R.string.th)
            5 -> getString(R.string.fr)
            6 -> getString(R.string.sa)
            else -> getString(R.string.sa)
        }
    }

    private fun getDaysIndex() {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0-to-6
        // ids used here. For example, Wednesday gives 4 - 1 = 3, which is "we".
        val dayType = calendar[Calendar.DAY_OF_WEEK] - 1
        val dayName = getDayName(dayType)
        val filterList = mutableListOf<DailyQuotaData>()
        // Matches by label rather than id, then jumps to that entry's pager position. With
        // startDay 1 the ids are 1,2,3,4,5,6,0, so Wednesday (id 3) opens tab 2.
        for (x in dailyQuotaDataList)
            if(x.dayShort == dayName)
                filterList.add(x)
        if (filterList.isNotEmpty())
            mViewPager.setCurrentItem(filterList[0].index)
    }

    /**
     * Appends seven entries, starting at startDay and wrapping from 6 back to 0. For example,
     * startDay 3 gives ids 3,4,5,6,0,1,2 with index values 0 to 6. It appends without clearing, so
     * it expects an empty list.
     */
    private fun getDaysOnStartDay(startDay: Int, dailyQuotaItemEntity: DailyQuotaItemResponseEntity) {
        var startDayNumber = 0
        var dayId = startDay
        var wrapped = false
        while (startDayNumber < 7) {
            dailyQuotaDataList.add(
                DailyQuotaData(
                    dayId,
                    getTimeOnIndex(dayId, dailyQuotaItemEntity),
                    getDayName(dayId),
                    startDayNumber
                )
            )
            // The wrapped flag makes the step back to 0 happen at most once.
            if (dayId == 6 && !wrapped) {
                dayId = 0
                wrapped = true
            } else dayId++
            startDayNumber++
        }
    }

    /**
     * Returns the server's time for a weekday id, or "0" for ids outside 0 to 6. A missing dayN
     * field throws a NullPointerException because of the !!.
     */
    private fun getTimeOnIndex(x: Int, dailyQuotaItemEntity: DailyQuotaItemResponseEntity) : String {
        return when (x) {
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
     * Sends the current list as JSON, encoded as UTF-8 bytes and then as Base64 with NO_WRAP, so
     * the string has no line breaks. On success it shows a toast; a failed status or a network
     * error shows an error dialog.
     */
    private fun setDailyQuota() {
        mProgressBar.visibility = View.VISIBLE
        Communicator.getInstance().addToRequestQueue(
            SetDailyQuotaRequest(
                BaseResponse::class.java, object : ResponseListener<BaseResponse>() {
                    override fun onGoodResponse(response: BaseResponse) {
                        mProgressBar.visibility = View.GONE
                        Toast.makeText(
                            this@DailyQuotaActivity,
                            getString(R.string.account_setting_account_updated),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    override fun onBadResponse(status: StatusResponseEntity) {
                        mProgressBar.visibility = View.GONE
                        DialogCreator.showErrorDialog(this@DailyQuotaActivity, status.getString(this@DailyQuotaActivity))
                    }
                }, object : ErrorDialogVolleyErrorListener(this) {
                    override fun onErrorResponse(error: VolleyError) {
                        super.onErrorResponse(error)
                        mProgressBar.visibility = View.GONE
                        // Besides the parent listener's handling, this shows a second dialog with
                        // the error's localized message.
                        DialogCreator.showErrorDialog(this@DailyQuotaActivity, error.localizedMessage)
                    }
                }, IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV
            )
                .setData(
                    IxraNiaApplication.getProductId(),
                    IxraniaAccountManager.getInstance().accountId,
                    intent.getStringExtra("profileId"),
                    Base64.encodeToString(
                        Gson().toJson(getDailyQuotaItemData()).toByteArray(StandardCharsets.UTF_8),
                        Base64.NO_WRAP
                    )
                )
                .request
        )
    }

    private fun setDailyQuotaData(dailyQuotaResponseEntity: DailyQuotaResponseEntity) {
        // Builds the list first, because the fragments, the tab titles and the colors below all
        // read it by position.
        getDaysOnStartDay(dailyQuotaResponseEntity.startDay, dailyQuotaResponseEntity.dailyQuotaItems)
        // viewpager definition
        mViewPager.offscreenPageLimit = 7
        // Each fragment gets its own entry. The pager keeps up to seven offscreen pages, so all
        // seven stay alive while the user switches tabs.
        val fragmentList = mutableListOf<DailyQuotaFragment>()
        for (item in dailyQuotaDataList) {
            val fragment = DailyQuotaFragment.newInstance(item)
            // A click in a day's fragment enables saving, copies the new time into the list entry
            // with the same weekday id, and recolors that day's tab using the entry's pager index.
            fragment.onItemClick = { dailyQuotaData ->
                mButtonSave.isEnabled = true
                for ((i, item) in dailyQuotaDataList.withIndex()) {
                    if (item.id == dailyQuotaData.id)
                        dailyQuotaDataList[i].time = dailyQuotaData.time
                }
                changeTabTextColor(dailyQuotaData.index, dailyQuotaData.time)
            }
            fragmentList.add(fragment)
        }
        adapter = DailyQuotaPagerAdapter(this, fragmentList)
        mViewPager.adapter = adapter

        // Tab titles come from the list by position, which matches the order in which the
        // fragments were added.
        TabLayoutMediator(
            tabLayout, mViewPager
        ) { tab, position ->
            tab.text = dailyQuotaDataList[position].dayShort
        }.attach()

        // attach() has already created the tabs, so every tab view exists here; setMargins puts an
        // 8-pixel gap on each tab's right side.
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tab: View = (tabLayout.getChildAt(0) as ViewGroup).getChildAt(i)
            val p: ViewGroup.MarginLayoutParams = tab.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(0, 0, 8, 0)
            tab.requestLayout()
        }

        // Colors every tab once from the loaded times, because the click callback only recolors
        // tabs that change later.
        for ((i, item) in dailyQuotaDataList.withIndex())
            changeTabTextColor(i, item.time)
        // Only when the "isFromChildDashboard" extra is true does the pager jump to today's tab;
        // otherwise it stays on the start day at position 0.
        if (intent!= null && intent.getBooleanExtra("isFromChildDashboard", false))
            getDaysIndex()
    }

    override fun attachBaseContext(newBase: Context) {
        var context = newBase
        // DENSITY_DEVICE_STABLE exists only from API 24, so older devices keep the context they
        // were given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val displayMetrics = newBase.resources.displayMetrics
            val configuration = newBase.resources.configuration
            // keep the layout at the device's stable density regardless of display zoom
            if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
                context = newBase.createConfigurationContext(configuration)
            }
        }
        super.attachBaseContext(context)
    }
    override fun getActionBarTitle(): String {
        return getString(R.string.set_time_limits)
    }

    override fun getScreenName(): String {
        return getString(R.string.set_time_limits)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_quota)

        mViewPager = findViewById(R.id.dailyQuotaViewPager)
        mProgressBar = findViewById(R.id.dailyQuotaProgressbar)
        tabLayout = findViewById(R.id.tabLayoutDailyQuota)
        mButtonSave = findViewById(R.id.buttonSaveDailyQuota)

        // Saving sends the current contents of dailyQuotaDataList. The button starts disabled and
        // the first change enables it, so it cannot run before the data has loaded.
        mButtonSave.setOnClickListener {
            setDailyQuota()
        }

        getDailyQuota()
    }

    /**
     * The toolbar's home arrow behaves like the back button; every other item goes to the parent
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
