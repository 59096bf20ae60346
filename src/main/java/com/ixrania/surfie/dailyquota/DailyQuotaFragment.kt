/*
 * Shows one day's quota on a circular clock slider and reports the user's edits. newInstance puts
 * a DailyQuotaData into the fragment arguments. onViewCreated reads it back, sets the slider's day
 * label, progress and end hours, then wires up the slider listener and the allow and block
 * buttons. Each change writes the new minute count, as text, into that same data object and passes
 * the object to onItemClick, so the receiver sees the changed instance.
 */
package com.ixrania.surfie.dailyquota

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.views.clock.CircularSeekBar

class DailyQuotaFragment : Fragment() {

    /**
     * Assigned in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clockSlider: CircularSeekBar
    /**
     * When this is null, time changes still update the data object, but nobody is notified.
     */
    var onItemClick: ((DailyQuotaData) -> Unit)? = null


    /**
     * Maps a day index, with 0 as Sunday, to its localized name; any value outside 0..6 gives an
     * empty string.
     */
    private fun getDays(day: Int): String {
        when (day) {
            0 -> {
                return getString(R.string.sunday)
            }

            1 -> {
                return getString(R.string.monday)
            }

            2 -> {
                return getString(R.string.tuesday)

            }

            3 -> {
                return getString(R.string.wednesday)

            }

            4 -> {
                return getString(R.string.thursday)

            }

            5 -> {
                return getString(R.string.friday)

            }

            6 -> {
                return getString(R.string.saturday)

            }

            else -> return ""
        }
    }

    companion object {
        fun newInstance(dailyQuotaData: DailyQuotaData): DailyQuotaFragment {
            val fragment = DailyQuotaFragment()
            val args = Bundle().apply {
                // This key must match the one read in onViewCreated.
                putParcelable("dailyQuotaData", dailyQuotaData)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily_quota, container, false)
    }

    /**
     * Changes the passed object in place before calling back, so the fragment and the listener
     * share the updated time.
     */
    private fun notifyTimeChange(time:String,data: DailyQuotaData) {
        data.time=time
        onItemClick?.invoke(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        clockSlider = view.findViewById(R.id.clockSlider)
        // The non-null assertion crashes here if the fragment was created without newInstance.
        val data = arguments?.getParcelable<DailyQuotaData>("dailyQuotaData")!!

        // The day name comes from id, not from index.
        clockSlider.day = getDays(data.id)
        clockSlider.isLockEnabled = true
        // time is stored in minutes; progress is a percentage of a full day
        clockSlider.progress = data.time.toFloat() / 1440 * 100
        // For example, "90" gives 1.5 hours and "1425" gives 23.75.
        val hours = (data.time.toDouble() / 60).toFloat()

        // 23.75 and 24 hours are shown at slightly adjusted end positions
        if (hours == 23.75f) {
            clockSlider.setEndHours(23.76f)
        } else if(hours ==24f) {

            clockSlider.setEndHours(23.89f)
        }else{
            clockSlider.setEndHours(hours)

        }
        clockSlider.onTimeChangedListener =
            object : CircularSeekBar.OnTimeChangedListener {
                // Moving the start handle is ignored, because only the end handle sets the quota.
                override fun onStartChanged(hours: Int, minutes: Int) {

                }

                override fun onEndChanged(hours: Int, minutes: Int) {
                    // For example, 2 hours 30 minutes is reported as "150".
                    notifyTimeChange((((hours * 60) + minutes)).toString(),data)
                }

            }

        val allow: ImageView = view.findViewById(R.id.buttonAllow)
        allow.setOnClickListener(View.OnClickListener {
            // Allow means the whole day: an end of 24 hours, full progress and 1440 minutes.
            clockSlider.setEndHours(24.0f)
            clockSlider.progress = 100f
            notifyTimeChange("1440",data)
        })

        val block: ImageView = view.findViewById(R.id.buttonBlock)
        block.setOnClickListener(View.OnClickListener {

            // Sets the end to zero and reports "0" first, then switches the slider to block mode
            // and clears its progress.
            clockSlider.setEndHours(0.0f)
            notifyTimeChange("0",data)
            clockSlider.setBlockMode()
            clockSlider.progress = 0f

        })
    }
}
