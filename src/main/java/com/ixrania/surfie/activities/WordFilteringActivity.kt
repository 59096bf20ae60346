/*
 * Loads the word-filtering sensitivity for the profile whose id comes in the intent, shows it on a
 * three-step seekbar, an arc gauge with a rotating indicator and two texts, and sends the chosen
 * level back on save. Server codes and seekbar positions differ: server codes 0, 1 and 2 mean
 * medium, high and low, while seekbar positions 0, 1 and 2 mean low, medium and high.
 * getSeekbarValues and modifySeekbarValues convert between the two. Both requests go through the
 * shared Communicator queue and hide the progress bar on every outcome. Two account-manager flags
 * gate the two quick tips and the jump to the child dashboard after the first save, and only act
 * while both flags are false.
 */
package com.ixrania.surfie.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.android.volley.VolleyError
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.GetWordFilteringSensitivityRequest
import com.ixrania.surfie.comm.requests.SetWordFilteringSensitivityRequest
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responseentities.WordFilteringResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.views.guage.GaugeBase
import com.ixrania.surfie.views.guage.GaugeNode
import com.ixrania.surfie.views.guage.GaugeView
import com.ixrania.surfie.views.guage.RotatedTextView
import com.ixrania.surfie.views.guage.ScArcGauge
import com.ixrania.surfie.views.quicktipview.QuickTipView
import com.ixrania.surfie.views.quicktipview.TapTarget

class WordFilteringActivity : BaseActivity() {

    /**
     * All views are bound in onCreate, and reading any of them before that throws because they are
     * lateinit.
     */
    lateinit var mGauge: ScArcGauge
    lateinit var mProgressBar: ProgressBar
    lateinit var textViewFilteringDescription: TextView
    lateinit var textViewSeverityLevel: TextView
    lateinit var saveButton: Button
    lateinit var seekbar: SeekBar
    lateinit var indicator: ImageView
    lateinit var linearLayoutFilterSection: LinearLayout
    lateinit var saveButtonLayout: LinearLayout

    /**
     * Set only when the user starts dragging, cleared when the save quick tip is posted. Progress
     * set from the server response therefore never triggers the save quick tip.
     */
    var isSeekbarValueChange = false

    override fun getActionBarTitle() = getString(R.string.cleanchat_Monitor)

