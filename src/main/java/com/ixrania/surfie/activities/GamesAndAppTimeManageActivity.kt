/*
 * Shows a profile's per-app daily time limits in three lists and sends changes back to the server.
 * onCreate binds the views and starts a fetch. The response is split by today's limit into
 * allowed, blocked and limited lists, each with its own adapter. A switch or time change in any
 * adapter sends a set request, and a good response refetches everything, which rebuilds all three
 * adapters. Each request is built and queued from a background thread, and enabledViews covers the
 * screen with the overlay and spinner until a response or error arrives.
 */
package com.ixrania.surfie.activities

import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.GetGamesAndAppTimeManageRequest
import com.ixrania.surfie.comm.requests.SetGamesAndAppTimeManageRequest
import com.ixrania.surfie.comm.responseentities.DailyQuotaItemResponseEntity
import com.ixrania.surfie.comm.responseentities.GamesAndAppTimeManageItem
import com.ixrania.surfie.comm.responseentities.GamesAndAppTimeManageResponseEntity
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.views.gamesAndAppsTimeManage.GamesAndTimeManageGroupAdapter
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.TimeZone

class GamesAndAppTimeManageActivity : BaseActivity() {
    lateinit var appWithLimitRecyclerView: RecyclerView
    lateinit var allowedRecyclerView: RecyclerView
    lateinit var blockedRecyclerView: RecyclerView
    /**
     * Assigned only in groupAppData, so reading these before the first good response throws
     * UninitializedPropertyAccessException; every refresh replaces them with new instances.
     */
    lateinit var allowedAdapter: GamesAndTimeManageGroupAdapter
    lateinit var blockedAdapter: GamesAndTimeManageGroupAdapter
    lateinit var appWithTimeAdapter: GamesAndTimeManageGroupAdapter

    /**
     * Each message is shown in place of its RecyclerView when that group has no apps.
     */
    lateinit var allowedEmptyMessage: TextView
    lateinit var blockedEmptyMessage: TextView
    lateinit var appWithLimitEmptyMessage: TextView

    private lateinit var mProgressBar: ProgressBar
    lateinit var overlayView: View

