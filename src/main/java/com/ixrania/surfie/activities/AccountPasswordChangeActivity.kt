/*
 * Lets a signed-in user change their account password, or ask for a forgot-password email.
 * onCreate binds the input layouts, the progress bar and the forgot link. The save button runs
 * validateFields, then builds a SetAccountPasswordChangeRequest on a new thread and queues it
 * through Communicator. On success the new password is stored in IxraniaAccountManager, RESULT_OK
 * is set and the screen finishes; every failure path hides the progress bar and shows an error
 * dialog. Which password rules apply is chosen by the resource flag R.bool.is_complex_password.
 */
package com.ixrania.surfie.activities

import android.app.Activity
import android.os.Bundle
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
import com.ixrania.surfie.comm.requests.SetAccountPasswordChangeRequest
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.comm.responses.BaseResponse
import com.ixrania.surfie.comm.responses.ForgotPasswordEmailResponse
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication

import java.util.regex.Pattern

class AccountPasswordChangeActivity : BaseActivity() {

    /**
     * These lateinit views are assigned only in onCreate, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mForgotPassword: TextView
    private lateinit var mTextInputNewPassword: TextInputLayout
    private lateinit var mTextInputConfNewPassword: TextInputLayout
    private lateinit var mTextInputCurrentPassword: TextInputLayout
    private lateinit var mProgressBar: ProgressBar

    /**
     * The analytics screen name and the action bar title share the same string resource.
     */
    override fun getScreenName(): String = getString(R.string.account_setting_change_password)

