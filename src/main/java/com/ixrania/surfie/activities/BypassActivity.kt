/*
 * Fetches a code for the profile named by the profileId intent extra and shows it in a PIN view.
 * Tapping the generate button shows the progress bar, sets isNetworkcall and calls
 * requestBypassCode, which queues one request. Each of its three callbacks hides the bar and
 * clears the flag, so a new tap is accepted only after the previous reply.
 */
package com.ixrania.surfie.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.chaos.view.PinView
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.AESCBCDecryption
import com.ixrania.surfie.comm.Communicator
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener
import com.ixrania.surfie.comm.ResponseListener
import com.ixrania.surfie.comm.requests.BaseRequest
import com.ixrania.surfie.comm.requests.GetBypassCode
import com.ixrania.surfie.comm.responseentities.BypassGetCodeResponse
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity
import com.ixrania.surfie.flow.IxraniaAccountManager
import com.ixrania.surfie.utils.DialogCreator
import com.ixrania.surfie.utils.IxraNiaApplication

class BypassActivity : AppCompatActivity() {

    lateinit var progressBar: ProgressBar
    /**
     * Stays true from a tap until one of the request callbacks runs, so taps in between are
     * ignored.
     */
    var isNetworkcall: Boolean = false;

    private fun requestBypassCode() {


        val errorListener = object : ErrorDialogVolleyErrorListener(this) {
            override fun onErrorResponse(error: VolleyError) {
                super.onErrorResponse(error)
                progressBar.visibility = View.GONE
                isNetworkcall = false
            }
        }

        val goodResponseListener = object : ResponseListener<BypassGetCodeResponse>() {
            override fun onGoodResponse(response: BypassGetCodeResponse?) {

                val pinView = findViewById<PinView>(R.id.pinview)
                // The returned bypass_code goes through AESCBCDecryption.mainDecode before
                // display; a null response passes null into it.
                var code : String = AESCBCDecryption().mainDecode(response?.bypass_code)
                pinView.setText(code);
                progressBar.visibility = View.GONE
                isNetworkcall = false
            }

            override fun onBadResponse(entity: StatusResponseEntity?) {
                // Shows the status in string form; when the entity is null, the safe call yields
                // null and toString gives the text "null".
                DialogCreator.showErrorDialog(this@BypassActivity, entity?.getStatus().toString())
                progressBar.visibility = View.GONE
                isNetworkcall = false
            }
        }

        // Product id, account id and the profileId extra are passed to setData in that order.
        val request = GetBypassCode(
            BypassGetCodeResponse::class.java,
            goodResponseListener,
            errorListener,
            IxraNiaApplication.getContext(),
            BaseRequest.UrlPrefix.DEV
        )
           .setData(
               IxraNiaApplication.getProductId(),
               IxraniaAccountManager.getInstance().accountId,
               intent.getStringExtra("profileId")
           )
            .getRequest()
       Communicator.getInstance().addToRequestQueue(
           request
       )

    }

    /**
     * RequiresApi only marks onCreate as needing API 26 for lint checks; it does not change
     * behaviour at runtime.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the theme provides no action bar; the layout supplies its own back
        // arrow instead.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_bypass)
        progressBar = findViewById<ProgressBar>(R.id.byPassProgressBar)
        val back = findViewById<ImageView>(R.id.backArrow)
        back.setOnClickListener{
            onBackPressed()
        }
        val generateCode = findViewById<Button>(R.id.generateCodeText)
        generateCode.setOnClickListener {
            if (!isNetworkcall) {
                progressBar.visibility = View.VISIBLE
                isNetworkcall = true
                requestBypassCode()
            }
        }
    }
}
