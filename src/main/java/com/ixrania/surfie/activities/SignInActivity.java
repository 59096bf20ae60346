/*
 * Runs two modes on one screen: sign-in, and account creation shown by setCreateMode. Sign-in
 * validates e-mail and password and queues a sign-in request; creation also validates the
 * confirmation, question and answer, queues an account-settings request, and on success calls
 * signIn(true) with the same fields. A good sign-in response stores the account, credentials,
 * device ids, stay-signed-in choice and token, then hands control to the flow manager either to
 * set a new PIN or for the normal post-sign-in path. The progress bar is shown when a request
 * starts and hidden on every outcome except a successful creation, where the follow-up sign-in
 * keeps it.
 */
package com.ixrania.surfie.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SetAccountSettingsRequest;
import com.ixrania.surfie.comm.requests.SignInRequest;
import com.ixrania.surfie.comm.responseentities.SignInData;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.SignInResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.AuthTokenManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.QuestionSpinner;

import java.util.TimeZone;

/**
 * Signs in with e-mail and password (SignIn.py), or creates the account first
 * (SetAccountSettings_v2.py with a secret question) and then signs in with it.
 */
public class SignInActivity extends BaseActivity {
    private EditText mEmail;
    private EditText mPassword;
    private CheckBox mStaySignedIn;
    private View mSignInButton;
    private TextView mSwitchMode;
    private View mSignUpLayout;
    private EditText mConfirmPassword;
    private QuestionSpinner mQuestion;
    /**
     * The last entry lets the user write the question; it is sent as question id 0.
     */
    private String[] mQuestions;
    private EditText mCustomQuestion;
    private EditText mAnswer;
    private ProgressBar mProgressBar;
    /**
     * False starts the screen in sign-in mode; only the switch-mode text toggles it.
     */
    private boolean mCreateMode = false;

    @Override
    protected String getScreenName() {
        return "Sign in screen";
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.sign_in_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mEmail = findViewById(R.id.signInEmail);
        mPassword = findViewById(R.id.signInPassword);
        mStaySignedIn = findViewById(R.id.signInStaySignedIn);
        mSignInButton = findViewById(R.id.signInButton);
        mSwitchMode = findViewById(R.id.signInSwitchMode);
        mSignUpLayout = findViewById(R.id.signUpLayout);
        mConfirmPassword = findViewById(R.id.signUpConfirmPassword);
        mQuestion = findViewById(R.id.signUpQuestion);
        mCustomQuestion = findViewById(R.id.signUpCustomQuestion);
        mAnswer = findViewById(R.id.signUpAnswer);
        mProgressBar = findViewById(R.id.signInProgressbar);

        IxraniaAccountManager accountManager = IxraniaAccountManager.getInstance();
        // Prefills the e-mail from the stored username and the checkbox from the stored choice.
        mEmail.setText(accountManager.getSignedUsername());
        mStaySignedIn.setChecked(accountManager.getStaySignedIn());

        mQuestions = getResources().getStringArray(R.array.sign_up_questions);
        // The spinner shows mQuestions as is, so a spinner position is also an index into that
        // array.
        ArrayAdapter<String> questions = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mQuestions);
        questions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mQuestion.setAdapter(questions);
        mQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The free-text question field is visible only while the last entry is selected.
                mCustomQuestion.setVisibility(isCustomQuestion() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSignInButton.setOnClickListener(v -> {
            if (validateSignIn()) {
                signIn(false);
            }
        });
        findViewById(R.id.signUpButton).setOnClickListener(v -> {
            // The single & runs both validators even when the first fails, so every field error is
            // shown at once; && would hide the sign-up errors until the sign-in fields were fixed.
            if (validateSignIn() & validateSignUp()) {
                createAccount();
            }
        });
        mSwitchMode.setOnClickListener(v -> setCreateMode(!mCreateMode));
    }

    private void setCreateMode(boolean createMode) {
        // In create mode the sign-in button is hidden and the sign-up section shown, and the link
        // text switches to offer the other mode.
        mCreateMode = createMode;
        mSignUpLayout.setVisibility(createMode ? View.VISIBLE : View.GONE);
        mSignInButton.setVisibility(createMode ? View.GONE : View.VISIBLE);
        mSwitchMode.setText(getString(createMode ? R.string.sign_in_have_account : R.string.sign_in_create_account));
    }

    private boolean isCustomQuestion() {
        // Compares with the last index of mQuestions, the write-your-own entry.
        return mQuestion.getSelectedItemPosition() == mQuestions.length - 1;
    }

    private String email() {
        return mEmail.getText().toString().trim();
    }

    private String password() {
        return mPassword.getText().toString();
    }

    private boolean validateSignIn() {
        boolean valid = true;
        // The trimmed e-mail must match the platform's address pattern; an empty field fails too.
        if (!Patterns.EMAIL_ADDRESS.matcher(email()).matches()) {
            mEmail.setError(getString(R.string.account_setting_invalid_email));
            valid = false;
        }
        if (password().isEmpty()) {
            mPassword.setError(getString(R.string.account_setting_field_required));
            valid = false;
        }
        return valid;
    }

