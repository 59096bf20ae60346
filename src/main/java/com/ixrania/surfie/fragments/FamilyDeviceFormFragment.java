/*
 * Collects the form into a FamilyDeviceFormData and checks only that the name is not blank. It
 * then disables save, shows the progress bar and queues an AddSharedDeviceRequest on the DEV
 * prefix with the product id, the stored account id and the profile id argument. A good response
 * finishes the activity. A bad response or a Volley error hides the progress bar, enables save
 * again and shows an error dialog, so the user can retry.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.AddSharedDeviceRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;
import com.ixrania.surfie.views.protection.TabletOrPCView;
import com.poccadotapps.ixrania.R;

/**
 * Adds a shared family device (computer or tablet) to a child's profile: its name, its kind and
 * the age of its youngest user. The profile id comes in the "profileId" argument; on success the
 * hosting screen closes with the result it has set.
 */
public class FamilyDeviceFormFragment extends BaseFragment {

    /**
     * newInstance stores the profile id under this key, and save() reads it back when it builds
     * the request.
     */
    public static final String ARG_PROFILE_ID = "profileId";

    /**
     * What AddSharedDeviceRequest sends.
     */
    public static class FamilyDeviceFormData {
        public String name;
        public int minimumAge;
        public TabletOrPCView.FamilyDeviceType type;
        /**
         * 1 when the device's protection follows the chosen age, 0 when no age was chosen.
         */
        public int presetModeFlag;
    }

    private EditText mName;
    private TabletOrPCView mType;
    private AddProtectionSpinner mAge;
    private View mProgressBar;
    private View mSaveButton;

    public static FamilyDeviceFormFragment newInstance(String profileId) {
        FamilyDeviceFormFragment fragment = new FamilyDeviceFormFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PROFILE_ID, profileId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_device_form, container, false);
        mName = view.findViewById(R.id.family_device_name);
        mType = view.findViewById(R.id.family_device_type);
        mAge = view.findViewById(R.id.family_device_age);
        mProgressBar = view.findViewById(R.id.family_device_progressbar);
        mSaveButton = view.findViewById(R.id.family_device_save);
        // Each tap calls save. While a request is in flight the button is disabled, so a second
        // tap cannot queue a duplicate.
        mSaveButton.setOnClickListener(v -> save());
        return view;
    }

    private FamilyDeviceFormData getData() {
        FamilyDeviceFormData data = new FamilyDeviceFormData();
        // Trimmed, so a name of only spaces counts as empty and fails the check in save().
        data.name = mName.getText().toString().trim();
        data.type = mType.getType();
        data.minimumAge = mAge.getMinimumAge();
        // Set to 1 if the spinner has a selection, otherwise 0. minimumAge is filled either way.
        data.presetModeFlag = mAge.isAnythingSelected() ? 1 : 0;
        return data;
    }

    private void save() {
        final FamilyDeviceFormData data = getData();
        // The check returns before any UI change, so the button stays enabled and only the field
        // shows the error.
        if (data.name.isEmpty()) {
            mName.setError(getString(R.string.account_setting_field_required));
            return;
        }
        // Captured once so the callbacks use this activity. The cast requires the host to be an
        // AppCompatActivity.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        mSaveButton.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);

        AddSharedDeviceRequest<BaseResponse> request = new AddSharedDeviceRequest<>(BaseResponse.class,
                new ResponseListener<BaseResponse>() {
                    @Override
                    public void onGoodResponse(BaseResponse response) {
                        // Save stays disabled after success because the activity is finishing.
                        mProgressBar.setVisibility(View.GONE);
                        activity.finish();
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        mProgressBar.setVisibility(View.GONE);
                        mSaveButton.setEnabled(true);
                        // The dialog text is taken from the failed status.
                        DialogCreator.showErrorDialog(activity, status.getString(activity));
                    }
                }, new ErrorDialogVolleyErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The parent listener shows its error dialog first. This override then
                        // restores the form so that save can be tried again.
                        super.onErrorResponse(error);
                        mProgressBar.setVisibility(View.GONE);
                        mSaveButton.setEnabled(true);
                    }
                }, activity.getApplicationContext(), BaseRequest.UrlPrefix.DEV);
        // The account id comes from the shared account manager and is "" when nobody is signed in.
        // The profile id is the string given to newInstance.
        request.setData(data, IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(),
                getArguments().getString(ARG_PROFILE_ID));
        // Only the built request is queued. The listeners above run when the communicator delivers
        // the result.
        mCommunicator.addToRequestQueue(request.getRequest());
    }
}
