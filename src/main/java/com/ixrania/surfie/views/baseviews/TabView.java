/*
 * Builds the content of one tab as a vertical list: each add* method appends titles, item rows and
 * separators in the order it is called, so a subclass lays out a screen by calling them one after
 * another. The constructor shows a loading-message title before any data is added. Mobile app rows
 * are stored in tables keyed by app id, so updateAppsView can later refresh a row's text when that
 * app's action changes. Row taps either open SettingsActivity with account, profile and app extras
 * or show an upgrade dialog. Child details are read from the hosting Context through
 * IChildDataHolder, with fixed defaults when that fails.
 */
package com.ixrania.surfie.views.baseviews;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.SettingsActivity;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.responseentities.BatteryInfoItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationsResponseEntity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.AuthTokenManager;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.KerningTextView;
import com.ixrania.surfie.views.basic.TimeTextView;
import com.ixrania.surfie.views.battery.BatteryInfoItemsListView;
import com.ixrania.surfie.views.mobile.MobileAppView;
import com.ixrania.surfie.views.social.SocialProtectionItemsListView;
import com.ixrania.surfie.views.social.SocialStatisticView;
import com.ixrania.surfie.views.social.SocialViolationView;
import com.ixrania.surfie.views.web.WebsiteTimeViolationView;
import com.ixrania.surfie.views.web.WebsiteViolationView;

import java.util.Hashtable;

abstract public class TabView extends LinearLayout
{
    private static final String            TAG                  = TabView.class.getSimpleName();
    /**
     * Last known action for each app id; addApps (only when it gets no listener), addBlockedApps
     * and updateAppsView write it.
     */
    private final Hashtable<Integer, MobileWebAction>   mAppsTable           = new Hashtable<Integer, MobileWebAction>();
    /**
     * Allowed-app rows by app id, filled by addApps only when no listener is given; a repeated id
     * replaces the earlier row, so only the newest row gets updates.
     */
    private final Hashtable<Integer, MobileAppView> mMobileAllowAppViewsTable = new Hashtable<Integer, MobileAppView>();
    /**
     * Blocked-app rows by app id, filled by every addBlockedApps call; as with the allow table, a
     * repeated id keeps only the newest row.
     */
    private final Hashtable<Integer, MobileAppView> mMobileBlockAppViewsTable = new Hashtable<Integer, MobileAppView>();

    /**
     * Start, top and end margins for content rows, resolved once in the constructor; start and end
     * are swapped for right-to-left layouts.
     */
    private final int          mLeftMargin;
    /**
     * The key passed as profileId is matched against the app ids used as keys in addApps and
     * addBlockedApps; a row exists in at most one table per id unless both methods were given the
     * same id, in which case both rows are updated.
     */
    public void updateAppsView(int profileId, MobileWebAction newAction)
    {
        mAppsTable.put(profileId, newAction);
        if (mMobileAllowAppViewsTable.containsKey(profileId))
            mMobileAllowAppViewsTable.get(profileId).updateAllowAdditionalText(newAction);
        if (mMobileBlockAppViewsTable.containsKey(profileId))
            mMobileBlockAppViewsTable.get(profileId).updateBlockAdditionalText(newAction);
    }
    private final int          mTopMargin;
    private final int          mRightMargin;

    public TabView(Context context)
    {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Resource id 0 clears any background, so the tab shows whatever lies behind it.
        setBackgroundResource(0);
        animateLayoutChanges();

        // In right-to-left mode the left margin takes the right-padding dimension and the reverse,
        // so the spacing stays mirrored on screen.
        if (IxraNiaApplication.isRTL())
        {
            mLeftMargin = (int) getResources().getDimension(R.dimen.tab_view_right_padding);
            mRightMargin = (int) getResources().getDimension(R.dimen.tab_view_left_padding);
        }
        else
        {
            mLeftMargin = (int) getResources().getDimension(R.dimen.tab_view_left_padding);
            mRightMargin = (int) getResources().getDimension(R.dimen.tab_view_right_padding);
        }
        mTopMargin = (int) getResources().getDimension(R.dimen.tab_view_top_padding);

        // The first child is a loading-message title, so the tab shows a message before any data
        // is added.
        addCategoryTitle(getResources().getString(R.string.tab_view_loading_server_data_message));
    }

