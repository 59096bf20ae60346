/*
 * Shows an editable weekly grid of bedtime slots for one profile, loads it from the server and
 * sends the edited grid back. getBedTimeData fetches the entity, setDayListBasedOnStartDay orders
 * the seven day labels, and setTimeData parses a marker string from BedTimesUtils into a container
 * of row layouts. Each cell's tag carries the slot's state digit, its row section and its block
 * letter. Taps go through onClick, which flips a cell's digit and color together and calls
 * expandCollapseViews to enlarge the tapped section and shrink the others.
 * prepareDataForSetBedTime reads the digits back out of those same tags into the kept response
 * entity, and setBedTimeData posts it Base64 encoded with the switch state, while a three step
 * quick tip chain guides first time users from the switch to a cell to the save button.
 */
package com.ixrania.surfie.activities

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.GetBedtimeDataRequest
import com.ixrania.surfie.comm.requests.SetBedtimeDataRequest
import com.ixrania.surfie.comm.responseentities.BedTimeDataResponseEntity
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.BedTimesUtils
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.utils.Utility
import com.ixrania.surfie.views.quicktipview.QuickTipView
import com.ixrania.surfie.views.quicktipview.TapTarget

import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Every row and cell built by setTimeData registers this activity as its click listener, so
 * onClick receives both kinds of view. Only state cells have tags longer than one character, and
 * that is how onClick tells them apart.
 */
class BedTimesActivity : BaseActivity(), View.OnClickListener {

    /**
     * Host for the grid. setTimeData adds its container as the first child, and
     * expandCollapseViews, prepareDataForSetBedTime and showQuickTipForTimeChange all read that
     * child back at index 0.
     */
    var layout: ViewGroup? = null
    lateinit var mProgressBar: ProgressBar
    lateinit var mButtonBedTimeSave: Button
    lateinit var switchBedTime: Switch
    lateinit var textViewDesc: TextView
    lateinit var scrollViewMain: ScrollView
    lateinit var tempLayout: LinearLayout
    /**
     * Set only in onGoodResponse of getBedTimeData. prepareDataForSetBedTime checks isInitialized,
     * so a save before the load finishes does nothing, and the same object is edited in place and
     * sent back.
     */
    lateinit var bedTimeDataResponseEntity: BedTimeDataResponseEntity
    /**
     * Receives the seven day heading views in column order while the header row is built.
     */
    var dayHeadingViews: MutableList<TextView> = mutableListOf()
    /**
     * These defaults are replaced in onCreate by R.dimen pixel sizes. cellMargin is the 1 px
     * margin used on every side of each cell.
     */
    var cellHeightCollapsed = 15
    var cellHeightExpanded = 80
    /**
     * Width of one state cell. Time labels use twice this width and section titles three times it,
     * and the two blank header cells together match the width of the time label column.
     */
    private var cellWidth = 110
    var cellMargin = 1
    /**
     * Seven day labels starting at the server's start day. setTimeData reads indices 0 to 6 for
     * the header columns, so this list must be filled before the grid is built.
     */
    var dayList = mutableListOf<String>()

    /**
     * Reads the pixel sizes before getBedTimeData is queued, because its response builds cells
     * from them. The switch and save listeners are wired after the request is queued.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restricted_times)

        cellHeightCollapsed = resources.getDimensionPixelSize(R.dimen.dimen1)
        cellHeightExpanded = resources.getDimensionPixelSize(R.dimen.dimen2)
        cellWidth = resources.getDimensionPixelSize(R.dimen.dimen3)

        mProgressBar = findViewById(R.id.bedTimeProgressbar)
        layout = findViewById(R.id.layoutTimeSlot)
        mButtonBedTimeSave = findViewById(R.id.buttonBedTimeSave)
        switchBedTime = findViewById(R.id.switchBedTime)
        textViewDesc = findViewById(R.id.textViewDesc)
        scrollViewMain = findViewById(R.id.scrollViewMain)
        tempLayout = findViewById(R.id.tempLayout)

        getBedTimeData()

        // Toggling the switch changes only how the grid looks. The value reaches the server only
        // through setBedTimeData, which reads isChecked at save time.
        switchBedTime.setOnCheckedChangeListener { _, isEnabled ->
            enabledViews(isEnabled)
        }

        // Does nothing until the load has stored bedTimeDataResponseEntity; see
        // prepareDataForSetBedTime.
        mButtonBedTimeSave.setOnClickListener {
            prepareDataForSetBedTime()
        }
    }

    /**
     * When disabled, dims the description and the grid to 0.3 alpha and shows tempLayout; when
     * enabled, restores full alpha and hides tempLayout. Setting isChecked here keeps the switch
     * in step when this is called from the load response. When it is called from the switch
     * listener, the state already matches, and a CompoundButton does not notify its listener for
     * an unchanged value, so the call does not loop.
     */
    private fun enabledViews(isEnabled: Boolean) {
        if (!isEnabled) {
            textViewDesc.alpha = 0.3f
            scrollViewMain.alpha = 0.3f
            tempLayout.visibility = View.VISIBLE
            switchBedTime.isChecked = false
        } else {
            textViewDesc.alpha = 1.0f
            scrollViewMain.alpha = 1.0f
            tempLayout.visibility = View.GONE
            switchBedTime.isChecked = true
        }

    }

