/*
 * Shows one profile's web filter entries in two lists, allowed and blocked, and lets the user add
 * a domain to either list or delete an entry. onCreate queues a fetch, and a good response goes to
 * segregateAllowAndBlockWebsites, which fills the adapters and switches between each list and its
 * empty-state text. The add and delete dialogs both go through setOrDeleteWebFilter, whose success
 * refetches the whole list rather than editing it locally. completeWebList holds every fetched
 * entry for the duplicate check. A background database count of child profiles decides whether the
 * add dialog offers its checkbox, and the profile id is read from the "profileId" intent extra.
 */
package com.ixrania.surfie.activities

import android.app.Dialog
import android.database.DatabaseUtils
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.GetWebFilterRequest
import com.ixrania.surfie.comm.requests.SetOrDeleteWebFilterRequest
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responseentities.WebFilterListResponseEntity
import com.ixrania.surfie.comm.responseentities.WebFilterResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.db.ChildDataDbHelper
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.utils.WebFilteringAdapter
import java.util.regex.Pattern

class WebFilteringActivity : BaseActivity(){

    /**
     * Assigned only in segregateAllowAndBlockWebsites, so these two are not read before the first
     * good response.
     */
    private lateinit var allowedWebList: MutableList<WebFilterResponseEntity>
    private lateinit var blockedWebList: MutableList<WebFilterResponseEntity>
    /**
     * Starts empty, unlike the two lists above, so checkIfDomainAvailable can run before any
     * response arrives and then returns false.
     */
    private var completeWebList: MutableList<WebFilterResponseEntity> = ArrayList()

    private lateinit var blockedRecyclerView: RecyclerView
    private lateinit var allowedRecyclerView: RecyclerView
    private lateinit var addDescriptionText: TextView
    private lateinit var allowedEmptyDesc: TextView
    private lateinit var mProgressBar: ProgressBar

    private var mDbHelper: ChildDataDbHelper? = null
    /**
     * Stays 0 until the background thread in onCreate stores the row count, and while it is 0 or 1
     * the add dialog hides its checkbox.
     */
    private var totalChildProfileCount : Long = 0L

