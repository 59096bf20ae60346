/*
 * A PIN keypad screen whose behaviour depends on a mode passed in the launching intent under
 * PIN_CODE_TYPE. onCreate looks up the views, reads the mode, shows or hides the optional controls
 * for that mode, and then wires the listeners. Keypad taps build currentPinInput, and every tap
 * re-runs validatePin. validatePin compares the input with the stored local PIN from the
 * IxraniaAccountManager singleton and then signs in, removes the PIN or opens the change step. The
 * forgot-PIN screen reports back through onActivityResult, which switches this screen into
 * set-new-PIN mode and clears the stored PIN.
 */
package com.ixrania.surfie.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.IxraNiaApplication
import com.ixrania.surfie.views.pincodeview.PinEntryEditText

class PinCodeActivity : BaseActivity() {
    private lateinit var forgotPin: TextView
    private lateinit var pinHeader: TextView
    private lateinit var pinSubHeader: TextView
    private lateinit var skipButton: Button
    private lateinit var confirmButton: Button
    /**
     * Holds the digits typed so far. The entry field only mirrors this string, so every change
     * must be followed by setText.
     */
    private var currentPinInput: String = ""
    /**
     * Caps the entry field's length and the keypad input. The confirm and validation checks
     * compare against a literal 4.
     */
    private var pinLength: Int = 4
    /**
     * Stays -1 when the intent carries no mode. No branch then matches, so the optional controls
     * stay hidden and validatePin only toggles the confirm button's enabled state.
     */
    private var pinType: Int = -1

    private lateinit var pinVerificationCode: PinEntryEditText

    /**
     * The mode values are sent as an int extra under PIN_CODE_TYPE and read into pinType.
     */
    companion object {
        const val PIN_CODE_TYPE = "PIN_CODE_TYPE"
        const val PIN_CODE_CHANGE = 0
        const val PIN_CODE_NEW_SET = 1
        const val PIN_CODE_REMOVE = 2
        const val PIN_CODE_VERIFY = 3
        const val PIN_CODE_CHANGE_INTERNAL = 4

        // Request codes for activities started for a result
        const val REMOVE_PIN_REQUEST_CODE = 2002
        /**
         * Passed as the request code when the forgot-PIN screen is opened, and matched against
         * requestCode in onActivityResult.
         */
        const val FORGOT_PIN_ACTIVITY_RESULT_CODE = 2001
        const val SET_NEW_PIN_REQUEST_CODE = 2003
        const val CHANGE_PIN_REQUEST_CODE = 2004
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_code)

        skipButton = findViewById(R.id.buttonSkip)
        confirmButton = findViewById(R.id.buttonConfirm)
        pinSubHeader = findViewById(R.id.pin_sub_header)
        pinHeader = findViewById(R.id.pin_header)
        forgotPin = findViewById(R.id.textViewForgotPin)


        // Must be read before handleUIBasedOnPinType, which chooses the visible controls from
        // pinType.
        pinType = intent.getIntExtra(PIN_CODE_TYPE, -1)
        handleUIBasedOnPinType()

        pinVerificationCode = findViewById(R.id.pin_verification_code)
        pinVerificationCode.setMaxLength(pinLength)

        handleOnClick()

        // Signs in without storing any PIN. The button is visible only in PIN_CODE_NEW_SET mode.
        skipButton.setOnClickListener(View.OnClickListener {
            IxraNiaApplication.getAppFlowManager().signInGood(this)
        })

        confirmButton.setOnClickListener(View.OnClickListener {
            // Needs exactly four digits. A shorter input is ignored with no message. On success
            // the PIN is stored with its status flag set, and then the user is signed in.
            if (currentPinInput.length == 4) {
                addPinCodeLocal(currentPinInput)
                Toast.makeText(this, "Pin code has been added successfully", Toast.LENGTH_LONG).show()
                IxraNiaApplication.getAppFlowManager().signInGood(this)
            }
        })

        forgotPin.setOnClickListener(View.OnClickListener {
            startActivityForResult(
                Intent(this, PinCodeForgotActivity::class.java),
                FORGOT_PIN_ACTIVITY_RESULT_CODE
            )
        })

