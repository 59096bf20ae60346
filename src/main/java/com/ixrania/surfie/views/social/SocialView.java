/*
 * Builds the social tab of a child report from one ChildSocialActivityResponseEntity. setData
 * clears the tab and runs each ActivityComponent from data.getOrder() against an anonymous
 * container. Each callback adds its section only when it has data, and then clears mEmptyData. If
 * nothing clears the flag, the whole tab is replaced by an EmptyTabView. The predator section
 * keeps its title, its category separator and its row and separator views, so removePredatorView
 * can take rows out later. Clicking a violation opens a StackedSocialViolations card stack in the
 * single Dialog that the constructor creates.
 */
package com.ixrania.surfie.views.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationsResponseEntity;
import com.ixrania.surfie.interfaces.IActivityComponentSocialContainer;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.EmptyViolationView;
import com.ixrania.surfie.views.baseviews.TabView;

import java.util.ArrayList;

/**
 * The social tab of the child report view.
 * It holds the new friend view, the popular category view,
 * the predators view and the social violations view.
 * This view receives object of type @ChildSocialActivityResponseEntity .
 */
public class SocialView extends TabView {
    /**
     * Starts true; setData resets it from getNumSocialUsers and each section that adds content
     * sets it to false.
     */
    private boolean mEmptyData = true;
    private IOnPredatorClick          mOnPredatorClickListener;
    private View                      mPredatorCategoryTitle;
    private View                      mPredatorCategorySeparator;
    /**
     * Holds predator views and item separators in display order, for example [P0, S, P1, S, P2];
     * null before any predators are added and after the last one is removed.
     */
    private ArrayList<View>           mPredatorViews;
    /**
     * Built once in the constructor and reused for every violation click, so each call to dialog
     * replaces the previous content.
     */
    private final Dialog              mDialog;

    /**
     * Show the given view in the dialog.
     *
     * @param advice the view to show.
     */
    private void dialog(View advice) {
        // A view may have only one parent, and setContentView would fail on a view still attached
        // elsewhere, so it is detached first.
        if (advice.getParent() != null) {
            ((ViewGroup) advice.getParent()).removeView(advice);
        }

        mDialog.setContentView(advice);

        // Starts from the window's current attributes, then overrides only the size: full width
        // and content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog is shown only when hosted by an AppCompatActivity that is not finishing;
        // otherwise it stays hidden.
        if (getContext() instanceof AppCompatActivity && !((AppCompatActivity) getContext()).isFinishing()) {
            mDialog.show();
        }

        // The size is applied after show(), and it is also applied when the dialog was not shown.
        mDialog.getWindow().setAttributes(lp);
    }

    /**
     * Constructs a new instance and prepares the dialog view.
     *
     * @param context a context.
     */
    public SocialView(Context context) {
        super(context);

        mDialog = new Dialog(context);
        // No title bar and a transparent window background, so only the content view's own
        // background is drawn.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected int getSeparatorOffset() {
        return 0;
    }


    /**
     * On null or empty input nothing is added, not even the title; otherwise it adds a title, one
     * FriendsView and a category separator.
     */
    private void addNewFriends(SocialContactResponseEntity[] friends) {
        if (friends == null || friends.length == 0) {
            return;
        }

        addCategoryTitle(getResources().getString(R.string.social_category_new_friends));
        FriendsView friendsView = new FriendsView(getContext());
        friendsView.setData(friends);
        addViewWithMargins(friendsView);
        addCategorySeparator();
    }

    /**
     * Same structure as addNewFriends, with the popular title.
     */
    private void addPopular(SocialContactResponseEntity[] popular) {
        if (popular == null || popular.length == 0) {
            return;
        }

        addCategoryTitle(getResources().getString(R.string.social_category_popular));
        FriendsView friendsView = new FriendsView(getContext());
        friendsView.setData(popular);
        addViewWithMargins(friendsView);
        addCategorySeparator();
    }

    /**
     * Separators go only between rows, so three predators give [P0, S, P1, S, P2]. The click
     * listener is handed to each PredatorView when it is created, so setOnPredatorClickListener
     * must be called before setData to reach these rows.
     */
    private void addPredators(SocialContactResponseEntity[] p) {
        if (p == null || p.length == 0) {
            return;
        }

        mPredatorCategoryTitle = addCategoryTitle(getResources().getString(R.string.social_category_predators));

        mPredatorViews = new ArrayList<>();

        for (int i = 0; i < p.length; ++i) {
            SocialContactResponseEntity predator = p[i];
            PredatorView predatorView = new PredatorView(getContext());
            predatorView.setOnPredatorClickListener(mOnPredatorClickListener);
            predatorView.setData(predator);
            addViewWithMargins(predatorView);
            mPredatorViews.add(predatorView);

            if (i < p.length - 1) {
                View itemSeparator = addItemSeparator();
                mPredatorViews.add(itemSeparator);
            }

        }
        mPredatorCategorySeparator = addCategorySeparator();
    }

