/*
 * Shows a two-row list of chat protection options for one child and opens the matching screen when
 * a row is tapped. Each row carries a numeric refId, and openScreens maps it to an activity: 56
 * opens WhatsappActivity and 58 opens WordFilteringActivity. The child's name, profile id and
 * parcelable child data come from this activity's own intent and are passed on to the opened
 * screen. When both quick-tip flags in IxraniaAccountManager are false, a one-time tip
 * highlighting the 58 row is shown after layout.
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
import com.ixrania.surfie.utils.ProtectionSettingsAdapter
import com.ixrania.surfie.views.quicktipview.QuickTipView
import com.ixrania.surfie.views.quicktipview.TapTarget

import java.util.ArrayList

class ChatProtectionSettingsActivity : BaseActivity() {


    /**
     * Initialized in onCreate; showQuickTip reads its second child, so it must be set before the
     * tip is posted.
     */
    lateinit var recyclerView: RecyclerView

    override fun getActionBarTitle(): String {
        return getString(R.string.chat_protection)

    }

    override fun getScreenName(): String {
        return getString(R.string.chat_protection)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_protection_settings)


        // The refIds here must match the branches in openScreens; a row with any other id does
        // nothing when tapped.
        val protectionSettingsList: MutableList<ProtectionSettingsResponseEntity> = ArrayList()
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.whatsapp_title), 56))
        protectionSettingsList.add(ProtectionSettingsResponseEntity(getString(R.string.cleanchat_Monitor), 58))

        findViewById<TextView>(R.id.textViewChildName).text = intent.getStringExtra("childName")
        recyclerView = findViewById(R.id.recyclerViewChatProtectionSettings)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val adapter = ProtectionSettingsAdapter()
        recyclerView.adapter = adapter
        adapter.setProtectionSettingsList(protectionSettingsList)

        // The click callback hands over the tapped item's refId, so routing depends only on that
        // number and not on the row's position.
        adapter.onItemClick = {
            openScreens(it.refId)
        }
        // The tip appears only while both flags are false; once either flag is set, later visits
        // skip it.
        if (!IxraniaAccountManager.getInstance().isWordSeverityLevelQuickTipShown &&
            !IxraniaAccountManager.getInstance().isInitialWSLQuickTipShown
        ) {
            showQuickTip()
        }


    }

    private fun openScreens(refId: Int) {
        // Unmatched refIds fall through silently.
        when (refId) {
            56 -> {
                val intent = Intent(this, WhatsappActivity::class.java)
                // WhatsappActivity reads the keys "profName" and "profId", while the 58 branch
                // forwards the same values under "childName" and "profileId".
                intent.putExtra("profName", getIntent().getStringExtra("childName"))
                intent.putExtra("profId", getIntent().getStringExtra("profileId"))
                intent.putExtra(
                    "com.poccadotapps.ixrania.CHILD_DATA",
                    getIntent().getParcelableExtra<Parcelable>("com.poccadotapps.ixrania.CHILD_DATA")
                )
                startActivity(intent)
            }

            58 -> {

                val intent = Intent(this, WordFilteringActivity::class.java)
                intent.putExtra("childName", getIntent().getStringExtra("childName"))
                intent.putExtra("profileId", getIntent().getStringExtra("profileId"))
                intent.putExtra(
                    "com.poccadotapps.ixrania.CHILD_DATA",
                    getIntent().getParcelableExtra<Parcelable>("com.poccadotapps.ixrania.CHILD_DATA")
                )
                startActivity(intent)
            }
        }


    }

    private fun showQuickTip() {
        // The 200 ms delay gives the RecyclerView time to lay out its rows. getChildAt(1) is the
        // second row, which is the refId 58 entry as long as the list keeps this order.
        Handler().postDelayed({
            QuickTipView.showFor(this,
                TapTarget.forView(
                    recyclerView.getChildAt(1),
                    getString(R.string.cleanchat_Monitor),
                    "")
                    .cancelable(false)
                    .transparentTarget(true)
                    .dimColor(R.color.main_app_color)
                    .outerCircleColor(R.color.main_app_color)
                    .targetCircleColor(android.R.color.transparent)
                    .drawShadow(true)
                    .setShape(TapTarget.ELLIPSE_SHAPE)
                    .setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24))
                    .tintTarget(false), object : QuickTipView.Listener() {
                    // Dismissing the tip sets both flags, so the check in onCreate stops showing
                    // it.
                    override fun onTargetCancel(view: QuickTipView?) {
                        super.onTargetCancel(view)
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true)
                        IxraniaAccountManager.getInstance()
                            .setWordSeverityLevelQuickTipShown(true)
                    }

                    override fun onTargetClick(view: QuickTipView) {
                        super.onTargetClick(view)
                        // Tapping the target clears only the initial flag and then opens the same
                        // screen as tapping row 58.
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(false)
                        openScreens(58)
                    }

                }
            )
        }, 200)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar Up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


}
