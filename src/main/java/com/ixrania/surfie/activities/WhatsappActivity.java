/*
 * Decides whether WhatsApp protection can be offered for one child, then either shows a note and
 * hides the web view, or shows the protection text and loads the server page. The decision reads a
 * flag from the default shared preferences and the child data passed in the intent. When the
 * feature is available, the product, account, profile, language and token values go into a JSON
 * object. That object and the page name are handed to SettingsActivity.showPage, which fills the
 * web view.
 */
package com.ixrania.surfie.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.AuthTokenManager;
import com.ixrania.surfie.utils.IxraNiaApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WhatsApp chat protection for one child (extras profName, profId and CHILD_DATA). When the
 * account and the child have it, the server's pairing page is shown; otherwise a note says that
 * it is not available.
 */
public class WhatsappActivity extends BaseActivity {
    /**
     * Page name passed to SettingsActivity.showPage together with the JSON parameters.
     */
    private static final String PAGE = "WhatsappSettings.py";

    @Override
    protected String getScreenName() {
        return "Whatsapp screen";
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.whatsapp_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);
        TextView status = findViewById(R.id.whatsappStatus);
        WebView webView = findViewById(R.id.whatsappWebView);

        String childName = getIntent().getStringExtra("profName");
        ChildDataResponseEntity child = getIntent().getParcelableExtra("com.poccadotapps.ixrania.CHILD_DATA");
        // Only a stored value of exactly 1 turns the account feature on; a missing key reads as 0,
        // so the feature stays off.
        boolean accountHasWhatsapp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt("whatsappActive", 0) == 1;
        // Missing child data counts as enabled, so only a child whose getShowWhatsapp() is
        // something other than 1 is turned off; for example 0 gives false and the not-available
        // note.
        boolean childHasWhatsapp = child == null || child.getShowWhatsapp() == 1;
        if (!accountHasWhatsapp || !childHasWhatsapp) {
            status.setText(getString(R.string.whatsapp_not_available, childName));
            webView.setVisibility(View.GONE);
            // Returning here skips building the parameters, so no page is loaded into the hidden
            // web view.
            return;
        }
        status.setText(getString(R.string.whatsapp_protect_chats, childName));
        JSONObject data = new JSONObject();
        try {
            data.put("productId", IxraNiaApplication.getProductId());
            data.put("accountId", IxraniaAccountManager.getInstance().getAccountId());
            data.put("profileId", getIntent().getStringExtra("profId"));
            data.put("langId", IxraNiaApplication.getLanguage());
            // The token is read once, when the screen is created, and goes into the page
            // parameters unchanged.
            data.put("token", AuthTokenManager.getInstance().getToken(this));
        } catch (JSONException e) {
            // the keys are plain strings; put does not fail here
        }
        SettingsActivity.showPage(webView, PAGE, data);
    }
}
