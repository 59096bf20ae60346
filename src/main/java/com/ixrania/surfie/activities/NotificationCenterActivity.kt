/*
 * Shows the notification settings for one profile. onCreate binds the views, fills the header from
 * the "childName" extra and starts a fetch. A good fetch response replaces the list adapter.
 * Switch changes in that adapter send an update request carrying an id and a status. Both requests
 * are built inside a new Thread and queued through Communicator. Their listeners hide the progress
 * indicators and then show a dialog or a toast.
 */
package com.ixrania.surfie.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.GetNotificationCenterRequest
import com.ixrania.surfie.comm.requests.SetNotificationCenterRequest
import com.ixrania.surfie.comm.responseentities.NotificationCenterResponseEntity
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.views.expandablerecyclerview.expandable.NotificationCenterGroupAdapter

class NotificationCenterActivity : BaseActivity() {
    lateinit var recyclerView: RecyclerView
    private lateinit var mProgressBar: ProgressBar
    lateinit var overlayView: View

    lateinit var adapter: NotificationCenterGroupAdapter
    /**
     * Assigned only in setNotificationCenterData. Because it is lateinit, reading it before a good
     * fetch response throws UninitializedPropertyAccessException.
     */
    lateinit var notificationCenterResponseEntity: NotificationCenterResponseEntity

    override fun getActionBarTitle(): String = getString(R.string.notification_center)
    override fun getScreenName(): String = getString(R.string.notification_center)


    private fun getNotificationTypeList() {
        // The progress bar is made visible on the calling thread before the worker thread starts.
        // When called from onCreate, mProgressBar must already be bound or the lateinit access
        // throws.
        mProgressBar.visibility = View.VISIBLE
        Thread(Runnable {
            // Every outcome hides the progress bar. A transport error shows its localized message
            // in a dialog.
            val errorListener = object : ErrorDialogVolleyErrorListener(this@NotificationCenterActivity) {
                override fun onErrorResponse(error: VolleyError) {
                    mProgressBar.visibility = View.GONE
                    DialogCreator.showErrorDialog(this@NotificationCenterActivity, error.localizedMessage)
                }
            }

            val responseListener = object : ResponseListener<NotificationCenterResponseEntity>() {
                override fun onGoodResponse(response: NotificationCenterResponseEntity) {
                    mProgressBar.visibility = View.GONE
                    setNotificationCenterData(response)
                }

                // A response that the listener classes as bad is shown using text that the status
                // entity produces for this activity.
                override fun onBadResponse(status: StatusResponseEntity) {
                    mProgressBar.visibility = View.GONE
                    DialogCreator.showErrorDialog(this@NotificationCenterActivity, status.getString(this@NotificationCenterActivity))
                }
            }
            // The request targets the DEV UrlPrefix and sends the product id, the current account
            // id, the "profileId" extra and the app language.
            val req = GetNotificationCenterRequest(NotificationCenterResponseEntity::class.java, responseListener, errorListener, IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV)
                    .setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().accountId, intent.getStringExtra("profileId"), IxraNiaApplication.getLanguage())
            Communicator.getInstance().addToRequestQueue(req.request)
        }).start()
    }

    /**
     * Rebuilds the adapter on every call, so a second good response replaces the list and its
     * switch callbacks rather than merging with them.
     */
    fun setNotificationCenterData(notificationCenterResponseEntity: NotificationCenterResponseEntity) {
        this.notificationCenterResponseEntity = notificationCenterResponseEntity

        // Only entries whose showChild equals 0 become expandable; for example, showChild 1 leaves
        // isExpandable false. The safe calls skip this loop when the list is null.
        notificationCenterResponseEntity.notificationList?.notificationDataList?.forEach {
            it.isExpandable = it.showChild == 0
        }

        // The next line needs a non-null notificationDataList, because the !! throws
        // NullPointerException when the list is null.
        adapter = NotificationCenterGroupAdapter(notificationCenterResponseEntity.notificationList?.notificationDataList!!)
        recyclerView.adapter = adapter
        // A group switch sends its categoryId with its categoryStatus. A child switch sends its
        // notificationId with its status. Both go through setNotificationData with the same
        // request shape.
        adapter.setOnGroupItemSwitchChanged { item ->
            setNotificationData(item.categoryId, item.categoryStatus)
        }
        adapter.setOnChildItemSwitchChanged { item ->
            setNotificationData(item.notificationId, item.status)
        }
    }

    private fun setNotificationData(id: Int, status: Int) {
        // Both the progress bar and the overlay are shown here. Each of the three listener paths
        // below hides both, so no outcome leaves either one visible.
        mProgressBar.visibility = View.VISIBLE
        overlayView.visibility = View.VISIBLE
        Thread(Runnable {
            val errorListener = object : ErrorDialogVolleyErrorListener(this@NotificationCenterActivity) {
                override fun onErrorResponse(error: VolleyError) {
                    mProgressBar.visibility = View.GONE
                    overlayView.visibility = View.GONE
                    DialogCreator.showErrorDialog(this@NotificationCenterActivity, error.localizedMessage)
                }
            }
            val responseListener = object : ResponseListener<BaseResponse>() {
                override fun onGoodResponse(response: BaseResponse) {
                    mProgressBar.visibility = View.GONE
                    overlayView.visibility = View.GONE
                    // On success a long toast reuses the account-updated string.
                    Toast.makeText(this@NotificationCenterActivity, getString(R.string.account_setting_account_updated), Toast.LENGTH_LONG).show()
                }

                override fun onBadResponse(status: StatusResponseEntity) {
                    mProgressBar.visibility = View.GONE
                    overlayView.visibility = View.GONE
                    DialogCreator.showErrorDialog(this@NotificationCenterActivity, status.getString(this@NotificationCenterActivity))
                }
            }
            // The request goes to the same DEV prefix and profile as the fetch, but adds the
            // toggled id and status in place of the language.
            val req = SetNotificationCenterRequest(BaseResponse::class.java, responseListener, errorListener, IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV)
                    .setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().accountId, intent.getStringExtra("profileId"), id, status)
            Communicator.getInstance().addToRequestQueue(req.request)
        }).start()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must be bound before getNotificationTypeList runs, since it touches mProgressBar
        // at once.
        setContentView(R.layout.activity_notification_center)
        recyclerView = findViewById(R.id.recyclerViewNotificationCenter)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mProgressBar = findViewById(R.id.notificationCenterProgressbar)
        overlayView = findViewById(R.id.overlayView)
        val textViewNotificationDesc = findViewById<TextView>(R.id.textViewNotificationDesc)
        // The "childName" extra fills the format string. A missing extra is formatted as the text
        // "null" by String.format.
        textViewNotificationDesc.text = String.format(getString(R.string.popup_details_upgrade_is_needed), intent.getStringExtra("childName"))
        val textViewChildName = findViewById<TextView>(R.id.textViewChildName)
        textViewChildName.text = intent.getStringExtra("childName")

        getNotificationTypeList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar home button is handled as a back press and consumed; every other item
        // goes to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