    /**
     * Resizes the grid so the section whose row tag contains dayNum, a row marker such as "/", is
     * expanded and all other sections are collapsed. In the chosen section, every tagged child
     * gets the expanded height with one cellMargin on each side, and time labels (tags containing
     * G or V) are shown at double width. In the other sections, G labels are hidden at collapsed
     * height and V labels stay shown at expanded height. State cells there fill the row height,
     * with extra top spacing for T cells and extra bottom spacing for B cells.
     */
    private fun expandCollapseViews(dayNum: String) {

        // Index 0 is the container added by setTimeData. Its first child is the untagged header
        // row, which falls into the else branch and is skipped because its cells have no tags
        // either.
        val daysLayout = layout!!.getChildAt(0) as LinearLayout

        for (i in 0 until daysLayout.childCount) {
            val rowDaylayout = daysLayout.getChildAt(i) as LinearLayout

            if (rowDaylayout.tag != null && rowDaylayout.tag.toString()
                    .contains(dayNum)
            ) {

                for (j in 0 until rowDaylayout.childCount) {

                    // Every child that setTimeData adds to a row is a TextView, so this cast holds
                    // for any row.
                    val textView = rowDaylayout.getChildAt(j) as TextView

                    print(textView.tag.toString() + "$")

                    if (textView.tag != null) {

                        var llLayoutParams =
                            LinearLayout.LayoutParams(cellWidth, cellHeightExpanded)
                        // State cell tags hold a digit, a marker and possibly T or B, and never
                        // contain G or V, so only time labels take the double width branch.
                        if (textView.tag.toString().contains("G") || textView.tag.toString()
                                .contains("V")
                        ) {
                            textView.visibility = View.VISIBLE
                            llLayoutParams =
                                LinearLayout.LayoutParams(cellWidth * 2, cellHeightExpanded)
                        }
                        llLayoutParams.setMargins(
                            cellMargin,
                            cellMargin,
                            cellMargin,
                            cellMargin
                        )
                        textView.layoutParams = llLayoutParams
                    }
                }
            } else {
                for (j in 0 until rowDaylayout.childCount) {
                    val textView = rowDaylayout.getChildAt(j) as TextView

                    if (textView.tag != null) {
                        val llLayoutParams: LinearLayout.LayoutParams

                        // The checks run in this order and each tag takes its first match. Label
                        // tags are single letters, and state cell tags end in T, B or nothing, so
                        // each kind of view lands in exactly one branch. For example, "0/T" gets
                        // the 15 dp top margin and "1%" gets plain margins.
                        when {
                            textView.tag.toString().contains("G") -> {
                                textView.visibility = View.INVISIBLE
                                llLayoutParams =
                                    LinearLayout.LayoutParams(
                                        cellWidth * 2,
                                        cellHeightCollapsed
                                    )
                            }
                            textView.tag.toString().contains("V") -> {
                                textView.visibility = View.VISIBLE
                                llLayoutParams =
                                    LinearLayout.LayoutParams(
                                        cellWidth * 2,
                                        cellHeightExpanded
                                    )
                            }
                            textView.tag.toString().contains("T") -> {
                                llLayoutParams =
                                    LinearLayout.LayoutParams(
                                        cellWidth, LinearLayout.LayoutParams.MATCH_PARENT
                                    )
                                llLayoutParams.setMargins(
                                    cellMargin, Utility.convertDpToPixel(15F, this).toInt(),
                                    cellMargin, cellMargin
                                )
                            }
                            textView.tag.toString().contains("B") -> {
                                llLayoutParams =
                                    LinearLayout.LayoutParams(
                                        cellWidth, LinearLayout.LayoutParams.MATCH_PARENT
                                    )
                                llLayoutParams.setMargins(
                                    cellMargin, cellMargin,
                                    cellMargin, Utility.convertDpToPixel(15F, this).toInt()
                                )
                            }
                            else -> {
                                llLayoutParams =
                                    LinearLayout.LayoutParams(
                                        cellWidth, LinearLayout.LayoutParams.MATCH_PARENT
                                    )
                                llLayoutParams.setMargins(
                                    cellMargin,
                                    cellMargin,
                                    cellMargin,
                                    cellMargin
                                )
                            }
                        }
                        textView.layoutParams = llLayoutParams
                    }
                }
            }
        }
    }

