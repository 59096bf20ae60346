/*
 * Renders one policy item as an icon, a title and an expandable area holding a description and a
 * footer. setData fills the texts, inserting the child name obtained from the hosting Context, and
 * records whether each part is present. Tapping the title or the arrow then toggles both parts
 * together, unless neither exists. A layout transition animates this view's size change when the
 * area opens or closes.
 */
package com.ixrania.surfie.views.protection;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.PolicyItemResponseEntity;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;

@SuppressLint("NewApi")
public class PresetItemView extends RelativeLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mDetails;
    private final ImageButton mArrow;
    private final TextView mFooter;

    /**
     * Until setData reports content, both "no" flags stay true, so taps do nothing.
     */
    private boolean mDetailsVisible = false;
    private boolean mNoDetails = true;
    private boolean mNoFooter = true;

    @SuppressLint("InlinedApi")
    public PresetItemView(Context context) {
        super(context);

        RelativeLayout.inflate(context, R.layout.preset_item_view, this);
        setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.preset_item_bottom_margin));

        mIcon = findViewById(androidx.media.R.id.icon);
        mTitle = findViewById(androidx.media.R.id.title);
        mDetails = findViewById(R.id.details);
        mArrow = findViewById(R.id.arrow);
        mFooter = findViewById(R.id.footer);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetails();
            }
        };
        mArrow.setOnClickListener(onClickListener);
        mTitle.setOnClickListener(onClickListener);

        // LayoutTransition.CHANGING can only be enabled from API 16, hence the check; only this
        // layout's size changes animate, not children appearing or disappearing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Animate an internal layout change
            LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.disableTransitionType(LayoutTransition.APPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

            setLayoutTransition(transition);
        }
    }

    /**
     * After logging, falls back to the default name for UNKNOWN gender when the Context is not an
     * IChildNameHolder or its getChildName throws.
     */
    private String getChildName() {
        try {
            IChildNameHolder children = (IChildNameHolder) getContext();
            return children.getChildName();
        } catch (Exception e){
            Logger.ex(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildNameHolder", e);
            return CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }
    }

    private void toggleDetails() {
        // With neither details nor footer there is nothing to expand.
        if (mNoDetails && mNoFooter)
            return;

        mDetailsVisible = !mDetailsVisible;

        // The arrow points up while the area is open; details and footer are then shown or hidden
        // together.
        mArrow.setImageResource(mDetailsVisible ? R.drawable.preset_arrow_up : R.drawable.preset_arrow_down);
        mDetails.setVisibility(mDetailsVisible ? VISIBLE : GONE);
        mFooter.setVisibility(mDetailsVisible ? VISIBLE : GONE);
    }

    public void setData(PolicyItemResponseEntity entity) {
        mTitle.setText(entity.getTitle());
        String details = entity.getDescription();
        if (details == null || details.isEmpty()) {
            // Without a description the arrow is hidden, but a footer alone can still be expanded
            // by tapping the title.
            mArrow.setVisibility(GONE);
            mNoDetails = true;
        } else {
            mDetails.setText(CustomString.insertChildName(details, getChildName()));
            mNoDetails = false;
        }

        String footer = entity.getFooter();
        if (footer == null || footer.isEmpty()) {
            mFooter.setVisibility(GONE);
            mNoFooter = true;
        } else {
            mFooter.setText(CustomString.insertChildName(footer, getChildName()));
            mNoFooter = false;
        }

        // The icon comes from the item's id, so getId must return a non-null value here.
        mIcon.setImageResource(entity.getId().presetDrawableId());
    }
}
