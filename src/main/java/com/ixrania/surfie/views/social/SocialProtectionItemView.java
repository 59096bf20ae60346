/*
 * Renders one social-protection item as a picture, a type icon and underlined status text, and on
 * tap opens a notification dialog built from the texts stored by setData. The item's action
 * decides how the dialog behaves: the QR action turns on the QR display and makes the positive
 * button launch WhatsappActivity. Any action other than the message action relabels that button as
 * activate. The Context passed in must be an AppCompatActivity, because the tap handler casts it
 * to open the dialog.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.WhatsappActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.utils.DialogCreator;

public final class SocialProtectionItemView extends RelativeLayout {

    private String               mProfileId;
    private String               mChildName;
    private String               mExtraData;
    private String               mTopTitle;
    private String               mSubTitle;
    private String               mAlertText;
    private String               mOkButton;
    private ImageView            mTypeImage;
    private NetworkImageView    mPicture;
    private GlobalDefinitions.SocialProtectionActions mAction;
    private Context mContext;
    /**
     * Positive-button handler passed to the dialog; for any action other than OPEN_QR it does
     * nothing.
     */
    public OnClickListener dlgBtnClickSuccess = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mAction == GlobalDefinitions.SocialProtectionActions.SOCIAL_PROTECTION_ACTION_OPEN_QR)
                startWhatsappActivity();
        }
    };

    public SocialProtectionItemView (Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.social_protection_item_view, this);
        final Resources resources = mContext.getApplicationContext().getResources();
        RelativeLayout itemView = findViewById(R.id.socialProtectionItem);
        mPicture = findViewById(R.id.picture);
        mTypeImage = findViewById(R.id.typeImage);
        mOkButton = resources.getString(R.string.error_dialog_ok);
        // The NetworkImageView shows the loader drawable until the picture URL is set and its
        // image loads.
        mPicture.setDefaultImageResId(R.drawable.loader);
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean showQR = false;
                if(mAction == GlobalDefinitions.SocialProtectionActions.SOCIAL_PROTECTION_ACTION_OPEN_QR) {
                    showQR = true;
                }
                if (mAction != GlobalDefinitions.SocialProtectionActions.SOCIAL_PROTECTION_ACTION_OPEN_MSG) {
                    mOkButton = resources.getString(R.string.activate);
                }
                // mExtraData from setData is passed along for the QR display. setData must run
                // before the first tap so that the titles, text and action are filled.
                DialogCreator.showSubTitledNotificationDialog((AppCompatActivity)mContext, mTopTitle, mSubTitle, mAlertText, mOkButton, dlgBtnClickSuccess, resources.getString(R.string.whatsapp_install_later), showQR, mExtraData, 2);
            }
        });
    }

    /**
     * Stores the values that the tap handler and startWhatsappActivity read later, then fills the
     * visible parts.
     */
    public void setData(SocialProtectionItemResponseEntity data, String profileId, String childName) {
        mProfileId = profileId;
        mChildName = childName;
        mAction = data.getAction();
        mExtraData = data.getExtraData();
        String url = data.getImage();
        mPicture.setImageUrl(url, Communicator.getInstance().getImageLoader());
        GlobalDefinitions.ProtectionStatus status = data.getStatus();
        mTopTitle = data.getTopTitle();
        mSubTitle = data.getSubTitle();
        mAlertText = data.getAlertText();
        SpannableString spanString = new SpannableString(data.getProtectionStatusText());
        // The underline covers the whole status text, from index 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        ((TextView)findViewById(R.id.text)).setText(spanString);
        // Only PROTECTED gets the child icon; every other status, including null, gets the alert
        // icon.
        if (status == GlobalDefinitions.ProtectionStatus.PROTECTED) {
            mTypeImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.notification_child));
        } else {
            mTypeImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.notification_alert));

        }
    }

    public void startWhatsappActivity() {
        // Passes the child name and profile id as extras, plus the child record loaded from
        // ChildDataDbHelper for that profile id.
        mContext.startActivity(new Intent(mContext, WhatsappActivity.class).putExtra("profName", mChildName).putExtra("profId", mProfileId).putExtra("com.poccadotapps.ixrania.CHILD_DATA", ChildDataDbHelper.getInstance(mContext.getApplicationContext()).getChildFromDb(mProfileId)));
    }

}