    /**
     * Converts an HH:mm string to hh:mm with an AM/PM marker in the default locale, so "13:05"
     * becomes "01:05 PM" in an English locale. A string that fails to parse is logged and yields
     * an empty label instead of an exception.
     */
    private fun get12HrFormat(formattedTime: String): String {
        try {
            val hour24Format = SimpleDateFormat("HH:mm")
            val hour12Format = SimpleDateFormat("hh:mm a")
            val date: Date = hour24Format.parse(formattedTime)
            return hour12Format.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * From Android 7.0 on, rebuilds the context with DENSITY_DEVICE_STABLE when the current
     * density differs. The grid's dp and dimension sizes are then computed at the device's stable
     * density rather than one changed by the display size setting. On older versions the context
     * is passed through unchanged.
     */
    override fun attachBaseContext(newBase: Context) {
        var newBase = newBase

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val displayMetrics =
                newBase.resources.displayMetrics
            val configuration =
                newBase.resources.configuration
            val prevDpi = displayMetrics.densityDpi
            val reqDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            if (prevDpi != reqDpi) {
                configuration.densityDpi = reqDpi
                newBase = newBase.createConfigurationContext(configuration)
            }
        }

        super.attachBaseContext(newBase)
    }

    /**
     * Requests the saved bedtime data for the profile given in the profileId extra. Both failure
     * paths hide the progress bar and show an error dialog, the Volley path through its
     * superclass. On success the order matters: the entity is stored for saving, the switch is
     * set, the day list is built, and only then the grid, since setTimeData reads dayList.
     */
    private fun getBedTimeData() {
        mProgressBar.visibility = View.VISIBLE

        val errorListener = object : ErrorDialogVolleyErrorListener(this) {
            override fun onErrorResponse(error: VolleyError) {
                super.onErrorResponse(error)
                mProgressBar.visibility = View.GONE
            }
        }

        val responseListener: ResponseListener<BedTimeDataResponseEntity> =
            object : ResponseListener<BedTimeDataResponseEntity>() {
                override fun onBadResponse(status: StatusResponseEntity) {
                    mProgressBar.visibility = View.GONE
                    DialogCreator.showErrorDialog(
                        this@BedTimesActivity,
                        status.getString(this@BedTimesActivity)
                    )
                }

                override fun onGoodResponse(response: BedTimeDataResponseEntity) {
                    mProgressBar.visibility = View.GONE
                    // Keeps the loaded entity so prepareDataForSetBedTime can overwrite its
                    // section data and send it back.
                    bedTimeDataResponseEntity = response

                    enabledViews(response.bedtimeValues.isTimeControlSwitchEnabled == 1)

                    setDayListBasedOnStartDay(response.bedtimeValues.startDay)

                    setTimeData(BedTimesUtils.formatResponseToRegexData(response))

                    // The first bedtime tip appears only after the earlier DQ tip has been shown
                    // and while neither bedtime flag is set. isInitialBTQuickTipShown is set
                    // before the tip is shown, so reloading the screen does not show it again even
                    // if the chain is never finished.
                    if (!IxraniaAccountManager.getInstance().isBedTimeQuickTipShown && !IxraniaAccountManager.getInstance().isInitialBTQuickTipShown && IxraniaAccountManager.getInstance().isInitialDQQuickTipShown) {
                        IxraniaAccountManager.getInstance().isInitialBTQuickTipShown = true
                        showQuickTip()
                    }
                }
            }
        Communicator.getInstance().addToRequestQueue(
            GetBedtimeDataRequest(
                BedTimeDataResponseEntity::class.java,
                responseListener,
                errorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV
            )
                .setData(
                    IxraNiaApplication.getProductId(),
                    IxraniaAccountManager.getInstance().accountId,
                    intent.getStringExtra("profileId")
                ).request
        )
    }

    /**
     * The screen name and the action bar title below use the same bedtime string.
     */
    override fun getScreenName(): String {
        return getString(R.string.bedtime_restricted_times)
    }

    /**
     * The action bar home button acts as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Maps 0 through 6 to the string resources su, mo, tu, we, th, fr and sa in that order; any
     * other value gets sa.
     */
    private fun getDays(day: Int): String {
        return when (day) {
            0 -> {
                getString(R.string.su)
            }
            1 -> {
                getString(R.string.mo)
            }
            2 -> {
                getString(R.string.tu)
            }
            3 -> {
                getString(R.string.we)
            }
            4 -> {
                getString(R.string.th)
            }
            5 -> {
                getString(R.string.fr)
            }
            6 -> {
                getString(R.string.sa)
            }
            else -> {
                getString(R.string.sa)
            }
        }
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.bedtime_restricted_times)
    }

