/*
 * Shows a child's social activity, with an optional row of social accounts above it. onCreateView
 * builds a vertical layout holding a SocialView, takes an initial account id from the arguments
 * and requests the activity from the server. The first good response that carries accounts adds
 * the accounts view at the top. Selecting an account stores its id and requests again for that
 * account. Settings changes and predator approvals are sent as settings requests, whose results
 * refresh the data or remove the approved view. Cached data is read only when a request fails.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildSocialActivityRequest;
import com.ixrania.surfie.comm.requests.SetSocialUserSettingsRequest;
import com.ixrania.surfie.comm.responseentities.NotificationData;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildSocialActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.social.MultipleFacebookAccountsView;
import com.ixrania.surfie.views.social.PredatorView;
import com.ixrania.surfie.views.social.SocialView;

public class SocialTabFragment extends BaseTabFragment implements IOnSocialUserSettingsChange, IOnPredatorClick {

    /**
     * Parsed from the "notificationData" argument; its social user id becomes the initial account.
     */
    private NotificationData mNotificationData;
    /**
     * "-1" means no account is selected. It is sent with every activity request and replaced in
     * onSocialUserChanged.
     */
    private String mSelectedSocialUserId = "-1";
    private LinearLayout mParentLinearLayout;
    private SocialView mSocialView;
    /**
     * Account to preselect when the accounts view is first built. It stays empty when the
     * arguments name none.
     */
    private String mInitialUserId = "";

    /**
     * Null until a good response with accounts arrives. The null check in the response handler
     * keeps it from being added twice.
     */
    private MultipleFacebookAccountsView mMultipleFacebookAccountsView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Gson gson = new Gson();
        mRequestId = ixraniaRequestEnum.getChildSocialActivity;

        mParentLinearLayout = new LinearLayout(getActivity());
        mParentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mSocialView = new SocialView(getActivity());
        mSocialView.setOnPredatorClickListener(this);

        mParentLinearLayout.addView(mSocialView);

        Bundle bundle = getArguments();
        // Notification data takes precedence: the plain "socialUserId" argument is read only when
        // the notification JSON is missing or empty.
        if (bundle != null) {
            String notificationDataJson = bundle.getString("notificationData");
            if (notificationDataJson != null && !notificationDataJson.isEmpty()) {
                mNotificationData = gson.fromJson(notificationDataJson, NotificationData.class);
                mInitialUserId = mNotificationData.getSocialUserId();
            } else {
                String userId = bundle.getString("socialUserId");
                if (userId != null && !userId.isEmpty()) {
                    mInitialUserId = userId;
                }
            }
        }


        // Unlike the mobile tab, no cache is shown first, so the social view stays as built until
        // the request returns.
        getChildSocialActivityFromServer();

        return mParentLinearLayout;
    }

    private void addSocialUsers(final SocialUserEntity[] users, String initialUserId) {
        // Returns without building anything when there are no accounts or the activity is gone or
        // finishing. The field then stays null, so a later response can still create the view.
        if (users == null || users.length == 0 || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mMultipleFacebookAccountsView = new MultipleFacebookAccountsView(getActivity());
        mMultipleFacebookAccountsView.setOnSocialUserSettingsChange(this);
        mMultipleFacebookAccountsView.setData(users, initialUserId);
        // Index 0 places the accounts row above the social view.
        mParentLinearLayout.addView(mMultipleFacebookAccountsView, 0);
        mMultipleFacebookAccountsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the measurement runs only
                // once.
                BaseActivity.removeGlobalLayout(mMultipleFacebookAccountsView, this);
                int[] location = new int[2];
                mMultipleFacebookAccountsView.getLocationOnScreen(location);
                int width = mMultipleFacebookAccountsView.getWidth();
                int height = mMultipleFacebookAccountsView.getPhotoHeight();
                float y = mMultipleFacebookAccountsView.getY();
                int x = location[0];
            }
        });
    }

    private void onMultipleFacebookAccountsDisplayed(int x, int y, int width, int height, float lowerHeight) {
        IChildDataHolder holder = new IChildDataHolder() {
            @Override
            public String getChildProfileId() {
                return null;
            }

            @Override
            public String getChildName() {
                return null;
            }

            @Override
            public Gender getChildGender() {
                return Gender.UNKNOWN;
            }

            @Override
            public boolean getShowUpgrade() {
                return false;
            }
        };

        try {
            holder = (IChildDataHolder) getActivity();
        } catch (ClassCastException e) {
            Logger.d(getClass().getSimpleName(), getActivity().getClass().getSimpleName() + " must implement IChildDataHolder");
        }

        IxraNiaApplication.getAppFlowManager().showTip((AppCompatActivity) getActivity(), holder.getChildName(), holder.getChildGender(), x, y, width, height, lowerHeight);
    }

    private void getChildSocialActivityFromServer() {
        ResponseListener<ChildSocialActivityResponse> responseListener = new ResponseListener<ChildSocialActivityResponse>() {

            @Override
            public void onBadResponse(StatusResponseEntity errorResponse) {
                Logger.e("COMM", "got bad response; status: " + errorResponse.getStatus().getString(SocialTabFragment.this.getActivity()));
                DialogCreator.showErrorDialog((AppCompatActivity) SocialTabFragment.this.getActivity(), errorResponse.getString(SocialTabFragment.this.getActivity()));
                setCachedData();
            }

            @Override
            public void onGoodResponse(ChildSocialActivityResponse response) {
                if (response == null) {
                    return;
                }


                // When accounts are present and none is selected yet, the social view is not
                // filled and the response only drives the accounts view. For example, 2 accounts
                // with "-1" skip setData, while after choosing account "abc" the next response
                // fills the view.
                if (response.getChildSocialActivity() != null && (response.getChildSocialActivity().getNumSocialUsers() > 0) && (mSelectedSocialUserId.equals("-1"))) {
                    Logger.i("response.getChildSocialActivity().getNumSocialUsers() > 0 && mSelectedSocialUserId == -1", "");
                } else {
                    if (response.getChildSocialActivity() == null) {
                        Logger.i("response.getChildSocialActivity", "");
                    }

                    mSocialView.setData(response.getChildSocialActivity());
                }
                // The initial user id is applied only here, when the accounts view is first
                // created. Later responses just refresh it.
                if (mMultipleFacebookAccountsView == null && response.getChildSocialActivity() != null) {
                    addSocialUsers(response.getChildSocialActivity().getSocialUsers(), mInitialUserId);
                }

                if (mMultipleFacebookAccountsView != null) {
                    mMultipleFacebookAccountsView.refresh();
                }

                if (mMultipleFacebookAccountsView != null) {
                    mMultipleFacebookAccountsView.hideProgressBar();
                }
            }
        };

        // On a network error the cached data is loaded before the parent listener shows its error
        // dialog.
        Response.ErrorListener errorListener = new ErrorDialogVolleyErrorListener((AppCompatActivity) getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                setCachedData();
                super.onErrorResponse(error);
            }
        };

        GetChildSocialActivityRequest<ChildSocialActivityResponse> request = new GetChildSocialActivityRequest<>(ChildSocialActivityResponse.class,
                responseListener,
                errorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV);

        // The selected account id goes with the request, so after a selection the server returns
        // that account's activity.
        request.setData(
                IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(),
                mProfileId,
                getHoursBack(),
                getLimitItem(),
                getLimitItem(),
                IxraNiaApplication.getImageSize(),
                0,
                mSelectedSocialUserId,
                7,
                IxraNiaApplication.getLanguage());

        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    public void refreshData() {
        // Progress is shown here and hidden in the good-response handler.
        if (mMultipleFacebookAccountsView != null) {
            mMultipleFacebookAccountsView.showProgressBar();
        }
        getChildSocialActivityFromServer();
    }

    /**
     * Reads the response cached under "getChildSocialActivity" plus the profile id, stored as JSON
     * in the Entry's name. If reading or parsing fails, the view is set to its empty state.
     */
    protected void setCachedData() {

        Gson gson = cacheUtils.getGsonObject();
        Entry cachedData;
        ChildSocialActivityResponse response = null;

        try {
            cachedData = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildSocialActivity" + mProfileId);
            String entry = cachedData.getName();
            response = gson.fromJson(entry, ChildSocialActivityResponse.class);
        } catch (Exception e) {
            Logger.ex("getChildSocialActivityEGeneral", "", e);
        }
        if (response == null) {
            mSocialView.SetEmptyData();
            return;
        }

        mSocialView.setData(response.getChildSocialActivity());
    }

    @Override
    public void onSocialUserChanged(SocialUserEntity socialUserEntity) {
        // Stores the new selection before refreshing, so the next request carries it.
        mSelectedSocialUserId = socialUserEntity.getId();
        refreshData();
    }

    @Override
    public void onSocialUserSettingsChange(String socialUserId, SocialUserActions action) {
        // The application context is taken now for use in the error callback.
        final Context appContext = getActivity().getApplicationContext();
        ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                // A successful change reloads the tab through refreshData, which also shows the
                // progress bar.
                refreshData();
            }

            @Override
            public void onBadResponse(StatusResponseEntity errorResponse) {
                DialogCreator.showErrorDialog((AppCompatActivity) getActivity(), errorResponse.getString(appContext));
                // On a bad status the view falls back to cached data after the error dialog.
                setCachedData();
            }
        };

        Response.ErrorListener errorListener = new ErrorDialogVolleyErrorListener((AppCompatActivity) getActivity());
        SetSocialUserSettingsRequest<BaseResponse> request = new SetSocialUserSettingsRequest<>(BaseResponse.class, responseListener, errorListener, appContext, BaseRequest.UrlPrefix.DEV);
        // The host activity must implement IChildDataHolder, otherwise this cast throws.
        String profileId = ((IChildDataHolder) getActivity()).getChildProfileId();
        // The profile id is sent as both source and destination. The "-1" fills the slot where
        // approvePredator sends the clicked predator's social user id.
        request.setData(
                IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(),
                socialUserId,
                profileId,
                profileId,
                action.getKey(),
                "-1",
                IxraNiaApplication.getLanguage(),
                ErrorCodes.OK.key());

        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    public void onPredatorClick(final PredatorView predatorView) {
        String name = predatorView.getSocialUserName();
        // Nothing is sent until the user confirms in the dialog.
        DialogCreator.showApprovePredatorDialog((AppCompatActivity) getActivity(), name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvePredator(predatorView);
            }
        });
    }

    private void approvePredator(final PredatorView predatorView) {
        ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                // Success removes the approved view locally without reloading the tab.
                onPredatorApproved(predatorView);
            }

            @Override
            public void onBadResponse(StatusResponseEntity errorResponse) {
                DialogCreator.showErrorDialog((AppCompatActivity) getActivity(), errorResponse.getString(getActivity()));
            }
        };

        String dstProfileId = getDstProfileId();

        Response.ErrorListener errorListener = new ErrorDialogVolleyErrorListener((AppCompatActivity) getActivity());
        SetSocialUserSettingsRequest<BaseResponse> request = new SetSocialUserSettingsRequest<>(BaseResponse.class, responseListener, errorListener, getActivity().getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        // Sends the APPROVE action for the currently selected account, which can still be "-1". It
        // also sends the child's profile id from the host activity and the clicked view's social
        // user id.
        request.setData(
                IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(),
                mSelectedSocialUserId,
                ((IChildDataHolder) getActivity()).getChildProfileId(),
                dstProfileId,
                SocialUserActions.APPROVE.getKey(),
                predatorView.getSocialUserId(),
                IxraNiaApplication.getLanguage(),
                ErrorCodes.OK.key());

        mCommunicator.addToRequestQueue(request.getRequest());
    }

    private String getDstProfileId() {
        return "-1";
    }

    @Override
    public void onPredatorApproved(PredatorView predatorView) {
        // Removes only this view from the social view; all other data stays as loaded.
        mSocialView.removePredatorView(predatorView);
    }
}
