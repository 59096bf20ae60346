/*
 * Asks the user whether to add a child now. Yes hands this activity to the app flow manager's
 * addChild. No opens a dialog offering a daily calendar reminder, and the close icon finishes with
 * RESULT_CANCELED. onActivityResult forwards the add-child result and its data to the caller, or
 * finishes after the calendar editor returns RESULT_OK.
 */
package com.ixrania.surfie.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.flow.AppFlowManager
import com.ixrania.surfie.utils.IxraNiaApplication
import java.util.Calendar

class PreAddChildActivity : BaseActivity() {
    override fun getActionBarTitle(): String? {
        return null
    }

    override fun getScreenName(): String {
        return "Pre add child activity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_add_child_activity)
        findViewById<Button>(R.id.buttonYes).setOnClickListener {
            IxraNiaApplication.getAppFlowManager().addChild(this)
        }
        findViewById<Button>(R.id.buttonNo).setOnClickListener {
            showReminderInfoDialog(this)
        }
        findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Builds the reminder dialog. The event times are computed when the dialog is built, not when
     * OK is tapped.
     */
    private fun showReminderInfoDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_reminder_info)


        val startTime = Calendar.getInstance()
        startTime.timeInMillis = System.currentTimeMillis()
        // Both calendars start from the current time and differ only in hour. For example, on any
        // date the start is 20:00:00 and the end is 21:00:00 of that same date, one hour apart.
        startTime.set(Calendar.HOUR_OF_DAY, 20)
        startTime.set(Calendar.MINUTE, 0)
        startTime.set(Calendar.SECOND, 0)
        val endTime = Calendar.getInstance()
        endTime.timeInMillis = System.currentTimeMillis()
        endTime.set(Calendar.HOUR_OF_DAY, 21)
        endTime.set(Calendar.MINUTE, 0)
        endTime.set(Calendar.SECOND, 0)
        dialog.findViewById<View>(R.id.reminderDialogOk).setOnClickListener {
            dialog.dismiss()
            // ACTION_EDIT with the event item MIME type opens a calendar editor prefilled with
            // these extras. The RRULE makes the event repeat daily, and request code 10002 is
            // matched in onActivityResult.
            val intent = Intent(Intent.ACTION_EDIT)
            intent.type = "vnd.android.cursor.item/event"
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.timeInMillis)
            intent.putExtra("time", true)

            intent.putExtra(CalendarContract.Events.RRULE, "FREQ=DAILY")
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis)
            intent.putExtra(CalendarContract.Events.TITLE, getString(R.string.add_child_calendar_title))
            intent.putExtra(CalendarContract.Events.DESCRIPTION, getString(R.string.add_child_calendar_desc) + "  "+ "http://parentapp.example/install")
            startActivityForResult(intent, 10002)
        }
        dialog.findViewById<ImageView>(R.id.imageViewCloseDialog).setOnClickListener {
            dialog.dismiss()
        }
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so it is
        // skipped in that case.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any REQUEST_ADD_CHILD result, whatever its resultCode, is passed upward as RESULT_OK
        // with its data. A calendar editor that returns without RESULT_OK leaves this screen open.
        if (AppFlowManager.REQUEST_ADD_CHILD == requestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        } else if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
