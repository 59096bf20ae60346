/*
 * Lets a signed-in user confirm their identity by re-entering the account email and password, and
 * reports the outcome to the calling screen through the activity result. It can also ask the
 * server to send a reset email. onCreate sets RESULT_CANCELED first, so every exit except a
 * matching credential check reports cancellation. The reset button runs validateFields and then
 * compares both inputs with the values held by IxraniaAccountManager. The forgot-password link
 * calls sendForgotPasswordEmail, which shows the progress bar, queues a request through
 * Communicator, and hides the bar again in each of its listeners.
 */
package com.ixrania.surfie.activities

import android.app.Activity
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.android.volley.VolleyError
import com.google.android.material.textfield.TextInputLayout
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.GenericVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.enums.ErrorCodes
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.SendForgotPasswordEmailRequest
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.ForgotPasswordEmailResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator

/**
 * This activity is for pin code forgot password logic
 */
class PinCodeForgotActivity : BaseActivity() {

    /**
     * Shown while the reset-email request is in flight; the error, good-response and bad-response
     * listeners each set it back to GONE.
     */
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTextInputEmail: TextInputLayout
    private lateinit var mTextInputPassword: TextInputLayout

    /**
     * Method for override getting action bar title
     *
     * @return the title shown in the action bar
     */
    override fun getActionBarTitle(): String {
        return "Surfie"
    }

    override fun getScreenName(): String {
        return getString(R.string.menu_empty_string)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pin_code)
        mProgressBar = findViewById(R.id.accountPINProgressbar);
        mTextInputEmail = findViewById(R.id.textInputPinFEmail);
        mTextInputPassword = findViewById(R.id.textInputPinFPassword);
        // This is the default result, so back, up or any other exit without a successful match
        // reports cancellation. Only the matching branch below replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
        findViewById<TextView>(R.id.textViewPINForgotPassword).setOnClickListener { sendForgotPasswordEmail() }
        findViewById<Button>(R.id.buttonResetPin).setOnClickListener(View.OnClickListener {
            // When validation fails, the field hints from validateFields are the only feedback. A
            // password mismatch and an email mismatch both end at the same toast, which names
            // neither field.
            if (validateFields()) {
                val manager = IxraniaAccountManager.getInstance()
                val passwordFromAcc = manager.getSignedPassword()
                val passwordFromETF: String = mTextInputPassword.editText?.text.toString()
                // The password is checked first, and the email is compared only after the password
                // matches. RESULT_OK requires both to equal the signed-in account's values
                // exactly, with case and whitespace counted.
                if (passwordFromAcc == passwordFromETF) {
                    val emailFromAcc = manager.getSignedUsername()
                    val emailFromETF: String = mTextInputEmail.editText?.text.toString()
                    if (emailFromAcc == emailFromETF) {
                        setResult(Activity.RESULT_OK)
                        finish()
                        return@OnClickListener
                    }
                }
                Toast.makeText(this@PinCodeForgotActivity, "Invalid email or password.", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Reads the account from IxraniaAccountManager and queues a forgot-password request for it.
     * Each call sends a new request, including calls made from the dialog's send-again button.
     */
    private fun sendForgotPasswordEmail() {
        val email = IxraniaAccountManager.getInstance().getAccount()
        mProgressBar.visibility = View.VISIBLE
        val errorListener: GenericVolleyErrorListener = object : GenericVolleyErrorListener() {
            override fun onErrorResponse(error: VolleyError) {
                super.onErrorResponse(error)
                mProgressBar.visibility = View.GONE

            }
        }
        val responseListener = object : ResponseListener<ForgotPasswordEmailResponse>() {
            override fun onGoodResponse(response: ForgotPasswordEmailResponse) {
                mProgressBar.visibility = View.GONE
                var emailToShow = ""
                if (response.accountData != null) {
                    if (response.accountData.email != null) {
                        emailToShow = response.accountData.email
                    }
                }
                // This is a fallback for when the response lacks a usable email. For example, if
                // accountData.email is null or "  ", the trimmed value is empty, so the dialog
                // shows the locally stored account instead.
                if (emailToShow.trim().isEmpty()) {
                    emailToShow = email
                }
                DialogCreator.showSubTitledDialogOneListener(this@PinCodeForgotActivity,
                    resources.getString(R.string.send_forgot_password_title),
                    "",
                    resources.getString(R.string.send_forgot_password_msg, emailToShow),
                    resources.getString(R.string.error_dialog_ok),
                    View.OnClickListener {
                        // nothing to do ok was clicked
                        when (it.id) {
                            // The dialog button with this id carries the send-again label and
                            // calls this method again, which queues another request. Clicks from
                            // any other id do nothing in this listener.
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

            // The server replied with a failure status. The dialog text is resolved from that
            // status using the application context.
            override fun onBadResponse(status: StatusResponseEntity) {
                mProgressBar.visibility = View.GONE
                DialogCreator.showErrorDialog(this@PinCodeForgotActivity, status.getString(applicationContext))
            }


        }
        val request = SendForgotPasswordEmailRequest<ForgotPasswordEmailResponse>(
            ForgotPasswordEmailResponse::class.java,
            responseListener,
            errorListener,
            applicationContext,
            BaseRequest.UrlPrefix.DEV
        )
        // Sends the account, the language id from resources, and the OK error-code key as the
        // request payload.
        request.setData(email, getString(R.string.language_id), ErrorCodes.OK.key())
        Communicator.getInstance().addToRequestQueue(request.getRequest())
    }


    /**
     *  Method for validate log in fields
     */
    private fun validateFields(): Boolean {
        // No check returns early, so every failing field gets its error hint. The empty-email
        // check runs after the pattern check, so an empty email ends with "field required" rather
        // than "invalid email".
        var validated = true
        if (!Patterns.EMAIL_ADDRESS.matcher(mTextInputEmail.editText?.text.toString()).matches()) {
            mTextInputEmail.error = getString(R.string.account_setting_invalid_email)
            validated = false
        }
        if (mTextInputEmail.editText?.text?.length == 0) {
            mTextInputEmail.error = getString(R.string.account_setting_field_required)
            validated = false
        }
        if (mTextInputPassword.editText?.text?.length == 0) {
            mTextInputPassword.error = getString(R.string.account_setting_field_required)
            validated = false
        }
        return validated
    }


    /**
     * Sets the cancelled result again before the default back handling finishes the activity.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Treats the action-bar up arrow like back, so it reports cancellation too, and
            // returns true to consume the event.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
