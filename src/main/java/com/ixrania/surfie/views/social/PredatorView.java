/*
 * Shows one suspicious social contact: an avatar, the contact's name with an optional age, and a
 * reason sentence personalised with the child's name and gender. The child's data comes from the
 * hosting Context, which is expected to implement IChildDataHolder. An approve button hands this
 * view to an IOnPredatorClick listener, which can then read the contact's id and name through the
 * getters.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

public class PredatorView extends RelativeLayout implements View.OnClickListener {

    private CircleImageView mPicture;
    private String mSocialUserId;
    private String mSocialUserName;
    private IOnPredatorClick mOnPredatorClickListener;

    /**
     * If the Context is not an IChildDataHolder, the cast throws; the error is logged and
     * Gender.UNKNOWN is used instead.
     */
    private Gender getChildGender() {
        try {
            return ((IChildDataHolder)getContext()).getChildGender();
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " should implement IChildDataHolder", e);
        }
        return Gender.UNKNOWN;
    }

    private String getChildName() {
        try {
            return ((IChildDataHolder)getContext()).getChildName();
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder", e);
        }
        // Falls back to the default child-name text chosen for an unknown gender.
        return CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
    }

    public PredatorView(Context context) {
        super(context);
        inflate(context, R.layout.predator_view, this);
        mPicture = findViewById(R.id.picture);
        findViewById(R.id.approve_button).setOnClickListener(this);
    }

    public String getSocialUserId() {
        return mSocialUserId;
    }

    public String getSocialUserName() {
        return mSocialUserName;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, the click does nothing.
        if (mOnPredatorClickListener != null) {
            mOnPredatorClickListener.onPredatorClick(this);
        }
    }

    public void setData(SocialContactResponseEntity data) {
        // Only the first reason is shown; a null or empty reasons array gives UNKNOWN.
        SuspiciousContactReason reason = SuspiciousContactReason.UNKNOWN;
        if (data.getReasons() != null && data.getReasons().length != 0) {
            reason = data.getReasons()[0];
        }
        // The reason template is chosen by the child's gender and receives the child's name as its
        // format argument.
        String reasonString = String.format(reason.getString(getContext(), getChildGender()), getChildName());
        ((TextView)findViewById(R.id.reason)).setText(reasonString);
        mSocialUserName = data.getName();
        mSocialUserId = data.getId();
        // When the age is hidden, the title is the name alone; otherwise a string template
        // combines the name and the age.
        if (data.isHideAge()) {
            ((TextView) findViewById(R.id.title)).setText(mSocialUserName);
        } else {
            ((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.social_predator_name_and_age, mSocialUserName, data.getAge()));
        }
        String url = data.getImage();
        Glide.with(getContext()).load(url).placeholder(R.drawable.avatar_fb).error(R.drawable.avatar_fb).into(mPicture);
    }

    public void setOnPredatorClickListener(IOnPredatorClick listener) {
        mOnPredatorClickListener = listener;
    }

}