    override fun getScreenName() = getString(R.string.cleanchat_Monitor)

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_filtering)
        val childName = findViewById<TextView>(R.id.textViewChildName)
        // If the intent has no childName extra, the text view gets null and shows nothing.
        childName.text = intent.getStringExtra("childName")

        saveButton = findViewById(R.id.buttonWordFilterSave)
        mProgressBar = findViewById(R.id.wordFilterProgressbar)
        mGauge = findViewById(R.id.gauge)
        indicator = findViewById(R.id.indicator)
        seekbar = findViewById(R.id.seekBar)
        textViewFilteringDescription = findViewById(R.id.textViewFilteringDescription)
        textViewSeverityLevel = findViewById(R.id.textViewSeverityLevel)
        linearLayoutFilterSection = findViewById(R.id.linearLayoutFilterSection)
        saveButtonLayout = findViewById(R.id.button_drawer_layout)


        // The fetch starts before the listeners below are attached, and its response handler sets
        // both the seekbar and the gauge itself.
        getWordFilteringData()

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekbar.progress = progress
                // Converts the position to a server code and draws it. For example, position 2
                // gives code 1, the high texts, and the indicator at percentageToAngle(87.5).
                setGaugeValue(modifySeekbarValues(progress))
                // The save tip appears only after a touch drag and only while both flags are
                // false. The flag is cleared first, so one drag posts one tip, but a later drag
                // can post another until a tip listener sets the flags.
                if (isSeekbarValueChange && !IxraniaAccountManager.getInstance().isWordSeverityLevelQuickTipShown() && !IxraniaAccountManager.getInstance().isInitialWSLQuickTipShown()) { isSeekbarValueChange = false; showSaveWordFilteringQuickTip() }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeekbarValueChange = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })


        // Point the indicator rotates around
        indicator.pivotX = 35f
        indicator.pivotY = 50f

        // Touches on the gauge turn only the indicator, to the angle for the y value taken as a
        // percentage. The seekbar and the level that will be saved stay unchanged.
        mGauge.setOnEventListener { gaugeView, x, y, isTracking ->
            val degree = mGauge.percentageToAngle(y)
            indicator.rotation = degree
        }

        mGauge.setOnDrawListener(object : GaugeView.OnDrawListener {
            override fun onDrawContour(gauge: GaugeView?, contour: GaugeNode.Contour?) {
            }

            // Only labels whose token is "100" are recoloured. The label whose value equals
            // highValue / 10 truncated stays black and the rest turn transparent; for example, a
            // highValue of 80 keeps the label with value 8.
            override fun onDrawRepetition(gauge: GaugeView, info: GaugeBase.GaugeState) {
                if (info is RotatedTextView.LabelState) {
                    if (info.token.equals("100"))
                        info.color = if ((gauge.highValue / 10).toInt() == info.value)
                            Color.BLACK else Color.TRANSPARENT
                }
            }
        })
        // Save sends whatever position the seekbar holds at click time.
        saveButton.setOnClickListener { setWordFilteringData() }
    }

    /**
     * Fetches the stored server code for the profileId extra and shows it, or shows an error
     * dialog if the status is bad.
     */
    private fun getWordFilteringData() {
        mProgressBar.visibility = View.VISIBLE

        val errorListener = object : ErrorDialogVolleyErrorListener(this) {
            override fun onErrorResponse(error: VolleyError) {
                super.onErrorResponse(error)
                mProgressBar.visibility = View.GONE
            }
        }
        val responseListener = object : ResponseListener<WordFilteringResponseEntity>() {
            override fun onGoodResponse(response: WordFilteringResponseEntity) {
                mProgressBar.visibility = View.GONE

                seekbar.progress = getSeekbarValues(response.socialFilteringSensitivity)
                // The gauge is drawn from the code directly because assigning a progress equal to
                // the current one does not call onProgressChanged, so the texts and indicator
                // would otherwise stay unset for that level.
                setGaugeValue(response.socialFilteringSensitivity)
                // This is the first-visit case: the filter-section tip is shown while both flags
                // are false.
                if (!IxraniaAccountManager.getInstance().isWordSeverityLevelQuickTipShown() && !IxraniaAccountManager.getInstance().isInitialWSLQuickTipShown()) showWordFilteringQuickTip()
            }

            override fun onBadResponse(status: StatusResponseEntity) {
                mProgressBar.visibility = View.GONE
                DialogCreator.showErrorDialog(this@WordFilteringActivity, status.getString(this@WordFilteringActivity))
            }
        }
        Communicator.getInstance().addToRequestQueue(
            GetWordFilteringSensitivityRequest(
                WordFilteringResponseEntity::class.java,
                responseListener,
                errorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV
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
     * Converts a seekbar position to its server code and, as a side effect, sets the description
     * and level texts: 0 becomes 2 (low), 1 becomes 0 (medium), and 2 becomes 1 (high). Any other
     * position returns 0 and leaves the texts as they were.
     */
    private fun modifySeekbarValues(value: Int): Int {
        return when (value) {
            0 -> {
                textViewFilteringDescription.text = (getString(R.string.low_word_severity_risk_description))
                textViewSeverityLevel.text = (getString(R.string.low_word_severity))
                2
            }

            1 -> {
                textViewFilteringDescription.text = (getText(R.string.medium_word_severity_risk_description))
                textViewSeverityLevel.text = (getText(R.string.medium_word_severity))
                0
            }

            2 -> {
                textViewFilteringDescription.text = (getText(R.string.high_word_severity_risk_description))
                textViewSeverityLevel.text = (getText(R.string.high_word_severity))
                1
            }

            else -> 0
        }
    }

    /**
     * Takes a server code, not a seekbar position. It sets the texts and points the indicator at
     * mGauge.percentageToAngle of 12.59, 50 or 87.5 for low, medium or high. Codes outside 0..2
     * change nothing.
     */
    private fun setGaugeValue(value: Int) {
        when (value) {
            0 -> {
                textViewFilteringDescription.text = (getText(R.string.medium_word_severity_risk_description))
                textViewSeverityLevel.text = (getText(R.string.medium_word_severity))
                indicator.rotation = mGauge.percentageToAngle(50.00f)
            }

            1 -> {
                textViewFilteringDescription.text = (getText(R.string.high_word_severity_risk_description))
                textViewSeverityLevel.text = (getText(R.string.high_word_severity))
                indicator.rotation = mGauge.percentageToAngle(87.50f)
            }

            2 -> {
                textViewFilteringDescription.text = (getText(R.string.low_word_severity_risk_description))
                textViewSeverityLevel.text = (getText(R.string.low_word_severity))
                indicator.rotation = mGauge.percentageToAngle(12.59f)
            }
        }
    }

    /**
     * Inverse of modifySeekbarValues, without side effects: code 0 becomes position 1, code 1
     * becomes 2, and code 2 becomes 0. Unknown codes fall back to position 0 (low), while
     * modifySeekbarValues falls back to code 0 (medium).
     */
    private fun getSeekbarValues(valueFromServer: Int): Int {
        return when(valueFromServer) {
            0 -> 1
            1 -> 2
            2 -> 0
            else -> 0
        }
    }

    /**
     * Sends the current position as a server code string; for example, position 0 is sent as "2",
     * and converting it also refreshes the texts. Besides the save button, the save quick tip's
     * click calls this after adjusting the flags.
     */
    fun setWordFilteringData() {
        mProgressBar.visibility = View.VISIBLE
        val errorListener = object : ErrorDialogVolleyErrorListener(this) {
            override fun onErrorResponse(error: VolleyError) {
                super.onErrorResponse(error)
                mProgressBar.visibility = View.GONE
            }
        }
        val responseListener = object : ResponseListener<BaseResponse>() {
            override fun onGoodResponse(response: BaseResponse) {
                mProgressBar.visibility = View.GONE
                Toast.makeText(
                    this@WordFilteringActivity,
                    getString(R.string.account_setting_account_updated),
                    Toast.LENGTH_LONG
                ).show()
                // This branch runs on a successful save while both flags are still false,
                // including the save started from the save tip's click.
                if (!IxraniaAccountManager.getInstance().isWordSeverityLevelQuickTipShown() && !IxraniaAccountManager.getInstance().isInitialWSLQuickTipShown()) {
                    // Both flags are set, so the tips and this branch end with this save.
                    IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true)
                    IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true)
                    val goToDashBoard = Intent(this@WordFilteringActivity, ChildDashboardActivity::class.java)
                    // The child data parcelable from this screen's intent is passed on unchanged,
                    // so the dashboard opens for the same child.
                    goToDashBoard.putExtra("com.poccadotapps.ixrania.CHILD_DATA", intent.getParcelableExtra<Parcelable>("com.poccadotapps.ixrania.CHILD_DATA"))
                    startActivity(goToDashBoard)
                    // Closes this activity and those below it in the task, so going back does not
                    // return to this flow.
                    finishAffinity()
                }
            }

            // A rejected save keeps the screen open and shows the server's status text in a
            // dialog.
            override fun onBadResponse(status: StatusResponseEntity) {
                mProgressBar.visibility = View.GONE
                DialogCreator.showErrorDialog(
                    this@WordFilteringActivity,
                    status.getString(this@WordFilteringActivity)
                )
            }
        }
        Communicator.getInstance().addToRequestQueue(
            SetWordFilteringSensitivityRequest(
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
                    modifySeekbarValues(seekbar.progress).toString(),
                )
                .request
        )
    }

    /**
     * The action-bar up arrow behaves exactly like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Posts the save-button tip 200 ms later on a Handler bound to the calling thread's looper,
     * here the main thread. Cancel sets both flags, so no tip shows again. Click clears the
     * initial flag and saves, which keeps the success check in setWordFilteringData true while the
     * severity flag is still unset, so that save sets both flags and opens the dashboard.
     */
    private fun showSaveWordFilteringQuickTip() {
        Handler().postDelayed({
            QuickTipView.showFor(
                this,
                TapTarget.forView(
                    saveButtonLayout,
                    getString(R.string.click_here_to_save_your_changes),
                    ""
                )
                    .cancelable(false)
                    .transparentTarget(true)
                    .dimColor(R.color.main_app_color)
                    .outerCircleColor(R.color.main_app_color)
                    .targetCircleColor(android.R.color.transparent)
                    .drawShadow(true)
                    .setShape(TapTarget.ELLIPSE_SHAPE)
                    .targetRadius(14)
                    .setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24))
                    .tintTarget(false), object : QuickTipView.Listener() {

                    override fun onTargetCancel(view: QuickTipView?) {
                        super.onTargetCancel(view)
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true)
                        IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true)
                    }

                    override fun onTargetClick(view: QuickTipView) {
                        super.onTargetClick(view)
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(false)
                        setWordFilteringData()
                    }
                })
        }, 200)


    }

    /**
     * Uses the same 200 ms delay as the save tip but targets the filter section. Click clears only
     * the initial flag and leaves the severity flag as it was, so a later drag can still bring up
     * the save tip. Cancel sets both flags and ends all tips.
     */
    private fun showWordFilteringQuickTip() {
        Handler().postDelayed({
            QuickTipView.showFor(
                this,
                TapTarget.forView(
                    linearLayoutFilterSection,
                    getString(R.string.cleanchat_Monitor),
                    ""
                )
                    .cancelable(false)
                    .transparentTarget(true)
                    .dimColor(R.color.white)
                    .outerCircleColor(R.color.main_app_color)
                    .targetCircleColor(android.R.color.transparent)
                    .drawShadow(true)
                    .setShape(TapTarget.ELLIPSE_SHAPE)
                    .setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24))
                    .tintTarget(false), object : QuickTipView.Listener() {

                    override fun onTargetCancel(view: QuickTipView?) {
                        super.onTargetCancel(view)
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true)
                        IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true)
                    }

                    override fun onTargetClick(view: QuickTipView) {
                        super.onTargetClick(view)
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(false)
                    }
                })
        }, 200)


    }
}
