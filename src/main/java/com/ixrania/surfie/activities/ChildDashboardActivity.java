package com.ixrania.surfie.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildLocationsByDeviceActivity;
import com.ixrania.surfie.comm.requests.GetChildOverviewActivityRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.comm.responseentities.DeviceLocationsResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationsByDeviceEntity;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildLocationsByDeviceActivityResponse;
import com.ixrania.surfie.comm.responses.ChildOverviewActivityResponse;
import com.ixrania.surfie.dailyquota.DailyQuotaActivity;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.tab.fragments.BaseTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.EmptyLocationFragment;
import com.ixrania.surfie.fragments.tab.fragments.MobileTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.SocialTabFragment;
import com.ixrania.surfie.interfaces.IByPassDeactivated;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.EmptyViolationView;
import com.ixrania.surfie.views.RoundMapView;
import com.ixrania.surfie.views.SummaryTabView;
import com.ixrania.surfie.views.baseviews.StackedCardsView;
import com.ixrania.surfie.views.baseviews.TabView;
import com.ixrania.surfie.views.web.WebsiteWrapView;
import com.poccadotapps.ixrania.R;

import java.util.ArrayList;

/**
 * One child's dashboard (extra CHILD_DATA), with the tabs summary, social, apps, web and location.
 * Summary and web show the child's overview (GetChildOverviewActivity.py); social and apps are
 * their tab fragments; location shows the last place on a small round map that opens the location
 * history, or EmptyLocationFragment when there is none. The first tab comes from the optional
 * ChildContentScreen extra.
 */
