package com.ixrania.surfie.activities;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.preference.PreferenceManager;

import com.poccadotapps.ixrania.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the server's settings page for one setting (extra refId) or one app (extras appId,
 * timeOnly, popupDisp). Every extra (accountId, profileId, productId, langId, deviceId, token, ...)
 * goes to the page as the JSON "data" parameter, like a request's payload.
 */
public class SettingsActivity extends BaseActivity {
    private static final String PAGE = "Settings.py";

    @Override
    protected String getScreenName() {
        return "Settings page screen";
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.list_item_child_family_overview_drawer_change_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        WebView webView = findViewById(R.id.settingsWebView);
        JSONObject data = new JSONObject();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    data.put(key, extras.get(key));
                } catch (JSONException e) {
                    // a value JSON cannot hold is left out
                }
            }
        }
        showPage(webView, PAGE, data);
    }

    /**
     * Loads base URL + page + "?data=" + the URL-encoded JSON into the web view. The base URL is
     * the one the requests use.
     */
    static void showPage(WebView webView, String page, JSONObject data) {
        Context context = webView.getContext();
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_base_url", context.getString(R.string.server_base_url));
        String query;
        try {
            query = URLEncoder.encode(data.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            query = data.toString();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(base + page + "?data=" + query);
    }
}
