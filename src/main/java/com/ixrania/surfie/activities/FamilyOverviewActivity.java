/*
 * Drives the family overview screen, which shows one card per child profile, a side drawer with
 * per-child and account actions, and a power button that switches family time mode. Child data
 * arrives in three stages. A cached server reply from internal storage fills the drawer. The local
 * SQLite table then fills the cards and the drawer through background tasks. Finally the server
 * list replaces that table and the screen reloads from it. The account licence is revalidated once
 * the elapsed licence counter reaches a threshold, and that validation then requests the children.
 * Fields such as mFamilyTimeMode, mChildListDataDone and the progress bar are shared between
 * network callbacks, database tasks and UI handlers, whose results are applied on the main thread.
 */
package com.ixrania.surfie.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.DeleteDeviceRequest;
import com.ixrania.surfie.comm.requests.DeleteProfileRequest;
import com.ixrania.surfie.comm.requests.GenerateSmartLinkRequest;
import com.ixrania.surfie.comm.requests.GenerateTinyUrlRequest;
import com.ixrania.surfie.comm.requests.GetAccountSettingsDataRequest;
import com.ixrania.surfie.comm.requests.GetChildrenListRequest;
import com.ixrania.surfie.comm.requests.GetSetReviewData;
import com.ixrania.surfie.comm.requests.GetWhatsNewPopupRequest;
import com.ixrania.surfie.comm.requests.SetFamilyTimeModeRequest;
import com.ixrania.surfie.comm.requests.ValidateAccountRequest;
import com.ixrania.surfie.comm.responseentities.AccountSettingsDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.FamilyTimeErrorResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responseentities.ValidateAccountResponseEntity;
import com.ixrania.surfie.comm.responses.ChildrenListResponse;
import com.ixrania.surfie.comm.responses.DeleteDeviceResponse;
import com.ixrania.surfie.comm.responses.DeleteProfileResponse;
import com.ixrania.surfie.comm.responses.FamilyTimeResponseListener;
import com.ixrania.surfie.comm.responses.FeedbackResponseListener;
import com.ixrania.surfie.comm.responses.GenerateTinyUrlResponse;
import com.ixrania.surfie.comm.responses.SetReviewDataResponse;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.comm.responses.ValidateAccountResponse;
import com.ixrania.surfie.comm.responses.WhatsNewPopResponse;
import com.ixrania.surfie.comm.responses.WhatsNewPopResponseItem;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.SessionManager;
import com.ixrania.surfie.dialogs.AllDevicesOfflineDialog;
import com.ixrania.surfie.dialogs.FirstChildAddedDialog;
import com.ixrania.surfie.dialogs.MessageOfflineDialog;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.enums.FamilyTimeModes;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOfflineModeCallback;
import com.ixrania.surfie.interfaces.IOnDrawerExpandableListClickListener;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;
import com.ixrania.surfie.utils.AuthTokenManager;
import com.ixrania.surfie.utils.ChildExpandableListAdapter;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Keys;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.NetworkUtils;
import com.ixrania.surfie.utils.PersistentHashtable;
import com.ixrania.surfie.utils.ProfilePictureHelper;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.SmartLinkHelper;
import com.ixrania.surfie.utils.Utility;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.DrawerFamilyOverview;
import com.ixrania.surfie.views.FamilyOverviewCardView;
import com.ixrania.surfie.views.IgnoreBackPressDrawerLayout;
import com.ixrania.surfie.views.quicktipview.QuickTipView;
import com.ixrania.surfie.views.quicktipview.TapTarget;
import com.ixrania.surfie.views.quicktipview.TapTargetSequence;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the listener for drawer tabs, drawer child actions and profile picture uploads;
 * ProfilePictureHelper reports upload outcomes back through the last of these.
 */
public class FamilyOverviewActivity extends BaseActivity implements IOnDrawerFamilyOverviewTabClicked, IOnDrawerExpandableListClickListener, IOnProfilePictureImagePathChanged {
    /**
     * Reloads the cards from the database on each notification broadcast. It is registered in
     * onResume and unregistered in onPause, so it only acts while the screen is in the foreground.
     */
    private final NewNotificationArrivedReceiver mNotificationReceiver = new NewNotificationArrivedReceiver();
    private ListView mCardsListView;

    private ProgressBar mProgressBar;
    private IgnoreBackPressDrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerFamilyOverview mDrawer;


    /**
     * Null until the first non-empty database read or an empty server list creates one. The cursor
     * it holds is closed through changeCursor(null) when the adapter is replaced.
     */
    private FamilyOverviewCursorAdapter mAdapter;
    /**
     * False while a database read or the children request is in flight. onSuccess hides the
     * progress bar only when this is true, so a pending load keeps the spinner visible.
     */
    private boolean mChildListDataDone = true;
    private LinearLayout mNoProfilesLayout;
    private BroadcastReceiver mLogoutReceiver;
    private BroadcastReceiver mStartReceiver;
    /**
     * Screen position (two values) and padding (four values) of the alarm menu item, filled once
     * in onCreate and passed to every notifications screen launch.
     */
    private int[] mAlarmMenuItemPosition;
    private int[] mAlarmMenuItemPadding;
    private ProfilePictureHelper mProfilePictureHelper;
    /**
     * Profile id of the child whose picture path came back from the add or update flow.
     * onProfilePictureImagePathChanged uploads under this id, so it must be set before that call.
     */
    private String mProfilePictureTempProfileId;
    private ChildDataDbHelper mDbHelper;
    /**
     * Title wrapper whose alpha follows the drawer slide and which can start hidden after a
     * language change.
     */
    private View mActionBarTitle;
    /**
     * Spouse and friend share progress bars, shown while a short link is requested.
     */
    private ProgressBar mSpouseLinkProgressBar;
    private ProgressBar mFriendLinkProgressBar;
    /**
     * Confirm action of the sign-out dialog. Logout and finish always happen. Device deletion,
     * sign-out, account clearing and the app data wipe run only when the clear_data_on_logout
     * integer resource equals 1.
     */
    public View.OnClickListener dlgBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            IxraNiaApplication.getAppFlowManager().logOut(FamilyOverviewActivity.this);