    /**
     * Only CHANGING is enabled, so children that resize animate but rows that are added or removed
     * appear at once; filling a tab with many rows therefore runs no per-row animation.
     */
    @SuppressLint("NewApi")
    private void animateLayoutChanges()
    {
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.disableTransitionType(LayoutTransition.APPEARING);
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        setLayoutTransition(transition);
    }

    /**
     * Returns a new params object on each call, because one LayoutParams instance should belong to
     * a single view; width fills the parent, height wraps, and the bottom margin stays 0.
     */
    private LayoutParams getLayoutParamsWithMargins()
    {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = getLeftMargin();
        params.topMargin = getTopMargin();
        params.rightMargin = getRightMargin();

        return params;
    }

    private int getLeftMargin()
    {
        return mLeftMargin;
    }

    private int getRightMargin()
    {
        return mRightMargin;
    }

    private int getTopMargin()
    {
        return mTopMargin;
    }

    /**
     * Left margin, in pixels, that addItemSeparator gives each separator between rows.
     */
    abstract protected int getSeparatorOffset();

    /**
     * Adds one MobileAppView per app with a separator between rows but none after the last, so 3
     * apps give 3 rows and 2 separators; no category separator is added. With hasUpgrade, the
     * extra icon opens the upgrade dialog when showUpgrade is set and the app info popup
     * otherwise. A non-null listener takes over row taps and the row is not stored for
     * updateAppsView; with a null listener the row is stored and gets the same upgrade or info
     * action as the icon.
     */
    protected void addApps(MobileWebItemResponseEntity[] apps, String profileId,
                           View.OnClickListener listener, boolean hasUpgrade, boolean showUpgrade)
    {
        if (apps == null || apps.length == 0)
        {
            return;
        }

        for (int i = 0; i < apps.length; i++)
        {
            final MobileWebItemResponseEntity appData = apps[i];

            MobileAppView mobileAppView = new MobileAppView(getContext());
                        mobileAppView.setAdditionalTextFlag(true);
            mobileAppView.setData(appData);
            if(hasUpgrade) {
                mobileAppView.setMoreIcon(showUpgrade ?
                        new OpenAppUpgradePopupClickListener() :
                        new OpenAppInfoPopupClickListener(appData, profileId));
            }
            if (listener != null)
                        mobileAppView.setOnClickListener(listener);
                else {
                        mAppsTable.put(appData.getId(), appData.getCurrentAction());
                        mMobileAllowAppViewsTable.put(appData.getId(),mobileAppView);

                if(hasUpgrade && showUpgrade) {
                    mobileAppView.setOnClickListener(new OpenAppUpgradePopupClickListener());
                }
                else {
                    mobileAppView.setOnClickListener(new OpenAppInfoPopupClickListener(appData, profileId));
                }
            }
            addViewWithMargins(mobileAppView);

            if (i < apps.length - 1)
            {
                addItemSeparator();
            }
        }
    }
    /**
     * Hands the whole array and click settings to a single BatteryInfoItemsListView, then closes
     * the section with a category separator; null or empty input adds nothing.
     */
    protected void addBatteryInfoSection(BatteryInfoItemResponseEntity[] battery, View.OnClickListener listener,
                                      String clickWhiteList, String clickBlackList)
    {

        if (battery == null || battery.length == 0)
        {
            return;
        }

        BatteryInfoItemsListView batteryInfoListView = new BatteryInfoItemsListView(getContext());
        batteryInfoListView.setData(battery,listener, clickWhiteList, clickBlackList);

        addView(batteryInfoListView);
        addCategorySeparator();
    }
    /**
     * Works like addApps but fills rows with setBlockData, always stores them in the block table
     * for updateAppsView, and always sets the upgrade or info tap action.
     */
    protected void addBlockedApps(MobileWebItemResponseEntity[] app, String profileId,
                           View.OnClickListener listener, boolean hasUpgrade, boolean showUpgrade)
    {
        if (app == null || app.length == 0)
        {
            return;
        }

        for (int i = 0; i < app.length; i++)
        {
            final MobileWebItemResponseEntity appData = app[i];

            MobileAppView mobileAppView = new MobileAppView(getContext());
            mobileAppView.setAdditionalTextFlag(true);
            mobileAppView.setBlockData(appData);
            if(hasUpgrade) {
                mobileAppView.setMoreIcon(showUpgrade ?
                        new OpenAppUpgradePopupClickListener() :
                        new OpenAppInfoPopupClickListener(appData, profileId));
            }
            mAppsTable.put(appData.getId(),appData.getCurrentAction());
            mMobileBlockAppViewsTable.put(appData.getId(),mobileAppView);

            if(hasUpgrade && showUpgrade) {
                mobileAppView.setOnClickListener(new OpenAppUpgradePopupClickListener());
            }
            else {
                mobileAppView.setOnClickListener(new OpenAppInfoPopupClickListener(appData, profileId));
            }
            addViewWithMargins(mobileAppView);

            if (i < app.length - 1)
            {
                addItemSeparator();
            }
        }
    }