    /**
     * Despite the name, true marks the busy state: it shows the half-transparent overlay and the
     * progress bar, and false hides both.
     */
    fun enabledViews(state: Boolean) {
        if (state) {
            overlayView.alpha = 0.5f
            this.overlayView.visibility = View.VISIBLE
            this.mProgressBar.visibility = View.VISIBLE
        } else {
            overlayView.alpha = 1f
            this.overlayView.visibility = View.GONE
            this.mProgressBar.visibility = View.GONE
        }
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.games_and_apps_limit)
    }

    override fun getScreenName(): String {
        return getString(R.string.games_and_apps_limit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games_and_app_time_manage)
        appWithLimitRecyclerView = findViewById(R.id.appWithLimitRecyclerView)
        allowedRecyclerView = findViewById(R.id.allowedAppRecyclerView)
        blockedRecyclerView = findViewById(R.id.blockedAppRecyclerView)

        allowedEmptyMessage = findViewById(R.id.allowedAppEmptyMessage)
        blockedEmptyMessage = findViewById(R.id.blockedAppEmptyMessage)
        appWithLimitEmptyMessage = findViewById(R.id.appWithLimitEmptyMessage)
        mProgressBar = findViewById(R.id.gameAndAppTimeProgressbar)
        overlayView = findViewById(R.id.overlayView)
        getGamesAndAppTimeManageData()
    }

    /**
     * Loads the profile's app list; the profile id comes from the launching intent's "profileId"
     * extra and may be null if the extra is missing.
     */
    fun getGamesAndAppTimeManageData() {
        enabledViews(true)
        Thread {
            val errorListener: Response.ErrorListener =
                object : ErrorDialogVolleyErrorListener(this@GamesAndAppTimeManageActivity) {
                    override fun onErrorResponse(error: VolleyError) {
                        enabledViews(false)
                        DialogCreator.showErrorDialog(this@GamesAndAppTimeManageActivity, error.localizedMessage)
                    }
                }
            // Every callback path calls enabledViews(false) first, so the overlay is cleared
            // whether the request succeeds, is rejected or fails.
            val responseListener: ResponseListener<GamesAndAppTimeManageResponseEntity> =
                object : ResponseListener<GamesAndAppTimeManageResponseEntity>() {
                    override fun onGoodResponse(response: GamesAndAppTimeManageResponseEntity) {
                        enabledViews(false)
                        setGamesAndAppTimeData(response)
                    }

                    override fun onBadResponse(error: StatusResponseEntity) {
                        enabledViews(false)
                        DialogCreator.showErrorDialog(
                            this@GamesAndAppTimeManageActivity,
                            error.getString(this@GamesAndAppTimeManageActivity)
                        )
                    }
                }
            val request = GetGamesAndAppTimeManageRequest(
                GamesAndAppTimeManageResponseEntity::class.java,
                responseListener,
                errorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV
            )
            // setData returns a builder whose request property is what gets queued; the request is
            // only built here and handed to Communicator's queue.
            Communicator.getInstance().addToRequestQueue(
                request.setData(
                    IxraNiaApplication.productId,
                    IxraniaAccountManager.getInstance().accountId,
                    intent.getStringExtra("profileId")
                )
                    .request
            )
        }.start()
    }

    /**
     * Copies the item's seven day values into a quota entity, serialises it with Gson, and
     * Base64-encodes the UTF-8 bytes with NO_WRAP so the result has no line breaks.
     */
    private fun getTimeLimitBase64(item: GamesAndAppTimeManageItem): String {
        val entity = DailyQuotaItemResponseEntity()
        entity.day0 = item.day0
        entity.day1 = item.day1
        entity.day2 = item.day2
        entity.day3 = item.day3
        entity.day4 = item.day4
        entity.day5 = item.day5
        entity.day6 = item.day6

        val json = Gson().toJson(entity)
        val array = json.toByteArray(StandardCharsets.UTF_8)
        return Base64.encodeToString(array, Base64.NO_WRAP)
    }

    /**
     * Indices 0 to 6 select day0 to day6, and any other index gives "0", so the item lands in the
     * blocked list; a null day field at the chosen index throws from the !! operator.
     */
    private fun getTimeOnIndex(index: Int, item: DailyQuotaItemResponseEntity): String {
        return when (index) {
            0 -> item.day0!!
            1 -> item.day1!!
            2 -> item.day2!!
            3 -> item.day3!!
            4 -> item.day4!!
            5 -> item.day5!!
            6 -> item.day6!!
            else -> "0"
        }
    }

    /**
     * Rebuilds all three lists and adapters from scratch on every call, so the displayed grouping
     * always reflects the latest fetch.
     */
    private fun groupAppData(appList: List<GamesAndAppTimeManageItem>) {

        val allowedList = mutableListOf<GamesAndAppTimeManageItem>()
        val blockList: MutableList<GamesAndAppTimeManageItem> = mutableListOf<GamesAndAppTimeManageItem>()
        val remainList: MutableList<GamesAndAppTimeManageItem> = mutableListOf<GamesAndAppTimeManageItem>()

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so today - 1 maps Sunday to day0 and
        // Saturday to day6; on a Wednesday, 4 - 1 = 3 selects day3.
        val today = Calendar.getInstance(TimeZone.getDefault())[Calendar.DAY_OF_WEEK]
        for (item in appList) {
            val timeLimit = getTimeOnIndex(
                today - 1,
                DailyQuotaItemResponseEntity(
                    item.day0, item.day1, item.day2, item.day3,
                    item.day4, item.day5, item.day6
                )
            )
            // The match is exact string equality: only "1440" goes to the allowed list and only
            // "0" to the blocked list. Any other value, including the same number written
            // differently such as "01440", goes to the limited list.
            if (timeLimit == "1440") {
                allowedList.add(item)
            } else if (timeLimit == "0") {
                blockList.add(item)
            } else {
                remainList.add(item)
            }
        }

        // Fresh adapters are created and attached on each refresh, so the old adapters and their
        // callbacks are dropped along with any state they held.
        allowedAdapter = GamesAndTimeManageGroupAdapter(this)
        blockedAdapter = GamesAndTimeManageGroupAdapter(this)
        appWithTimeAdapter = GamesAndTimeManageGroupAdapter(this)

        allowedAdapter.setData(allowedList)
        blockedAdapter.setData(blockList)
        appWithTimeAdapter.setData(remainList)

        allowedRecyclerView.adapter = allowedAdapter
        blockedRecyclerView.adapter = blockedAdapter
        appWithLimitRecyclerView.adapter = appWithTimeAdapter

        // INVISIBLE rather than GONE keeps the hidden RecyclerView's layout space, so the empty
        // message takes its place without shifting the sections below.
        if (allowedList.isEmpty()) {
            allowedEmptyMessage.visibility = View.VISIBLE
            allowedRecyclerView.visibility = View.INVISIBLE
        } else {
            allowedEmptyMessage.visibility = View.INVISIBLE
            allowedRecyclerView.visibility = View.VISIBLE
        }

        if (blockList.isEmpty()) {
            blockedEmptyMessage.visibility = View.VISIBLE
            blockedRecyclerView.visibility = View.INVISIBLE
        } else {
            blockedEmptyMessage.visibility = View.INVISIBLE
            blockedRecyclerView.visibility = View.VISIBLE
        }

        if (remainList.isEmpty()) {
            appWithLimitEmptyMessage.visibility = View.VISIBLE
            appWithLimitRecyclerView.visibility = View.INVISIBLE
        } else {
            appWithLimitEmptyMessage.visibility = View.INVISIBLE
            appWithLimitRecyclerView.visibility = View.VISIBLE
        }

        // Switch toggles and time edits go through the same set request, which sends the item's
        // current action and all seven day values together.
        allowedAdapter.onGroupItemSwitchChanged = { setGamesAndAppTimeManageData(it) }
        blockedAdapter.onGroupItemSwitchChanged = { setGamesAndAppTimeManageData(it) }
        appWithTimeAdapter.onGroupItemSwitchChanged = { setGamesAndAppTimeManageData(it) }

        allowedAdapter.onTimeChange = { setGamesAndAppTimeManageData(it) }
        blockedAdapter.onTimeChange = { setGamesAndAppTimeManageData(it) }
        appWithTimeAdapter.onTimeChange = { setGamesAndAppTimeManageData(it) }
    }

    /**
     * Entry point from the fetch callback; an empty timeClock list leaves all three lists empty
     * and shows every empty message.
     */
    fun setGamesAndAppTimeData(response: GamesAndAppTimeManageResponseEntity) {
        val limitList = response.getAppTimeManage.timeClock
        groupAppData(limitList)
    }

    /**
     * Sends one item's new settings; a good response triggers a full refetch instead of changing
     * the lists locally, so an app whose limit for today changed moves to the right group.
     */
    private fun setGamesAndAppTimeManageData(item: GamesAndAppTimeManageItem) {
        enabledViews(true)
        Thread {
            val errorListener: Response.ErrorListener =
                object : ErrorDialogVolleyErrorListener(this@GamesAndAppTimeManageActivity) {
                    override fun onErrorResponse(error: VolleyError) {
                        enabledViews(false)
                        DialogCreator.showErrorDialog(this@GamesAndAppTimeManageActivity, error.localizedMessage)
                    }
                }
            val responseListener: ResponseListener<BaseResponse> = object : ResponseListener<BaseResponse>() {
                override fun onGoodResponse(response: BaseResponse) {
                    // The overlay is hidden here and then shown again at once by the refetch, so
                    // it stays up until the new data arrives.
                    enabledViews(false)
                    getGamesAndAppTimeManageData()
                }

                override fun onBadResponse(error: StatusResponseEntity) {
                    enabledViews(false)
                    DialogCreator.showErrorDialog(
                        this@GamesAndAppTimeManageActivity,
                        error.getString(this@GamesAndAppTimeManageActivity)
                    )
                }
            }
            val request = SetGamesAndAppTimeManageRequest(
                BaseResponse::class.java,
                responseListener,
                errorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV
            )

            // action is sent as its toString form, alongside appId and the Base64 quota built from
            // the item's day fields.
            Communicator.getInstance().addToRequestQueue(
                request.setData(
                    IxraNiaApplication.productId,
                    IxraniaAccountManager.getInstance().accountId,
                    intent.getStringExtra("profileId"),
                    item.action.toString(),
                    item.appId,
                    getTimeLimitBase64(item)
                )
                    .request
            )
        }.start()
    }

    /**
     * Treats the action bar's up arrow like the back button; other menu items go to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
