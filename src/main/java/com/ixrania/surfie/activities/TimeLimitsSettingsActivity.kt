/*
 * Lists the time limit settings for one child profile and opens the screen for the tapped row.
 * onCreate builds the rows from mobileType, and clicks go through openScreens. For bedtime (72)
 * and daily quota (79), openScreens first checks the forwarded featureList through
 * getStatusFromFeatureId. When that feature's status is 1 or 2, an error dialog with the feature's
 * text is shown instead of the screen. Other refIds fall back to SettingsActivity with account,
 * device and token extras. A one-time quick tip highlights the bedtime row, but only after the
 * daily quota tip's initial flag has been set.
 */
package com.ixrania.surfie.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.responseentities.ChildFeatureResponseEntity
import com.ixrania.surfie.comm.responseentities.ProtectionSettingsResponseEntity
import com.ixrania.surfie.dailyquota.DailyQuotaActivity
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.AuthTokenManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.ProtectionSettingsAdapter
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.views.quicktipview.QuickTipView
import com.ixrania.surfie.views.quicktipview.TapTarget

class TimeLimitsSettingsActivity : BaseActivity() {

    /**
     * Set in onCreate, and the quick tip reads a child view from it.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * Returns whether the feature's status is 1 or 2, paired with its text. The loop never stops
     * early, so with duplicate ids the last match wins. A missing list or an unmatched id gives
     * false with an empty text. Example: featureId 2 with status 2 and text T yields (true, T),
     * and status 0 yields (false, T).
     */
    private fun getStatusFromFeatureId(featureId:Int) : Pair<Boolean, String>{
        var response = Pair(false, "")
        intent?.let {
            val featureList = it.getParcelableArrayListExtra<ChildFeatureResponseEntity>("featureList")
            featureList?.forEach { featureEntity ->
                if (featureEntity.featureId == featureId){
                    response = Pair(featureEntity.status == 1 || featureEntity.status == 2,featureEntity.text)
                }
            }
        }
        return response
    }

    /**
     * A local val intent shadows the activity's intent, so extras are read through getIntent().
     */
    internal fun openScreens(refId: Int) {
        when (refId) {
            72 -> {
                // Feature 2 gates bedtime: status 1 or 2 shows the feature's text in an error
                // dialog and opens nothing. The lookup runs twice here, and each run scans
                // featureList.
                if (getStatusFromFeatureId(2).first){
                    DialogCreator.showErrorDialog(this, getStatusFromFeatureId(2).second)
                }else{
                    val intent = Intent(this, BedTimesActivity::class.java)
                    intent.putExtra("profileId", getIntent().getStringExtra("profileId"))
                    startActivity(intent)
                }
            }
            // Games and apps opens without any feature check.
            76 -> startActivity(Intent(this, GamesAndAppTimeManageActivity::class.java).putExtra("profileId", getIntent().getStringExtra("profileId")))
            // Feature 1 gates daily quota in the same way that feature 2 gates bedtime.
            79 ->
                if (getStatusFromFeatureId(1).first){
                    DialogCreator.showErrorDialog(this, getStatusFromFeatureId(1).second)
                }else{
                    val intent = Intent(this, DailyQuotaActivity::class.java)
                    intent.putExtra("profileId", getIntent().getStringExtra("profileId"))
                    intent.putExtra("isFromChildDashboard",false)
                    startActivity(intent)
                }
            else ->
                startActivity(
                    Intent(this, SettingsActivity::class.java)
                        .putExtra("accountId", IxraniaAccountManager.getInstance().accountId)
                        .putExtra("profileId", getIntent().getStringExtra("profileId"))
                        .putExtra("productId", IxraNiaApplication.getProductId())
                        .putExtra("langId", IxraNiaApplication.getLanguage())
                        .putExtra("refId", refId)
                        .putExtra("deviceId", "${IxraniaAccountManager.getInstance().psDeviceId}")
                        .putExtra("token", AuthTokenManager.getInstance().getToken(baseContext))
                )
        }
    }

    /**
     * The bedtime row is at index 1 when mobileType is 0 (rows 76, 72, 79). Otherwise bedtime is
     * the only row, at index 0.
     */
    private fun showQuickTip() {
        // The 200 ms delay lets the rows lay out before getChildAt is read. The mobileType default
        // of -1 matches the one in onCreate, so the chosen index agrees with the rows built there.
        Handler().postDelayed({
            QuickTipView.showFor(
                this,
                TapTarget.forView(recyclerView.getChildAt(if (intent.getIntExtra("mobileType", -1) == 0) 1 else 0), getString(R.string.tip_dq_time_restrictions), getString(R.string.tip_dq_restricted_time))
                    .cancelable(false)
                    .transparentTarget(true)
                    .dimColor(R.color.main_app_color)
                    .outerCircleColor(R.color.main_app_color)
                    .targetCircleColor(android.R.color.transparent)
                    .drawShadow(true)
                    .setCloseIcon(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_baseline_close_24
                        )
                    )
                    .setShape(TapTarget.ELLIPSE_SHAPE)
                    .tintTarget(false),
                object : QuickTipView.Listener() {
                    override fun onTargetCancel(view: QuickTipView?) {
                        super.onTargetCancel(view)
                        // Closing sets both flags, so the condition in onCreate fails on later
                        // visits.
                        IxraniaAccountManager.getInstance().setInitialBTQuickTipShown(true)
                        IxraniaAccountManager.getInstance().setBedTimeQuickTipShown(true)
                    }

                    override fun onTargetClick(view: QuickTipView) {
                        super.onTargetClick(view)
                        // Clears the initial flag that onCreate set to true and leaves the bedtime
                        // flag unset. It then opens bedtime through the same feature check as the
                        // list row.
                        IxraniaAccountManager.getInstance().setInitialBTQuickTipShown(false)
                        openScreens(72)
                    }
                }
            )
        }, 200)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.time_limits)
    }

    override fun getScreenName(): String {
        return getString(R.string.time_limits)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_limits_settings)

        val protectionSettingsList = ArrayList<ProtectionSettingsResponseEntity>()
        // The same mobileType test guards both extra rows and picks the bedtime index in
        // showQuickTip, so the three must change together. If intent were null, the safe call
        // makes the comparison false.
        if (intent?.getIntExtra("mobileType", -1) == 0) {
            protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.games_and_apps_limit), 76))
        }
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.bedtime_restricted_times), 72))
        if(intent?.getIntExtra("mobileType", -1) == 0){
            protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.daily_quota), 79))
        }

        findViewById<TextView>(R.id.textViewChildName).text = intent.getStringExtra("childName")

        recyclerView = findViewById<RecyclerView>(R.id.recyclerViewTimeLimitSettings)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val adapter = ProtectionSettingsAdapter()
        recyclerView.adapter = adapter
        adapter.setProtectionSettingsList(protectionSettingsList)
        adapter.onItemClick = {
            openScreens(it.refId)
        }

        // Three conditions must all hold: the bedtime tip has not been shown, its initial flag is
        // not set, and the daily quota tip's initial flag is already set, so this tip follows that
        // one. The initial flag is set before showing, so a later onCreate does not show the tip
        // again unless the click handler clears that flag.
        if (!IxraniaAccountManager.getInstance().isBedTimeQuickTipShown() && !IxraniaAccountManager.getInstance().isInitialBTQuickTipShown() && IxraniaAccountManager.getInstance().isInitialDQQuickTipShown()) {
            IxraniaAccountManager.getInstance().setInitialBTQuickTipShown(true)
            showQuickTip()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