public class ChildDashboardActivity extends BaseActivity implements IChildDataHolder,
        IOnDrawerDashboardTabClicked, IByPassDeactivated {

    private static final float MAP_ZOOM = 15f;
    private static final String MAP_EXTRA = "com.poccadotapps.ixrania.map.intent.";

    private ChildDataResponseEntity mChildData;
    private ChildContentScreen mCurrentTab;
    private FrameLayout mContent;
    private View mProgressBar;
    private SummaryTabView mSummaryTabView;
    private WebTabView mWebTabView;
    private RoundMapView mMapView;
    private ChildOverviewActivityResponseEntity mOverview;
    private int mSocialSafeSpeakStatus;

    /**
     * The web tab: the sites used, as a stack of cards, and the web violations.
     */
    private static class WebTabView extends TabView {
        WebTabView(Context context) {
            super(context);
        }

        void setData(ChildOverviewActivityResponseEntity data) {
            removeAllViews();
            boolean empty = true;
            if (data.getUsedSites() != null && data.getUsedSites().length != 0) {
                addCategoryTitle(getResources().getString(R.string.summary_website_title));
                WebsiteCardsView cards = new WebsiteCardsView(getContext());
                cards.setData(data.getUsedSites());
                addViewWithMargins(cards);
                addCategorySeparator();
                empty = false;
            }
            if (data.getViolations() != null && data.getViolations().getViolationsArray() != null
                    && data.getViolations().getViolationsArray().length != 0) {
                addViolationsWithListener(getResources().getString(R.string.summary_violations_title),
                        data.getViolations().getViolationsArray(), null);
                empty = false;
            }
            if (empty) {
                EmptyViolationView emptyView = new EmptyViolationView(getContext());
                emptyView.setTexts(getResources().getString(R.string.summary_website_title), String.format(
                        CustomString.byGender(R.array.no_violations_summary, getChildGender(), getContext()), getChildName()));
                addView(emptyView);
            }
            addExtraSpaceForScrolling();
        }

        @Override
        protected int getSeparatorOffset() {
            return 0;
        }
    }

    private static class WebsiteCardsView extends StackedCardsView<WebsiteWrapView> {
        WebsiteCardsView(Context context) {
            super(context);
        }

        @Override
        protected OnClickListener onClickListener() {
            return null;
        }

        void setData(MobileWebItemResponseEntity[] sites) {
            ArrayList<WebsiteWrapView> cards = new ArrayList<>();
            for (MobileWebItemResponseEntity site : sites) {
                WebsiteWrapView card = new WebsiteWrapView(getContext(),
                        site.getCurrentAction() == MobileWebAction.BLOCK, this);
                card.setData(site);
                cards.add(card);
            }
            setCards(cards);
        }
    }

    @Override
    protected String getScreenName() {
        return "Child dashboard screen";
    }

    @Override
    protected String getActionBarTitle() {
        return mChildData.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is read in super.onCreate.
        mChildData = getIntent().getParcelableExtra(AppFlowManager.EXTRA_CHILD_DATA);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_dashboard);
        mContent = findViewById(R.id.child_dashboard_content);
        mProgressBar = findViewById(R.id.child_dashboard_progressbar);

        setTabClick(R.id.child_dashboard_tab_summary, ChildContentScreen.SUMMARY);
        setTabClick(R.id.child_dashboard_tab_social, ChildContentScreen.SOCIAL);
        setTabClick(R.id.child_dashboard_tab_mobile, ChildContentScreen.MOBILE);
        setTabClick(R.id.child_dashboard_tab_web, ChildContentScreen.WEB);
        setTabClick(R.id.child_dashboard_tab_location, ChildContentScreen.LOCATION);

        ChildContentScreen screen = ChildContentScreen.fromKey(getIntent().getIntExtra(
                AppFlowManager.EXTRA_CHILD_CONTENT_SCREEN, ChildContentScreen.SUMMARY.key()));
        showTab(screen, null, getIntent().getStringExtra(AppFlowManager.EXTRA_NOTIFICATION_DATA));
    }

    private void setTabClick(int id, final ChildContentScreen screen) {
        findViewById(id).setOnClickListener(v -> showTab(screen, null, null));
    }

    /**
     * TIME and INSTALL_SOCIAL have no tab of their own: the time and the social protection apps
     * are on the summary.
     */
    private static ChildContentScreen tabOf(ChildContentScreen screen) {
        if (screen == ChildContentScreen.SOCIAL || screen == ChildContentScreen.MOBILE
                || screen == ChildContentScreen.WEB || screen == ChildContentScreen.LOCATION) {
            return screen;
        }
        return ChildContentScreen.SUMMARY;
    }

    private void showTab(ChildContentScreen screen, String socialUserId, String notificationData) {
        mCurrentTab = tabOf(screen);
        markTab(R.id.child_dashboard_tab_summary, ChildContentScreen.SUMMARY);
        markTab(R.id.child_dashboard_tab_social, ChildContentScreen.SOCIAL);
        markTab(R.id.child_dashboard_tab_mobile, ChildContentScreen.MOBILE);
        markTab(R.id.child_dashboard_tab_web, ChildContentScreen.WEB);
        markTab(R.id.child_dashboard_tab_location, ChildContentScreen.LOCATION);

        releaseMap();
        mContent.removeAllViews();
        mSummaryTabView = null;
        mWebTabView = null;
        ((ScrollView) findViewById(R.id.child_dashboard_scroll)).scrollTo(0, 0);

        switch (mCurrentTab) {
            case SOCIAL:
                Bundle arguments = getTabArguments();
                arguments.putString("notificationData", notificationData);
                arguments.putString("socialUserId", socialUserId);
                showFragment(new SocialTabFragment(), arguments);
                break;
            case MOBILE:
                showFragment(new MobileTabFragment(), getTabArguments());
                break;
            case WEB:
                showFragment(null, null);
                mWebTabView = new WebTabView(this);
                mContent.addView(mWebTabView);
                showOverview();
                break;
            case LOCATION:
                showFragment(null, null);
                getChildLocations();
                break;
            default:
                showFragment(null, null);
                mSummaryTabView = new SummaryTabView(this, this);
                mSummaryTabView.setOnDrawerDashboardTabClicked(this);
                mContent.addView(mSummaryTabView);
                showOverview();
                break;
        }
    }

    private void markTab(int id, ChildContentScreen screen) {
        View tab = findViewById(id);
        tab.setSelected(screen == mCurrentTab);
        tab.setAlpha(screen == mCurrentTab ? 1f : 0.6f);
    }

    /**
     * Replaces the tab fragment; null only removes the current one.
     */
    private void showFragment(Fragment fragment, Bundle arguments) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragment == null) {
            Fragment current = fragmentManager.findFragmentById(R.id.child_dashboard_fragment);
            if (current != null) {
                fragmentManager.beginTransaction().remove(current).commitNowAllowingStateLoss();
            }
            return;
        }
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction().replace(R.id.child_dashboard_fragment, fragment).commitNowAllowingStateLoss();
    }

    /**
     * The arguments every tab fragment reads (BaseTabFragment).
     */
    private Bundle getTabArguments() {
        Bundle arguments = new Bundle();
        arguments.putString("CHILD_DASHBOARD_KEY_PROFILE_ID", getChildProfileId());
        arguments.putString("CHILD_DASHBOARD_KEY_CHILD_NAME", getChildName());
        arguments.putString("CHILD_DASHBOARD_KEY_DEVICE_NAME", getDeviceName());
        arguments.putInt("CHILD_DASHBOARD_KEY_SHOW_UPGRADE", getShowUpgrade() ? 1 : 0);
        return arguments;
    }

    private String getDeviceName() {
        return mChildData.getDeviceName() == null ? "" : mChildData.getDeviceName();
    }

    /**
     * Fills the summary or web tab from the overview, loading it first when there is none yet.
     */
    private void showOverview() {
        if (mOverview == null) {
            loadOverview();
        } else if (mSummaryTabView != null) {
            mSummaryTabView.setData(mOverview, getChildProfileId(), getChildName(), getShowUpgrade(),
                    getDeviceName(), mSocialSafeSpeakStatus);
        } else if (mWebTabView != null) {
            mWebTabView.setData(mOverview);
        }
    }

    private void loadOverview() {
        mProgressBar.setVisibility(View.VISIBLE);
        GetChildOverviewActivityRequest<ChildOverviewActivityResponse> request = new GetChildOverviewActivityRequest<>(
                ChildOverviewActivityResponse.class,
                new ResponseListener<ChildOverviewActivityResponse>() {
                    @Override
                    public void onGoodResponse(ChildOverviewActivityResponse response) {
                        mProgressBar.setVisibility(View.GONE);
                        if (response == null || response.getChildOverviewActivity() == null) {
                            showEmptyOverview();
                            return;
                        }
                        mOverview = response.getChildOverviewActivity();
                        mSocialSafeSpeakStatus = response.getSocialSafeSpeakStatus();
                        showOverview();
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        mProgressBar.setVisibility(View.GONE);
                        DialogCreator.showErrorDialog(ChildDashboardActivity.this, status.getString(ChildDashboardActivity.this));
                        showEmptyOverview();
                    }
                }, new ErrorDialogVolleyErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mProgressBar.setVisibility(View.GONE);
                        showEmptyOverview();
                    }
                }, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        request.setData(IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(),
                getChildProfileId(),
                String.valueOf(getResources().getInteger(R.integer.hours_back)),
                IxraNiaApplication.getImageSize(),
                IxraNiaApplication.getLanguage(),
                ErrorCodes.OK.key());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    private void showEmptyOverview() {
        if (mSummaryTabView != null) {
            mSummaryTabView.SetEmptyData();
        } else if (mWebTabView != null) {
            mWebTabView.removeAllViews();
            EmptyViolationView emptyView = new EmptyViolationView(this);
            emptyView.setTexts(getString(R.string.summary_website_title), String.format(
                    CustomString.byGender(R.array.no_violations_summary, getChildGender(), this), getChildName()));
            mWebTabView.addView(emptyView);
        }
    }

    /**
     * Same request as the location history (last 24 hours, 10 places).
     */
    private void getChildLocations() {
        mProgressBar.setVisibility(View.VISIBLE);
        BaseRequest request = new GetChildLocationsByDeviceActivity<ChildLocationsByDeviceActivityResponse>(
                ChildLocationsByDeviceActivityResponse.class,
                new ResponseListener<ChildLocationsByDeviceActivityResponse>() {
                    @Override
                    public void onGoodResponse(ChildLocationsByDeviceActivityResponse response) {
                        mProgressBar.setVisibility(View.GONE);
                        if (mCurrentTab != ChildContentScreen.LOCATION) {
                            return;
                        }
                        ChildLocationByDeviceResponseEntity lastPlace = null;
                        if (response != null) {
                            lastPlace = getLastPlace(response.getChildLocations());
                        }
                        if (lastPlace == null) {
                            showFragment(new EmptyLocationFragment(), getTabArguments());
                        } else {
                            showLastPlace(lastPlace);
                        }
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        mProgressBar.setVisibility(View.GONE);
                        DialogCreator.showErrorDialog(ChildDashboardActivity.this, status.getString(ChildDashboardActivity.this));
                    }
                }, new ErrorDialogVolleyErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        request.setData(IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(),
                getChildProfileId(),
                IxraNiaApplication.getDeviceId_2(),
                IxraniaAccountManager.getInstance().getPsDeviceId(),
                IxraNiaApplication.getImageSize(), 24, 10, ErrorCodes.OK.key());
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    /**
     * The newest place of the device the location history showed last (pref "lastDeviceId"),
     * else of the first device; null when there is none.
     */
    private ChildLocationByDeviceResponseEntity getLastPlace(ChildLocationsByDeviceEntity locations) {
        if (locations == null || locations.checkLocationsEmpty() == 0) {
            return null;
        }
        String deviceId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("lastDeviceId", "");
        DeviceLocationsResponseEntity device = locations.getLocations()[deviceId.isEmpty() ? 0 : locations.getDeviceIndex(deviceId)];
        ChildLocationByDeviceResponseEntity lastPlace = null;
        if (device.getLocationsArray() != null) {
            for (ChildLocationByDeviceResponseEntity place : device.getLocationsArray()) {
                if (lastPlace == null || place.getDate() >= lastPlace.getDate()) {
                    lastPlace = place;
                }
            }
        }
        return lastPlace;
    }

    private void showLastPlace(ChildLocationByDeviceResponseEntity place) {
        releaseMap();
        mContent.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.activity_child_dashboard_location, mContent, false);
        mContent.addView(view);

        String name = place.getName() == null || place.getName().isEmpty() ? getString(R.string.here_string) : place.getName();
        ((TextView) view.findViewById(R.id.child_dashboard_location_place)).setText(String.format(
                getString(R.string.location_last_seen_format), name, TimeUtil.getDateString(place.getTo(), "HH:mm")));
        ((TextView) view.findViewById(R.id.child_dashboard_location_address)).setText(place.getAddress());
        view.findViewById(R.id.child_dashboard_location_open).setOnClickListener(v -> openLocationHistory());

        final LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
        mMapView = view.findViewById(R.id.child_dashboard_location_map);
        mMapView.onCreate(null);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            mMapView.onResume();
        }
        mMapView.getMapAsync(googleMap -> {
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.addMarker(new MarkerOptions().position(latLng));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM));
            googleMap.setOnMapClickListener(point -> openLocationHistory());
        });
    }

    /**
     * The history's map grows out of this map's circle: its centre and size go along.
     */
    private void openLocationHistory() {
        int[] position = new int[2];
        mMapView.getLocationInWindow(position);
        Intent intent = new Intent(this, LocationHistoryActivity.class)
                .putExtra(AppFlowManager.EXTRA_CHILD_DATA, mChildData)
                .putExtra(MAP_EXTRA + "X_CENTER", position[0] + mMapView.getWidth() / 2)
                .putExtra(MAP_EXTRA + "Y_CENTER", position[1] + mMapView.getHeight() / 2)
                .putExtra(MAP_EXTRA + "WIDTH", mMapView.getWidth())
                .putExtra(MAP_EXTRA + "HEIGHT", mMapView.getHeight());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void releaseMap() {
        if (mMapView != null) {
            mMapView.onPause();
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    /**
     * Opened from the summary's daily quota ring.
     */
    public void startDailyQuotaActivity() {
        IxraniaAccountManager.getInstance().setInitialDQQuickTipShown(true);
        startActivity(new Intent(this, DailyQuotaActivity.class)
                .putExtra("profileId", getChildProfileId())
                .putExtra("isFromChildDashboard", true));
    }

    @Override
    public String getChildProfileId() {
        return mChildData.getProfileId();
    }

    @Override
    public String getChildName() {
        return mChildData.getName();
    }

    @Override
    public Gender getChildGender() {
        return mChildData.getGender();
    }

    @Override
    public boolean getShowUpgrade() {
        return mChildData.showUpgrade() == 1;
    }

    @Override
    public void onDrawerTabClicked(ChildContentScreen screen) {
        showTab(screen, null, null);
    }

    @Override
    public void onDrawerTabClicked(ChildContentScreen screen, String socialUserId) {
        showTab(screen, socialUserId, null);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        mProgressBar.setVisibility(visibility);
    }

    /**
     * Back from a screen opened here: the current tab reloads its data.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mOverview = null;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.child_dashboard_fragment);
        if (fragment instanceof BaseTabFragment) {
            ((BaseTabFragment) fragment).refreshData();
        } else if (mSummaryTabView != null || mWebTabView != null) {
            loadOverview();
        }
    }

    /**
     * Opened as the task's only screen (after the word-filtering tip), back leads home.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, FamilyOverviewActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseMap();
        super.onDestroy();
    }
}