    /**
     * Appends seven labels to dayList, starting at day and wrapping from 6 back to 0. For a start
     * day of 4, the list becomes th, fr, sa, su, mo, tu, we. goesToZero lets the wrap happen only
     * once, so a start inside 0..6 visits each day exactly once.
     */
    private fun setDayListBasedOnStartDay(day: Int) {
        var startDay = day
        var goesToZero = false
        for (i in 1..7) {
            dayList.add(getDays(startDay))
            if (startDay == 6 && !goesToZero) {
                goesToZero = true
                startDay = 0
            } else {
                startDay += 1
            }
        }
    }

    /**
     * Builds the grid from a marker string, one character at a time. '/', '%' and '!' each start a
     * new horizontal row tagged with that character, and later cells go into the most recent row.
     * '1' and '0' add a clickable state cell tagged with the digit, the current row marker and the
     * current block letter, such as "1%" or "0/B". '_' adds a blank collapsed spacer, 'F', 'R' and
     * 'N' add bold section titles, '*' adds a time label, and any other character is passed over.
     */
    private fun setTimeData(data: String) {
        var timeRowLayout: LinearLayout? = null
        val allLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // The container is added to layout before anything else, so it is the child 0 that the
        // other methods read back. Its padding is eight cellMargin units on each side.
        val gridContainer = LinearLayout(this)
        gridContainer.orientation = LinearLayout.VERTICAL
        gridContainer.layoutParams = allLayoutParams
        gridContainer.setPadding(
            8 * cellMargin,
            8 * cellMargin,
            8 * cellMargin,
            8 * cellMargin
        )

        layout?.addView(gridContainer)

        val headerRow = LinearLayout(this)
        headerRow.orientation = LinearLayout.HORIZONTAL


        gridContainer.addView(headerRow)

        // Nine header cells: two blank ones over the time label column, then seven day headings
        // that read dayList[0] to dayList[6]. dayList must hold at least seven entries by this
        // point.
        for (i in 0..8) {
            if (i == 0 || i == 1) {
                val cellView = TextView(this)
                val llLayoutParams =
                    LinearLayout.LayoutParams(
                        cellWidth,
                        cellHeightExpanded
                    )
                llLayoutParams.setMargins(cellMargin, cellMargin, cellMargin, cellMargin)
                cellView.layoutParams = llLayoutParams
                cellView.setBackgroundColor(Color.TRANSPARENT)
                cellView.text = ""

                headerRow.addView(cellView)
            } else {

                val dayHeading = TextView(this)
                val llLayoutParams =
                    LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                dayHeading.layoutParams = llLayoutParams
                dayHeading.setPadding(0, 0, 0, cellMargin * 2)

                // Headings get id 0, so they never share an id with a state cell, whose ids start
                // at 1.
                dayHeading.id = 0
                dayHeading.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                dayHeading.setBackgroundColor(Color.TRANSPARENT)
                dayHeading.text = dayList[i - 2]
                dayHeading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F)
                dayHeading.setTextColor(Color.BLACK)
                dayHeading.background = resources.getDrawable(R.drawable.cell_header_border)

                headerRow.addView(dayHeading)
                dayHeadingViews.add(dayHeading)
            }
        }

        // Parser state carried between characters. cellCount numbers the state cells across the
        // whole grid, and rowMarker is the tag of the current row. The block letter and the flags
        // set by the last '*' decide the spacing and tag suffix of the cells that follow it.
        var cellCount = 0
        var rowMarker = ""
        var blockLetter = ""
        var tBlock = false
        var bBlock = false