    /**
     * Replaces all content with the empty-tab message, formatted with the child's gender and name;
     * mEmptyData is left unchanged.
     */
    public void SetEmptyData() {
        removeAllViews();
        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_social_title),
                             String.format(CustomString.byGender(R.array.no_data_tab_social_message, getChildGender(), getContext()), getChildName()),
                             EmptyTabView.EmptyTabPicture.KIDS_ON_CARPET);

        addViewWithMargins(emptyTabView);
    }

    /**
     * Meaningful only after setData, which recomputes the flag.
     */
    public boolean isEmptyData() {
        return mEmptyData;
    }

    /**
     * Removes one neighbouring separator along with the row: the one after it, or the one before
     * it when the row is last. From [P0, S, P1, S, P2], removing P1 (index 2) drops index 3 and
     * gives [P0, S, P2]; removing P2 (index 4) drops index 3 and gives [P0, S, P1].
     */
    public void removePredatorView(PredatorView view) {
        int position = mPredatorViews.indexOf(view);
        if (mPredatorViews.size() - 1 == position) {
            if (position - 1 > 0) {
                // if not found view, don't remove it
                View titleViewLine = mPredatorViews.get(position - 1);
                if (titleViewLine != null) {
                    removeView(titleViewLine);
                    mPredatorViews.remove(titleViewLine);
                }
            }
        } else {
            if (position + 1 < mPredatorViews.size()) {
                // if not found view, don't remove it
                View titleViewLine = mPredatorViews.get(position + 1);
                if (titleViewLine != null) {
                    removeView(titleViewLine);
                    mPredatorViews.remove(titleViewLine);
                }
            }
        }

        //original view
        removeView(view);
        mPredatorViews.remove(view);

        //after removed, if array list is empty, therefore we can remove separator view and title category
        if (mPredatorViews != null && mPredatorViews.isEmpty()) {
            removeView(mPredatorCategorySeparator);
            removeView(mPredatorCategoryTitle);

            mPredatorViews = null;
            invalidate();
        }
    }

    //region Public Methods

    /**
     * Populate the view with data.
     *
     * @param data the data to populate the view.
     */
    public void setData(ChildSocialActivityResponseEntity data) {
        // A null entity keeps whatever the tab currently shows.
        if (data == null) {
            return;
        }

        // Clears earlier content so that repeated calls do not stack sections.
        removeAllViews();
        // data.getNumSocialUsers() for check if there're any actual data.
        mEmptyData = data.getNumSocialUsers() <= 0;

        // Each callback checks its own data, adds its section and marks the tab as non-empty; the
        // order of the sections comes from data.getOrder().
        IActivityComponentSocialContainer container = new IActivityComponentSocialContainer() {
            @Override
            public void newFriends() {
                if (data.getNewFriends() == null || data.getNewFriends().length == 0) {
                    return;
                }

                addNewFriends(data.getNewFriends());
                mEmptyData = false;
            }

            @Override
            public void popular() {
                if (data.getPopular() == null || data.getPopular().length == 0) {
                    return;
                }
                addPopular(data.getPopular());
                mEmptyData = false;
            }

            @Override
            public void predators() {
                if (data.getPredator() == null ||
                    data.getPredator().length == 0 || data.getPredator().length <= 0) {
                    return;
                }

                addPredators(data.getPredator());
                mEmptyData = false;
            }

            @Override
            public void socialViolations() {
                ArrayList<ViolationsResponseEntity> socialViolations = data.getViolations();

                // A group with no violations gets an EmptyViolationView but does not clear
                // mEmptyData. If only such groups exist and getNumSocialUsers is 0, the tab still
                // ends up empty.
                for (int i = 0; i < socialViolations.size(); ++i) {
                    final ViolationsResponseEntity violations = socialViolations.get(i);
                    // A null group has no title or text to show.
                    if (violations == null) {
                        continue;
                    }

                    // if empty data, create special view to shows that
                    if (violations == null || violations.getViolationsArray() == null || violations.getViolationsArray().length == 0) {
                        //show empty social violations view
                        EmptyViolationView emptyViolationView = new EmptyViolationView(getContext());
                        emptyViolationView.setTexts(violations.getTitle(), violations.getEmptyMessage());
                        emptyViolationView.setTag("SOCIAL_VIOLATIONS");
                        addViewWithMargins(emptyViolationView);
                        continue;
                    }

                    // The clicked view's tag is used as the index of the violation to show first.
                    // The stack holds the group's whole array, and UNKNOWN direction filters none
                    // of it out; for example, tag 2 puts the third violation in front.
                    addSocialViolations(violations.getTitle(), violations.getViolationsArray(), theView -> {
                        Object viewTag = theView.getTag();
                        // the tag holds the index of the clicked violation
                        int position = viewTag == null ? 0 : (Integer) viewTag;
                        StackedSocialViolations dialogView = new StackedSocialViolations(getContext());
                        dialogView.setData(violations.getViolationsArray(), position, ViolationDirection.UNKNOWN);
                        dialog(dialogView);
                    });
                    mEmptyData = false;
                }
            }

            @Override
            public void time() {
                if (data.getTime() == null) {
                    return;
                }

                // Time with zero or negative usage adds no section.
                if (data.getTime().getUsed() <= 0) {
                    return;
                }

                addTime(getResources().getString(R.string.social_category_time), data.getTime().getUsed());
                mEmptyData = false;
            }

        };

        // Components run in server order, and a null entry stops the loop, so later components are
        // skipped.
        for (ActivityComponent component : data.getOrder()) {
            if (component == null) {
                break;
            }
            component.execute(container);
        }

        if (!mEmptyData) {
            return;
        }

        // Clears anything added so far, such as EmptyViolationView entries, before showing the
        // single empty-tab message.
        removeAllViews();
        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_social_title),
                             String.format(CustomString.byGender(R.array.no_data_tab_social_message, getChildGender(), getContext()), getChildName()),
                             EmptyTabView.EmptyTabPicture.KIDS_ON_CARPET);

        addViewWithMargins(emptyTabView);
    }

    /**
     * Set on predator click listener
     *
     * @param listener the listener.
     */
    public void setOnPredatorClickListener(IOnPredatorClick listener) {
        // Must be set before setData, because addPredators passes it to each row when the row is
        // built.
        this.mOnPredatorClickListener = listener;
    }
    //endregion

}
