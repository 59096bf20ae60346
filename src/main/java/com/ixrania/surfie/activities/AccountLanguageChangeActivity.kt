/*
 * Lets the user pick an account language from a list passed in the launching intent and sends the
 * choice to the server. onCreate fills the dropdown and preselects the current language. The
 * dropdown's item listener records each pick, and the change button hands the stored id to
 * setLanguage. On a good response, the chosen language's code and id are written to default shared
 * preferences, the locale is applied, and the activity finishes with RESULT_OK. Errors and bad
 * statuses only hide the progress bar and show a dialog.
 */
package com.ixrania.surfie.activities

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.preference.PreferenceManager
import com.android.volley.VolleyError
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.SetLanguageChangeRequest
import com.ixrania.surfie.comm.responseentities.AccountLanguageResponseEntity
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.utils.Utility

class AccountLanguageChangeActivity:BaseActivity(){

    private lateinit var languageSpinner: AppCompatAutoCompleteTextView
    companion object{
        /**
         * Request code a caller can pass when starting this activity for a result; this class only
         * sets RESULT_OK on success and never reads the code itself.
         */
        const val ACTIVITY_REQUEST_CODE = 1003
    }

    lateinit var mProgressBar: ProgressBar
    /**
     * Entry picked from the dropdown; it stays null until the user picks one, and then a
     * successful save skips the preference and locale update.
     */
    var selectedAccountLanguage: AccountLanguageResponseEntity? = null
    /**
     * Id sent to the server. It is filled first from the selectedLanguageId extra and then by
     * dropdown picks, and the change button does nothing while it is null or empty.
     */
    private var selectedAccountLanguageId: String? = null

    override fun getActionBarTitle(): String {
        return getString(R.string.drawer_family_overview_language)
    }

    override fun getScreenName(): String {
        return getString(R.string.drawer_family_overview_language)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language_new)
        mProgressBar = this.findViewById(R.id.accountCLProgressbar)
        // Without the languageList extra the dropdown stays empty and languageSpinner is never
        // assigned.
        var bundleData = intent.getParcelableArrayListExtra<AccountLanguageResponseEntity>("languageList")

        if(bundleData != null){
            setLanguageList(bundleData)
            // Must follow setLanguageList, which assigns languageSpinner and the adapter read
            // here.
            setSelectedAccountLanguage(bundleData)
        }

        findViewById<View>(R.id.buttonCLChange).setOnClickListener {
            if(selectedAccountLanguageId != null && selectedAccountLanguageId!!.isNotEmpty()){
                setLanguage()
            }
        }

    }

    private fun setLanguage() {
        // The bar is shown before the thread starts; only the response listeners hide it again.
        mProgressBar.visibility = View.VISIBLE
        // The request is built and queued on a new thread; the listeners below change views and
        // finish the activity once the queue delivers a result.
        Thread{
            val errorListener = object: ErrorDialogVolleyErrorListener(this){
                override fun onErrorResponse(error: VolleyError) {
                    super.onErrorResponse(error)
                    mProgressBar.visibility = View.GONE
                }
            }
            val goodResponseListener = object: ResponseListener<BaseResponse>(){
                override fun onGoodResponse(entity: BaseResponse) {
                    mProgressBar.visibility = View.GONE
                    selectedAccountLanguage?.let {holdme ->
                        val context = this@AccountLanguageChangeActivity
                        val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        // Two separate edits, each applied asynchronously, store the code and the
                        // id under their own keys.
                        preferences.edit().putString("Account_Selected_Language", holdme.langCode).apply()
                        preferences.edit().putString("Account_Selected_Language_ID", holdme.langId).apply()
                        Utility.setLocale(context.baseContext,holdme.langCode)
                    }

                    Toast.makeText(this@AccountLanguageChangeActivity, this@AccountLanguageChangeActivity.getString(R.string.account_setting_account_updated), Toast.LENGTH_LONG).show()
                    // Reports success to the caller before the activity closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onBadResponse(status: StatusResponseEntity) {
                    mProgressBar.visibility = View.GONE
                    DialogCreator.showErrorDialog(this@AccountLanguageChangeActivity, status.getString(this@AccountLanguageChangeActivity))
                }

            }
            val req = SetLanguageChangeRequest.Builder(BaseResponse::class.java,goodResponseListener,errorListener,IxraNiaApplication.getContext(),BaseRequest.UrlPrefix.DEV)
                .accountId(IxraniaAccountManager.getInstance().accountId)
                .productId(IxraNiaApplication.getProductId())
                .languageId(selectedAccountLanguageId)
                .build()
                .getRequest()
            Communicator.getInstance().addToRequestQueue(req)
        }.start()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home->{
                // handle close button click here
                onBackPressed()
                return true
            }
            else->{
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun setLanguageList(list: ArrayList<AccountLanguageResponseEntity>) {
        val languageAdapter = ArrayAdapter(
            this.applicationContext,
            android.R.layout.simple_spinner_dropdown_item, list
        )
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        languageSpinner = this.findViewById(R.id.languageSpinner)
        languageSpinner.setAdapter(languageAdapter)

        // Records both the id and the whole entry for the tapped row, read through the adapter at
        // that position.
        languageSpinner.setOnItemClickListener { adapterView, view, position, id ->
            selectedAccountLanguageId = languageAdapter.getItem(position)?.langId
           selectedAccountLanguage =  languageAdapter.getItem(position)

        }
    }

    private fun setSelectedAccountLanguage(list: ArrayList<AccountLanguageResponseEntity>) {
        // Seeds the id from the extra, so the change button can resend the current language
        // without a new pick.
        selectedAccountLanguageId = intent.getStringExtra("selectedLanguageId")

        var selectedPosition = -1
        // There is no break, so when several entries match, the last one wins; each entry's
        // langCode is compared against the extra.
        for((index, language) in list.withIndex()){
            if(language.langCode == selectedAccountLanguageId){
                selectedPosition = index
            }
        }

        // -1 means no match, which leaves the field empty; passing false to setText fills the
        // field without filtering the dropdown.
        if(selectedPosition != -1){
            languageSpinner.setText((languageSpinner.adapter.getItem(selectedPosition) as AccountLanguageResponseEntity).langName, false)
        }

    }

}
