/*
 * Lets the user change the account e-mail by typing a new address twice plus the current password.
 * validateFields checks the input on the screen first, and only then is a change request queued
 * through Communicator from a new thread. A good response saves the new address as both account
 * and user name, shows a toast, returns RESULT_OK and closes the screen. A bad response turns the
 * status into field errors or a dialog, and a wrong-password status reveals the forgot-password
 * link, which queues a reset-mail request for the stored account e-mail. Each request shows the
 * progress bar, and each of its listeners hides it again.
 */
package com.ixrania.surfie.activities

import android.app.Activity
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.android.volley.VolleyError
import com.google.android.material.textfield.TextInputLayout
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.GenericVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.enums.ErrorCodes
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.SendForgotPasswordEmailRequest
import com.ixrania.surfie.comm.requests.SetAccountEmailChangeRequest
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.comm.responses.ForgotPasswordEmailResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication

class AccountEmailChangeActivity : BaseActivity() {

    companion object {
        /**
         * Pairs with the setResult(Activity.RESULT_OK) in onGoodResponse, so a screen that starts
         * this one for a result can match on it.
         */
        const val ACTIVITY_REQUEST_CODE = 1001
    }

    /**
     * Bound in onCreate after setContentView; reading any of these lateinit fields before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mTextInputNewEmail: TextInputLayout
    lateinit var mTextInputConfNewEmail: TextInputLayout
    lateinit var mTextInputCurrentPassword: TextInputLayout

    /**
     * Made visible when the server answers INVALID_PASSWORD; a click queues a password-reset mail.
     */
    lateinit var mForgotPassword: TextView
    lateinit var mProgressBar: ProgressBar

    override fun getActionBarTitle(): String {
        return getString(R.string.account_setting_change_email)
    }

    /**
     * Returns the same string resource as the action-bar title.
     */
    override fun getScreenName(): String {
        return getString(R.string.account_setting_change_email)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_email)

        mForgotPassword = findViewById(R.id.textViewCEForgotPassword)
        mTextInputNewEmail = findViewById(R.id.textInputCENewEmail)
        mTextInputConfNewEmail = findViewById(R.id.textInputCEConfNewEmail)
        mTextInputCurrentPassword = findViewById(R.id.textInputCECurrentPassword)
        mProgressBar = findViewById(R.id.accountCEProgressbar)

        mForgotPassword.setOnClickListener {
            sendForgotPasswordEmail()
        }