    private boolean validateSignUp() {
        boolean valid = true;
        // Compared with the untrimmed password, so a difference in spaces alone counts as a
        // mismatch.
        if (!mConfirmPassword.getText().toString().equals(password())) {
            mConfirmPassword.setError(getString(R.string.account_setting_password_must_match));
            valid = false;
        }
        if (isCustomQuestion() && mCustomQuestion.getText().toString().trim().isEmpty()) {
            mCustomQuestion.setError(getString(R.string.account_setting_field_required));
            valid = false;
        }
        if (mAnswer.getText().toString().trim().isEmpty()) {
            mAnswer.setError(getString(R.string.account_setting_field_required));
            valid = false;
        }
        return valid;
    }

    /**
     * A new listener per request; the base class shows the error dialog and this adds hiding the
     * progress bar.
     */
    private ErrorDialogVolleyErrorListener errorListener() {
        return new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                mProgressBar.setVisibility(View.GONE);
            }
        };
    }

    private void createAccount() {
        mProgressBar.setVisibility(View.VISIBLE);
        ResponseListener<BaseResponse> listener = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                // The progress bar stays visible here, since signIn shows it again and each of its
                // callbacks hides it.
                signIn(true);
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                mProgressBar.setVisibility(View.GONE);
                DialogCreator.showErrorDialog(SignInActivity.this, status.getString(SignInActivity.this));
            }
        };
        // The e-mail serves as the account id when creating the account, and the same device id
        // source as sign-in is used.
        SetAccountSettingsRequest.Builder<BaseResponse> builder = new SetAccountSettingsRequest.Builder<>(
                BaseResponse.class, listener, errorListener(), IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV)
                .productId(IxraNiaApplication.getProductId())
                .deviceId(IxraNiaApplication.getDeviceId_2())
                .accountId(email())
                .password(password())
                .answer(mAnswer.getText().toString().trim())
                .tzId(TimeZone.getDefault().getID());
        // A preset question at spinner position p is sent as id p + 1 and the custom one as 0:
        // with four entries, position 0 goes as 1, position 2 as 3, and position 3, the last, as 0
        // together with its text.
        if (isCustomQuestion()) {
            builder.questionId(0).customQuestion(mCustomQuestion.getText().toString().trim());
        } else {
            builder.questionId(mQuestion.getSelectedItemPosition() + 1);
        }
        Communicator.getInstance().addToRequestQueue(builder.build().getRequest());
    }

    /**
     * @param newAccount true right after the account was created: the quick tips are skipped and a
     *                   PIN is offered
     */
    private void signIn(boolean newAccount) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Values are read once here so the callbacks store exactly what was sent, even if the
        // fields are edited while the request runs.
        final String email = email();
        final String password = password();
        final String deviceId = IxraNiaApplication.getDeviceId_2();
        ResponseListener<SignInResponse> listener = new ResponseListener<SignInResponse>() {
            @Override
            public void onGoodResponse(SignInResponse response) {
                mProgressBar.setVisibility(View.GONE);
                SignInData data = response.getData();
                IxraniaAccountManager accountManager = IxraniaAccountManager.getInstance();
                accountManager.setAccount(email);
                accountManager.setUserNameAndPassword(email, password);
                accountManager.setAccountId(data.getAccountId());
                // The server's device id is preferred; the local one sent with the request is the
                // fallback when the response has none.
                accountManager.setDeviceId(data.getDeviceId() != null ? data.getDeviceId() : deviceId);
                // -1 from the server means no such id, and whatever was stored before is kept.
                if (data.getPsDeviceId() != -1) {
                    accountManager.setPsDeviceId(data.getPsDeviceId());
                }
                // The launcher reuses a stored sign-in only when this is true and the stored
                // account id and password are non-empty.
                accountManager.setStaySignedIn(mStaySignedIn.isChecked());
                AuthTokenManager.getInstance().setToken(SignInActivity.this, data.getToken());
                // Written on every good sign-in, so a plain sign-in resets the flag to false.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putBoolean("com.poccadotapps.ixrania.NEW_USER", newAccount).apply();

                // Only a brand-new account without an active local PIN is sent to set one; every
                // other case goes straight to signInGood.
                if (newAccount && !accountManager.isLocalPinCodeActive()) {
                    IxraNiaApplication.getAppFlowManager().startPinCodeActivity(SignInActivity.this, PinCodeActivity.PIN_CODE_NEW_SET);
                } else {
                    IxraNiaApplication.getAppFlowManager().signInGood(SignInActivity.this);
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                mProgressBar.setVisibility(View.GONE);
                DialogCreator.showErrorDialog(SignInActivity.this, status.getString(SignInActivity.this));
            }
        };
        // The same device id captured above goes in the request, so the fallback in onGoodResponse
        // matches what was sent.
        Communicator.getInstance().addToRequestQueue(new SignInRequest.Builder<>(
                SignInResponse.class, listener, errorListener(), IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV)
                .productId(IxraNiaApplication.getProductId())
                .deviceId(deviceId)
                .account(email)
                .password(password)
                .tzId(TimeZone.getDefault().getID())
                .build()
                .getRequest());
    }
}