    private lateinit var allowedWebAdapter: WebFilteringAdapter
    private lateinit var blockedWebAdapter: WebFilteringAdapter

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.web_filtering)
    }

    override fun getScreenName(): String {
        return getString(R.string.web_filtering)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_filtering)

        blockedRecyclerView = findViewById(R.id.recyclerViewBlockedList)
        allowedRecyclerView = findViewById(R.id.recyclerViewAllowedList)
        addDescriptionText = findViewById(R.id.addDesc)
        allowedEmptyDesc = findViewById(R.id.allowedEmptyDesc)
        mProgressBar = findViewById(R.id.webFilterProgressbar)
        // Joins the add hint and the empty-blocked hint, because this view is the one shown when
        // the blocked list is empty.
        addDescriptionText.text =  getString(R.string.web_filtering_add_desc) + "\n\n" + getString(R.string.web_filtering_blocked_empty_desc)
        addDescriptionText.movementMethod = ScrollingMovementMethod()


        // Count the child profiles off the main thread
        Thread {
            mDbHelper = ChildDataDbHelper.getInstance(applicationContext)
            val db = mDbHelper?.readableDatabase
            // Counts the rows in the child data table, so for example 3 stored profiles give 3 and
            // make the checkbox in the add dialog visible.
            totalChildProfileCount = DatabaseUtils.queryNumEntries(db, ChildDataDbHelper.TABLE_NAME)
            mDbHelper?.close()
        }.start()

        blockedRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        allowedRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))

        getWebFilterList()

        blockedWebAdapter = WebFilteringAdapter()
        allowedWebAdapter = WebFilteringAdapter()

        allowedRecyclerView.adapter = allowedWebAdapter
        blockedRecyclerView.adapter = blockedWebAdapter

        // Both adapters send delete clicks to the same dialog with the tapped entity, so deleting
        // works the same way from either list.
        blockedWebAdapter.onDeleteItemClick = {
            showDeleteWebDialog(it)
        }
        allowedWebAdapter.onDeleteItemClick = {
            showDeleteWebDialog(it)
        }

        findViewById<ImageButton>(R.id.newWebFilteringFABButton).setOnClickListener {
            showAddNewWebDialog()
        }
    }

    /**
     * Compares case-insensitively against all fetched entries, allowed and blocked alike, so input
     * "Example.COM" counts as taken when "example.com" is stored in either list.
     */
    private fun checkIfDomainAvailable(domain : String): Boolean{
        return completeWebList.any { it.url.lowercase() == domain.lowercase() }
    }


    /**
     * Shows the progress bar, then queues the list request with the product id, account id and
     * profile extra. Each outcome hides the bar: a transport error through the base listener, a
     * bad status with an error dialog, and a good one by rebuilding the lists.
     */
    private fun getWebFilterList() {

        mProgressBar.visibility = View.VISIBLE

        val errorListener = object : ErrorDialogVolleyErrorListener(this) {
            override fun onErrorResponse(error: VolleyError) {
                // Calls the base handler first so its own error handling still runs before the bar
                // is hidden.
                super.onErrorResponse(error)
                mProgressBar.visibility = View.GONE
            }
        }

        val responseListener = object : ResponseListener<WebFilterListResponseEntity>() {
            override fun onBadResponse(response: StatusResponseEntity) {
                mProgressBar.visibility = View.GONE
                DialogCreator.showErrorDialog(this@WebFilteringActivity, response.getString(this@WebFilteringActivity))
            }

            override fun onGoodResponse(response: WebFilterListResponseEntity) {
                mProgressBar.visibility = View.GONE
                segregateAllowAndBlockWebsites(response)
            }
        }

        Communicator.getInstance().addToRequestQueue(GetWebFilterRequest(WebFilterListResponseEntity::class.java, responseListener, errorListener, IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV)
                .setData(
                        IxraNiaApplication.getProductId(),
                        IxraniaAccountManager.getInstance().accountId,
                        intent.getStringExtra("profileId"))
                .request)
    }

    /**
     * Rebuilds all three lists from scratch on every response so that entries from an earlier
     * fetch do not linger. For example, 2 entries with action 1 and none otherwise show the
     * allowed list, hide the blocked list and show the add description.
     */
    private fun segregateAllowAndBlockWebsites(response: WebFilterListResponseEntity){

        allowedWebList = ArrayList()
        blockedWebList = ArrayList()
        completeWebList = ArrayList()

        completeWebList.addAll(response.webData)

        // urlBlockAction 1 marks an allowed site, anything else a blocked one
        for (webData in response.webData){
            if (webData.urlBlockAction == 1){
                allowedWebList.add(webData)
            }
            else{
                blockedWebList.add(webData)
            }
        }

        // The adapter gets a new list only when there is something to show, and when the list is
        // empty the recycler is hidden instead, so older contents are never visible.
        if (allowedWebList.size > 0){
            allowedWebAdapter.setWebFilterList(allowedWebList)
            allowedRecyclerView.visibility = View.VISIBLE
            allowedEmptyDesc.visibility = View.GONE
        }
        else{
            allowedRecyclerView.visibility = View.GONE
            allowedEmptyDesc.visibility = View.VISIBLE
        }
        if (blockedWebList.size > 0){
            blockedWebAdapter.setWebFilterList(blockedWebList)
            blockedRecyclerView.visibility = View.VISIBLE
            addDescriptionText.visibility=View.GONE
        }
        else{
            blockedRecyclerView.visibility = View.GONE
            addDescriptionText.visibility=View.VISIBLE
        }
    }

    /**
     * Maps the flags to integer codes: isBlock true sends 0 and false sends 1, which matches
     * urlBlockAction 1 meaning allowed. forAllProfileCheck sends 1 or 0, and isAdd sends 1 for add
     * or 2 for delete. A good response refetches the full list so the screen reflects the server.
     */
    private fun setOrDeleteWebFilter(isAdd: Boolean, forAllProfileCheck: Boolean, domain: String, isBlock: Boolean){

        mProgressBar.visibility = View.VISIBLE
        val errorListener = object : ErrorDialogVolleyErrorListener(this){
            // Overrides without calling the base handler, so only this dialog with the error's
            // localized message is shown.
            override fun onErrorResponse(error: VolleyError) {
                mProgressBar.visibility = View.GONE
                DialogCreator.showErrorDialog(this@WebFilteringActivity, error.localizedMessage)
            }
        }

        val responseListener = object: ResponseListener<BaseResponse>(){
            override fun onBadResponse(response: StatusResponseEntity) {
                mProgressBar.visibility = View.GONE
                DialogCreator.showErrorDialog(this@WebFilteringActivity, response.getString(this@WebFilteringActivity))
            }

            override fun onGoodResponse(response: BaseResponse) {
                mProgressBar.visibility = View.GONE
                // Reloads the whole list, which also refreshes completeWebList for the next
                // duplicate check.
                getWebFilterList()
            }
        }

        Communicator.getInstance().addToRequestQueue(SetOrDeleteWebFilterRequest(
                BaseResponse::class.java,
                responseListener,
                errorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV)
                .setData(
                        IxraNiaApplication.getProductId(),
                        IxraniaAccountManager.getInstance().accountId,
                        intent.getStringExtra("profileId"),
                        if(isBlock) 0 else 1,
                        if(forAllProfileCheck) 1 else 0,
                        domain,
                        if (isAdd) 1 else 2
                )
                .request)
    }

    private fun showAddNewWebDialog(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_add_new_web_filter)

        // The option to apply a filter to all profiles is offered only when more than one child
        // profile was counted.
        if (totalChildProfileCount>1){
            dialog.findViewById<CheckBox>(R.id.checkbox).visibility=View.VISIBLE
        }else{
            dialog.findViewById<CheckBox>(R.id.checkbox).visibility=View.GONE
        }

        dialog.findViewById<Button>(R.id.blockWebButton).setOnClickListener {
            val domain = dialog.findViewById<EditText>(R.id.editText).text.toString()
            // Accepts 1 to 64 word characters, dots, apostrophes or hyphens, with no leading dot,
            // no trailing dot and no two dots in a row. Thus "news.site-1" passes, while ".org",
            // "site." and "a..b" fail. A single label such as "abc" also passes, since no dot is
            // required. The input is trimmed before matching, so surrounding spaces are tolerated.
            val p = Pattern.compile("^(?!^[.])(?!.*[.]\$)(?!.*[.]{2})[\\w.'-]{1,64}\$");
            val m = p.matcher(domain.trim())
            if (!m.matches()){
                DialogCreator.showErrorDialog(this, getString(R.string.web_filtering_domain_invalid))
            }
            else if (checkIfDomainAvailable(domain.trim())) {
                DialogCreator.showErrorDialog(this, getString(R.string.web_filtering_domain_already))
            }
            else{
                val forAllProfiles = dialog.findViewById<CheckBox>(R.id.checkbox).isChecked
                // Sends the domain lowercased and trimmed, with add set and block set, which gives
                // codes 1 for add and 0 for block.
                setOrDeleteWebFilter(true, forAllProfiles, domain.lowercase().trim(), true)
                dialog.dismiss()
            }
        }
        // Runs the same validation and duplicate checks as the block button and differs only in
        // passing false for block, which sends code 1.
        dialog.findViewById<Button>(R.id.allowWebButton).setOnClickListener {
            val domain = dialog.findViewById<EditText>(R.id.editText).text.toString()

            val p = Pattern.compile("^(?!^[.])(?!.*[.]\$)(?!.*[.]{2})[\\w.'-]{1,64}\$");
            val m = p.matcher(domain.trim())
            if (!m.matches()){
                DialogCreator.showErrorDialog(this, getString(R.string.web_filtering_domain_invalid))
            }
            else if (checkIfDomainAvailable(domain.trim())) {
                DialogCreator.showErrorDialog(this, getString(R.string.web_filtering_domain_already))
            }
            else{
                val forAllProfiles = dialog.findViewById<CheckBox>(R.id.checkbox).isChecked
                // Passing false for block sends 1, the same value the list uses for allowed
                // entries.
                setOrDeleteWebFilter(true, forAllProfiles, domain.lowercase().trim(), false)
                dialog.dismiss()
            }
        }

        dialog.findViewById<ImageView>(R.id.imageViewCloseDialog).setOnClickListener {
            dialog.dismiss()
        }

        // Skips showing the dialog when the activity is finishing, so no window is opened on a
        // closing screen.
        if (!isFinishing)
            dialog.show()
    }

    /**
     * Prefills the entry's url and presets the checkbox from allProfiles == 1, and the user may
     * change it before confirming. The block flag is always passed as true here, so the delete
     * request carries 0 in that field whatever list the entry came from.
     */
    private fun showDeleteWebDialog(responseEntity: WebFilterResponseEntity){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.dialog_delete_web_filter)

        dialog.findViewById<EditText>(R.id.editText).setText(responseEntity.url)
        val checkBox = dialog.findViewById<CheckBox>(R.id.checkbox)
        checkBox.isChecked = responseEntity.allProfiles == 1

        dialog.findViewById<Button>(R.id.okDeleteWebButton).setOnClickListener {
            setOrDeleteWebFilter(false, checkBox.isChecked, responseEntity.url, true)
            // The dialog is dismissed right after queuing the request, and the list refreshes only
            // if the server reports success.
            dialog.dismiss()
        }

        dialog.findViewById<ImageView>(R.id.imageViewCloseDialog).setOnClickListener {
            dialog.dismiss()
        }

        if (!isFinishing)
            dialog.show()
    }
}