    override fun getActionBarTitle(): String = getString(R.string.account_setting_change_password)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        mForgotPassword = findViewById(R.id.textViewCPForgotPassword)
        mTextInputCurrentPassword = findViewById(R.id.textInputCPCurrentPass)
        mTextInputNewPassword = findViewById(R.id.textInputCPNewPass)
        mTextInputConfNewPassword = findViewById(R.id.textInputCPConfNewPass)
        mProgressBar = findViewById(R.id.accountCPProgressbar)
        mForgotPassword.setOnClickListener { sendForgotPasswordEmail() }
        findViewById<View>(R.id.buttonCPSave).setOnClickListener(View.OnClickListener {
            // Invalid input returns from the click lambda only, before the progress bar is shown,
            // so no request is sent and the field errors set by validateFields stay visible.
            if (!validateFields()) return@OnClickListener
            mProgressBar.visibility = View.VISIBLE
            Thread {
                // Both listeners below hide the progress bar before showing a dialog, so the
                // spinner stops whichever way the request ends.
                val errorListener = object : ErrorDialogVolleyErrorListener(this@AccountPasswordChangeActivity) {
                    override fun onErrorResponse(error: VolleyError) {
                        mProgressBar.visibility = View.GONE
                        DialogCreator.showErrorDialog(this@AccountPasswordChangeActivity, error.localizedMessage)
                    }
                }
                val listener = object : ResponseListener<BaseResponse>() {
                    override fun onBadResponse(status: StatusResponseEntity) {
                        mProgressBar.visibility = View.GONE
                        DialogCreator.showErrorDialog(
                            this@AccountPasswordChangeActivity,
                            status.getString(this@AccountPasswordChangeActivity)
                        )
                    }

                    override fun onGoodResponse(response: BaseResponse) {
                        mProgressBar.visibility = View.GONE
                        // Only after the server accepts the change is the entered new password
                        // recorded in the account manager.
                        IxraniaAccountManager.getInstance()
                            .setSignedPassword(mTextInputNewPassword.editText?.text.toString())
                        Toast.makeText(
                            this@AccountPasswordChangeActivity,
                            getString(R.string.account_setting_account_updated),
                            Toast.LENGTH_LONG
                        ).show()
                        // An activity that started this one for a result receives RESULT_OK, and
                        // finish closes the screen.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                // The builder takes the response class, both listeners, the application context
                // and the DEV URL prefix. The chained setters add the account id, the product id
                // and both passwords, each trimmed. build().request then yields the object that is
                // queued.
                val request = SetAccountPasswordChangeRequest.Builder(
                    BaseResponse::class.java,
                    listener,
                    errorListener,
                    IxraNiaApplication.getContext(),
                    BaseRequest.UrlPrefix.DEV
                )
                    .accountId(IxraniaAccountManager.getInstance().accountId)
                    .productId(IxraNiaApplication.getProductId())
                    .newPassword(mTextInputNewPassword.editText?.text.toString().trim())
                    .password(mTextInputCurrentPassword.editText?.text.toString().trim())

                Communicator.getInstance()
                    .addToRequestQueue(request.build().request)
            }.start()
        })
    }

    /**
     * The account value is read once per call and captured by the listener below as the fallback
     * email. Each call shows the progress bar and queues a new request, so repeated taps send
     * repeated emails.
     */
    private fun sendForgotPasswordEmail() {
        val accountEmail = IxraniaAccountManager.getInstance().account
        mProgressBar.visibility = View.VISIBLE
        val sendForgotPasswordEmailRequest = SendForgotPasswordEmailRequest(
            ForgotPasswordEmailResponse::class.java,
            object : ResponseListener<ForgotPasswordEmailResponse>() {
                override fun onBadResponse(status: StatusResponseEntity) {
                    mProgressBar.visibility = View.GONE
                    DialogCreator.showErrorDialog(this@AccountPasswordChangeActivity, status.getString(applicationContext))
                }

                override fun onGoodResponse(response: ForgotPasswordEmailResponse) {
                    mProgressBar.visibility = View.GONE
                    // The email shown comes from the response's accountData when that field is
                    // present.
                    var email: String? = null
                    if (response.accountData != null) {
                        email = response.accountData.email
                    }

                    // A null or blank server email falls back to the local account. For example, a
                    // response email of "  " trims to empty, so accountEmail is shown in the
                    // dialog message.
                    if (email == null || email.trim().isEmpty()) email = accountEmail
                    DialogCreator.showSubTitledDialogOneListener(this@AccountPasswordChangeActivity,
                        resources.getString(R.string.send_forgot_password_title),
                        "",
                        resources.getString(R.string.send_forgot_password_msg, email),
                        resources.getString(R.string.error_dialog_ok),
                        { v ->
                            if (v.id == R.id.error_dialog_cancel) sendForgotPasswordEmail()
                        },
                        resources.getString(R.string.send_forgot_password_send_again),
                        true,
                        "",
                        2,
                        true)
                }
            },
            object : GenericVolleyErrorListener() {
                override fun onErrorResponse(error: VolleyError) {
                    // The generic listener's handling runs first, then the spinner is hidden.
                    super.onErrorResponse(error)
                    mProgressBar.visibility = View.GONE
                }
            }, applicationContext, BaseRequest.UrlPrefix.DEV
            )
        // Sets the account email, the language id from resources and the key of ErrorCodes.OK
        // before the request is queued.
        sendForgotPasswordEmailRequest.setData(
            accountEmail,
            getString(R.string.language_id),
            ErrorCodes.OK.key()
        )
        Communicator.getInstance().addToRequestQueue(sendForgotPasswordEmailRequest.request)
    }

    /**
     * Every check runs, with no early exit, so each field gets its own message. A later check on
     * the same field overwrites an earlier error, so priority rises down the method: required
     * beats mismatch, which beats size, which beats format. Errors are cleared first so stale
     * messages disappear. The !! calls require every layout to contain an EditText.
     */
    private fun validateFields(): Boolean {
        mTextInputNewPassword.error = ""
        mTextInputConfNewPassword.error = ""
        mTextInputCurrentPassword.error = ""
        var isValidate = true
        if (resources.getBoolean(R.bool.is_complex_password)) {
            // The pattern requires at least one digit, at least one ASCII letter, no whitespace
            // and a length of 8 to 15. For example, "abc12345" matches, while "abcdefgh" fails
            // because it has no digit.
            val pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(?=\\S+$).{8,15}$")
            if (!pattern.matcher(mTextInputNewPassword.editText?.text.toString())
                    .matches()
            ) {
                isValidate = false
                mTextInputNewPassword.error =
                    getString(R.string.account_complex_password_validation_error)
            }
            // This applies the same rule to the confirmation field.
            val confirmPattern =
                Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(?=\\S+\$).{8,15}\$")
            if (!confirmPattern.matcher(
                    mTextInputConfNewPassword.editText?.text.toString()
                )
                    .matches()
            ) {
                isValidate = false
                mTextInputConfNewPassword.error =
                    getString(R.string.account_complex_password_validation_error)
            }
            // The size check comes after the pattern check, so for "abc1" both fail and the size
            // message is the one that remains.
            if (mTextInputNewPassword.editText!!.text!!.length < 8 || mTextInputNewPassword.editText!!.text!!.length > 15) {
                isValidate = false
                mTextInputNewPassword.error =
                    getString(R.string.account_complex_password_size_error)
            }
            if (mTextInputConfNewPassword.editText!!.text!!.length < 8 || mTextInputConfNewPassword.editText!!.text!!.length > 15) {
                isValidate = false
                mTextInputConfNewPassword.error =
                    getString(R.string.account_complex_password_size_error)
            }
        } else {
            // Without the complex flag, length must be 4 to 10 characters.
            if (mTextInputNewPassword.editText!!.text!!.length < 4 || mTextInputNewPassword.editText!!.text!!.length > 10) {
                isValidate = false
                mTextInputNewPassword.error = getString(R.string.account_setting_password_size_error)
            }
            if (mTextInputConfNewPassword.editText!!.text!!.length < 4 || mTextInputConfNewPassword.editText!!.text!!.length > 10) {
                isValidate = false
                mTextInputConfNewPassword.error = getString(R.string.account_setting_password_size_error)
            }
            // Because the pattern is anchored at both ends, find() succeeds only when the whole
            // text is digits. "1234" passes, but "12a4" fails and its only-number error replaces
            // any size error.
            val pattern = Pattern.compile("^[0-9]+$")
            if (!pattern.matcher(mTextInputNewPassword.editText?.text.toString()).find()) {
                isValidate = false
                mTextInputNewPassword.error =
                    getString(R.string.account_setting_password_only_number_error)
            }
            if (!pattern.matcher(mTextInputConfNewPassword.editText?.text.toString()).find()) {
                isValidate = false
                mTextInputConfNewPassword.error =
                    getString(R.string.account_setting_password_only_number_error)
            }
        }
        // The two fields are compared after trimming, so "1234 " and "1234" count as equal. A
        // mismatch replaces any earlier error on the confirmation field.
        if (mTextInputNewPassword.editText?.text.toString()
                .trim() != mTextInputConfNewPassword.editText?.text.toString()
                .trim()
        ) {
            isValidate = false
            mTextInputConfNewPassword.error =
                getString(R.string.account_setting_password_must_match)
        }
        // The required-field checks run last, so an empty field always shows "required" rather
        // than the pattern or size errors it also triggered.
        if (mTextInputCurrentPassword.editText?.text?.isEmpty() == true) {
            isValidate = false
            mTextInputCurrentPassword.error =
                getString(R.string.account_setting_field_required)
        }
        if (mTextInputNewPassword.editText?.text?.isEmpty() == true) {
            isValidate = false
            mTextInputNewPassword.error =
                getString(R.string.account_setting_field_required)
        }
        if (mTextInputConfNewPassword.editText?.text?.isEmpty() == true) {
            isValidate = false
            mTextInputConfNewPassword.error =
                getString(R.string.account_setting_field_required)
        }
        return isValidate
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home/up arrow behaves the same as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * A request-code constant that other code can use when starting this activity for a
         * result.
         */
        const val ACTIVITY_REQUEST_CODE = 1000
    }
}
