package com.ixrania.surfie.views.social;

import android.content.Context;
import android.view.View;

import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardsView;

import java.util.ArrayList;

/**
 * view that shows stacked social violations
 */
public class StackedSocialViolations extends StackedCardsView<SocialViolationView> {

    /**
     * Constructor.
     *
     * @param context the Context.
     */
    public StackedSocialViolations(Context context) {
        super(context);
    }

    @Override
    protected View.OnClickListener onClickListener() {
        // Cards in this stack have no click action.
        return null;
    }

    /**
     * this will change the order of array, so in startIndex there will be the wanted card and the others in the views
     *
     * @param views      Array of views
     * @param startIndex the wanted start Index
     * @return Sorted array
     */
    private ArrayList<SocialViolationView> sortArray(ArrayList<SocialViolationView> views, int startIndex) {

        // Rotates the list left by startIndex, so the wanted card comes first while the order is
        // kept. For example, [a, b, c, d] with startIndex 2 becomes [c, d, a, b]. The list passed
        // in is modified. An out-of-range index returns it unchanged.
        int arrSize = views.size() - 1;
        if (startIndex < 0 || startIndex > arrSize) {
            return views;//cant be less than 0 or bigger than array itself
        } else {
            for (int i = 0; i < startIndex; i++) {
                views.add(views.remove(0));// move the first item to the end of the array
            }

        }
        return views;

    }

    /**
     * Set the content of the view. no filters here
     *
     * @param data       The data.
     * @param startIndex the wanted start Index
     */
    public void setData(ViolationResponseEntity[] data, int startIndex) {
        setData(data, startIndex, ViolationDirection.UNKNOWN);
    }

    /**
     * Set the content of the view
     *
     * @param data       The data.
     * @param startIndex the wanted start Index
     * @param dir        The violation direction.
     */
    public void setData(ViolationResponseEntity[] data, int startIndex, ViolationDirection dir) {
        // Null or empty data returns without calling setCards, so any earlier cards stay.
        if (data == null || data.length == 0) {
            return;
        }

        ArrayList<SocialViolationView> violationViews = new ArrayList<>();
        SocialViolationView violationsView;

        for (ViolationResponseEntity violation : data) {
            // Keeps only violations in the requested direction; UNKNOWN keeps all of them.
            // startIndex then indexes the filtered list.
            if (violation.getDirection() == dir || dir == ViolationDirection.UNKNOWN) {
                // The stacked flag depends on the input length, not on how many cards pass the
                // filter.
                violationsView = new SocialViolationView(getContext(), true, this, data.length > 1, violation.getSocialType() == 1);
                violationsView.setData(violation);
                violationViews.add(violationsView);
            }
        }

        if (violationViews.size() > 1) {// reordering only matters with more than one card
            setCards(sortArray(violationViews, startIndex));
        } else {
            setCards(violationViews);
        }
    }
}
