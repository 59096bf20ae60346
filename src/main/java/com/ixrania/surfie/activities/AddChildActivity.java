package com.ixrania.surfie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.requests.AddChildRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.UpdateChildRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.PolicyItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddChildResponse;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.ProfilePictureHelper;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;
import com.ixrania.surfie.views.protection.AddChildPictureView;
import com.ixrania.surfie.views.protection.ChildFormView;
import com.ixrania.surfie.views.protection.PresetItemView;
import com.poccadotapps.ixrania.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Adds a child (AddChild.py): picture, name, boy or girl and year of birth. Once the child exists,
 * the protection presets the server set for it are shown and the parent picks the device to
 * protect: the child's phone closes the screen, a family computer or tablet opens
 * FamilyDeviceFormFragment. The screen closes with RESULT_OK once the child was added.
 * With the CHILD_DATA extra (AppFlowManager.updateChild) it edits that child's name and gender
 * instead (UpdateChild.py) and closes with RESULT_OK. A picture picked here is uploaded by the
 * home screen: the result carries EXTRA_PROFILE_ID and EXTRA_PICTURE_PATH.
 */
public class AddChildActivity extends BaseActivity implements IChildNameHolder {

    public static final String EXTRA_PROFILE_ID = "profileId";
    public static final String EXTRA_PICTURE_PATH = "picturePath";
    private static final int FIRST_BIRTH_YEAR = 1900;
    private static final int REQUEST_PICTURE = 1;

    private AddChildPictureView mPicture;
    private EditText mName;
    private EditText mBirthYear;
    private View mNextButton;
    private View mProgressBar;
    private Gender mGender = null;
    private String mChildName = "";
    private String mProfileId;
    private ChildDataResponseEntity mChild;
    private String mPicturePath;

