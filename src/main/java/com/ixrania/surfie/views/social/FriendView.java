/*
 * Displays one social contact as a circular avatar loaded by Glide beside the contact's name, both
 * inflated from friend_view.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FriendView extends RelativeLayout {

    private CircleImageView mPicture;

    public FriendView(Context context) {
        super(context);
        RelativeLayout.inflate(context, R.layout.friend_view, this);
        mPicture = findViewById(R.id.picture);
    }

    public void setData(SocialContactResponseEntity data) {
        String url = data.getImage();
        // Glide shows avatar_fb while the image loads and again if the load fails, so a null or
        // broken image URL still leaves a default avatar.
        Glide.with(getContext()).load(url).placeholder(R.drawable.avatar_fb).error(R.drawable.avatar_fb).into(mPicture);
        ((TextView)findViewById(R.id.text)).setText(data.getName());
    }

}
