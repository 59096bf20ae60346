/*
 * Lets the user pick an account country from a list passed in the launching intent, then sends the
 * choice to the server. onCreate fills an autocomplete dropdown from the "countryList" extra and
 * preselects the entry whose id matches the "selectedCountryId" extra. The chosen id is kept in
 * selectedAccountCountryId, which both the preselection and the dropdown's item-click listener
 * write. The change button calls setCountry only when that id is non-empty. setCountry shows a
 * progress bar and queues a request through Communicator; on success it returns RESULT_OK and
 * finishes, and on any failure it hides the bar and shows an error dialog.
 */
package com.ixrania.surfie.activities

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.Toast
import com.android.volley.VolleyError
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.SetAccountCountryChangeRequest
import com.ixrania.surfie.comm.responseentities.AccountCountryResponseEntity
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication

class AccountCountryChangeActivity : BaseActivity() {

    lateinit var countrySpinner: AutoCompleteTextView
    /**
     * The country id that will be sent. It starts from the intent extra and is replaced by each
     * dropdown pick; while it is null or empty, the change button does nothing.
     */
    private var selectedAccountCountryId: String? = null
    lateinit var mProgressBar: ProgressBar

    companion object {
        const val ACTIVITY_REQUEST_CODE : Int = 1002
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.account_setting_change_country)
    }

    override fun getScreenName(): String {
        return getString(R.string.account_setting_change_country)
    }

    /**
     * The action bar home button acts as back, so the screen closes without sending a request.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_country)
        mProgressBar = findViewById(R.id.accountCCProgressbar)

        // When this extra is absent, the dropdown is never set up and selectedAccountCountryId
        // stays null, so the change button never sends anything.
        val countryList: ArrayList<AccountCountryResponseEntity>? = this.intent.getParcelableArrayListExtra("countryList")

        if (countryList != null) {
            val countryAdapter = ArrayAdapter(
                this,
                R.layout.dropdown_menu_popup_item,
                countryList.toTypedArray()
            )
            countrySpinner = findViewById(R.id.countrySpinner)
            countrySpinner.threshold = 0
            countrySpinner.setAdapter(countryAdapter)
            countrySpinner.setTextColor(Color.BLACK)
            countrySpinner.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedCountry : AccountCountryResponseEntity? = parent.getItemAtPosition(position) as AccountCountryResponseEntity
                selectedAccountCountryId = selectedCountry!!.countryId
             }
            // Gaining focus opens the full list at once, so the user can choose without typing.
            countrySpinner.onFocusChangeListener = View.OnFocusChangeListener { _view, hasFocus ->
                if(hasFocus)
                {
                    countrySpinner.showDropDown()
                }
            }
            countrySpinner.dropDownVerticalOffset = 2

            // This must run after setAdapter, because it reads the matched item back through
            // countrySpinner.adapter.
            setSelectedAccountCountry(countryList)
        }

        findViewById<View>(R.id.buttonCCChange).setOnClickListener {
            if (selectedAccountCountryId != null && (selectedAccountCountryId as String).isNotEmpty()) {
                this.setCountry()
            }
        }
    }

    private fun setCountry() {
        mProgressBar.visibility = View.VISIBLE

        // Every failure path hides the progress bar before showing the dialog, so the bar does not
        // stay visible after a failed request.
        val errorListener : ErrorDialogVolleyErrorListener = object : ErrorDialogVolleyErrorListener(this) {
            override fun onErrorResponse(error: VolleyError) {
                mProgressBar.visibility = View.GONE

                DialogCreator.showErrorDialog(this@AccountCountryChangeActivity, error.localizedMessage)
            }
        }

        val successListener : ResponseListener<BaseResponse> = object : ResponseListener<BaseResponse>() {
            // Here the server answered, but its status reports a failure; the dialog text comes
            // from that status.
            override fun onBadResponse(status: StatusResponseEntity) {
                mProgressBar.visibility = View.GONE

                DialogCreator.showErrorDialog(this@AccountCountryChangeActivity, status.getString(this@AccountCountryChangeActivity))
            }
            override fun onGoodResponse(response: BaseResponse) {
                mProgressBar.visibility = View.GONE

                Toast.makeText(this@AccountCountryChangeActivity, getString(R.string.account_setting_account_updated), Toast.LENGTH_LONG).show()
                // This reports the change to the activity that started this one for a result.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        // The request carries the product id, the current account id and the selected country id,
        // and it is built with the DEV URL prefix. setData returns the request object that is
        // queued below.
        val request : SetAccountCountryChangeRequest<BaseResponse> = SetAccountCountryChangeRequest(
            BaseResponse::class.java,
            successListener,
            errorListener,
            IxraNiaApplication.getContext(),
            BaseRequest.UrlPrefix.DEV
        ).setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().accountId, selectedAccountCountryId)
        Communicator.getInstance().addToRequestQueue(request.request)
    }

    /**
     * The id comes from the intent, even if no list entry matches it. If ids repeat, the last
     * match wins. Example: for ids A, B, C and the extra B, countryPosition becomes 1 and the
     * field shows B's name.
     */
    private fun setSelectedAccountCountry(countryList: ArrayList<AccountCountryResponseEntity>) {
        selectedAccountCountryId = this.intent.getStringExtra("selectedCountryId")
        var countryPosition = -1

        for ((index, country) in countryList.withIndex()) {
            if (country.countryId == selectedAccountCountryId) {
                countryPosition = index
            }
        }

        if (countryPosition != -1) {
            val selectedCountry : AccountCountryResponseEntity? = countrySpinner.adapter.getItem(countryPosition) as AccountCountryResponseEntity
            if (selectedCountry != null) {
                // Passing false sets the text without filtering the dropdown list.
                countrySpinner.setText(selectedCountry.countryName, false)
            }
        } else {
            // With no match, the field shows a prompt, but selectedAccountCountryId keeps the
            // extra's value, which may be null.
            countrySpinner.setText(
                IxraNiaApplication.getContext().getString(R.string.account_setting_select_country),
                false
            )
        }
    }
}