        var pos = 0
        while (pos < data.length) {
            if (data[pos] == '/') {
                timeRowLayout = LinearLayout(this)
                timeRowLayout.orientation = LinearLayout.HORIZONTAL
                timeRowLayout.tag = "/"
                timeRowLayout.setOnClickListener(this)
                gridContainer.addView(timeRowLayout)
                rowMarker = "/"
            } else if (data[pos] == '%') {
                timeRowLayout = LinearLayout(this)
                timeRowLayout.orientation = LinearLayout.HORIZONTAL
                timeRowLayout.tag = "%"
                timeRowLayout.setOnClickListener(this)
                gridContainer.addView(timeRowLayout)
                rowMarker = "%"
            } else if (data[pos] == '!') {
                timeRowLayout = LinearLayout(this)
                timeRowLayout.orientation = LinearLayout.HORIZONTAL
                timeRowLayout.tag = "!"
                timeRowLayout.setOnClickListener(this)
                gridContainer.addView(timeRowLayout)
                rowMarker = "!"
            } else if (data[pos] == '1') {
                cellCount++

                val cellView = TextView(this)
                val llLayoutParams =
                    LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                // Cells in a T block get the larger dimen4 top margin, and cells in a B block get
                // it at the bottom, which opens a gap between groups of rows. All other cells have
                // cellMargin on all four sides.
                if (tBlock) {
                    llLayoutParams.setMargins(
                        cellMargin,
                        resources.getDimensionPixelSize(R.dimen.dimen4),
                        cellMargin,
                        cellMargin
                    )
                } else if (bBlock) {
                    llLayoutParams.setMargins(
                        cellMargin,
                        cellMargin,
                        cellMargin,
                        resources.getDimensionPixelSize(R.dimen.dimen4)
                    )
                } else {
                    llLayoutParams.setMargins(
                        cellMargin, cellMargin, cellMargin,
                        cellMargin
                    )
                }

                cellView.layoutParams = llLayoutParams
                cellView.id = cellCount
                cellView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                cellView.setBackgroundColor(Color.parseColor("#49c592"))
                // The first character of the tag is the state digit that onClick flips and
                // prepareDataForSetBedTime reads. The second is the row marker, and the optional
                // third is the block letter. Cells that appear before any row marker are not
                // added, because timeRowLayout is still null.
                cellView.tag = "1$rowMarker$blockLetter"
                timeRowLayout?.addView(cellView)
                cellView.setOnClickListener(this)
            } else if (data[pos] == '0') {
                cellCount++
                val cellView = TextView(this)
                val llLayoutParams =
                    LinearLayout.LayoutParams(
                        cellWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                if (tBlock) {
                    llLayoutParams.setMargins(
                        cellMargin,
                        resources.getDimensionPixelSize(R.dimen.dimen4),
                        cellMargin,
                        cellMargin
                    )
                } else if (bBlock) {
                    llLayoutParams.setMargins(
                        cellMargin,
                        cellMargin,
                        cellMargin,
                        resources.getDimensionPixelSize(R.dimen.dimen4)
                    )
                } else {
                    llLayoutParams.setMargins(
                        cellMargin,
                        cellMargin,
                        cellMargin,
                        cellMargin
                    )
                }
                cellView.layoutParams = llLayoutParams
                cellView.id = cellCount
                cellView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                cellView.setBackgroundColor(Color.parseColor("#d92b2b"))
                cellView.tag = "0$rowMarker$blockLetter"
                timeRowLayout?.addView(cellView)
                cellView.setOnClickListener(this)

            } else if (data[pos] == '_') {
                val cellView = TextView(this)
                val llLayoutParams =
                    LinearLayout.LayoutParams(cellWidth, cellHeightCollapsed)
                llLayoutParams.setMargins(cellMargin, cellMargin, cellMargin, cellMargin)
                cellView.layoutParams = llLayoutParams
                cellView.setBackgroundColor(Color.TRANSPARENT)
                cellView.text = ""

                timeRowLayout?.addView(cellView)

            } else if (data[pos] == 'F') {
                val cellView = TextView(this)
                // Section titles span three cell widths and are twice the collapsed height plus 50
                // px tall.
                val llLayoutParams =
                    LinearLayout.LayoutParams(
                        cellWidth * 3,
                        cellHeightCollapsed * 2 + 50
                    )
                llLayoutParams.setMargins(cellMargin, cellMargin, cellMargin, cellMargin)
                cellView.layoutParams = llLayoutParams
                cellView.setBackgroundColor(Color.TRANSPARENT)
                cellView.text = getString(R.string.afternoon)
                cellView.setTypeface(null, Typeface.BOLD)
                cellView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
                cellView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                cellView.setTextColor(Color.BLACK)

                timeRowLayout?.addView(cellView)

            } else if (data[pos] == 'R') {
                val cellView = TextView(this)
                val llLayoutParams =
                    LinearLayout.LayoutParams(
                        cellWidth * 3,
                        cellHeightCollapsed * 2 + 50
                    )
                llLayoutParams.setMargins(cellMargin, cellMargin, cellMargin, cellMargin)
                cellView.layoutParams = llLayoutParams
                cellView.setBackgroundColor(Color.TRANSPARENT)
                cellView.text = getString(R.string.morning)
                cellView.setTypeface(null, Typeface.BOLD)
                cellView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
                cellView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                cellView.setTextColor(Color.BLACK)

                timeRowLayout?.addView(cellView)

            } else if (data[pos] == 'N') {
                val cellView = TextView(this)
                val llLayoutParams =
                    LinearLayout.LayoutParams(
                        cellWidth * 3,
                        cellHeightCollapsed * 2 + 50
                    )
                llLayoutParams.setMargins(cellMargin, cellMargin, cellMargin, cellMargin)
                cellView.layoutParams = llLayoutParams
                cellView.setBackgroundColor(Color.TRANSPARENT)
                cellView.text = getString(R.string.night)
                cellView.setTypeface(null, Typeface.BOLD)
                cellView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
                cellView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                cellView.setTextColor(Color.BLACK)

                timeRowLayout?.addView(cellView)

            } else if (data[pos] == '*') {
                // '*' is followed by an HH:mm time, a visibility flag and a row block marker
                val time =
                    "" + data[pos + 1] + data[pos + 2] + data[pos + 3] + data[pos + 4] + data[pos + 5]
                val cellView = TextView(this)
                cellView.setBackgroundColor(Color.TRANSPARENT)
                cellView.text = get12HrFormat(time)
                cellView.setTextColor(Color.BLACK)
                cellView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                cellView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
                // The label's tag is only the flag character, with no row marker, so onClick
                // ignores taps on it and prepareDataForSetBedTime leaves it out.
                cellView.tag = data[pos + 6].toString()

                val llLayoutParams: LinearLayout.LayoutParams
                // V labels start shown at expanded height, and any other flag starts hidden at
                // collapsed height. This matches how expandCollapseViews treats V and G.
                if (data[pos + 6] == 'V') {
                    cellView.visibility = View.VISIBLE
                    llLayoutParams =
                        LinearLayout.LayoutParams(cellWidth * 2, cellHeightExpanded)
                } else {
                    cellView.visibility = View.INVISIBLE
                    llLayoutParams =
                        LinearLayout.LayoutParams(cellWidth * 2, cellHeightCollapsed)
                }

                // The block letter applies to every following state cell until the next '*'
                // replaces it. A marker other than T or B clears both flags.
                if (data[pos + 7] == 'T') {
                    tBlock = true
                    blockLetter = "T"
                } else if (data[pos + 7] == 'B') {
                    bBlock = true
                    blockLetter = "B"
                } else {
                    tBlock = false
                    bBlock = false
                    blockLetter = ""
                }
                cellView.layoutParams = llLayoutParams
                timeRowLayout?.addView(cellView)

                // Together with the pos++ below, this moves past nine characters: the '*', the
                // five time characters, the flag, the block marker and one more character after
                // it. For a '*' at pos 10, the next loop turn reads pos 19.
                pos += 8
            }
            pos++
        }
    }