    @Override
    protected String getScreenName() {
        return "Add child screen";
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    public String getChildName() {
        return mChildName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);

        LinearLayout form = findViewById(R.id.add_child_form);
        form.addView(new ChildFormView(this, form), 0);
        mPicture = findViewById(R.id.add_child_picture);
        mName = findViewById(R.id.add_child_name);
        mBirthYear = findViewById(R.id.add_child_birth_year);
        mProgressBar = findViewById(R.id.add_child_progressbar);
        mNextButton = findViewById(R.id.add_child_next);

        // Spinner positions are Gender keys (boy 0, girl 1).
        AddProtectionSpinner genderSpinner = findViewById(R.id.add_child_gender);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mGender = Gender.fromKey(position);
                if (mPicturePath == null && (mChild == null || mChild.getPicUrl() == null || mChild.getPicUrl().isEmpty())) {
                    mPicture.setDefaultPicture(mGender);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mChild = getIntent().getParcelableExtra(AppFlowManager.EXTRA_CHILD_DATA);
        if (mChild != null) {
            mProfileId = mChild.getProfileId();
            mChildName = mChild.getName();
            mName.setText(mChild.getName());
            if (mChild.getGender() == Gender.BOY || mChild.getGender() == Gender.GIRL) {
                genderSpinner.setSelectedPosition(mChild.getGender().key());
            }
            if (mChild.getPicUrl() != null && !mChild.getPicUrl().isEmpty()) {
                mPicture.setRemoteUrlPicture(mChild.getPicUrl());
            }
            mBirthYear.setVisibility(View.GONE);
        }

        mPicture.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
        mNextButton.setOnClickListener(v -> addChild());
        findViewById(R.id.add_child_device_mobile).setOnClickListener(v -> finish());
        findViewById(R.id.add_child_device_family).setOnClickListener(v -> showFamilyDeviceForm());
    }

    /**
     * The year of birth, or -1 when the field does not hold a year from 1900 to this year.
     */
    private int getBirthYear() {
        try {
            int year = Integer.parseInt(mBirthYear.getText().toString().trim());
            if (year >= FIRST_BIRTH_YEAR && year <= Calendar.getInstance().get(Calendar.YEAR)) {
                return year;
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        return -1;
    }

    private void addChild() {
        final String name = mName.getText().toString().trim();
        if (name.isEmpty()) {
            mName.setError(getString(R.string.account_setting_field_required));
            return;
        }
        if (mGender == null) {
            DialogCreator.showErrorDialog(this, getString(R.string.account_setting_field_required));
            return;
        }
        if (mChild != null) {
            updateChild(name);
            return;
        }
        int year = getBirthYear();
        if (year == -1) {
            mBirthYear.setError(getString(R.string.account_setting_field_required));
            return;
        }
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.set(year, Calendar.JANUARY, 1);

        mNextButton.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        IxraniaAccountManager accountManager = IxraniaAccountManager.getInstance();
        AddChildRequest<AddChildResponse> request = new AddChildRequest.Builder<>(AddChildResponse.class,
                new ResponseListener<AddChildResponse>() {
                    @Override
                    public void onGoodResponse(AddChildResponse response) {
                        mProgressBar.setVisibility(View.GONE);
                        mChildName = name;
                        onChildAdded(response);
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        onRequestFailed();
                        DialogCreator.showErrorDialog(AddChildActivity.this, status.getString(AddChildActivity.this));
                    }
                }, errorListener(), getApplicationContext(), BaseRequest.UrlPrefix.DEV)
                .status(ErrorCodes.OK)
                .productId(IxraNiaApplication.getProductId())
                .psDeviceId(accountManager.getPsDeviceId())
                .accountId(accountManager.getAccountId())
                .password(accountManager.getSignedPassword())
                .name(name)
                .gender(mGender)
                .birthday(birthday.getTimeInMillis())
                .build();
        mCommunicator.addToRequestQueue(request.getRequest());
    }

    /**
     * A failed add or update gives the form back.
     */
    private void onRequestFailed() {
        mProgressBar.setVisibility(View.GONE);
        mNextButton.setEnabled(true);
    }

    private ErrorDialogVolleyErrorListener errorListener() {
        return new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onRequestFailed();
            }
        };
    }

    /**
     * The child exists from here on, so leaving the screen by any way reports it.
     */
    private void onChildAdded(AddChildResponse response) {
        mProfileId = response == null ? null : response.getProfileId();
        setResult(RESULT_OK, getResultData());

        LinearLayout presets = findViewById(R.id.add_child_presets);
        if (response != null && response.getPolicyItems() != null) {
            for (PolicyItemResponseEntity item : response.getPolicyItems()) {
                PresetItemView presetItemView = new PresetItemView(this);
                presetItemView.setData(item);
                presets.addView(presetItemView);
            }
        }
        findViewById(R.id.add_child_form_scroll).setVisibility(View.GONE);
        findViewById(R.id.add_child_devices_scroll).setVisibility(View.VISIBLE);
    }

    private void updateChild(final String name) {
        String encodedName;
        try {
            encodedName = URLEncoder.encode(name, "utf-8");
        } catch (Exception e) {
            encodedName = name;
        }
        mNextButton.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        mCommunicator.addToRequestQueue(new UpdateChildRequest<>(BaseResponse.class,
                new ResponseListener<BaseResponse>() {
                    @Override
                    public void onGoodResponse(BaseResponse response) {
                        mProgressBar.setVisibility(View.GONE);
                        setResult(RESULT_OK, getResultData());
                        finish();
                    }

                    @Override
                    public void onBadResponse(StatusResponseEntity status) {
                        onRequestFailed();
                        DialogCreator.showErrorDialog(AddChildActivity.this, status.getString(AddChildActivity.this));
                    }
                }, errorListener(), getApplicationContext(), BaseRequest.UrlPrefix.DEV)
                .setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccountId(),
                        mProfileId, encodedName, mGender.key(), ErrorCodes.OK.key())
                .getRequest());
    }

    /**
     * The child's profile id, with the picked picture for the home screen to upload.
     */
    private Intent getResultData() {
        Intent data = new Intent().putExtra(EXTRA_PROFILE_ID, mProfileId);
        if (mPicturePath != null) {
            data.putExtra(EXTRA_PICTURE_PATH, mPicturePath);
        }
        return data;
    }

    /**
     * A picked picture is copied to a file, which the upload reads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = new File(getCacheDir(), "child_picture");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            ProfilePictureHelper.copy(in, out);
        } catch (IOException | RuntimeException e) {
            Logger.ex("AddChildActivity", "Failed to read picture " + data.getData(), e);
            return;
        }
        mPicturePath = file.getAbsolutePath();
        mPicture.setPicture(mPicturePath);
    }

    private void showFamilyDeviceForm() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.add_child_fragment_container, FamilyDeviceFormFragment.newInstance(mProfileId))
                .addToBackStack(null)
                .commit();
    }
}
