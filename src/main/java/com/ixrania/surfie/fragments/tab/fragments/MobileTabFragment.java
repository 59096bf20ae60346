/*
 * Shows a child's mobile activity. On view creation it first fills a MobileView from a locally
 * cached response, or shows an empty state when none can be read. It then queues a server request
 * whose good response replaces that data. refreshData repeats the same two steps, and updateApp
 * passes a per-app action to the view. Request parameters come from the profile id and the hour
 * and limit values set up in BaseTabFragment.onCreate.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildMobileActivityRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildMobileActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.mobile.MobileView;

public class MobileTabFragment extends BaseTabFragment {

    private static final String TAG = "MobileTabFragment";
    private MobileView mMobileView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRequestId = ixraniaRequestEnum.getChildMobileActivity;
        // The view must exist before setCachedData runs, because that method writes into it.
        mMobileView = new MobileView(getActivity());
        // Cached data is shown first so the tab has content while the request is in flight. The
        // server result overwrites it later.
        setCachedData();
        getChildMobileActivityFromServer();

        return mMobileView;
    }

    private void getChildMobileActivityFromServer() {
        ResponseListener<ChildMobileActivityResponse> responseListener = new ResponseListener<ChildMobileActivityResponse>() {
            @Override
            public void onBadResponse(StatusResponseEntity errorResponse) {
                // On a bad status the user sees an error dialog, and the view keeps whatever
                // setCachedData put there.
                Logger.e(TAG, "got bad reponse; status: " + errorResponse.getStatus().getString(MobileTabFragment.this.getActivity()));
                DialogCreator.showErrorDialog((AppCompatActivity) getActivity(), errorResponse.getString(MobileTabFragment.this.getActivity()));
            }

            @Override
            public void onGoodResponse(ChildMobileActivityResponse response) {
                // A null response leaves the cached or empty view unchanged.
                if (response == null) {
                    return;
                }
                mMobileView.setData(response.getChildMobileActivity());
            }
        };

        Response.ErrorListener errorListener = new ErrorDialogVolleyErrorListener((AppCompatActivity) getActivity());

        GetChildMobileActivityRequest<ChildMobileActivityResponse> request = new GetChildMobileActivityRequest<>(ChildMobileActivityResponse.class,
                responseListener,
                errorListener,
                getActivity().getApplicationContext(),
                BaseRequest.UrlPrefix.DEV);

        // The mobile tab limit is sent in two slots, rather than the general limit used by the
        // social tab.
        request.setData(
                IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(),
                mProfileId,
                getHoursBack(),
                getMobileTabLimitItem(),
                IxraNiaApplication.getImageSize(),
                ErrorCodes.OK.key(),
                getMobileTabLimitItem(),
                5);

        mCommunicator.addToRequestQueue(request.getRequest());
    }

    @Override
    public void refreshData() {
        setCachedData();
        getChildMobileActivityFromServer();
    }

    /**
     * The cache key is the request name plus the profile id; for example, profile "42" reads
     * "getChildMobileActivity42". The Entry's name holds the response as JSON. Any failure,
     * including a missing entry, is logged and ends in the empty view.
     */
    protected void setCachedData() {
        Gson gson = cacheUtils.getGsonObject();
        Entry cachedData;
        ChildMobileActivityResponse response = null;

        try {
            cachedData = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildMobileActivity" + mProfileId);
            String entry = cachedData.getName();
            response = gson.fromJson(entry, ChildMobileActivityResponse.class);
        } catch (Exception e) {
            Logger.ex(TAG, "Failed to read cache object (ignoring cache)", e);
        }
        if (response == null) {
            mMobileView.setEmptyView();
            return;
        }

        mMobileView.setData(response.getChildMobileActivity());
    }

    /**
     * Only valid after onCreateView has created the view; before that the view field is null.
     */
    public void updateApp(int appId, MobileWebAction action) {
        mMobileView.updateAppsView(appId, action);
    }
}