            if (getResources().getInteger(R.integer.clear_data_on_logout) == 1) {

                deleteDevice();
                IxraNiaApplication ixraNiaApplication = (IxraNiaApplication) getApplication();
                ixraNiaApplication.signOut();

                // When the user can pick a language, the stored language is read before the
                // account clear and written back after it, so the choice survives sign-out. The
                // literal is only the fallback used when nothing was stored.
                if (getResources().getBoolean(R.bool.can_choose_language)) {
                    String savedLanguage = mPreferences.getString("language", "ka");
                    IxraniaAccountManager.getInstance().clear();
                    mPreferences.edit().putString("language", savedLanguage).apply();
                } else {
                    IxraniaAccountManager.getInstance().clear();
                }

                // Wipes the app's data directory except lib, so it comes last, after the requests
                // and the account clear above have been issued.
                clearApplicationData();
            }
            finish();
        }
    };

    /**
     * While true, menu items, the add button and card clicks are ignored; onSuccess sets it back
     * to false.
     */
    private boolean disableScreen = false;
    /**
     * Read from the show_welcome_screen integer resource in onCreate. Together with
     * firstTimeInFamilyOverview it decides whether database loads toggle the spinner and whether
     * an empty server list shows the no-profiles layout.
     */
    private boolean showWelcomeScreen = false;
    /**
     * True until the first refresh. On the first load without a welcome screen, the spinner shown
     * in onCreate therefore stays until the server replies, and the no-profiles layout is skipped.
     */
    private boolean firstTimeInFamilyOverview = true;
    /**
     * Guards the pre-add-child screen, so an empty account opens it at most once per activity
     * instance, however often the list is reloaded.
     */
    private boolean isAddChildScreenShown = false;
    private static final String TAG = "FamilyOverviewActivity";
    private Menu mMenu;
    /**
     * Child whose device activation was last started. It is read when REQUEST_ACTIVATE_NEW_DEVICE
     * returns, to show the almost-done screen for that child.
     */
    private ChildDataResponseEntity mSendLinkChild;
    /**
     * Threshold compared with ValidateAccountResponseEntity.getLastActiveLicenseLaps(). At or
     * above it, onCreate and refresh validate the account instead of requesting the children
     * directly, and onResume validates it too.
     */
    private static final long LICENSE_CHACK_TIME = 86400000L;
    /**
     * Family time mode from the last children response; managePowerButtonUI maps it to the button.
     * It holds the int default 0 until a response arrives.
     */
    private int mFamilyTimeMode;
    private ImageButton mFamilyTimeOnOffButton;
    /**
     * Static so it survives recreate(). onLanguageSettingChanged sets it, and the next initDrawer
     * consumes it once so the recreated screen starts with a hidden title.
     */
    private static boolean hideToolbarTitle;

    /**
     * Last account settings reply. The country and language screens need it, so their drawer tabs
     * fetch it first when it is still null.
     */
    private AccountSettingsDataResponseEntity accountSettingDataResponse;
    private SharedPreferences mPreferences;
    /**
     * True when the last server list held zero children; the add action then opens the
     * pre-add-child flow instead of the add-child flow.
     */
    private boolean mIsNewAccount = false;
    /**
     * elapsedRealtime of the last children request still waiting for a reply, or 0 once a reply
     * came back; drives a 2000 ms debounce.
     */
    private long mLastGetChildren = 0;
    private SessionManager mSessionManager;

    /**
     * Callback for the all-devices-offline dialog and, through onConfirmWithMessage, for the
     * message dialog too. The power button disables itself on click. Each path here either sends
     * the toggle, whose reply leads to a refresh that re-enables the button, or re-enables it
     * directly on cancel.
     */
    private final IOfflineModeCallback offlineModeCallback = new IOfflineModeCallback() {
        @Override
        public void onConfirm(boolean checked) {
            // The dialog's checkbox state is stored first and decides, through
            // shouldShowPowerOffAllDevicesDialog, whether later clicks show the dialog again.
            mSessionManager.setPowerOffAllDevicesDialog(checked);
            setFamilyTimeMode(-1,getFamilyTimeModeDependingOnState());
        }

        @Override
        public void onMessageSelected(String message) {
            // Selecting a message sends the same toggle request as a plain confirm.
            setFamilyTimeMode(-1,getFamilyTimeModeDependingOnState());
        }

        @Override
        public void onCancel() {
            mFamilyTimeOnOffButton.setEnabled(true);
        }

        @Override
        public void onConfirmWithMessage(boolean checked) {
            mSessionManager.setPowerOffAllDevicesDialog(checked);
            // Passes this same callback, so the message dialog's choices land back in the methods
            // above.
            Dialog reasonDialog = new MessageOfflineDialog(FamilyOverviewActivity.this, this);
            reasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            reasonDialog.show();
        }
    };

    private final ResponseListener<ValidateAccountResponse> mValidateAccountListener = new ResponseListener<ValidateAccountResponse>() {
        @Override
        public void onGoodResponse(ValidateAccountResponse response) {
            // -1 means the reply carries no device id, so the stored one is kept.
            if (response.getData().getIxraNiaDeviceId() != -1) {
                IxraniaAccountManager.getInstance().setPsDeviceId(response.getData().getIxraNiaDeviceId());
            }
            // A stay-signed-in session whose licence is not ACTIVE goes back to login and this
            // screen finishes. The children request below is still issued in that case.
            if (IxraniaAccountManager.getInstance().getStaySignedIn()
                    && response.getData().getLicenseStatus() != LicenseStatus.ACTIVE) {
                IxraNiaApplication.getAppFlowManager().reLogin(FamilyOverviewActivity.this);
                finish();
            }
            getChildrenFromServer();
        }

        @Override
        public void onBadResponse(StatusResponseEntity statusResponseEntity) {
            // A failed validation keeps the account name but replaces the stored password with an
            // empty string before returning to login.
            IxraniaAccountManager.getInstance().setUserNameAndPassword(IxraniaAccountManager.getInstance().getAccount(), "");
            IxraNiaApplication.getAppFlowManager().reLogin(FamilyOverviewActivity.this);
            finish();
        }
    };

    @Override
    protected String getScreenName() {
        return "Family overview screen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences and the session manager are created before any view set-up, because the
        // power button listener and the offline branch below read them.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mSessionManager = new SessionManager(getApplicationContext());
        setContentView(R.layout.family_overview_activity);

        mProfilePictureHelper = new ProfilePictureHelper();
        mProfilePictureHelper.setOnProfilePictureImagePathChanged(this);
        mCardsListView = findViewById(R.id.family_overview_ListView);
        // On a fresh create mAdapter is still null here; getDataFromDb sets the real adapter once
        // the database read finishes.
        mCardsListView.setAdapter(mAdapter);
        mProgressBar = findViewById(R.id.family_overview_progressbar);

        mFamilyTimeOnOffButton = findViewById(R.id.family_time_Button);
        // The button stays disabled until the request or dialog finishes. When the target is
        // ACTION_OPEN the toggle is sent at once. When it is ACTION_BLOCK, the stored session
        // setting decides whether AllDevicesOfflineDialog asks for confirmation first.
        mFamilyTimeOnOffButton.setOnClickListener(view -> {
            mFamilyTimeOnOffButton.setEnabled(false);
            FamilyTimeModes familyTimeModes = getFamilyTimeModeDependingOnState();
            if (familyTimeModes== FamilyTimeModes.ACTION_OPEN) {
                setFamilyTimeMode(-1, getFamilyTimeModeDependingOnState());
            } else if (familyTimeModes == FamilyTimeModes.ACTION_BLOCK) {

                    boolean powerOffAllDevicesDialog = mSessionManager.shouldShowPowerOffAllDevicesDialog();

                    if (powerOffAllDevicesDialog) {
                        Dialog reasonDialog =  new AllDevicesOfflineDialog(FamilyOverviewActivity.this, offlineModeCallback, null);
                        reasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        reasonDialog.show();
                    } else {
                        setFamilyTimeMode(-1, getFamilyTimeModeDependingOnState());
                    }
                }

        });

        // Without a welcome screen the spinner is shown right away; getDataFromDb then leaves it
        // alone on this first pass, and the children reply hides it.
        showWelcomeScreen = getResources().getInteger(R.integer.show_welcome_screen) != 0;
        if (!showWelcomeScreen) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mNoProfilesLayout = findViewById(R.id.family_overview_no_profiles_layout);
        mSpouseLinkProgressBar = findViewById(R.id.spouse_wait);
        mFriendLinkProgressBar = findViewById(R.id.friend_wait);
        mActionBarTitle = findViewById(R.id.action_bar_wrapper);

        mDbHelper = ChildDataDbHelper.getInstance(getApplicationContext());
        // Fills the alarm item position and padding arrays that every notifications screen launch
        // receives.
        getAlarmMenuItemPosition();
        // Order matters here. initDrawer must run before setDrawerAdapterFromDb and setCachedData,
        // because both write into mDrawer. The database helper above must exist before the reads.
        initDrawer();
        setDrawerAdapterFromDb();
        // The cards come from the local table and the drawer from the cached server reply, so the
        // screen has content before the network answers.
        getDataFromDb();
        askNotificationPermission();
        setCachedData();

        // Once the licence counter reaches the threshold, validation runs and its listener
        // requests the children; otherwise the children are requested directly.
        if (ValidateAccountResponseEntity.getLastActiveLicenseLaps() >= LICENSE_CHACK_TIME) {
            validateAccount();
        } else {
            getChildrenFromServer();
        }
        registerLogoutAction();
        registerStartAction();
        // Offline, the account settings JSON that getAccountSettingData saved to preferences is
        // restored into the drawer.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            String data = mPreferences.getString("accountSettingDataResponse", null);
            if (data != null) {
                Gson gson = new Gson();
                AccountSettingsDataResponseEntity accountSettingsDataResponseEntity = gson.fromJson(data, AccountSettingsDataResponseEntity.class);
                mDrawer.setAccountData(accountSettingsDataResponseEntity);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.family_overview_menu, menu);
        // Kept because the drawer toggle hides and shows these items while the drawer slides and
        // closes.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the screen is disabled, every item is consumed without any action.
        if (disableScreen) {
            return true;
        }
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // With the drawer open, the drawer's own back handling runs first; only when it
                // returns false does the toggle close the drawer.
                if (mDrawerLayout.isDrawerOpen(mDrawer)) {
                    if (!mDrawer.onBackPressed()) {
                        mDrawerToggle.onOptionsItemSelected(item);
                    }
                } else {
                    mDrawerToggle.onOptionsItemSelected(item);
                }
                return true;
            case R.id.menu_family_overview_refresh:
                refresh();
                return true;
            case R.id.menu_family_overview_new_add_child:
                onAddButtonClick(null);
                return true;
            case R.id.menu_family_overview_alarm:
                startNotificationActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Forces fresh data. It marks the screen as past its first load, empties the Volley cache so
     * no request is answered from it, and reapplies the cached children reply. It then validates
     * the account or requests the children, just as onCreate does.
     */
    private void refresh() {
        firstTimeInFamilyOverview = false;
        mCommunicator.getRequestQueue().getCache().clear();

        setCachedData();

        if (ValidateAccountResponseEntity.getLastActiveLicenseLaps() >= LICENSE_CHACK_TIME) {
            validateAccount();
        } else {
            getChildrenFromServer();
        }
    }

    private void validateAccount() {
        // Sends the account, device, product and account ids; mValidateAccountListener continues
        // with the children request or returns to login. null is passed as the Volley error
        // listener.
        Communicator.getInstance().addToRequestQueue(new ValidateAccountRequest.Builder<>(
                ValidateAccountResponse.class,
                mValidateAccountListener,
                null,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV)
                .account(IxraniaAccountManager.getInstance().getAccount())
                .deviceId(IxraniaAccountManager.getInstance().getDeviceId())
                .productId(IxraNiaApplication.getProductId())
                .accountId(IxraniaAccountManager.getInstance().getAccountId())
                .build()
                .getRequest());
    }

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.action_bar_title_family_overview);
    }

    /**
     * Called from the add menu item and from the first-child dialog, both with a null view; new
     * accounts are sent to the pre-add-child flow.
     */
    public void onAddButtonClick(View view) {
        if (disableScreen) {
            return;
        }
        if (mIsNewAccount) {
            IxraNiaApplication.getAppFlowManager().showPreAddChild(this);
        } else {
            IxraNiaApplication.getAppFlowManager().addChild(this);
        }
    }

    @Override
    public void onEditProfile(ChildDataResponseEntity childDataResponseEntity) {
        IxraNiaApplication.getAppFlowManager().updateChild(childDataResponseEntity, this);
    }

    @Override
    public void onChangeSettings(ChildDataResponseEntity childDataResponseEntity) {
        mDrawerLayout.closeDrawer(mDrawer);
        mProgressBar.setVisibility(View.VISIBLE);
        String link = getResources().getString(R.string.portal_link);
        if (!link.contains("http")) {
            link = "http://" + link;
        }
        link = link + "&e=" + IxraniaAccountManager.getInstance().getAccount();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    @Override
    public void onDeleteProfile(ChildDataResponseEntity childDataResponseEntity) {
        // Closes the drawer and shows the spinner; deleteProfile hides it again on every reply.
        mDrawerLayout.closeDrawer(mDrawer);
        mProgressBar.setVisibility(View.VISIBLE);
        deleteProfile(childDataResponseEntity.getProfileId());
    }

    @Override
    public void onActivateNewDevice(ChildDataResponseEntity childDataResponseEntity) {
        // Remembered so onActivityResult can show the almost-done screen when activation returns.
        mSendLinkChild = childDataResponseEntity;
        IxraNiaApplication.getAppFlowManager().activateNewDevice(this, childDataResponseEntity);
    }

    /**
     * Per-child variant of the power button. It always requests ACTION_OPEN for the given profile,
     * whereas the power button sends -1.
     */
    public void enableFamilyTimeForChild(int profileId) {
        setFamilyTimeMode(profileId,FamilyTimeModes.ACTION_OPEN);
    }

    @Override
    public void onProfilePictureImagePathChanged(String path) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProfilePictureHelper.uploadPicture(this, mProfilePictureTempProfileId, path);
    }

    @Override
    public void onProfilePictureChangeFailure(StatusResponseEntity statusResponseEntity) {
        mProgressBar.setVisibility(View.GONE);
        getChildrenFromServer();
    }

    @Override
    public void onProfilePictureChangeSuccess(UploadChildImageResponse uploadChildImageResponse) {
        mProgressBar.setVisibility(View.GONE);
        getChildrenFromServer();
    }

    /**
     * Reads the child table on a background thread and hands a non-empty cursor to a new card
     * adapter. An empty or null result leaves the current cards in place, so clearing the list is
     * left to the empty-list branch of the children reply.
     */
    private void getDataFromDb() {
        mChildListDataDone = false;

        // The spinner is toggled here only after the first load or with a welcome screen. On the
        // very first load without one, onCreate already showed it and the children reply hides it.
        if (showWelcomeScreen || !firstTimeInFamilyOverview) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        new AsyncTask<Void, Void, Cursor>() {

            @Override
            protected Cursor doInBackground(Void... params) {
                return readFromDb();
            }

            @Override
            protected void onPostExecute(Cursor result) {
                mChildListDataDone = true;
                if (showWelcomeScreen || !firstTimeInFamilyOverview) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // Only a non-empty cursor replaces the adapter. The previous adapter's cursor, or
                // an empty one, is closed here.
                if (result != null && result.getCount() > 0) {
                    toggleNoProfilesViews(false);
                    if (mAdapter != null) {
                        mAdapter.changeCursor(null);
                    }
                    // The new adapter takes ownership of result; a fresh adapter is set instead of
                    // swapping the cursor, so every visible card is rebound.
                    mAdapter = new FamilyOverviewCursorAdapter(FamilyOverviewActivity.this, result, 0);
                    mCardsListView.setAdapter(mAdapter);
                } else if (result != null) {
                    result.close();
                }
            }
        }.execute();
    }

    /**
     * Showing fades the no-profiles layout in from alpha 0 over 750 ms and reveals the add button
     * only at the end. Hiding animates only when the layout is currently visible, so repeated
     * calls with false do nothing.
     */
    private void toggleNoProfilesViews(boolean showNoProfilesMessage) {
        if (showNoProfilesMessage) {
            mNoProfilesLayout.setVisibility(View.VISIBLE);
            mNoProfilesLayout.setAlpha(0);
            mNoProfilesLayout.animate()
                    .alpha(1)
                    .setDuration(750)
                    .withEndAction(() -> findViewById(R.id.family_overview_add_Button).setVisibility(View.VISIBLE))
                    .start();
        } else {
            if (mNoProfilesLayout.getVisibility() == View.VISIBLE) {
                animateAddButtonMoveOut();
            }
        }
    }

    /**
     * Builds a throwaway copy of the add button at the real button's position, 60 px higher, and
     * hides the real one. The copy then flies over 1500 ms toward the add-child menu item, and
     * fadeOutView removes it.
     */
    private void animateAddButtonMoveOut() {
        ViewGroup mainLayout = findViewById(R.id.family_overview_layout);
        View addButtonOut = LayoutInflater.from(this).inflate(R.layout.family_overview_add_button, null);
        View addButton = findViewById(R.id.family_overview_add_Button);
        addButton.setVisibility(View.VISIBLE);
        addButtonOut.setX(addButton.getX());
        addButtonOut.setY(addButton.getY() - 60F);
        addButton.setVisibility(View.GONE);
        mainLayout.addView(addButtonOut);

        // The target point comes from getItemLocation, whose y value is fixed rather than
        // measured.
        int[] itemLocation = getItemLocation();
        addButtonOut.animate()
                .x(itemLocation[0])
                .y(itemLocation[1])
                .setDuration(1500)
                .withEndAction(() -> fadeOutView(addButtonOut, mainLayout)).start();
    }

    /**
     * Fades the no-profiles layout out over 1000 ms. At the end it removes the flying copy, resets
     * alpha to 1 for the next fade-in, hides the layout and refreshes the power button.
     */
    private void fadeOutView(View viewToRemove, ViewGroup selector) {
        mNoProfilesLayout.animate()
                .alpha(0)
                .setDuration(1000)
                .withEndAction(() -> {
                    selector.removeView(viewToRemove);
                    mNoProfilesLayout.setAlpha(1);
                    mNoProfilesLayout.setVisibility(View.GONE);
                    managePowerButtonUI();
                })
                .start();
    }

    /**
     * x is the menu item's window x minus its start padding; y is the constant -180, not the
     * item's position. Example: an item at window x 900 with start padding 24 gives {876, -180}.
     */
    private int[] getItemLocation() {
        int[] location = new int[2];
        View itemView = findViewById(R.id.menu_family_overview_new_add_child);
        itemView.getLocationInWindow(location);
        location[0] = location[0] - itemView.getPaddingStart();
        location[1] = -180;
        return location;
    }

    /**
     * Card adapter over the child table cursor. newView builds a card with this adapter as its
     * click listener. bindView turns the current row into a ChildDataResponseEntity and stores it
     * as the view's tag, and onClick reads that tag back, so a recycled card always opens the
     * child it was last bound to.
     */
    private class FamilyOverviewCursorAdapter extends CursorAdapter implements View.OnClickListener {
        public FamilyOverviewCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ChildDataResponseEntity child = ChildDataResponseEntity.fromDb(cursor);
            FamilyOverviewCardView cardView = (FamilyOverviewCardView) view;
            cardView.setChildData(child);
            view.setTag(child);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            FamilyOverviewCardView cardView = new FamilyOverviewCardView(context, null);
            // Every card gets the same height, taken from the family_overview_card_height
            // dimension.
            cardView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.family_overview_card_height)));
            cardView.setOnClickListener(this);
            return cardView;
        }

        @Override
        public void onClick(View v) {
            // Card clicks are ignored while the screen is disabled.
            if (disableScreen) {
                return;
            }
            ChildDataResponseEntity child = (ChildDataResponseEntity) v.getTag();
            IxraNiaApplication.getAppFlowManager().familyOverviewChildCardClick(FamilyOverviewActivity.this, child);
        }
    }

    //get data from server
    private void getChildrenFromServer() {
        // Calls made within 2000 ms of a request still waiting are dropped. Both replies reset
        // mLastGetChildren to 0, so any call after a reply goes through at once. Example: a
        // request at 10000 blocks calls until 12000 unless its reply comes earlier.
        if (SystemClock.elapsedRealtime() < mLastGetChildren + 2000) {
            return;
        }
        mLastGetChildren = SystemClock.elapsedRealtime();
        mChildListDataDone = false;
        mProgressBar.setVisibility(View.VISIBLE);
        // Inside the good reply, the WhatsApp table is cleared and whatsappActive is stored, then
        // one of three views is chosen. After that the list is written to the database, which
        // reloads the cards and drawer, and the power button and tips are updated from this reply.
        ResponseListener<ChildrenListResponse> childrenListResponseListener = new ResponseListener<ChildrenListResponse>() {
            @Override
            public void onGoodResponse(ChildrenListResponse response) {
                mLastGetChildren = 0;
                mProgressBar.setVisibility(View.GONE);
                mChildListDataDone = true;
                // The table is cleared before refilling, so profiles missing from the reply lose
                // their entries; whatsappActive is then written to both preferences and the table.
                PersistentHashtable.clearTable();
                if (response != null && response.getChildrenArray() != null) {
                    // Only a reply that has a list updates mIsNewAccount; a missing list keeps the
                    // previous value.
                    mIsNewAccount = response.getChildrenArray().length == 0;
                }
                if (response != null) {
                    mPreferences.edit().putInt("whatsappActive", response.getWhatsappActive()).apply();
                    PersistentHashtable.setEntry("whatsappActive", response.getWhatsappActive());
                }
                // A non-empty list fills the WhatsApp table, the drawer and any pending
                // notification action. An empty list on a new account opens the pre-add-child
                // screen once. Otherwise, past the first load or with a welcome screen, the drawer
                // and cards are cleared and the no-profiles layout fades in.
                if (response != null && response.getChildrenArray() != null && response.getChildrenArray().length > 0) {
                    updatePersistentHashtable(response.getChildrenArray());
                    toggleNoProfilesViews(false);
                    mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(getApplicationContext(), response.getChildrenArray(), getLayoutInflater(), FamilyOverviewActivity.this));
                    handleNotificationAction(response.getChildrenArray());
                } else if (response != null && response.getChildrenArray() != null && mIsNewAccount && !isAddChildScreenShown) {
                    IxraNiaApplication.getAppFlowManager().showPreAddChild(FamilyOverviewActivity.this);
                    isAddChildScreenShown = true;
                } else if (showWelcomeScreen || !firstTimeInFamilyOverview) {
                    // Reached for an empty list after the pre-add screen was already shown, or for
                    // a reply without a list.
                    mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(getApplicationContext(), new ChildDataResponseEntity[0], getLayoutInflater(), FamilyOverviewActivity.this));
                    toggleNoProfilesViews(true);
                    mAdapter = new FamilyOverviewCursorAdapter(FamilyOverviewActivity.this, null, 0);
                    mCardsListView.setAdapter(mAdapter);

                }
                // The table rewrite runs in the background and then reloads the cards and drawer
                // from it, so the cards always show rows read back from the database.
                keepChildDataInDB(response);
                mFamilyTimeMode = response.getFamilyTimeMode();
                checkAndDisplayFirstChildAddedDialog(response.getChildrenArray());
                managePowerButtonUI();
                // Users flagged as new in preferences skip the quick tips, and both tip flags are
                // marked as shown, so showQuickTipView returns early on later replies too.
                if (!mPreferences.getBoolean("com.poccadotapps.ixrania.NEW_USER", false)) {
                    showQuickTipView(response);
                }else {
                    IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true);
                    IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true);

                }

            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                // Resets the debounce and re-enables the power button, because a failed reply
                // after a toggle's refresh can land here; whatsappActive falls back to 0 in both
                // stores.
                mLastGetChildren = 0;
                if (mFamilyTimeOnOffButton != null) {
                    mFamilyTimeOnOffButton.setEnabled(true);
                }

                mProgressBar.setVisibility(View.GONE);
                mChildListDataDone = true;
                mProgressBar.setVisibility(View.GONE);
                mPreferences.edit().putInt("whatsappActive", 0).apply();
                PersistentHashtable.setEntry("whatsappActive", 0);
                DialogCreator.showErrorDialog(FamilyOverviewActivity.this, statusResponseEntity.getString(FamilyOverviewActivity.this));
            }
        };

        // Sends product id, account id, image size and language, followed by an error code and two
        // fixed string values; null is passed as the Volley error listener.
        Communicator.getInstance().addToRequestQueue(new GetChildrenListRequest<>(
                ChildrenListResponse.class,
                childrenListResponseListener,
                null,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV)
                .setData(IxraNiaApplication.getProductId(),
                        IxraniaAccountManager.getInstance().getAccountId(),
                        IxraNiaApplication.getImageSize(),
                        IxraNiaApplication.getLanguage(),
                        ErrorCodes.OK.key(),
                        "3.8576",
                        "1"
                )
                .getRequest());

        // Account settings are requested alongside every children request that passes the
        // debounce.
        getAccountSettingData();
    }

    /**
     * Shows the first-child dialog when the session allows it and the reply holds exactly one
     * child whose install status is neither NOT_INSTALLED nor UNKNOWN. The shown flag is set
     * before the dialog appears. Example: a single child with status NOT_INSTALLED shows nothing
     * and leaves the flag for a later reply.
     */
    private void checkAndDisplayFirstChildAddedDialog(ChildDataResponseEntity[] children) {
        if (children == null || !mSessionManager.shouldShowFirstChildAddedDialog()) {
            return;
        }
        boolean hasInstalledChild = false;
        for (ChildDataResponseEntity child : children) {
            if (child.getInstallStatus() != ChildInstallStatus.NOT_INSTALLED
                    && child.getInstallStatus() != ChildInstallStatus.UNKNOWN) {
                hasInstalledChild = true;
                break;
            }
        }
        if (children.length == 1 && hasInstalledChild) {
            mSessionManager.setFirstChildAddedDialogShown();
            showFirstChildAddedDialog(children[0].getName());
        }
    }

    private void showFirstChildAddedDialog(String childName) {
        // The dialog's callback runs the same add action as the add menu item.
        new FirstChildAddedDialog(this, childName, () -> onAddButtonClick(null)).show();
    }

    /**
     * Maps mFamilyTimeMode to the button: 0 shows the enabled icon, and 1, 2 or 3 show the
     * disabled icon, in both cases with the button re-enabled after a click disabled it. Any other
     * value hides and disables the button.
     */
    private void managePowerButtonUI() {
        if (mFamilyTimeOnOffButton == null) {
            return;
        }
        mFamilyTimeOnOffButton.setVisibility(View.VISIBLE);
        mFamilyTimeOnOffButton.setEnabled(true);
        switch (mFamilyTimeMode) {
            case 0:
                mFamilyTimeOnOffButton.setImageDrawable(getResources().getDrawable(R.drawable.power_enabled));
                break;
            case 1:
            case 2:
            case 3:
                mFamilyTimeOnOffButton.setImageDrawable(getResources().getDrawable(R.drawable.power_disabled));
                break;
            default:
                mFamilyTimeOnOffButton.setEnabled(false);
                mFamilyTimeOnOffButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the mode to switch to: ACTION_BLOCK when the current mode equals ACTION_OPEN's key,
     * and ACTION_OPEN for every other value.
     */
    private FamilyTimeModes getFamilyTimeModeDependingOnState() {
        if (mFamilyTimeMode == FamilyTimeModes.ACTION_OPEN.key()) {
            return FamilyTimeModes.ACTION_BLOCK;
        }
        return FamilyTimeModes.ACTION_OPEN;
    }

    /**
     * Maps each profile id to its WhatsApp flag; the children reply clears the table before
     * calling this.
     */
    public void updatePersistentHashtable(ChildDataResponseEntity[] children) {
        for (ChildDataResponseEntity child : children) {
            PersistentHashtable.setEntry(child.getProfileId(), child.getShowWhatsapp());
        }
    }

    /**
     * Keeps the reply in accountSettingDataResponse for the country and language screens. It also
     * saves the reply as JSON in preferences under accountSettingDataResponse, which onCreate
     * reads back when offline. A bad reply changes nothing.
     */
    private void getAccountSettingData() {
        ResponseListener responseListener = new ResponseListener<AccountSettingsDataResponseEntity>() {
            @Override
            public void onGoodResponse(AccountSettingsDataResponseEntity response) {
                accountSettingDataResponse = response;
                Gson gson = new Gson();
                String data = gson.toJson(response);
                mPreferences.edit().putString("accountSettingDataResponse", data).apply();
                mDrawer.setAccountData(response);
                mDrawer.setAccountName(IxraniaAccountManager.getInstance().getSignedUsername());
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
            }
        };
        Communicator.getInstance().addToRequestQueue(
                new GetAccountSettingsDataRequest<>(AccountSettingsDataResponseEntity.class,
                        responseListener,
                        null,
                        IxraNiaApplication.getContext(),
                        BaseRequest.UrlPrefix.DEV)
                        .setData(IxraNiaApplication.getProductId(),
                                IxraniaAccountManager.getInstance().getAccountId(),
                                IxraniaAccountManager.getInstance().getAccount(),
                                IxraNiaApplication.getLanguage())
                        .getRequest());
    }

    /**
     * Runs as two chained background steps: this one runs the query, and
     * setDrawerAdapterFromCursor converts the rows and closes the cursor. A null cursor from a
     * failed query leaves the drawer as it is; an empty one gives the drawer an empty list.
     */
    private void setDrawerAdapterFromDb() {
        new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return readFromDb();
            }

            @Override
            protected void onPostExecute(Cursor result) {
                if (result != null) {
                    setDrawerAdapterFromCursor(result);
                }
            }
        }.execute();
    }

    private void setDrawerAdapterFromCursor(Cursor result) {
        new AsyncTask<Void, Void, ChildDataResponseEntity[]>() {
            @Override
            protected ChildDataResponseEntity[] doInBackground(Void... params) {
                ChildDataResponseEntity[] childDataResponseEntities = null;
                if (result != null) {
                    int count = result.getCount();
                    // The array is sized from getCount and filled in cursor order; a fresh cursor
                    // sits before its first row, so moveToNext visits every row.
                    childDataResponseEntities = new ChildDataResponseEntity[count];
                    int i = 0;
                    while (result.moveToNext()) {
                        childDataResponseEntities[i] = ChildDataResponseEntity.fromDb(result);
                        i++;
                    }
                    result.close();
                }
                return childDataResponseEntities;
            }

            @Override
            protected void onPostExecute(ChildDataResponseEntity[] result) {
                if (result != null) {
                    mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(getApplicationContext(), result, getLayoutInflater(), FamilyOverviewActivity.this));
                }
            }
        }.execute();
    }

    /**
     * Linear search by profile id. Returns the first match, or null, which
     * handleNotificationAction treats as nothing to open.
     */
    private ChildDataResponseEntity getChildData(ChildDataResponseEntity[] responseEntities, String profileId) {
        for (ChildDataResponseEntity responseEntity : responseEntities) {
            if (responseEntity.getProfileId().contentEquals(profileId)) {
                return responseEntity;
            }
        }
        return null;
    }

    private void initDrawer() {
        mDrawer = findViewById(R.id.family_overview_drawer);
        mDrawer.setAccountName(IxraniaAccountManager.getInstance().getSignedUsername());
        mDrawer.setOnDrawerFamilyOverviewTabClicked(this);
        mDrawerLayout = findViewById(R.id.family_overview_DrawerLayout);

        // While the drawer slides, the title's alpha follows 1 - slideOffset and the three menu
        // items are hidden. An offset of 0.25 gives alpha 0.75, and a fully open drawer gives 0.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                mActionBarTitle.setAlpha(1 - slideOffset);
                mMenu.findItem(R.id.menu_family_overview_new_add_child).setVisible(false);
                mMenu.findItem(R.id.menu_family_overview_alarm).setVisible(false);
                mMenu.findItem(R.id.menu_family_overview_refresh).setVisible(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing restores the menu items. When languages can be chosen and the drawer
                // recorded a language change, it also clears that flag and recreates the activity.
                super.onDrawerClosed(drawerView);
                mMenu.findItem(R.id.menu_family_overview_new_add_child).setVisible(true);
                mMenu.findItem(R.id.menu_family_overview_alarm).setVisible(true);
                mMenu.findItem(R.id.menu_family_overview_refresh).setVisible(true);
                if (getResources().getBoolean(R.bool.can_choose_language)) {
                    if (mDrawer.hasLanguageChanges) {
                        mDrawer.hasLanguageChanges = false;
                        recreate();
                    }
                }
        }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Consumes the static flag once, so only the first drawer set-up after
        // onLanguageSettingChanged starts with a hidden title.
        if (hideToolbarTitle) {
            hideToolbarTitle = false;
            mActionBarTitle.setAlpha(0);
        }

    }

    private void askNotificationPermission() {
        // Applies only on API 33 and up while the permission is missing. If a rationale should be
        // shown, only a debug line is logged and no request is made.
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") !=
                PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                Log.d("natification","notify");
            } else {
                requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }
    }

    // The permission result is not used
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });

    @Override
    public void onDrawerTabClicked(DrawerFamilyOverviewTabs tabs) {
        // Dispatches each drawer tab. Some open screens directly, some need a connection first,
        // and the account and PIN tabs expect a result so onActivityResult can refresh or update
        // the drawer.
        switch (tabs) {
            case INAPP_PURCHASE:
                startActivity(new Intent(this, PurchaseScreen.class));
                break;
            case CONTACT_SUPPORT:
                contactSupport();
                break;
            case ABOUT:
                about();
                break;
            case SHARE_WITH_SPOUSE:
                // Spouse sharing uses the server smart link and needs a connection; friend sharing
                // has no check, since it falls back to the long link on any failure.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    generateSmartLinkForSpouse();
                } else {
                    showNoInternetConnectionAlert();
                }
                break;
            case SHARE_WITH_FRIEND:
                shareWithFriend();
                break;
            case DEACIVATE_DEVICE:
                startActivity(new Intent(getApplicationContext(), DeviceListActivity.class));
                break;
            case PRIVACY_TERMS:
                openPrivacyTerms();
                break;
            case FEEDBACK:
                FeedbackActivity.startForResult(this, -1);
                break;
            case SIGN_OUT:
                // The confirm button runs dlgBtnClick; the cancel listener does nothing.
                DialogCreator.showGeneralMessageDialog(this, getResources().getString(R.string.sign_out_question), getResources().getString(R.string.yes), getResources().getString(R.string.mobile_dialog_cancel), dlgBtnClick, v -> {
                });
                break;
            case ACCOUNT_COUNTRY:
                Intent countryIntent = new Intent(this, AccountCountryChangeActivity.class);
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Settings are still missing, so they are requested and the screen is opened
                    // after a fixed 1500 ms wait, if the response has come by then.
                    if (accountSettingDataResponse == null) {
                        getAccountSettingData();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (accountSettingDataResponse != null) {
                                    openAccountCountryChangeActivity(countryIntent);
                                }
                            }
                        }, 1500);
                    } else {
                        openAccountCountryChangeActivity(countryIntent);
                    }
                } else {
                    showNoInternetConnectionAlert();
                }

                break;
            case ACCOUNT_LANGUAGE:
                Intent languageIntent = new Intent(this, AccountLanguageChangeActivity.class);
                // Same pattern as the country tab: fetch the settings if missing, then open the
                // screen after 1500 ms only if they have arrived by then.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (accountSettingDataResponse == null) {
                        getAccountSettingData();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (accountSettingDataResponse != null) {
                                    openAccountLanguageChangeActivity(languageIntent);
                                }
                            }
                        }, 1500);
                    } else {
                        openAccountLanguageChangeActivity(languageIntent);
                    }
                } else {
                    showNoInternetConnectionAlert();
                }

                break;
            case ACCOUNT_PASSWORD:
                Intent intent = new Intent(this, AccountPasswordChangeActivity.class);
                // Password and email changes return a result; RESULT_OK makes onActivityResult
                // refresh the screen.
                startActivityForResult(intent, AccountPasswordChangeActivity.ACTIVITY_REQUEST_CODE);
                break;

            case ACCOUNT_EMAIL:
                Intent emailIntent = new Intent(this, AccountEmailChangeActivity.class);
                startActivityForResult(emailIntent, AccountEmailChangeActivity.ACTIVITY_REQUEST_CODE);
                break;
            case ACCOUNT_ADD_PIN:
                startActivityForResult(new Intent(this, PinCodeActivity.class).putExtra(PinCodeActivity.PIN_CODE_TYPE, PinCodeActivity.PIN_CODE_NEW_SET), PinCodeActivity.SET_NEW_PIN_REQUEST_CODE);
                break;
            case ACCOUNT_CHANGE_PIN:
                startActivityForResult(new Intent(this, PinCodeActivity.class).putExtra(PinCodeActivity.PIN_CODE_TYPE, PinCodeActivity.PIN_CODE_CHANGE), PinCodeActivity.CHANGE_PIN_REQUEST_CODE);
                break;
            case ACCOUNT_REMOVE_PIN:
                startActivityForResult(new Intent(this, PinCodeActivity.class).putExtra(PinCodeActivity.PIN_CODE_TYPE, PinCodeActivity.PIN_CODE_REMOVE), PinCodeActivity.REMOVE_PIN_REQUEST_CODE);
                break;
            case CHANGE_PASSCODE:
                // These three tabs only show a toast with the tab's name.
                Toast.makeText(this, "CHANGE_PASSCODE", Toast.LENGTH_SHORT).show();
                break;
            case SELECT_PARENT_MODE:
                Toast.makeText(this, "SELECT_PARENT_MODE", Toast.LENGTH_SHORT).show();
                break;
            case CHANGE_PARENT_PASSWORD:
                Toast.makeText(this, "CHANGE_PARENT_PASSWORD", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void openAccountCountryChangeActivity(Intent countryIntent) {
        // Needs accountSettingDataResponse to be non-null, which both callers check. Passes the
        // full country list and the account's current country id.
        countryIntent.putParcelableArrayListExtra("countryList", accountSettingDataResponse.getCountryList());
        countryIntent.putExtra("selectedCountryId", accountSettingDataResponse.getAccountDataResponseEntity().getCountryId());
        startActivityForResult(countryIntent, AccountCountryChangeActivity.ACTIVITY_REQUEST_CODE);
    }

    public void openAccountLanguageChangeActivity(Intent languageIntent) {
        // Needs accountSettingDataResponse to be non-null, which both callers check. Passes the
        // full language list and the current language id.
        languageIntent.putParcelableArrayListExtra("languageList", accountSettingDataResponse.getLanguageList());
        languageIntent.putExtra("selectedLanguageId", accountSettingDataResponse.getAccountDataResponseEntity().getLanguageId());
        startActivityForResult(languageIntent, AccountLanguageChangeActivity.ACTIVITY_REQUEST_CODE);
    }

    private void contactSupport() {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        // The support URL is customized through CustomString before it is opened in a browser.
        String url = CustomString.customize(Utility.getSupportUrl(this), getApplication());
        webIntent.setData(Uri.parse(url));
        startActivity(webIntent);
    }

    private void openPrivacyTerms() {
        Intent linkIntent = new Intent(Intent.ACTION_VIEW);
        linkIntent.setData(Uri.parse(getString(R.string.link_privacy_policy)));
        startActivity(linkIntent);
    }

    private void about() {
        String version;
        try {
            // The version line uses the package's versionName. If the package lookup fails, the
            // unknown-error text is shown instead, together with the two device ids.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = String.format(getString(R.string.about_version_message), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version = getString(R.string.error_message_unknown_error);

        }
        DialogCreator.showAboutDialog(this, version, "Device:   " + IxraniaAccountManager.getInstance().getDeviceId(), "DeviceId: " + IxraniaAccountManager.getInstance().getPsDeviceId());
    }

    private void shareWithFriend() {
        // Asks the server for a short form of the friend link and shares the result. A bad reply
        // or a Volley error shares the long link instead, so the share sheet opens after any
        // outcome.
        final String longLink = getString(R.string.link_share_company_with_friend);
        mFriendLinkProgressBar.setVisibility(View.VISIBLE);
        ResponseListener responseListener = new ResponseListener<GenerateTinyUrlResponse>() {
            @Override
            public void onGoodResponse(GenerateTinyUrlResponse response) {
                mFriendLinkProgressBar.setVisibility(View.GONE);
                sendFriendLink(response.getUrl());
            }
            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mFriendLinkProgressBar.setVisibility(View.GONE);
                sendFriendLink(longLink);
            }
        };

        // This override does not call super, so the base listener's error handling is skipped and
        // only the fallback share runs.
        ErrorDialogVolleyErrorListener errorDialogVolleyErrorListener = new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mFriendLinkProgressBar.setVisibility(View.GONE);
                sendFriendLink(longLink);
            }
        };

        BaseRequest request;
        request = new GenerateTinyUrlRequest<>(
                GenerateTinyUrlResponse.class,
                responseListener,
                errorDialogVolleyErrorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV);
        request.setData(IxraNiaApplication.getProductId(), longLink, ErrorCodes.OK.key());
        mCommunicator.addToRequestQueue(request.getRequest());

    }

    private void sendFriendLink(String link) {
        // The link is placed into the friend message text, with a fixed subject and a chooser
        // title customized through CustomString.
        String text = getString(R.string.share_company_with_friend_message_text, link);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_company_with_friend_email_subject));
        startActivity(Intent.createChooser(sendIntent, CustomString.customize(getString(R.string.share_company_with_friend_app_chooser_title), getApplicationContext())));
    }

    private void shareWithSpouse() {
        // Builds the spouse link from an encoded token and the account, then shortens and shares
        // it like the friend link. If the short link fails, the long link is shared instead.
        String linkFormat = getString(R.string.link_share_company_with_spouse);
        String account = IxraniaAccountManager.getInstance().getAccount();
        String token = account + "#" + System.currentTimeMillis() / 1000L;
        // The token is the account, '#', and the current Unix time in seconds, right-padded with
        // spaces to 32 characters. Example: a 5-character account plus '#' and a 10-digit seconds
        // value makes 16 characters, followed by 16 spaces. Tokens of 32 characters or more are
        // kept unchanged.
        String paddedToken = token.length() < 32 ? String.format("%-32s", token) : token;
        String encryptedToken = "Failed";
        try {
            // The padded token goes through Utility.cryptFunc and is then Base64- and URL-encoded;
            // if any step throws, the token stays "Failed".
            encryptedToken = URLEncoder.encode(Base64.encodeToString(Utility.cryptFunc(paddedToken, 1, getApplicationContext()), Base64.DEFAULT), "utf-8");
        } catch (Exception e) {
            // keep the fallback value
        }
        // linkFormat receives the encoded token first and the plain account second.
        final String longLink = String.format(linkFormat, encryptedToken, account);
        mSpouseLinkProgressBar.setVisibility(View.VISIBLE);
        ResponseListener responseListener = new ResponseListener<GenerateTinyUrlResponse>() {
            @Override
            public void onGoodResponse(GenerateTinyUrlResponse response) {
                mSpouseLinkProgressBar.setVisibility(View.GONE);
                sendSpouseLink(response.getUrl());
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mSpouseLinkProgressBar.setVisibility(View.GONE);
                sendSpouseLink(longLink);
            }
        };

        ErrorDialogVolleyErrorListener errorDialogVolleyErrorListener = new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSpouseLinkProgressBar.setVisibility(View.GONE);
                sendSpouseLink(longLink);
            }
        };

        mCommunicator.addToRequestQueue(new GenerateTinyUrlRequest<>(
                GenerateTinyUrlResponse.class,
                responseListener,
                errorDialogVolleyErrorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV)
                .setData(IxraNiaApplication.getProductId(), longLink, ErrorCodes.OK.key())
                .getRequest());
    }

    /**
     * Requests a smart link for the account and shares it on success. There is no fallback: a bad
     * reply or a Volley error only hides the spouse progress bar.
     */
    public void generateSmartLinkForSpouse() {

        ResponseListener<GenerateTinyUrlResponse> responseListener = new ResponseListener<GenerateTinyUrlResponse>() {
            @Override
            public void onGoodResponse(GenerateTinyUrlResponse response) {
                mSpouseLinkProgressBar.setVisibility(View.GONE);
                sendSpouseLink(response.getUrl());
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mSpouseLinkProgressBar.setVisibility(View.GONE);
            }
        };

        ErrorDialogVolleyErrorListener errorDialogVolleyErrorListener = new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSpouseLinkProgressBar.setVisibility(View.GONE);
            }
        };

        BaseRequest request;
        request = new GenerateSmartLinkRequest<>(
                GenerateTinyUrlResponse.class,
                responseListener,
                errorDialogVolleyErrorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV);
        request.setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), 0, 0);
        Communicator.getInstance().addToRequestQueue(request.getRequest());

    }

    /**
     * Shares the link as plain text. The subject is formatted with the brand product name, and the
     * chooser title is customized through CustomString.
     */
    @SuppressLint("StringFormatInvalid")
    private void sendSpouseLink(String link) {
        String text = getString(R.string.share_company_with_spouse_message_text, link);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_company_with_spouse_email_subject, getString(R.string.brand_product_name)));
        startActivity(Intent.createChooser(sendIntent, CustomString.customize(getString(R.string.share_company_with_spouse_app_chooser_title), getApplicationContext())));
    }

    @Override
    public void onBackPressed() {
        // The drawer gets the back press first. With the drawer closed, back sends the user to the
        // home screen instead of finishing this activity; with it open, back closes it.
        if (mDrawer.onBackPressed()) {
            return;
        }
        if (!mDrawerLayout.isDrawerOpen(mDrawer)) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

        } else {
            mDrawerLayout.closeDrawer(mDrawer);
        }
    }

    /**
     * Selects every row of the child table. Returns null if the database cannot be opened or
     * queried, which every caller checks; the caller owns and closes the cursor.
     */
    private Cursor readFromDb() {
        Cursor result = null;
        try {
            result = mDbHelper.getDatabase().rawQuery("SELECT * FROM " + ChildDataDbHelper.TABLE_NAME, null);
        } catch (Exception e) {
            Logger.ex(TAG, "readFromDb: DB cannot be opened", e);
        }
        return result;
    }

    /**
     * Replaces the whole table with the server list. Rows of children that were removed disappear
     * because every row is deleted first. A response without a list leaves the table as it is.
     */
    private void addChildDataToDb(ChildrenListResponse response) {
        if (response == null || response.getChildrenArray() == null) {
            return;
        }
            SQLiteDatabase db = mDbHelper.getDatabase();
            try {
                // A failed delete is only logged, and the rows are still written.
                db.delete(ChildDataDbHelper.TABLE_NAME, null, null);
            } catch (Exception e) {
                Logger.ex(TAG, "addChildDataToDb delete db", e);
            }
            ChildDataResponseEntity[] children = response.getChildrenArray();
            for (ChildDataResponseEntity child : children) {
                db.replace(ChildDataDbHelper.TABLE_NAME, null, child.toContentValue());
            }
    }

    /**
     * Writes the reply on a background thread, then reloads the cards and drawer from the table on
     * the main thread. Only IllegalStateException is caught, and the reloads run even when the
     * write failed, showing whatever the table holds.
     */
    private void keepChildDataInDB(final ChildrenListResponse childrenResponse) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    addChildDataToDb(childrenResponse);
                } catch (IllegalStateException e) {
                    Logger.ex(TAG, "addChildDataToDb: error !!", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                getDataFromDb();
                // The drawer's first load from the database may end after the server's list.
                setDrawerAdapterFromDb();
            }
        }.execute();
    }

    /**
     * Deletes a file, or recursively the files inside a directory, and reports whether every
     * delete succeeded. The recursive call comes first in the &&, so one failure does not stop the
     * remaining files. Directories themselves are not deleted, and a null file counts as success.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (String filename : children) {
                    deletedAll = deleteFile(new File(file, filename)) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    public void clearApplicationData() {
        // The parent of the cache directory is the app's data directory. Every entry in it except
        // lib is passed to deleteFile.
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    FamilyOverviewActivity.deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Asks the server to delete this device for the account, using the device id stored by
     * validation. The spinner is hidden on every outcome. A bad reply also shows the server's
     * error text, and a Volley error also runs the base listener's handling.
     */
    public void deleteDevice() {
        mProgressBar.setVisibility(View.VISIBLE);

        ErrorDialogVolleyErrorListener errorDialogVolleyErrorListener = new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                mProgressBar.setVisibility(View.GONE);
            }
        };
        ResponseListener responseListener = new ResponseListener<DeleteDeviceResponse>() {
            @Override
            public void onGoodResponse(DeleteDeviceResponse response) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mProgressBar.setVisibility(View.GONE);
                DialogCreator.showErrorDialog(FamilyOverviewActivity.this, statusResponseEntity.getString(FamilyOverviewActivity.this));
            }
        };

        BaseRequest deleteDeviceRequest = new DeleteDeviceRequest<>(
                DeleteDeviceResponse.class,
                responseListener,
                errorDialogVolleyErrorListener,
                getApplicationContext(),
                BaseRequest.UrlPrefix.DEV
        );
        deleteDeviceRequest.setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccount(), IxraniaAccountManager.getInstance().getPsDeviceId());
        Communicator.getInstance().addToRequestQueue(deleteDeviceRequest.getRequest());
    }

    private void deleteProfile(String profileId) {
        ResponseListener responseListener = new ResponseListener<DeleteProfileResponse>() {
            @Override
            public void onGoodResponse(DeleteProfileResponse response) {
                // A result of "0" counts as success and triggers refresh. Any other result shows a
                // generic error dialog, and a bad reply shows the server's message.
                if (response.getData().getResult().equals("0")) {
                    mProgressBar.setVisibility(View.GONE);
                    refresh();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    DialogCreator.showErrorDialog(FamilyOverviewActivity.this, "error");

                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mProgressBar.setVisibility(View.GONE);
                DialogCreator.showErrorDialog(FamilyOverviewActivity.this, statusResponseEntity.getString(FamilyOverviewActivity.this));
            }
        };

        Communicator.getInstance().addToRequestQueue(new DeleteProfileRequest.Builder<>(
                DeleteProfileResponse.class,
                responseListener,
                new ErrorDialogVolleyErrorListener(this),
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV)
                .account(IxraniaAccountManager.getInstance().getAccountId())
                .profileId(profileId)
                .productId(IxraNiaApplication.getProductId())
                .build()
                .getRequest()
        );

    }

    private void registerLogoutAction() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.poccadotapps.ixrania.ACTION_LOG_OUT");
        // The receiver is created only once and finishes this activity on the logout broadcast;
        // onDestroy unregisters it.
        if (mLogoutReceiver == null) {
            mLogoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
        }
        registerReceiver(mLogoutReceiver, intentFilter);
    }

    private void registerStartAction() {
        // Registered from onCreate until onDestroy, so the start broadcast is answered only while
        // this activity exists.
        mStartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Mark the start broadcast as absorbed
                Bundle extras = getResultExtras(true);
                // getResultExtras(true) creates the bundle if none exists. Result extras only
                // carry over for ordered broadcasts, reaching later receivers and the sender's
                // result receiver.
                extras.putBoolean(Keys.getStartAbsorbedKey(), true);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.poccadotapps.ixrania.ACTION_START");
        registerReceiver(mStartReceiver, intentFilter);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state after any restore, as
        // ActionBarDrawerToggle expects at this point.
        mDrawerToggle.syncState();
    }

    @Override
    public void onLanguageSettingChanged() {
        // Sets the static flag so the recreated screen starts with its title hidden.
        hideToolbarTitle = true;
        recreate();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AppFlowManager.REQUEST_ADD_CHILD:
            case AppFlowManager.REQUEST_PRE_ADD_CHILD:
            case AppFlowManager.REQUEST_UPDATE_CHILD:
                // A returned picture path means an upload is still due. The profile id is stored
                // first because the upload reads it. The break then skips refresh, since both
                // upload callbacks reload the children.
                if (data != null && data.hasExtra(AddChildActivity.EXTRA_PICTURE_PATH)) {
                    mProfilePictureTempProfileId = data.getStringExtra(AddChildActivity.EXTRA_PROFILE_ID);
                    onProfilePictureImagePathChanged(data.getStringExtra(AddChildActivity.EXTRA_PICTURE_PATH));
                    break;
                }
                refresh();
                break;
            case AppFlowManager.REQUEST_ACTIVATE_NEW_DEVICE:
                // Both OK and cancel show the almost-done screen for the remembered child; other
                // result codes show nothing.
                if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                    if (mSendLinkChild != null) {
                        SmartLinkHelper.displayAlmostDone(this, null, mSendLinkChild.getName(), mSendLinkChild.getProfileId(), mSendLinkChild.getGender());
                    }
                }
                break;
            case AccountPasswordChangeActivity.ACTIVITY_REQUEST_CODE:
            case AccountEmailChangeActivity.ACTIVITY_REQUEST_CODE:
            case AccountCountryChangeActivity.ACTIVITY_REQUEST_CODE:
            case AccountLanguageChangeActivity.ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    refresh();
                    // A language change also restarts the activity with its original intent.
                    if (requestCode == AccountLanguageChangeActivity.ACTIVITY_REQUEST_CODE) {
                        finish();
                        startActivity(getIntent());
                    }
                }
                break;
            case PinCodeActivity.SET_NEW_PIN_REQUEST_CODE:
            case PinCodeActivity.CHANGE_PIN_REQUEST_CODE:
            case PinCodeActivity.REMOVE_PIN_REQUEST_CODE:
                // The PIN screens update the drawer's PIN status from the account manager on any
                // result code.
                mDrawer.updatePinCodeStatus(IxraniaAccountManager.getInstance().isLocalPinCodeActive());
                break;
            case FeedbackActivity.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK the intent is expected to be present. Missing extras fall
                    // back to -1 for the review id and to 0 for the state and stars.
                    String email = data.getStringExtra("resultEmail");
                    int reviewId = data.getIntExtra("resultReviewId", -1);
                    int reviewState = data.getIntExtra("resultReviewState", 0);
                    int stars = data.getIntExtra("resultStars", 0);
                    String text = data.getStringExtra("resultReviewText");
                    sendFeedbackDataToServer(email, reviewId, reviewState, stars, text);
                }
                break;
        }
    }

    /**
     * Sends the review with account, device and auth token. The review text is Base64-encoded from
     * its bytes in the platform default charset. Replies are ignored; a Volley error runs the base
     * handling and hides the spinner.
     */
    private void sendFeedbackDataToServer(String resultEmail, int resultReviewId, int resultReviewState, int resultStars, String resultReviewText) {
        FeedbackResponseListener feedbackResponse = new FeedbackResponseListener<SetReviewDataResponse>() {
            @Override
            public void onGoodResponse(SetReviewDataResponse response) {

            }

            @Override
            public void onBadResponse(SetReviewDataResponse response) {

            }
        };

        // An empty email is replaced by the account name.
        if (resultEmail.isEmpty()) {
            resultEmail = IxraniaAccountManager.getInstance().getAccount();
        }

        ErrorDialogVolleyErrorListener errorDialogVolleyErrorListener = new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        };

        mCommunicator.addToRequestQueue(new GetSetReviewData<>(
                SetReviewDataResponse.class,
                feedbackResponse,
                errorDialogVolleyErrorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV).setData(
                IxraniaAccountManager.getInstance().getAccountId(),
                IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getPsDeviceId(),
                AuthTokenManager.getInstance().getToken(this),
                Utility.getCurrentDate(),
                resultReviewId,
                resultReviewState,
                resultStars,
                Base64.encodeToString(resultReviewText.getBytes(), Base64.DEFAULT),
                "1",
                Utility.getAppVersion(getApplicationContext()),
                Utility.getAndroidVersion(),
                Utility.getDeviceName(),
                resultEmail,
                ErrorCodes.OK.key())
                .getRequest());
    }

    private class NewNotificationArrivedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // reload the child cards when a new notification arrives
            getDataFromDb();
        }
    }

    /**
     * Reads the notification action the activity was launched with, defaulting to
     * ACTION_NO_ACTION, and opens the matching child screen for the named profile. It runs after
     * the cached reply and after each non-empty server list. The intent is therefore emptied at
     * the end, so one notification is acted on only once.
     */
    private void handleNotificationAction(ChildDataResponseEntity[] childDataResponseEntity) {
        Intent intent = getIntent();
        int intentAction = intent.getIntExtra("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION", NotificationActions.ACTION_NO_ACTION.key());
        NotificationActions action = NotificationActions.fromKey(intentAction);
        Bundle intentExtras = intent.getExtras();
        String notificationData = "";
        if (intentExtras != null) {
            notificationData = intentExtras.getString("com.poccadotapps.ixrania.NOTIFICATION_DATA");
        }
        switch (action) {
            case ACTION_DISPLAY_WEB_SCREEN:
            case ACTION_DISPLAY_MOBILE_SCREEN:
            case ACTION_DISPLAY_TIME_SCREEN:
            case ACTION_DISPLAY_LOCATION_SCREEN:
            case ACTION_DISPLAY_SOCIAL_SCREEN:
            case ACTION_DISPLAY_SUMMERY_SCREEN:
            case ACTION_DISPLAY_SOCIAL_INSTALL_SCREEN:
            case ACTION_DISPLAY_SOCIAL_SCREEN_FOR_ENTITY:
                // Screen actions need the child list, a profile id extra and a matching child. Any
                // missing piece skips the action, but the intent is still cleared below.
                if (childDataResponseEntity == null) {
                    break;
                }
                String profileId = intent.getStringExtra("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_CHILD_PROFILE_ID");
                if (profileId == null) {
                    break;
                }
                ChildDataResponseEntity childData = getChildData(childDataResponseEntity, profileId);
                if (childData == null) {
                    break;
                }
                // The web, install, mobile, time, location and summary screens get an empty extra
                // string. Both social actions pass the notification data along, and any other
                // screen action falls back to SUMMARY.
                if (action == NotificationActions.ACTION_DISPLAY_WEB_SCREEN) {
                    IxraNiaApplication
                            .getAppFlowManager()
                            .familyOverviewChildCardClickScreen(this, childData, ChildContentScreen.WEB, "");
                } else if (action == NotificationActions.ACTION_DISPLAY_SOCIAL_INSTALL_SCREEN) {
                    IxraNiaApplication
                            .getAppFlowManager()
                            .familyOverviewChildCardClickScreen(this, childData, ChildContentScreen.INSTALL_SOCIAL, "");

                } else if (action == NotificationActions.ACTION_DISPLAY_MOBILE_SCREEN) {
                    IxraNiaApplication
                            .getAppFlowManager()
                            .familyOverviewChildCardClickScreen(this, childData, ChildContentScreen.MOBILE, "");

                } else if (action == NotificationActions.ACTION_DISPLAY_TIME_SCREEN) {
                    IxraNiaApplication
                            .getAppFlowManager()
                            .familyOverviewChildCardClickScreen(this, childData, ChildContentScreen.TIME, "");
                } else if (action == NotificationActions.ACTION_DISPLAY_LOCATION_SCREEN) {
                    IxraNiaApplication
                            .getAppFlowManager()
                            .familyOverviewChildCardClickScreen(this, childData, ChildContentScreen.LOCATION, "");
                } else if (action == NotificationActions.ACTION_DISPLAY_SOCIAL_SCREEN || action == NotificationActions.ACTION_DISPLAY_SOCIAL_SCREEN_FOR_ENTITY) {
                    IxraNiaApplication
                            .getAppFlowManager()
                            .familyOverviewChildCardClickScreen(this, childData, ChildContentScreen.SOCIAL, notificationData);
                } else if (action == NotificationActions.ACTION_DISPLAY_SUMMERY_SCREEN) {
                    IxraNiaApplication
                            .getAppFlowManager()
                            .familyOverviewChildCardClickScreen(this, childData, ChildContentScreen.SUMMARY, "");
                } else {
                    // default
                    IxraNiaApplication
                            .getAppFlowManager()
                            .familyOverviewChildCardClickScreen(this, childData, ChildContentScreen.SUMMARY, "");
                }
                break;
            case ACTION_OPEN_DETAILS:
                // The notifications screen opens after a 1000 ms delay rather than at once.
                new Handler().postDelayed(this::startNotificationActivity, 1000);
                break;
        }
        // Clearing the extras, action, data and flags makes later calls see ACTION_NO_ACTION.
        intent.replaceExtras(new Bundle());
        intent.setAction("");
        intent.setData(null);
        intent.setFlags(0);

    }

    public void startNotificationActivity() {
        // Opens the notifications screen for all children, passing the alarm item's position and
        // padding; startChildNotificationActivity does the same for one profile id.
        IxraNiaApplication
                .getAppFlowManager()
                .startNotificationsActivity(this, null, mAlarmMenuItemPosition, mAlarmMenuItemPadding);
    }

    public void startChildNotificationActivity(String profileId) {
        IxraNiaApplication
                .getAppFlowManager()
                .startNotificationsActivity(this, profileId, mAlarmMenuItemPosition, mAlarmMenuItemPadding);
    }

    private void getAlarmMenuItemPosition() {
        mAlarmMenuItemPosition = new int[2];
        mAlarmMenuItemPadding = new int[4];
        getMenuItemPosition(R.id.menu_family_overview_alarm, mAlarmMenuItemPosition, mAlarmMenuItemPadding);
    }

    public void setProgressBar(boolean value) {
        mProgressBar.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public void showNoInternetConnectionAlert() {
        String reason = getString(R.string.notification_title_NOT_CONNECTED);
        DialogCreator.showErrorDialog(this, reason);
    }

    @Override
    public void onSuccess() {
        // Hides the spinner only when no child list load is pending, and re-enables the screen.
        if (mChildListDataDone) {
            mProgressBar.setVisibility(View.GONE);
        }
        disableScreen = false;
    }

    /**
     * Reads the last children reply stored under getChildrenList in internal storage, with its
     * JSON held in the Entry's name. A non-empty list is applied to the drawer and to any pending
     * notification action. The cards are not touched here, and any read error skips the cache.
     */
    protected void setCachedData() {

        ChildrenListResponse childrenResponse;
        Gson gson = cacheUtils.getGsonObject();
        Entry jsonStr;
        try {
            jsonStr = (Entry) InternalStorage.readObject(this, "getChildrenList");
        } catch (Exception e) {
            Logger.ex(TAG, "Failed to read cache object (ignoring cache)", e);
            return;
        }

        childrenResponse = gson.fromJson(jsonStr.getName(), ChildrenListResponse.class);
        if (childrenResponse != null && childrenResponse.getChildrenArray() != null && childrenResponse.getChildrenArray().length > 0) {
            toggleNoProfilesViews(false);
            mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(getApplicationContext(), childrenResponse.getChildrenArray(), getLayoutInflater(), FamilyOverviewActivity.this));
            handleNotificationAction(childrenResponse.getChildrenArray());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears both geo flags, rebinds the visible cards and starts listening for notifications.
        IxraniaAccountManager.getInstance().setHasGeoFlag(false);
        IxraniaAccountManager.getInstance().setClearGeoFlag(false);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        registerReceiver(mNotificationReceiver, new IntentFilter("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION"));

        // Each resume either warns about a missing connection or, once the licence counter has
        // reached the threshold, validates the account, which then requests the children.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            String noInternet = getString(R.string.notification_title_NOT_CONNECTED);
            DialogCreator.showErrorDialog(this, noInternet);

        } else if (ValidateAccountResponseEntity.getLastActiveLicenseLaps() >= LICENSE_CHACK_TIME) {
            validateAccount();
        }

    }

    /**
     * Sends the target mode for one profile, or for -1 when the power button calls it. A good
     * non-null reply refreshes, which rereads the mode and resets the button through
     * managePowerButtonUI. A bad reply re-enables the button, refreshes and shows the server's
     * popup message. A Volley error runs the base handling and re-enables the button.
     */
    private void setFamilyTimeMode(int profileId, FamilyTimeModes familyTimerModes) {
        mProgressBar.setVisibility(View.VISIBLE);
        FamilyTimeResponseListener familyTimeResponseListener = new FamilyTimeResponseListener<FamilyTimeErrorResponseEntity>() {
            @Override
            public void onGoodResponse(FamilyTimeErrorResponseEntity response) {
                mProgressBar.setVisibility(View.GONE);
                if (response != null) {
                    refresh();
                }
            }

            @Override
            public void onBadResponse(FamilyTimeErrorResponseEntity  statusResponseEntity) {
                mProgressBar.setVisibility(View.GONE);
                mFamilyTimeOnOffButton.setEnabled(true);
                refresh();
                DialogCreator.showSubTitledDialogOneListener(
                        FamilyOverviewActivity.this,
                        statusResponseEntity.getPopupMessage().getTitle(),
                        statusResponseEntity.getPopupMessage().getSubTitle(),
                        statusResponseEntity.getPopupMessage().getMessage(),
                        statusResponseEntity.getPopupMessage().getBtnText(),
                        null,
                        "",
                        false,
                        "",
                        2, true);
            }
        };

        Communicator.getInstance().addToRequestQueue(new SetFamilyTimeModeRequest<>(
                FamilyTimeErrorResponseEntity.class,
                familyTimeResponseListener,
                new ErrorDialogVolleyErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mProgressBar.setVisibility(View.GONE);
                        mFamilyTimeOnOffButton.setEnabled(true);
                    }
                },
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV)
                .setData(profileId, familyTimerModes.key(), ErrorCodes.OK.key())
                .getRequest());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate; each is unregistered only if it was created.
        if (mLogoutReceiver != null) {
            unregisterReceiver(mLogoutReceiver);
        }
        if (mStartReceiver != null) {
            unregisterReceiver(mStartReceiver);
        }
    }

    /**
     * Requests the what's-new items and collects them in reply order into a map from title to
     * descriptions. Blank or missing titles are skipped. A repeated title replaces the earlier
     * description but keeps its first position.
     */
    private void getWhatsNewPopData(ChildrenListResponse response) {

        ResponseListener<WhatsNewPopResponse> responseListener = new ResponseListener<WhatsNewPopResponse>() {
            @Override
            public void onGoodResponse(WhatsNewPopResponse response) {
                // One more shown popup is counted on every good reply, before the items are read.
                IxraniaAccountManager.getInstance().setNewPopupShownCount(IxraniaAccountManager.getInstance().getNewPopupShownCount() + 1);

                LinkedHashMap<String, List<String>> whatsNewArray = new LinkedHashMap<>();
                if (response.getResultList() != null) {
                    for (WhatsNewPopResponseItem item : response.getResultList()) {
                        if (item.getTitle() != null && !item.getTitle().trim().isEmpty()) {
                            List<String> descriptions = new ArrayList<>();
                            descriptions.add(item.getDesc());
                            whatsNewArray.put(item.getTitle(), descriptions);
                        }
                    }
                }
                new ArrayList<>(whatsNewArray.keySet()).size();
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
            }
        };
        Communicator.getInstance().addToRequestQueue(
                new GetWhatsNewPopupRequest<>(WhatsNewPopResponse.class,
                        responseListener,
                        new ErrorDialogVolleyErrorListener(this),
                        IxraNiaApplication.getContext(),
                        BaseRequest.UrlPrefix.DEV)
                        .setData(IxraNiaApplication.getProductId(),
                                IxraniaAccountManager.getInstance().getAccountId(),
                                "7",
                                0,
                                1,
                                IxraNiaApplication.getLanguage()
                        ).getRequest());
    }

    /**
     * Finds the first child whose mobile type is 0 or 1. With no children, the initial tip flag is
     * marked as shown. If the WordSeverityLevel tip was already shown, nothing happens. Otherwise
     * a match starts the tip sequence. Example: types [2, 1, 0] pick index 1, while types [2, 2]
     * start nothing.
     */
    private void showQuickTipView(ChildrenListResponse response) {
        if (response.getChildrenArray() == null) {
            return;
        }

        int childWithAndroid = -1;
        if (response.getChildrenArray().length > 0) {
            for (int i = 0; i < response.getChildrenArray().length; i++) {
                if (response.getChildrenArray()[i].getMobileType() == 0 || response.getChildrenArray()[i].getMobileType() == 1) {
                    childWithAndroid = i;
                    break;

                }
            }
        }

        if (response.getChildrenArray().length <= 0) {
            IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true);
            return;
        } else if (IxraniaAccountManager.getInstance().isWordSeverityLevelQuickTipShown()) {
            return;
        } else if (response.getChildrenArray().length > 0 && childWithAndroid != -1) {
            createQuickTipSequence(childWithAndroid);
            IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true);
        }
    }

    /**
     * Highlights the first visible row of the list, which is what getChildAt(0) returns. Tapping
     * the highlight clicks that row, and cancelling sets the initial BT and BedTime tip flags.
     */
    private void showListSingleItemQuickTip() {
        QuickTipView.showFor(this, TapTarget.forView(mCardsListView.getChildAt(0), "A quick tip...", "We have an amazing new feature you're going to love!")
                        .outerCircleColor(R.color.main_app_color)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.white)
                        .titleTextColor(R.color.white)
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)
                        .dimColor(R.color.main_app_color)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(false)
                        .setCloseIcon(ContextCompat.getDrawable(FamilyOverviewActivity.this, R.drawable.ic_baseline_close_24))
                        .setShape(TapTarget.ELLIPSE_SHAPE)
                        .transparentTarget(false)
                        .targetRadius(60),
                new QuickTipView.Listener() {
                    @Override
                    public void onTargetCancel(QuickTipView view) {
                        super.onTargetCancel(view);
                        IxraniaAccountManager.getInstance().setInitialBTQuickTipShown(true);
                        IxraniaAccountManager.getInstance().setBedTimeQuickTipShown(true);
                    }

                    @Override
                    public void onTargetClick(QuickTipView view) {
                        super.onTargetClick(view);
                        mCardsListView.getChildAt(0).performClick();
                    }
                }
        );
    }

    /**
     * First step of a four-step tour: a title target, then the drawer's child profile setting,
     * then the child's drawer item, then its protection setting. Cancelling any step marks both
     * WSL tip flags as shown.
     */
    private void createQuickTipSequence(int childWithAndroid) {
        Rect bounds = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(bounds);

        int top = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

        Display display = getWindowManager().getDefaultDisplay();
        // A small fixed rectangle is shifted down by the content view's top, and for right-to-left
        // layouts also right by the display width. Example: with top 63 and width 1080, left
        // becomes 20 and top 63, or left 1100 in right-to-left.
        Rect titleRect = new Rect(20, 0, 0, 15);

        if (IxraNiaApplication.isRTL()) {
            titleRect.offset(display.getWidth(), top);
        } else {
            titleRect.offset(0, top);
        }
        QuickTipView.showFor(this, TapTarget.forBounds(titleRect, getString(R.string.tip_dq), getString(R.string.tip_dq_click))
                        .outerCircleColor(R.color.main_app_color)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .dimColor(R.color.main_app_color)    // Color used to dim behind the view
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .setCloseIcon(ContextCompat.getDrawable(FamilyOverviewActivity.this, R.drawable.ic_baseline_close_24))
                        .setAlignmentRequired(IxraNiaApplication.isRTL()) // Alignment needed for right-to-left layouts
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(40),                  // Specify the target radius
                new QuickTipView.Listener() {
                    @Override
                    public void onTargetCancel(QuickTipView view) {
                        super.onTargetCancel(view);
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true);
                        IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true);

                    }

                    @Override
                    public void onTargetClick(QuickTipView view) {
                        super.onTargetClick(view);
                        // Opens the drawer and shows the next tip 100 ms later, on a target inside
                        // the drawer.
                        mDrawerLayout.openDrawer(GravityCompat.START);
                        new Handler().postDelayed(() -> startChildProfileSettingQuickTip(childWithAndroid), 100);
                    }
                }
        );
    }


    /**
     * Second step: tapping it makes the drawer switch its view, and 100 ms later the per-child
     * step starts.
     */
    private void startChildProfileSettingQuickTip(int childWithAndroid) {
        QuickTipView.showFor(this, TapTarget.forView(findViewById(R.id.drawer_family_overview_child_profiles_settings), getString(R.string.tip_dq_child_profile), "")
                        .outerCircleColor(R.color.main_app_color)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .dimColor(R.color.main_app_color)    // Color used to dim behind the view
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .setCloseIcon(ContextCompat.getDrawable(FamilyOverviewActivity.this, R.drawable.ic_baseline_close_24))
                        .setShape(TapTarget.ELLIPSE_SHAPE)
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)         // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),
                new QuickTipView.Listener() {
                    @Override
                    public void onTargetCancel(QuickTipView view) {
                        super.onTargetCancel(view);
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true);
                        IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true);
                    }

                    @Override
                    public void onTargetClick(QuickTipView view) {
                        super.onTargetClick(view);
                        mDrawer.switchViewCallListenerForQuickTip();
                        new Handler().postDelayed(() -> startProfileQuickTip(childWithAndroid), 100);
                    }
                }
        );
    }

    /**
     * Third step, run as a one-target sequence. When it completes, the drawer clicks the child's
     * group. 500 ms later the fourth tip targets the view tagged "Quick_Tip_Protection_Setting"
     * plus the child index, for example "Quick_Tip_Protection_Setting1" for index 1.
     */
    private void startProfileQuickTip(int childWithAndroid) {
        new TapTargetSequence(this)
                .targets(TapTarget.forView(mDrawer.getFirstPositionItemForQuickTip(childWithAndroid), getString(R.string.tip_dq_ur_child_profile), "")
                                .cancelable(false)
                                .transparentTarget(true)
                                .dimColor(R.color.main_app_color)    // Color used to dim behind the view
                                .outerCircleColor(R.color.main_app_color)
                                .targetCircleColor(android.R.color.transparent)
                                .drawShadow(true)
                                .setShape(TapTarget.ELLIPSE_SHAPE)
                                .tintTarget(false)
                                .setCloseIcon(ContextCompat.getDrawable(FamilyOverviewActivity.this, R.drawable.ic_baseline_close_24))
                                .id(3))
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                        IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true);
                        IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true);
                    }

                    @Override
                    public void onSequenceFinish() {

                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        int id = lastTarget.id();
                        // The only target in this sequence carries id 3.
                        if (id == 3) {
                            mDrawer.clickPositionGroupForQuickTip(childWithAndroid);
                            new Handler().postDelayed(() -> QuickTipView.showFor(FamilyOverviewActivity.this
                                            , TapTarget.forView(mDrawer.findViewWithTag("Quick_Tip_Protection_Setting" + childWithAndroid), getString(R.string.tip_dq_protection_setting), "")
                                                    .cancelable(false)
                                                    .transparentTarget(true)
                                                    .dimColor(R.color.main_app_color)    // Color used to dim behind the view
                                                    .outerCircleColor(R.color.main_app_color)
                                                    .targetCircleColor(android.R.color.transparent)
                                                    .drawShadow(true)
                                                    .tintTarget(false)
                                                    .setCloseIcon(ContextCompat.getDrawable(FamilyOverviewActivity.this, R.drawable.ic_baseline_close_24))
                                                    .setShape(TapTarget.ELLIPSE_SHAPE)
                                                    .targetRadius(60),
                                    new QuickTipView.Listener() {
                                        @Override
                                        public void onTargetCancel(QuickTipView view) {
                                            super.onTargetCancel(view);
                                            IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(true);
                                            IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true);
                                        }

                                        @Override
                                        public void onTargetClick(QuickTipView view) {
                                            super.onTargetClick(view);
                                            // Tapping the last target sets both tip flags back to
                                            // false and then opens the child's protection setting
                                            // in the drawer.
                                            IxraniaAccountManager.getInstance().setInitialWSLQuickTipShown(false);
                                            IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(false);
                                            mDrawer.clickProtectSettingChildForQuickTip(childWithAndroid);
                                        }
                                    }
                            ), 500);
                        }
                    }
                }).start();
    }

}