    /**
     * Handles taps on both cells and rows. Only tags longer than one character that contain a row
     * marker get past the first check, so row taps ("/") and time labels return early. For a cell
     * tagged "1/T", data becomes "/T", the cell takes the '0' color with tag "0/T", data is cut to
     * "/", and that section is expanded.
     */
    override fun onClick(v: View) {

        if (v.tag != null) {

            val cellTag = v.tag.toString()
            var data = ""
            when {
                v.tag.toString().contains("/") && v.tag.toString().length > 1 -> {
                    data = v.tag.toString().substring(1)
                }
                v.tag.toString().contains("%") && v.tag.toString().length > 1 -> {
                    data = v.tag.toString().substring(1)
                }
                v.tag.toString().contains("!") && v.tag.toString().length > 1 -> {
                    data = v.tag.toString().substring(1)
                }
                else -> {
                    return
                }
            }

            // Uses the tag from before the toggle. The color and the digit change together, so the
            // color always matches what prepareDataForSetBedTime will read. The new tag keeps the
            // same marker and block suffix, so the cell stays in its row group.
            when (cellTag.toCharArray()[0]) {
                '0' -> {
                    v.setBackgroundColor(Color.parseColor("#49c592"))
                    v.tag = ("1$data")
                }
                '1' -> {
                    v.setBackgroundColor(Color.parseColor("#d92b2b"))
                    v.tag = ("0$data")
                }
            }
            // Drops the block letter so that expandCollapseViews matches the row tag, which is the
            // marker alone.
            if (data.length == 2) {
                data = data.substring(0, 1)
            }
            expandCollapseViews(data)
        }
    }