    /**
     * Adds a full-width line with no side margins, its height taken from the separator dimension
     * and its gap above from the top padding; the view is returned so callers can change or remove
     * it.
     */
    protected View addCategorySeparator()
    {
        View categorySeparator = new View(getContext());

        Resources res = getResources();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                res.getDimensionPixelSize(R.dimen.tab_view_separator_height));
        params.topMargin = res.getDimensionPixelSize(R.dimen.tab_view_top_padding);
        categorySeparator.setLayoutParams(params);

        categorySeparator.setBackgroundColor(res.getColor(R.color.category_separator));

        addView(categorySeparator);

        return categorySeparator;
    }

    protected View addCategoryTitle(String text)
    {
        return addCategoryTitle(text, null);
    }

    /**
     * After the next layout pass, appends a filler view that makes this layout at least as tall as
     * its parent, so the last rows can scroll into view. For example, a parent 1200 px high and
     * content 800 px high give a 400 px filler, while content 1500 px high gives 0. The parent
     * must be a View, because extraSpace casts it.
     */
    protected void addExtraSpaceForScrolling()
    {
        final ViewTreeObserver vto = getViewTreeObserver();

        // A dead observer cannot take listeners, so the filler is then skipped.
        if (!vto.isAlive())
            return;

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private int extraSpace()
            {
                return Math.max(0, ((View) getParent()).getHeight() - getHeight());
            }

            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout()
            {
                // The listener removes itself before adding the filler, because adding a view
                // causes another layout pass that would otherwise add one more filler each time.
                // It is removed from the current observer, not the captured vto.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                View extraView = new View(getContext());
                addView(extraView);

                extraView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                extraView.getLayoutParams().height = extraSpace();
            }
        });
    }

    /**
     * Builds a title styled the same way as addCategoryTitle but does not add it;
     * addSocialViolations places it inside its own container. In right-to-left mode both sides
     * take the left padding; otherwise the end padding is 0.
     */
    protected View addFoulCategoryTitle(String text,OnClickListener listener)
    {
        KerningTextView titleView = new KerningTextView(getContext());

                titleView.setOnClickListener(listener);

        titleView.setText(text);
        titleView.setTextAppearance(getContext(), R.style.CategoryTitle);
                titleView.setSpacing(-3);

        Resources res = getResources();

        if (IxraNiaApplication.isRTL())
        {
            titleView.setPadding(res.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                                    res.getDimensionPixelSize(R.dimen.tab_view_top_padding),
                                    res.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                                    res.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
        }
        else
        {
            titleView.setPadding(res.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                                    res.getDimensionPixelSize(R.dimen.tab_view_top_padding),
                    0,
                                    res.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
        }

        return titleView;
    }

    /**
     * Builds, but does not add, a full-width line in the item-separator color with no margins;
     * addSocialViolations puts one between its rows.
     */
    public LinearLayout addFoulViewWithMargins()
    {
        Resources resources = getResources();
        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.tab_view_item_separator_height));

        layout.setLayoutParams(params);
        layout.setBackgroundColor(resources.getColor(R.color.tab_item_separator));
        return layout;
    }
        /**
         * The left margin comes from the subclass and the right margin from the tab's end margin,
         * so the line lines up with the rows it divides; the top and bottom margins are both 0.
         */
        protected View addItemSeparator()
    {
        View itemSeparator = new View(getContext());

        Resources resources = getResources();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.tab_view_item_separator_height));
        params.topMargin = 0;
        params.leftMargin = getSeparatorOffset();
        params.rightMargin = getRightMargin();

        params.bottomMargin = params.topMargin;

        itemSeparator.setLayoutParams(params);
        itemSeparator.setBackgroundColor(resources.getColor(R.color.tab_item_separator));

        addView(itemSeparator);

        return itemSeparator;
    }

    /**
     * Only null or the exact text "0" skips the link; any other text, even "00", adds it.
     */
    @SuppressLint("InflateParams")
    protected void addLinkToMoreApps(String count)
    {
        if(count == null || count.equals("0")) {
            return;
        }
        // Removes whatever child is currently last, then inflates the see-more button into this
        // layout and closes the section with a category separator.
        this.removeViewAt(this.getChildCount() - 1);
        LayoutInflater vi = (LayoutInflater)   getContext().getApplicationContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.see_more_button,this);
        addCategorySeparator();
    }

    @SuppressLint("InflateParams")
    protected void addLinkToMoreViolations(ViolationsResponseEntity violations)
    {
        // If this runs right after addViolationsWithListener or addWebsiteViolations, the last
        // child is the category separator they appended, so the button takes its place and a new
        // separator follows it.
        if(violations == null || !violations.isDisplayLink()) {
            return;
        }
        this.removeViewAt(this.getChildCount() - 1);
        LayoutInflater vi = (LayoutInflater)   getContext().getApplicationContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.see_more_button,this);
        addCategorySeparator();
    }

    protected void addSocialProtectionApps(SocialProtectionItemResponseEntity[] socialProtection, String clickEnableNetworks, String clickRemoveAccounts)
    {
        if (socialProtection == null || socialProtection.length == 0)
        {
            return;
        }

        // The list view gets this tab as its second argument, along with the data and click
        // settings; null or empty input adds nothing.
        SocialProtectionItemsListView socialProtectionListView = new SocialProtectionItemsListView(getContext(),this);
        socialProtectionListView.setData(socialProtection, clickEnableNetworks, clickRemoveAccounts);

        addView(socialProtectionListView);
        addCategorySeparator();
    }


    /**
     * Returns a view but never adds it; the caller must place it. Null or empty input gives a
     * blank view with no data and no layout params. Only the first element is shown.
     */
    protected SocialStatisticView addSocialStatistic(SocialProtectionItemResponseEntity[] socialStatistic)
    {

        SocialStatisticView socialStatisticView = new SocialStatisticView(getContext());

        if (socialStatistic == null || socialStatistic.length == 0 || socialStatistic.length <= 0)
        {
            return socialStatisticView;
        }
        else {
            SocialProtectionItemResponseEntity appData = socialStatistic[0];

            socialStatisticView.setAdditionalTextFlag(false);
            socialStatisticView.setData(appData);
            socialStatisticView.setLayoutParams(getLayoutParamsWithMargins());
            return socialStatisticView;
        }
    }
    /**
     * Groups the title, the rows and the lines between rows in one vertical container tagged
     * "SOCIAL_VIOLATIONS_LIST", which callers can find with findViewWithTag. The same listener
     * handles the title and the rows; the title has no tag, while each row's tag is its index.
     * With null or empty input nothing is added.
     */
    protected final  void addSocialViolations(String title,ViolationResponseEntity[] violations,OnClickListener listener)
    {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setTag("SOCIAL_VIOLATIONS_LIST");

        if(violations == null || violations.length == 0) {
            return;
        }

        ll.addView(addFoulCategoryTitle(title, listener));

        // Each row's tag is its Integer index, so the shared listener can tell which row was
        // clicked.
        for (int i = 0; i < violations.length; i++) {
            SocialViolationView socialViolationsView = new SocialViolationView(getContext());
            socialViolationsView.setData(violations[i]);
            socialViolationsView.setTag(i);
            socialViolationsView.setOnClickListener(listener);
            socialViolationsView.setLayoutParams(getLayoutParamsWithMargins());
            ll.addView(socialViolationsView);

            if (i < violations.length - 1) {
                ll.addView(addFoulViewWithMargins());
            }
        }

        addView(ll);
        addCategorySeparator();
    }

    /**
     * A negative value skips the whole section, including its title; 0 seconds is still shown.
     */
    protected void addTime(String text, int seconds)
    {
        if (seconds < 0)
        {
            return;
        }

        addCategoryTitle(text);

        TimeTextView timeView = new TimeTextView(getContext());
        timeView.setWordsAppearance(R.style.BigTimeText);
        timeView.setNumbersAppearance(R.style.BigTimeNumbers);
        timeView.setTimeLongFormat(seconds);

        addViewWithMargins(timeView);
        addCategorySeparator();
    }

    protected void addViewWithMargins(View view)
    {
        view.setLayoutParams(getLayoutParamsWithMargins());
        this.addView(view);
    }

    /**
     * Rows are added without margins, so each spans the full width; separators go between rows,
     * and a category separator closes the section. Every row shares the one listener.
     */
    protected void addViolationsWithListener(String title, ViolationResponseEntity[] violations, OnClickListener listener)
    {
        if (violations == null || violations.length == 0)
        {
            return;
        }

        addCategoryTitle(title);

        for (int i = 0; i < violations.length; i++)
        {
            WebsiteViolationView violationView = new WebsiteViolationView(getContext());
            violationView.setData(violations[i]);
            violationView.setOnClickListener(listener);
            addView(violationView);

            if (i < violations.length - 1)
            {
                addItemSeparator();
            }
        }

        addCategorySeparator();
    }

    /**
     * Same layout as addViolationsWithListener, but the rows get no click listener.
     */
    protected void addWebsiteViolations(String title, ViolationResponseEntity[] violations)
    {
        if (violations == null || violations.length == 0)
        {
            return;
        }

        addCategoryTitle(title);

        for (int i = 0; i < violations.length; i++)
        {
            WebsiteTimeViolationView websiteView = new WebsiteTimeViolationView(getContext());
            websiteView.setData(violations[i]);

            addView(websiteView);

            if (i < violations.length - 1)
            {
                addItemSeparator();
            }
        }

        addCategorySeparator();
    }

    /**
     * The cast fails when the hosting Context is not an IChildDataHolder; that failure, and any
     * exception from the getter, is logged and the method returns UNKNOWN. The getChildId,
     * getChildName and getShowUpgrade methods below fall back the same way.
     */
    protected Gender getChildGender()
    {
        try
        {
            IChildDataHolder childDataHolder = (IChildDataHolder) getContext();
            return childDataHolder.getChildGender();
        }
        catch (Exception e)
        {
            Logger.e(TAG, getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
        }

        return Gender.UNKNOWN;
    }

    protected String getChildId()
    {
        try
        {
            IChildDataHolder childDataHolder = (IChildDataHolder) getContext();
            return childDataHolder.getChildProfileId();
        }
        catch (Exception e)
        {
            Logger.ex(TAG, getContext().getClass().getSimpleName() + " must implement IChildDataHolder", e);
        }

        // Fallback profile id used when the Context does not supply one.
        return "1";
    }

    protected String getChildName()
    {
        try
        {
            IChildDataHolder childDataHolder = (IChildDataHolder) getContext();
            return childDataHolder.getChildName();
        }
        catch (Exception e)
        {
            Logger.ex(TAG, getContext().getClass().getSimpleName() + " must implement IChildDataHolder", e);
        }

        // The fallback name is the default-name entry for an unknown gender.
        return CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
    }

    protected boolean getShowUpgrade()
    {
        try
        {
            IChildDataHolder childDataHolder = (IChildDataHolder) getContext();
            return childDataHolder.getShowUpgrade();
        }
        catch (Exception e)
        {
            Logger.ex(TAG, getContext().getClass().getSimpleName() + " must implement IChildDataHolder", e);
        }

        // By default the upgrade prompt is not shown.
        return false;
    }

    /**
     * The title is added to this layout right away; the one-argument overload passes a null
     * listener. A spacing of -3 draws the letters closer together.
     */
    protected View addCategoryTitle(String text, OnClickListener listener)
    {
        KerningTextView titleView = new KerningTextView(getContext());

        titleView.setOnClickListener(listener);

        titleView.setText(text);
        titleView.setTextAppearance(getContext(), R.style.CategoryTitle);
        titleView.setSpacing(-3);

        Resources res = getResources();

        if (IxraNiaApplication.isRTL())
        {
            titleView.setPadding(res.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                    res.getDimensionPixelSize(R.dimen.tab_view_top_padding),
                    res.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                    res.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
        }
        else
        {
            titleView.setPadding(res.getDimensionPixelSize(R.dimen.tab_view_left_padding),
                    res.getDimensionPixelSize(R.dimen.tab_view_top_padding),
                    0,
                    res.getDimensionPixelSize(R.dimen.tab_view_bottom_padding));
        }

        this.addView(titleView);

        return titleView;
    }

    /**
     * Opens SettingsActivity for one app. The intent is started from the application context,
     * which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed. Numeric ids are sent as
     * strings, and the token is read at tap time rather than when the row was built.
     */
    private class OpenAppInfoPopupClickListener implements View.OnClickListener
    {
        private MobileWebItemResponseEntity        mAppData;
        private String                   mProfileId;
        public OpenAppInfoPopupClickListener(MobileWebItemResponseEntity mobileApp,String profileId)
        {
            mAppData = mobileApp;
            mProfileId = profileId;
        }

        @Override
        public void onClick(View v)
        {
            getContext().getApplicationContext().startActivity(new Intent(getContext().getApplicationContext(), SettingsActivity.class)
                    .putExtra("accountId", IxraniaAccountManager.getInstance().getAccountId())
                    .putExtra("profileId", mProfileId)
                    .putExtra("appId", Integer.toString(mAppData.getId()))
                    .putExtra("productId", IxraNiaApplication.getProductId())
                    .putExtra("langId", IxraNiaApplication.getLanguage())
                    .putExtra("deviceId", Integer.toString(IxraniaAccountManager.getInstance().getPsDeviceId()))
                    .putExtra("token", AuthTokenManager.getInstance().getToken(getContext()))
                    .putExtra("timeOnly",true)
                    .putExtra("popupDisp",true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Reuses the error dialog layout to show an upgrade notice; the message is formatted with the
     * child's name, and OK only dismisses the dialog.
     */
    private class OpenAppUpgradePopupClickListener implements View.OnClickListener {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onClick(View v)
        {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error);

            FontedTextView title = (FontedTextView) dialog.findViewById(R.id.error_dialog_title);
            title.setText(getContext().getString(R.string.popup_title_upgrade_is_needed));
            FontedTextView message = (FontedTextView) dialog.findViewById(R.id.error_dialog_message);
            message.setText(String.format(getContext().getString(R.string.popup_details_upgrade_is_needed), getChildName()));

            FontedTextView ok = (FontedTextView) dialog.findViewById(R.id.error_dialog_ok);
            ok.setOnClickListener(v1 -> dialog.dismiss());

            dialog.show();
        }
    }
}