        findViewById<View>(R.id.buttonCESave).setOnClickListener {
            // All input checks run before the progress bar is shown, so a failed check leaves only
            // field errors and sends nothing.
            if (validateFields()) {
                mProgressBar.visibility = View.VISIBLE
                // Read once here, so the address stored on success is exactly the one that was
                // sent, even if the field is edited while the request is pending.
                val newEmail = mTextInputNewEmail.editText?.text.toString()

                Thread {
                    // Overrides onErrorResponse without calling super, so only this body runs: it
                    // hides the progress bar and shows the error's localized message in a dialog.
                    val errorListener = object : ErrorDialogVolleyErrorListener(this) {
                        override fun onErrorResponse(error: VolleyError) {
                            mProgressBar.visibility = View.GONE
                            DialogCreator.showErrorDialog(this@AccountEmailChangeActivity, error.localizedMessage)
                        }
                    }

                    val responseListener = object : ResponseListener<BaseResponse>() {
                        override fun onBadResponse(status: StatusResponseEntity) {
                            mProgressBar.visibility = View.GONE

                            // Two statuses become inline field errors and every other status
                            // becomes a dialog; the password and confirm fields keep these errors
                            // until validateFields clears them on the next save.
                            when (status.status) {
                                ErrorCodes.INVALID_PASSWORD -> {
                                    mForgotPassword.visibility = View.VISIBLE
                                    mTextInputCurrentPassword.error = getString(R.string.account_setting_wrong_password)
                                }

                                // An invalid-e-mail status is shown on the confirm field, not on
                                // the new-e-mail field.
                                ErrorCodes.INVALID_EMAIL -> {
                                    mTextInputConfNewEmail.error = getString(R.string.account_setting_invalid_email)
                                }

                                else -> {
                                    // Any other status is turned into text through the status
                                    // entity and shown in a generic error dialog.
                                    DialogCreator.showErrorDialog(this@AccountEmailChangeActivity, status.getString(this@AccountEmailChangeActivity))
                                }
                            }
                        }

                        override fun onGoodResponse(response: BaseResponse) {
                            mProgressBar.visibility = View.GONE

                            // The email that was sent becomes both the account and the user name.
                            IxraniaAccountManager.getInstance().setAccount(newEmail)
                            IxraniaAccountManager.getInstance().setUserName(newEmail)

                            Toast.makeText(
                                    this@AccountEmailChangeActivity,
                                    getString(R.string.account_setting_account_updated),
                                    Toast.LENGTH_LONG
                            ).show()

                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }

                    // The typed password is read when the request is built inside the thread,
                    // while the e-mail comes from the copy taken before the thread started.
                    Communicator.getInstance().addToRequestQueue(
                            SetAccountEmailChangeRequest.Builder(
                                    BaseResponse::class.java,
                                    responseListener,
                                    errorListener,
                                    IxraNiaApplication.getContext(),
                                    BaseRequest.UrlPrefix.DEV
                            ).accountId(IxraniaAccountManager.getInstance().accountId)
                                    .productId(IxraNiaApplication.getProductId())
                                    .email(newEmail)
                                    .password(mTextInputCurrentPassword.editText?.text.toString())
                                    .build().request
                    )

                }.start()
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar home arrow acts like the back button and consumes the event; every other
        // item goes to the base class.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Clears all three errors first so messages from an earlier attempt disappear, then runs every
     * check without stopping early so each field shows its problem at once; a later check on the
     * same field overwrites an earlier message.
     */
    private fun validateFields(): Boolean {
        var fieldsValidated = true
        mTextInputNewEmail.error = ""
        mTextInputConfNewEmail.error = ""
        mTextInputCurrentPassword.error = ""

        if (!Patterns.EMAIL_ADDRESS.matcher(mTextInputNewEmail.editText?.text.toString()).matches()) {
            mTextInputNewEmail.error = getString(R.string.account_setting_invalid_email)
            fieldsValidated = false
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(mTextInputConfNewEmail.editText?.text.toString()).matches()) {
            mTextInputConfNewEmail.error = getString(R.string.account_setting_invalid_email)
            fieldsValidated = false
        }

        if (mTextInputNewEmail.editText?.text.toString().trim() != mTextInputConfNewEmail.editText?.text.toString().trim()) {
            mTextInputConfNewEmail.error = getString(R.string.account_setting_email_must_match)
            fieldsValidated = false
        }

        // Runs after the pattern check, so an empty field shows field_required rather than
        // invalid_email, because this message replaces the earlier one.
        if (mTextInputNewEmail.editText?.text?.length == 0) {
            mTextInputNewEmail.error = getString(R.string.account_setting_field_required)
            fieldsValidated = false
        }

        if (mTextInputConfNewEmail.editText?.text?.length == 0) {
            mTextInputConfNewEmail.error = getString(R.string.account_setting_field_required)
            fieldsValidated = false
        }

        if (mTextInputCurrentPassword.editText?.text?.length == 0) {
            mTextInputCurrentPassword.error = getString(R.string.account_setting_field_required)
            fieldsValidated = false
        }

        return fieldsValidated
    }

    /**
     * Uses the e-mail stored in the account manager, not the text typed on this screen, and can be
     * called again from the dialog it opens.
     */
    private fun sendForgotPasswordEmail() {
        val email = IxraniaAccountManager.getInstance().account
        mProgressBar.visibility = View.VISIBLE

        val forgotPasswordResponseListener = object : ResponseListener<ForgotPasswordEmailResponse>() {
            override fun onGoodResponse(response: ForgotPasswordEmailResponse) {
                mProgressBar.visibility = View.GONE
                var message = response.accountData?.email ?: ""
                // Fall back to the stored account e-mail when the response has none
                if (message.trim().isEmpty()) {
                    message = email
                }
                // The chosen address is placed into the send_forgot_password_msg format string.
                message = resources.getString(R.string.send_forgot_password_msg, message)

                // The click listener acts only on the view with id error_dialog_cancel, labelled
                // with the send-again text, by calling this method again. That repeats the
                // progress bar and the request, and each good response opens a new dialog.
                DialogCreator.showSubTitledDialogOneListener(
                        this@AccountEmailChangeActivity,
                        resources.getString(R.string.send_forgot_password_title),
                        "",
                        message,
                        resources.getString(R.string.error_dialog_ok),
                        View.OnClickListener { view ->
                            when (view.id) {
                                R.id.error_dialog_cancel -> {
                                    sendForgotPasswordEmail()
                                }
                            }
                        },
                        resources.getString(R.string.send_forgot_password_send_again),
                        true,
                        "",
                        2,
                        true
                )
            }
            // Unlike the e-mail change flow, the status text here is formatted with the
            // application context.
            override fun onBadResponse(status: StatusResponseEntity) {
                mProgressBar.visibility = View.GONE
                DialogCreator.showErrorDialog(this@AccountEmailChangeActivity, status.getString(applicationContext))
            }
        }

        // Calls super first so the base listener's own handling still runs, then hides the
        // progress bar.
        val errorListener =  object : GenericVolleyErrorListener() {
            override fun onErrorResponse(error: VolleyError) {
                super.onErrorResponse(error)
                mProgressBar.visibility = View.GONE
            }
        }

        val sendForgotPasswordEmailRequest = SendForgotPasswordEmailRequest(
                ForgotPasswordEmailResponse::class.java,
                forgotPasswordResponseListener,
                errorListener,
                applicationContext,
                BaseRequest.UrlPrefix.DEV
        )

        // Passes the stored account e-mail, the language id from resources and the key of
        // ErrorCodes.OK as the request data.
        sendForgotPasswordEmailRequest.setData(email, getString(R.string.language_id), ErrorCodes.OK.key())
        Communicator.getInstance().addToRequestQueue(sendForgotPasswordEmailRequest.request)
    }

}