    /**
     * Rebuilds the three section arrays from the current grid and sends them. Each row contributes
     * one list of state digits in column order. Only children whose tag contains the row's marker
     * count, which leaves out the header, spacers, titles and time labels. A '/' row holding "1/",
     * "0/T" and "1/" yields [1, 0, 1]. Non-empty rows go to morning for '/', afternoon for '%' and
     * night for '!', in top to bottom order, and hourList is cleared on each section before the
     * upload.
     */
    private fun prepareDataForSetBedTime() {

        if (::bedTimeDataResponseEntity.isInitialized) {

            val afternoonRows = ArrayList<ArrayList<Int>>()
            val morningRows = ArrayList<ArrayList<Int>>()
            val nightRows = ArrayList<ArrayList<Int>>()

            val daysLayout = layout!!.getChildAt(0) as LinearLayout

            for (i in 0 until daysLayout.childCount) {
                val timeRowDay = daysLayout.getChildAt(i) as LinearLayout

                val array = ArrayList<Int>()

                for (j in 0 until timeRowDay.childCount) {
                    val textView = timeRowDay.getChildAt(j) as TextView
                    // The header row has a null tag, but its cells also have null tags, so the row
                    // tag is never read for it.
                    if (textView.tag != null && textView.tag.toString()
                            .contains(timeRowDay.tag.toString())
                    ) {
                        array.add(textView.tag.toString().substring(0, 1).toInt())
                    }
                }

                if (timeRowDay.tag != null) {
                    if (timeRowDay.tag.toString() == "/" && array.size != 0) {
                        morningRows.add(array)
                    } else if (timeRowDay.tag.toString() == "%" && array.size != 0) {
                        afternoonRows.add(array)
                    } else if (timeRowDay.tag.toString() == "!" && array.size != 0) {
                        nightRows.add(array)
                    }
                }
            }

            bedTimeDataResponseEntity.bedtimeValues.night.data = nightRows
            bedTimeDataResponseEntity.bedtimeValues.afternoon.data = afternoonRows
            bedTimeDataResponseEntity.bedtimeValues.morning.data = morningRows
            bedTimeDataResponseEntity.bedtimeValues.night.hourList = null
            bedTimeDataResponseEntity.bedtimeValues.afternoon.hourList = null
            bedTimeDataResponseEntity.bedtimeValues.morning.hourList = null
            setBedTimeData()
        }
    }

