/*
 * Shows the protection settings for one child profile and opens the matching screen when a row is
 * tapped. onCreate builds the rows as title and refId pairs and hands them to
 * ProtectionSettingsAdapter. Each click goes through openScreens, which forwards the profile
 * extras this activity was started with. A refId with its own screen starts that activity; any
 * other refId, here 92 and 93, opens SettingsActivity with account, device, language and token
 * extras plus the refId. On a first visit a quick tip points at the chat protection row, and
 * tapping the tip opens that row's screen.
 */
package com.ixrania.surfie.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.MenuItem
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.responseentities.ProtectionSettingsResponseEntity
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.AuthTokenManager
import com.ixrania.surfie.utils.ProtectionSettingsAdapter
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.views.quicktipview.QuickTipView
import com.ixrania.surfie.views.quicktipview.TapTarget

class ProtectionSettingsActivity : BaseActivity() {

    /**
     * Set in onCreate before showQuickTip is called, and the tip reads one of its child views.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * Maps a refId to the screen to open. The local val intent shadows the activity's own intent,
     * so each branch reads extras through getIntent() and passes a missing extra on as null. refId
     * -11 is not among the rows onCreate builds, so no list tap reaches that branch.
     */
    internal fun openScreens(refId: Int) {
        when (refId) {
            -11 -> {
                val intent = Intent(this, WhatsappActivity::class.java)
                // The WhatsApp screen gets the child name and profile id under the keys profName
                // and profId, not childName and profileId.
                intent.putExtra("profName", getIntent().getStringExtra("childName"))
                intent.putExtra("profId", getIntent().getStringExtra("profileId"))
                intent.putExtra("com.poccadotapps.ixrania.CHILD_DATA", getIntent().getParcelableExtra<Parcelable>("com.poccadotapps.ixrania.CHILD_DATA"))
                startActivity(intent)
            }
            88 -> {
                val intent = Intent(this, TimeLimitsSettingsActivity::class.java)
                intent.putExtra("childName", getIntent().getStringExtra("childName"))
                intent.putExtra("profileId", getIntent().getStringExtra("profileId"))
                // mobileType is forwarded as -1 when absent, and the time limits screen then shows
                // only its bedtime row.
                intent.putExtra("mobileType", getIntent().getIntExtra("mobileType", -1))
                // featureList is passed on so the time limits screen can check feature status
                // before opening bedtime or daily quota.
                intent.putParcelableArrayListExtra("featureList", getIntent().getParcelableArrayListExtra<Parcelable>("featureList"))
                intent.putExtra("com.poccadotapps.ixrania.CHILD_DATA", getIntent().getParcelableExtra<Parcelable>("com.poccadotapps.ixrania.CHILD_DATA"))
                startActivity(intent)
            }
            99 -> {
                val intent = Intent(this, NotificationCenterActivity::class.java)
                intent.putExtra("childName", getIntent().getStringExtra("childName"))
                intent.putExtra("profileId", getIntent().getStringExtra("profileId"))
                intent.putExtra("com.poccadotapps.ixrania.CHILD_DATA", getIntent().getParcelableExtra<Parcelable>("com.poccadotapps.ixrania.CHILD_DATA"))
                startActivity(intent)
            }
            94 -> {
                val intent = Intent(this, ChatProtectionSettingsActivity::class.java)
                intent.putExtra("childName", getIntent().getStringExtra("childName"))
                intent.putExtra("profileId", getIntent().getStringExtra("profileId"))
                intent.putExtra("com.poccadotapps.ixrania.CHILD_DATA", getIntent().getParcelableExtra<Parcelable>("com.poccadotapps.ixrania.CHILD_DATA"))
                startActivity(intent)
            }
            95 -> {
                val intent = Intent(this, WebFilteringActivity::class.java)
                intent.putExtra("childName", getIntent().getStringExtra("childName"))
                intent.putExtra("profileId", getIntent().getStringExtra("profileId"))
                intent.putExtra("com.poccadotapps.ixrania.CHILD_DATA", getIntent().getParcelableExtra<Parcelable>("com.poccadotapps.ixrania.CHILD_DATA"))
                startActivity(intent)
            }
            96 -> {
                // A list tap reaches this branch only when mobileType is 0, because onCreate adds
                // the bypass row only then.
                val intent = Intent(this, BypassActivity::class.java)
                intent.putExtra("profileId", getIntent().getStringExtra("profileId"))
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
     * Highlights the chat protection row with a close icon. Index 3 is that row because onCreate
     * always adds 92, 93, 88 and 94 first. The 200 ms delay lets the list lay out its rows before
     * getChildAt is read.
     */
    private fun showQuickTip() {
        Handler().postDelayed({
            QuickTipView.showFor(
                this,
                TapTarget.forView(recyclerView.getChildAt(3), getString(R.string.chat_protection), "")
                    .cancelable(false)
                    .transparentTarget(true)
                    .dimColor(R.color.main_app_color)
                    .outerCircleColor(R.color.main_app_color)
                    .targetCircleColor(android.R.color.transparent)
                    .drawShadow(true)
                    .setShape(TapTarget.ELLIPSE_SHAPE)
                    .setCloseIcon(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_baseline_close_24
                        )
                    )
                    .tintTarget(false),
                object : QuickTipView.Listener() {
                    // Closing the tip sets both flags, so the check in onCreate stays false on
                    // later visits.
                    override fun onTargetCancel(view: QuickTipView?) {
                        super.onTargetCancel(view)
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true)
                        IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true)
                    }

                    // Tapping the highlighted row clears only the initial flag and opens chat
                    // protection by the same route as a tap on that row in the list.
                    override fun onTargetClick(view: QuickTipView) {
                        super.onTargetClick(view)
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(false)
                        openScreens(94)
                    }
                }
            )
        }, 200)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.list_item_child_family_overview_drawer_change_settings)
    }

    override fun getScreenName(): String {
        return getString(R.string.list_item_child_family_overview_drawer_change_settings)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protection_settings)

        // Row order fixes the child index that showQuickTip targets, so a row inserted before chat
        // protection moves the tip onto the wrong row.
        val protectionSettingsList = ArrayList<ProtectionSettingsResponseEntity>()
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.protection_setting_change_preset), 92))
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.protection_setting_change_categories), 93))
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.time_limits), 88))
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.chat_protection), 94))
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.web_filtering), 95))
        // The default of 1 means a missing mobileType hides the bypass row. Only an explicit 0
        // adds it, between web filtering and notification center.
        if (intent.getIntExtra("mobileType", 1) == 0) {
            protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.protection_bypass), 96))
        }
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.notification_center), 99))

        findViewById<TextView>(R.id.textViewChildName).text = intent.getStringExtra("childName")

        recyclerView = findViewById<RecyclerView>(R.id.recyclerViewProtectionSettings)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val adapter = ProtectionSettingsAdapter()
        recyclerView.adapter = adapter
        adapter.setProtectionSettingsList(protectionSettingsList)
        adapter.onItemClick = {
            openScreens(it.refId)
        }

        // The tip runs only while neither flag is set. If either is true, as after a cancel, the
        // tip is skipped.
        if (!IxraniaAccountManager.getInstance().isWordSeverityLevelQuickTipShown() && !IxraniaAccountManager.getInstance().isInitialWSLQuickTipShown()) {
            showQuickTip()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
