/*
 * Builds the screen in code inside one LinearLayout: licence rows from the account settings saved
 * in shared preferences, then one selectable row per entry in PLANS. Tapping a row records its
 * index in mSelectedPlan and highlights only that row; Buy needs a selection and then asks the
 * nested Billing class, showing an error dialog when it reports failure. mPlanItems and PLANS
 * share indexes, so plan i is always row i.
 */
package com.ixrania.surfie.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.AccountSettingsDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.LicenseInfoResponseEntity;
import com.ixrania.surfie.listItems.ProductDrawerChildLiteItem;
import com.ixrania.surfie.listItems.ProductSubHeaderListItem;
import com.ixrania.surfie.utils.DialogCreator;

/**
 * Shows the account's licence as the server last reported it and the plans on offer. There is no
 * billing service here: a purchase always ends unpaid and the licence stays as it is.
 */
public class PurchaseScreen extends BaseActivity {
    /**
     * Each row pairs a title string id with a description string id; the row index is the plan
     * number used everywhere else.
     */
    private static final int[][] PLANS = {
            {R.string.purchase_plan_month, R.string.purchase_plan_month_desc},
            {R.string.purchase_plan_year, R.string.purchase_plan_year_desc}};

    private final Billing mBilling = new Billing();
    private ProductDrawerChildLiteItem[] mPlanItems;
    /**
     * -1 means no plan chosen yet; buy refuses to continue while it stays -1.
     */
    private int mSelectedPlan = -1;

    @Override
    protected String getScreenName() {
        return "Purchase screen";
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.purchase_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_screen);
        LinearLayout list = findViewById(R.id.purchaseList);

        addSubHeader(list, getString(R.string.purchase_your_licence));
        LicenseInfoResponseEntity license = readLicenseInfo();
        // Without saved settings or licence, a single notice row takes the place of the three
        // licence rows.
        if (license == null) {
            addSubHeader(list, getString(R.string.purchase_no_licence_info));
        } else {
            addSubHeader(list, license.getAccountTrialTitle());
            addSubHeader(list, license.getExpiresOn());
            addSubHeader(list, license.getProtectedDevices());
        }

        addSubHeader(list, getString(R.string.purchase_plans));
        mPlanItems = new ProductDrawerChildLiteItem[PLANS.length];
        for (int i = 0; i < PLANS.length; i++) {
            // Copied to a final local so each click lambda keeps its own index.
            final int plan = i;
            ProductDrawerChildLiteItem item = ProductDrawerChildLiteItem.inflate(list);
            item.setTitleText(getString(PLANS[i][0]));
            item.setDescriptionText(getString(PLANS[i][1]));
            // Every row starts unhighlighted, matching mSelectedPlan of -1.
            item.toggleBackGround(false);
            item.setOnClickListener(v -> selectPlan(plan));
            list.addView(item);
            mPlanItems[i] = item;
        }
        // Only the last row loses its divider; this needs PLANS to have at least one entry, or the
        // index would be -1.
        mPlanItems[PLANS.length - 1].hideDivider();

        findViewById(R.id.purchaseBuy).setOnClickListener(v -> buy());
    }

    private void addSubHeader(LinearLayout list, String text) {
        ProductSubHeaderListItem header = ProductSubHeaderListItem.inflate(list);
        header.setText(text);
        list.addView(header);
    }

    /**
     * The account settings the home screen saved last, or null when there are none or they hold
     * no licence.
     */
    private LicenseInfoResponseEntity readLicenseInfo() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reads the JSON saved under this key; no such entry means no licence info.
        String data = preferences.getString("accountSettingDataResponse", null);
        if (data == null) {
            return null;
        }
        AccountSettingsDataResponseEntity settings = new Gson().fromJson(data, AccountSettingsDataResponseEntity.class);
        // Both the parsed object and its account part are checked, so a partial record also yields
        // null instead of throwing.
        if (settings == null || settings.getAccountDataResponseEntity() == null) {
            return null;
        }
        return settings.getAccountDataResponseEntity().getLicenseInfoResponseEntity();
    }

    private void selectPlan(int plan) {
        mSelectedPlan = plan;
        // Highlights the chosen row and clears all others, so one row is marked at a time.
        for (int i = 0; i < mPlanItems.length; i++) {
            mPlanItems[i].toggleBackGround(i == plan);
        }
    }

    private void buy() {
        if (mSelectedPlan == -1) {
            Toast.makeText(this, getString(R.string.purchase_choose_plan), Toast.LENGTH_SHORT).show();
            return;
        }
        // A false result shows the error dialog; as Billing.purchase returns false for every plan,
        // each attempt with a plan chosen ends here.
        if (!mBilling.purchase(mSelectedPlan)) {
            DialogCreator.showErrorDialog(this, getString(R.string.purchase_failed));
        }
    }

    /**
     * Stand-in for a billing service: it never completes a payment.
     */
    private static class Billing {
        /**
         * Ignores the plan index and reports no completed payment.
         */
        boolean purchase(int plan) {
            return false;
        }
    }
}