    /**
     * Posts the edited bedtimeValues as Gson JSON, encoded as UTF-8 and then Base64 with NO_WRAP
     * so the value has no line breaks. The switch state goes along as 1 or 0. A failure hides the
     * progress bar and shows an error dialog, and success shows a toast.
     */
    private fun setBedTimeData() {
        mProgressBar.visibility = View.VISIBLE

        val errorListener = object : ErrorDialogVolleyErrorListener(this) {
            override fun onErrorResponse(error: VolleyError) {
                super.onErrorResponse(error)
                mProgressBar.visibility = View.GONE
            }
        }

        val responseListener: ResponseListener<BaseResponse> =
            object : ResponseListener<BaseResponse>() {
                override fun onBadResponse(status: StatusResponseEntity) {
                    mProgressBar.visibility = View.GONE
                    DialogCreator.showErrorDialog(
                        this@BedTimesActivity,
                        status.getString(this@BedTimesActivity)
                    )
                }

                override fun onGoodResponse(response: BaseResponse) {
                    mProgressBar.visibility = View.GONE
                    Toast.makeText(
                        this@BedTimesActivity,
                        getString(R.string.account_setting_account_updated),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        Communicator.getInstance().addToRequestQueue(
            SetBedtimeDataRequest(
                BaseResponse::class.java,
                responseListener,
                errorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV
            )
                .setData(
                    IxraNiaApplication.getProductId(),
                    IxraniaAccountManager.getInstance().accountId,
                    intent.getStringExtra("profileId"),
                    Base64.encodeToString(
                        Gson().toJson(bedTimeDataResponseEntity.bedtimeValues)
                            .toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP
                    ),
                    if (switchBedTime.isChecked) 1 else 0
                ).request
        )
    }

    /**
     * First step of the tip chain, posted 200 ms later through a Handler on the current thread's
     * looper. Tapping the switch target turns the switch on and moves to
     * showQuickTipForTimeChange. Closing the tip sets both bedtime tip flags so it is not offered
     * again.
     */
    private fun showQuickTip() {
        Handler().postDelayed({

            QuickTipView.showFor(
                this,
                TapTarget.forView(
                    switchBedTime,
                    getString(R.string.tip_dq_time_restrictions),
                    getString(R.string.bt_activate_bedtime)
                )
                    .cancelable(false)
                    .transparentTarget(true)
                    .dimColor(R.color.main_app_color)
                    .outerCircleColor(R.color.main_app_color)
                    .targetCircleColor(android.R.color.transparent)
                    .drawShadow(true)
                    .setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24))
                    .setShape(TapTarget.ELLIPSE_SHAPE)
                    .tintTarget(false),
                object : QuickTipView.Listener() {
                    override fun onTargetCancel(view: QuickTipView?) {
                        super.onTargetCancel(view)
                        IxraniaAccountManager.getInstance().isInitialBTQuickTipShown = true
                        IxraniaAccountManager.getInstance().isBedTimeQuickTipShown = true
                    }

                    override fun onTargetClick(view: QuickTipView) {
                        super.onTargetClick(view)
                        switchBedTime.isChecked = true
                        showQuickTipForTimeChange()

                    }
                }
            )
        }, 200)
    }

    /**
     * Last step of the chain, pointing at the save button. Tapping the target sets only
     * isBedTimeQuickTipShown, while closing the tip sets both flags.
     */
    fun showQuickTipForSaveButton() {
        Handler().postDelayed({
            QuickTipView.showFor(
                this,
                TapTarget.forView(
                    mButtonBedTimeSave,
                    getString(R.string.tip_dq_all_done),
                    getString(R.string.bt_save)
                )
                    .cancelable(false)
                    .transparentTarget(true)
                    .dimColor(R.color.main_app_color)
                    .outerCircleColor(R.color.main_app_color)
                    .targetCircleColor(android.R.color.transparent)
                    .setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24))
                    .drawShadow(true)
                    .setShape(TapTarget.ELLIPSE_SHAPE)
                    .tintTarget(false),
                object : QuickTipView.Listener() {
                    override fun onTargetCancel(view: QuickTipView?) {
                        super.onTargetCancel(view)
                        IxraniaAccountManager.getInstance().isInitialBTQuickTipShown = true
                        IxraniaAccountManager.getInstance().isBedTimeQuickTipShown = true
                    }

                    override fun onTargetClick(view: QuickTipView) {
                        super.onTargetClick(view)
                        IxraniaAccountManager.getInstance().isBedTimeQuickTipShown = true
                    }
                })
        }, 200)

    }

    /**
     * Middle step, shown after 400 ms and aimed at the first view whose tag equals "1/", a '1'
     * cell in a '/' row with no block letter. Tapping it expands the '/' section through
     * expandCollapseViews, the same change a cell tap in that section causes, and then shows the
     * save button tip.
     */
    fun showQuickTipForTimeChange() {
        Handler().postDelayed({
            QuickTipView.showFor(
                this,
                TapTarget.forView(
                    layout?.findViewWithTag<View>("1/"),
                    getString(R.string.tip_dq_time_restrictions),
                    getString(R.string.bt_description)
                )
                    .cancelable(false)
                    .transparentTarget(true)
                    .dimColor(R.color.main_app_color)
                    .outerCircleColor(R.color.main_app_color)
                    .targetCircleColor(android.R.color.transparent)
                    .setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24))
                    .drawShadow(true)
                    .targetRadius(30)
                    .tintTarget(false),
                object : QuickTipView.Listener() {
                    override fun onTargetCancel(view: QuickTipView?) {
                        super.onTargetCancel(view)
                        IxraniaAccountManager.getInstance().isInitialBTQuickTipShown = true
                        IxraniaAccountManager.getInstance().isBedTimeQuickTipShown = true
                    }

                    override fun onTargetClick(view: QuickTipView) {
                        super.onTargetClick(view)
                        expandCollapseViews("/")
                        showQuickTipForSaveButton()

                    }
                })
        }, 400)
    }
}