        // Only logs the current input length and changes nothing.
        findViewById<TextView>(R.id.pin_check_btn).setOnClickListener(View.OnClickListener {
            Log.d("currentPinInput", "length=" + currentPinInput.length)
        })
    }

    /**
     * Both the screen name and the action bar title come from the same string resource.
     */
    override fun getScreenName(): String {
        return getString(R.string.menu_empty_string)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.menu_empty_string)
    }

    /**
     * Each key appends one character up to pinLength, mirrors the input into the field and re-runs
     * validatePin. A matching PIN therefore acts without a confirm tap.
     */
    private fun handleOnClick() {
        findViewById<TextView>(R.id.pin_zero).setOnClickListener(View.OnClickListener {
            // At four digits the key is dropped, but the field refresh and validatePin still run.
            // A matching PIN is therefore acted on again by each extra key.
            if (currentPinInput.length < pinLength) currentPinInput += "0"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_one).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "1"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_two).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "2"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_three).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "3"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_four).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "4"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_five).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "5"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_six).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "6"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_seven).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "7"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_eight).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "8"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        findViewById<TextView>(R.id.pin_nine).setOnClickListener(View.OnClickListener {
            if (currentPinInput.length < pinLength) currentPinInput += "9"
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })

        // Backspace removes one digit. On empty input it leaves "" and still re-validates, which
        // disables confirm.
        findViewById<ImageView>(R.id.pin_cancel_btn).setOnClickListener(View.OnClickListener {
            currentPinInput = removeLastCharacter(currentPinInput)
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        })
    }

    /**
     * Drops the final character, for example "123" becomes "12", and returns "" for empty input
     * rather than failing on substring.
     */
    private fun removeLastCharacter(str : String) : String {
        return if (str.length > 0) str.substring(0, str.length -1) else ""
    }

    /**
     * Hides every optional control first, and each mode then shows only its own. This reset lets
     * onActivityResult call the method again without controls from the previous mode staying
     * visible.
     */
    private fun handleUIBasedOnPinType() {
        skipButton.visibility = View.GONE
        confirmButton.visibility = View.GONE
        pinSubHeader.visibility = View.GONE
        forgotPin.visibility = View.GONE
        when (pinType) {
            PIN_CODE_CHANGE -> {
                pinHeader.setText(R.string.pin_enter_title)
                pinSubHeader.visibility = View.GONE
                forgotPin.visibility = View.VISIBLE
            }
            PIN_CODE_NEW_SET -> {
                skipButton.visibility = View.VISIBLE
                confirmButton.visibility = View.VISIBLE
                pinSubHeader.visibility = View.VISIBLE
                pinHeader.setText(R.string.pin_set_title)
                pinSubHeader.setText(R.string.pin_set_sub_title)
            }
            PIN_CODE_REMOVE -> {
                pinHeader.setText(R.string.pin_enter_title)
                forgotPin.visibility = View.VISIBLE
            }
            PIN_CODE_VERIFY -> {
                pinHeader.setText(R.string.pin_enter_title)
                forgotPin.visibility = View.VISIBLE
            }
            PIN_CODE_CHANGE_INTERNAL -> {
                confirmButton.visibility = View.VISIBLE
                pinSubHeader.visibility = View.VISIBLE
                pinHeader.setText(R.string.pin_set_title)
                pinSubHeader.setText(R.string.pin_set_sub_title)
            }
        }
    }

    /**
     * Runs after every keypress, so comparisons also happen on partial input. For example, with a
     * stored PIN "1234" in PIN_CODE_VERIFY mode, typing "1" already sets the "Invalid Pin" error.
     * PIN_CODE_NEW_SET and PIN_CODE_CHANGE_INTERNAL have no branch here and act only through the
     * confirm button.
     */
    private fun validatePin() {
        confirmButton.isEnabled = currentPinInput.length == 4
        when (pinType) {
            PIN_CODE_CHANGE -> {
                if (currentPinInput == IxraniaAccountManager.getInstance().getLocalPinCode()) {
                    // Opens a new screen in PIN_CODE_CHANGE_INTERNAL mode to enter the replacement
                    // PIN. This screen does not call finish here.
                    IxraNiaApplication.getAppFlowManager().startPinCodeActivity(this, PIN_CODE_CHANGE_INTERNAL)
                }
            }
            PIN_CODE_REMOVE -> {
                if (currentPinInput == IxraniaAccountManager.getInstance().getLocalPinCode()) {
                    removePinCodeLocal()
                    Toast.makeText(this, "Pin code has been removed successfully", Toast.LENGTH_LONG).show()
                    // Returns RESULT_OK so the caller knows the PIN was removed, and then closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            PIN_CODE_VERIFY -> {
                if (currentPinInput == IxraniaAccountManager.getInstance().getLocalPinCode()) {
                    IxraNiaApplication.getAppFlowManager().signInGood(this)
                } else {
                    pinVerificationCode.error = "Invalid Pin"
                }
            }
        }
    }

    /**
     * Sets the status flag to true, then stores the PIN through the account manager singleton.
     */
    private fun addPinCodeLocal(pin : String) {
        IxraniaAccountManager.getInstance().setLocalPinCodeStatus(true)
        IxraniaAccountManager.getInstance().setLocalPinCode(pin)
    }

    private fun removePinCodeLocal() {
        IxraniaAccountManager.getInstance().setLocalPinCodeStatus(false)
        // Clears the flag and stores null as the PIN, so later comparisons against the input
        // string fail.
        IxraniaAccountManager.getInstance().setLocalPinCode(null)
    }

    override fun onBackPressed() {
        // Back button press is ignored on this screen
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when the forgot-PIN screen finishes with RESULT_OK. The screen switches to
        // PIN_CODE_CHANGE_INTERNAL, wipes the stored PIN and clears the typed input. The closing
        // validatePin call then disables confirm, because the length is 0.
        if (resultCode == Activity.RESULT_OK && requestCode == FORGOT_PIN_ACTIVITY_RESULT_CODE) {
            pinType = PIN_CODE_CHANGE_INTERNAL
            handleUIBasedOnPinType()
            removePinCodeLocal()
            currentPinInput = ""
            pinVerificationCode.setText(currentPinInput)
            validatePin()
        }
    }
}
