/*
 * Implements the family overview navigation drawer as a custom LinearLayout that inflates a fixed
 * layout and uses a ViewFlipper to move between a main page and sub-pages for child profiles,
 * language, account and PIN code. Plain menu entries go through onClick, which turns the clicked
 * view into a DrawerFamilyOverviewTabs value and forwards it to one registered listener. Page
 * changes go through the inner SwitchViewClickListener and onBackPressed. The host pushes data in
 * through setAccountData, setAccountName, setExpandableListAdapter and updatePinCodeStatus, and
 * must register the listener before clicks are forwarded. A chosen language is stored in default
 * shared preferences and flagged, so that leaving the language page tells the listener.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.AccountCountryResponseEntity;
import com.ixrania.surfie.comm.responseentities.AccountLanguageResponseEntity;
import com.ixrania.surfie.comm.responseentities.AccountSettingsDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.LicenseInfoResponseEntity;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;
import com.ixrania.surfie.utils.Utility;

import java.util.List;
import java.util.Locale;

public class DrawerFamilyOverview extends LinearLayout implements View.OnClickListener {


    /**
     * Hosts the drawer's pages, which the code addresses by index: 0 is the main page, and 1 to 4
     * are the child profile, language, account and PIN code pages opened from
     * SwitchViewClickListener.
     */
    private final ViewFlipper mViewFlipper;

    private final TextView mAccountName;

    private final TextView mSelectParentMode;

    private final TextView mChangeParentPassword;

    private final TextView mChangePasscode;

    private final TextView mSignOut;

    private final TextView mShareWithSpouse;

    private final TextView mShareWithFriend;
    
    private final TextView mAbout;

    private final TextView mFeedback;

    private final TextView mContactSupport;
    
    private final TextView mDevicesDrawer;
    
    private final LinearLayout mPurchaseView;
    
    private final TextView mPurchaseDrawer;
    
    private final TextView mPrivacyTerms;
    
    private final ExpandableListView mExpandableListView;

    private final TextView mAccountEmail;

    private final TextView mAccountPassword;

    private final TextView mAccountCountry;

    private final TextView mAccountPinCode;

    private final TextView mAccountLanguage;

    private final TextView mAccountPremiumUpgradeTag;

    private final TextView mAccountExpiryTime;

    private final TextView mAccountTrialTitle;

    private final TextView mAccountDeviceNo;

    private final TextView mAccountNameAccountSetting;

    private final TextView mAccountNamePinCodeSetting;

    private final TextView mPinCodeChange;

    private final TextView mPinCodeRemove;

    private final TextView mPinCodeNew;

    private final SharedPreferences mPreferences;

    /**
     * Set only when the can_choose_language boolean resource is true. initLanguageLayout reads
     * them, and it is only called from paths guarded by that same flag.
     */
    private LinearLayout enLayout;
    private LinearLayout kaLayout;

    /**
     * Receives every tab click and the language-changed notice. onClick does nothing while this is
     * null, so clicks made before setOnDrawerFamilyOverviewTabClicked are dropped.
     */
    private IOnDrawerFamilyOverviewTabClicked mOnDrawerFamilyOverviewTabClicked;

    public DrawerFamilyOverview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the layout into this view itself, so every findViewById below must run after
        // this call.
        inflate(context, R.layout.drawer_family_overview, this);

        // The language picker writes the chosen code into these default preferences under the
        // "language" key.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        mViewFlipper = (ViewFlipper) findViewById(R.id.drawer_family_overview_viewFlipper);

        mAccountName = (TextView) findViewById(R.id.drawer_family_overview_account_name);

        mSelectParentMode = (TextView) findViewById(R.id.drawer_family_overview_select_parent_mode);
        mChangeParentPassword = (TextView) findViewById(R.id.drawer_family_overview_change_parent_password);
        mChangePasscode = (TextView) findViewById(R.id.drawer_family_overview_change_passcode);
        mSignOut = (TextView) findViewById(R.id.drawer_family_overview_sign_out);
        mShareWithSpouse = (TextView) findViewById(R.id.drawer_family_overview_share_with_spouse);
        mShareWithFriend = (TextView) findViewById(R.id.drawer_family_overview_share_with_friend);
        mAbout = (TextView) findViewById(R.id.drawer_family_overview_about);
        mFeedback = (TextView) findViewById(R.id.drawer_family_overview_feedback);
        mContactSupport = (TextView) findViewById(R.id.drawer_family_overview_contact_support);
        mDevicesDrawer = (TextView) findViewById(R.id.drawer_family_overview_deactivate_devices);
        mPurchaseView = (LinearLayout) findViewById(R.id.drawer_family_overview_purchase);
        mPurchaseDrawer = (TextView) findViewById(R.id.drawer_family_overview_purchase_drawer);
        mPrivacyTerms = (TextView) findViewById(R.id.drawer_family_overview_privacy_terms);
        mExpandableListView = (ExpandableListView) findViewById(R.id.family_overview_drawer_expandable_list);
        mAccountEmail =  (TextView)findViewById(R.id.textViewAccountEmail);
        mAccountPassword =  (TextView)findViewById(R.id.textViewAccountPassword);
        mAccountCountry =  (TextView)findViewById(R.id.textViewAccountCountry);
        mAccountPinCode =  (TextView)findViewById(R.id.textViewAccountPinCode);
        mAccountLanguage =  (TextView)findViewById(R.id.textViewAccountLanguage);
        mAccountPremiumUpgradeTag =  (TextView)findViewById(R.id.textViewAccountUpgradeTag);
        mAccountExpiryTime =  (TextView)findViewById(R.id.textViewAccountExpiry);
        mAccountTrialTitle =  (TextView)findViewById(R.id.textViewsAccountTrialTitle);
        mAccountDeviceNo =  (TextView)findViewById(R.id.textViewsAccountDeviceNo);
        mAccountNameAccountSetting = (TextView) findViewById(R.id.drawer_account_name);
        mAccountNamePinCodeSetting = (TextView) findViewById(R.id.drawer_pin_code_account_name);
        mPinCodeChange = (TextView)findViewById(R.id.textViewAccountPinCodeChange);
        mPinCodeRemove = (TextView)findViewById(R.id.textViewAccountPinCodeRemove);
        mPinCodeNew = (TextView)findViewById(R.id.textViewAccountPinCodeNew);

        // Plain menu entries are routed to onClick, which turns them into tab values; entries that
        // change pages use SwitchViewClickListener instead.
        mChangeParentPassword.setOnClickListener(this);
        mPinCodeChange.setOnClickListener(this);
        mPinCodeNew.setOnClickListener(this);
        mPinCodeRemove.setOnClickListener(this);



        SwitchViewClickListener switchViewClickListener = new SwitchViewClickListener();

        mSelectParentMode.setOnClickListener(this);

        mChangePasscode.setOnClickListener(this);

        mSignOut.setOnClickListener(this);

        mShareWithSpouse.setOnClickListener(this);

        mShareWithFriend.setOnClickListener(this);
        
        mAbout.setOnClickListener(this);

        mFeedback.setOnClickListener(this);

        mContactSupport.setOnClickListener(this);
        
        mDevicesDrawer.setOnClickListener(this);
        
        mPrivacyTerms.setOnClickListener(this);

        mAccountPassword.setOnClickListener(this);

        mAccountEmail.setOnClickListener(this);

        mAccountLanguage.setOnClickListener(this);

        mAccountCountry.setOnClickListener(this);

        mAccountPremiumUpgradeTag.setOnClickListener(this);

        mAccountTrialTitle.setOnClickListener(this);

        mAccountExpiryTime.setOnClickListener(this);

        mAccountDeviceNo.setOnClickListener(this);

        mAccountPinCode.setOnClickListener(switchViewClickListener);

        findViewById(R.id.drawer_family_overview_account).setOnClickListener(switchViewClickListener);

        findViewById(R.id.drawer_family_overview_child_profiles_settings).setOnClickListener(switchViewClickListener);

        // The account page's back arrow reuses onBackPressed, which returns to page 0 when the
        // shown page is tagged "account".
        findViewById(R.id.imageViewAccountBack).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.imageViewPinCodeBack).setOnClickListener(switchViewClickListener);


        // Sets the starting visibility of the PIN options from the account manager's local PIN
        // state; later changes come through updatePinCodeStatus.
        updatePinCodeStatus(IxraniaAccountManager.getInstance().isLocalPinCodeActive());

        // The purchase entry is shown and wired only when this integer resource is exactly 1;
        // otherwise its visibility comes from the layout and its clicks are not handled.
        if(getResources().getInteger(R.integer.show_inapp_purchase)==1) {
            mPurchaseView.setVisibility(VISIBLE);
            mPurchaseDrawer.setOnClickListener(this);
        }

        // Sign out is made visible only when the resource equals 1; its click listener was already
        // set above in either case.
        if(getResources().getInteger(R.integer.add_logout_option)==1) {
            mSignOut.setVisibility(View.VISIBLE);
            mSignOut.setOnClickListener(this);
        }

        // Language picker setup runs only when the build allows choosing a language; otherwise
        // enLayout and kaLayout stay null.
        if(getResources().getBoolean(R.bool.can_choose_language)) {
            TextView languageBtn = (TextView) findViewById(R.id.drawer_family_overview_language);

            enLayout = (LinearLayout)findViewById(R.id.enLayout);
            kaLayout = (LinearLayout)findViewById(R.id.kaLayout);

            languageBtn.setVisibility(VISIBLE);
            languageBtn.setOnClickListener(switchViewClickListener);

            // One listener serves both language rows, which it tells apart by view id.
            OnClickListener listener = v -> {

                if (getResources().getBoolean(R.bool.can_choose_language)) {
                    Locale current = Utility.getCurrentLocale(getContext());
                    if (v.getId() == R.id.enLayout) {
                        // Acts only when the chosen language differs from the current locale,
                        // ignoring case. Tapping the row that is already active therefore neither
                        // rewrites the preference nor marks a change.
                        if (!current.getLanguage().equalsIgnoreCase("en")) {
                            Utility.setLocale(getContext(), "en");
                            initLanguageLayout();
                            // onBackPressed reads this when leaving the language page to decide
                            // whether to call onLanguageSettingChanged.
                            hasLanguageChanges = true;
                            // apply writes in the background; Utility.setLocale above has already
                            // switched the locale.
                            mPreferences.edit().putString("language", "en").apply();
                        }
                    } else if (v.getId() == R.id.kaLayout) {
                        if (!current.getLanguage().equalsIgnoreCase("ka")) {
                            Utility.setLocale(getContext(), "ka");
                            initLanguageLayout();
                            hasLanguageChanges = true;
                            mPreferences.edit().putString("language", "ka").apply();
                        }
                    }
                }
            };

            enLayout.setOnClickListener(listener);
            kaLayout.setOnClickListener(listener);

        }

        String id =  context.getString(R.string.language_id);
        // When the language_id string resource is "13" or "1", sets the child title's left, top
        // and bottom padding to 0 and its right padding to 90 pixels; for other ids the layout's
        // padding stays.
        if(id.equals("13") || id.equals("1")) findViewById(R.id.drawer_family_overview_child_title).setPadding(0,0,90,0);
    }

    /**
     * Returns the name of the first country whose id matches the given id ignoring case, so "us"
     * matches an entry with id "US". An empty list or no match returns the localized
     * select-country prompt.
     */
    private String getCountryName(List<AccountCountryResponseEntity> list, String id) {
        String selectOption = getContext().getString(R.string.account_setting_select_country);
        for(AccountCountryResponseEntity obj: list) {
            if(obj.getCountryId().equalsIgnoreCase(id)) {
                selectOption = obj.getCountryName();
                break;
            }
        }
        return selectOption;
    }

    /**
     * Works like getCountryName but matches on language code, falling back to the select-language
     * prompt.
     */
    private String getLanguageName(List<AccountLanguageResponseEntity> list, String code) {
        String selectOption = getContext().getString(R.string.account_setting_select_language);
        for(AccountLanguageResponseEntity obj: list) {
            if(obj.getLangCode().equalsIgnoreCase(code)) {
                selectOption = obj.getLangName();
                break;
            }
        }
        return selectOption;
    }

    /**
     * Gives the row of the current locale the aqua_haze background and the other row white. Any
     * language other than English highlights the ka row.
     */
    private void initLanguageLayout() {
        Locale locale = Utility.getCurrentLocale(getContext());
        if(locale.getLanguage().equalsIgnoreCase("en")) {
            enLayout.setBackgroundColor(getResources().getColor(R.color.aqua_haze));
            kaLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            kaLayout.setBackgroundColor(getResources().getColor(R.color.aqua_haze));
            enLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Public flag that the language listener sets once a different language is picked; within this
     * class only onBackPressed reads it.
     */
    public boolean hasLanguageChanges = false;

    /**
     * Expands the group at the given position so that a quick tip can point into it.
     */
    public void clickPositionGroupForQuickTip(int position) {
        mExpandableListView.expandGroup(position);
    }
    /**
     * Clicks the view tagged with the child position appended; for example, position 2 looks up
     * the tag "Quick_Tip_Protection_Setting2" in this view's hierarchy.
     */
    public void clickProtectSettingChildForQuickTip(int childPosition) {
        findViewWithTag("Quick_Tip_Protection_Setting"+childPosition).performClick();
    }

    /**
     * Before an adapter is set, returns the list view itself as the anchor. After that, getChildAt
     * indexes the rows currently laid out, not adapter positions, and returns null past the last
     * visible row.
     */
    public View getFirstPositionItemForQuickTip(int position) {
        if(mExpandableListView.getAdapter() == null) {
            return mExpandableListView;
        } else {
            return mExpandableListView.getChildAt(position);
        }
    }

    /**
     * Steps back one level based on the tag of the displayed page and returns true when it used
     * the press, so the host handles back itself only on false. A "child" page goes to the
     * previous page, while "language" and "account" pages jump to page 0. Leaving the language
     * page calls onLanguageSettingChanged only if hasLanguageChanges is set. An untagged page or
     * any other tag returns false.
     */
    public boolean onBackPressed() {
        if(mViewFlipper != null
                && mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()) != null
                && mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag() != null ) {
            if (mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag().equals("child")) {
                mViewFlipper.showPrevious();
                return true;
            } else if (mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag().equals("language")) {
                mViewFlipper.setDisplayedChild(0);
                if(hasLanguageChanges)
                    mOnDrawerFamilyOverviewTabClicked.onLanguageSettingChanged();
                return true;
            } else if (mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag().equals("account")) {
                mViewFlipper.setDisplayedChild(0);
                return true;
            }
        }

        return false;

    }


    /**
     * Maps the clicked view to a tab value by identity and passes it to the listener. The device
     * count, expiry, upgrade tag and trial title views all map to INAPP_PURCHASE, like the
     * purchase entry. A view that matches no branch passes null.
     */
    @Override
    public void onClick(View v) {

        if (mOnDrawerFamilyOverviewTabClicked != null) {

            DrawerFamilyOverviewTabs tab = null;

            if (v == mSelectParentMode) {

                tab = DrawerFamilyOverviewTabs.SELECT_PARENT_MODE;

            } else if (v == mChangeParentPassword) {

                tab = DrawerFamilyOverviewTabs.CHANGE_PARENT_PASSWORD;

            } else if (v == mChangePasscode) {

                tab = DrawerFamilyOverviewTabs.CHANGE_PASSCODE;

            } else if (v == mSignOut) {

                tab = DrawerFamilyOverviewTabs.SIGN_OUT;

            } else if (v == mShareWithSpouse) {
                tab = DrawerFamilyOverviewTabs.SHARE_WITH_SPOUSE;

            } else if (v == mShareWithFriend) {

                tab = DrawerFamilyOverviewTabs.SHARE_WITH_FRIEND;

            } else if (v == mAbout) {
                tab = DrawerFamilyOverviewTabs.ABOUT;

            } else if (v == mFeedback) {

                tab = DrawerFamilyOverviewTabs.FEEDBACK;

            } else if (v == mContactSupport) {

                tab = DrawerFamilyOverviewTabs.CONTACT_SUPPORT;

            } else if(v == mDevicesDrawer) {

                tab = DrawerFamilyOverviewTabs.DEACIVATE_DEVICE;

            } else if(v == mPurchaseDrawer) {

                tab = DrawerFamilyOverviewTabs.INAPP_PURCHASE;

            } else if(v == mPrivacyTerms) {

                tab = DrawerFamilyOverviewTabs.PRIVACY_TERMS;

            } else if (v == mAccountEmail) {

                tab = DrawerFamilyOverviewTabs.ACCOUNT_EMAIL;

            } else if (v == mAccountPassword) {

                tab = DrawerFamilyOverviewTabs.ACCOUNT_PASSWORD;

            } else if (v == mAccountCountry) {

                tab = DrawerFamilyOverviewTabs.ACCOUNT_COUNTRY;

            } else if (v == mPinCodeRemove) {

                tab = DrawerFamilyOverviewTabs.ACCOUNT_REMOVE_PIN;

            } else if (v == mPinCodeChange) {

                tab = DrawerFamilyOverviewTabs.ACCOUNT_CHANGE_PIN;

            } else if (v == mPinCodeNew) {

                tab = DrawerFamilyOverviewTabs.ACCOUNT_ADD_PIN;

            } else if (v == mAccountLanguage) {

                tab = DrawerFamilyOverviewTabs.ACCOUNT_LANGUAGE;

            } else if (v == mAccountDeviceNo || v == mAccountExpiryTime || v == mAccountPremiumUpgradeTag || v == mAccountTrialTitle) {

                tab = DrawerFamilyOverviewTabs.INAPP_PURCHASE;

            }
            mOnDrawerFamilyOverviewTabClicked.onDrawerTabClicked(tab);
        }
    }

    /**
     * Fills the account page from a settings response. The four license views are filled and shown
     * only when license info exists; otherwise all four are hidden. Language and country labels
     * resolve their ids through the response's own lists and fall back to the select prompts.
     */
    public void setAccountData(AccountSettingsDataResponseEntity accountSettingsData) {

        if(accountSettingsData.getAccountDataResponseEntity().getLicenseInfoResponseEntity() != null){
            LicenseInfoResponseEntity licenseInfoResponseEntity =
                    accountSettingsData.getAccountDataResponseEntity().getLicenseInfoResponseEntity();

            mAccountExpiryTime.setText(licenseInfoResponseEntity.getExpiresOn());
            mAccountTrialTitle.setText(licenseInfoResponseEntity.getAccountTrialTitle());
            mAccountDeviceNo.setText(licenseInfoResponseEntity.getProtectedDevices());

            mAccountPremiumUpgradeTag.setVisibility(VISIBLE);
            mAccountTrialTitle.setVisibility(VISIBLE);
            mAccountExpiryTime.setVisibility(VISIBLE);
            mAccountDeviceNo.setVisibility(VISIBLE);
            // Raises the device count above its siblings so that the other license views don't
            // cover it.
            mAccountDeviceNo.bringToFront();

        } else {

            mAccountPremiumUpgradeTag.setVisibility(GONE);
            mAccountTrialTitle.setVisibility(GONE);
            mAccountExpiryTime.setVisibility(GONE);
            mAccountDeviceNo.setVisibility(GONE);
        }

        mAccountLanguage.setText(getLanguageName(accountSettingsData.getLanguageList(), accountSettingsData.getAccountDataResponseEntity().getLanguageId()));

        mAccountCountry.setText(getCountryName(accountSettingsData.getCountryList(), accountSettingsData.getAccountDataResponseEntity().getCountryId()));

    }

    /**
     * Shows the same name in the main header, the account page header, the PIN page header and the
     * account email field.
     */
    public void setAccountName(String accountName) {
        mAccountName.setText(accountName);
        mAccountNameAccountSetting.setText(accountName);
        mAccountNamePinCodeSetting.setText(accountName);
        mAccountEmail.setText(accountName);
    }

    /**
     * A null adapter is ignored, and the previous adapter stays.
     */
    public void setExpandableListAdapter(ExpandableListAdapter expandableList) {
        if (expandableList != null) {
            mExpandableListView.setAdapter(expandableList);
        }
    }

    public void setOnDrawerFamilyOverviewTabClicked(IOnDrawerFamilyOverviewTabClicked drawerFamilyOverviewTabClicked) {
        mOnDrawerFamilyOverviewTabClicked = drawerFamilyOverviewTabClicked;
    }

    /**
     * Jumps straight to page 1 for quick tips, without setting the fade-in animation that
     * SwitchViewClickListener uses.
     */
    public void switchViewCallListenerForQuickTip() {
        mViewFlipper.setDisplayedChild(1);
    }


    /**
     * When a PIN is active, shows change and remove and hides add; otherwise it shows only add.
     */
    public void updatePinCodeStatus(boolean isPinCodeActive) {

        if(isPinCodeActive) {
            mPinCodeNew.setVisibility(GONE);
            mPinCodeChange.setVisibility(VISIBLE);
            mPinCodeRemove.setVisibility(VISIBLE);
        } else {
            mPinCodeNew.setVisibility(VISIBLE);
            mPinCodeChange.setVisibility(GONE);
            mPinCodeRemove.setVisibility(GONE);
        }


    }

    /**
     * Handles clicks that open sub-pages and sets a fade-in for every move. When language choice
     * is enabled, only child profiles (page 1) and language (page 2) are handled, and other views
     * only get the animation set. Otherwise account opens page 3, the PIN entry opens page 4, the
     * PIN back arrow steps to the previous page, and any other view, such as child profiles, steps
     * to the next page.
     */
    private class SwitchViewClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            mViewFlipper.setInAnimation(getContext(), android.R.anim.fade_in);

            if(getResources().getBoolean(R.bool.can_choose_language)) {

                if (v.getId() == R.id.drawer_family_overview_child_profiles_settings) {
                    mViewFlipper.setDisplayedChild(1);
                } else if (v.getId() == R.id.drawer_family_overview_language) {
                    // Refreshes the row highlight before the page appears, so it matches the
                    // current locale.
                    initLanguageLayout();
                    mViewFlipper.setDisplayedChild(2);
                }

            } else {

                if(v.getId() == R.id.drawer_family_overview_account) {
                    mViewFlipper.setDisplayedChild(3);
                } else if(v.getId() == R.id.textViewAccountPinCode) {
                    mViewFlipper.setDisplayedChild(4);
                } else if(v.getId() == R.id.imageViewPinCodeBack) {
                    mViewFlipper.showPrevious();
                } else {
                    mViewFlipper.showNext();
                }

            }

        }
    }
}
