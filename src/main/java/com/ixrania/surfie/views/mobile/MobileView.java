package com.ixrania.surfie.views.mobile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.baseviews.TabView;

/**
 * The "Mobile" tab
 */
public class MobileView extends TabView {
    /**
     * Stays true until some component actually adds content. If still true after all components
     * run, the empty view replaces everything.
     */
    private boolean mEmptyData = true;
    private final Dialog mDialog;
    /**
     * Set when the blocked or allowed flag is "1". The more-apps link is added once, after all
     * components.
     */
    private boolean showAppsMoreFlag = false;
    private final int mSeparatorOffset;

    /**
     * @param context the current context
     */
    public MobileView(Context context) {
        super(context);
        // One dialog is created per tab and reused by every dialog() call.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // getDimension returns pixels as a float, truncated here to int.
        mSeparatorOffset = (int) getResources().getDimension(R.dimen.mobile_app_separator_left_margin);
    }

    /**
     * Adds a views showing most used applications
     *
     * @param apps the apps to wrap inside the views
     */
    private void addAllowed(MobileWebItemResponseEntity[] apps) {
        if (apps == null || apps.length == 0) return;

        addCategoryTitle(getResources().getString(R.string.mobile_category_top_usage));
        addMobileAppsViews(apps);
        addCategorySeparator();
    }

    /**
     * Adds the views representing the blocked items
     *
     * @param apps the apps to show inside the views
     */
    private void addBlocked(MobileWebItemResponseEntity[] apps) {
        if (apps == null || apps.length == 0) return;
        addCategoryTitle(getResources().getString(R.string.mobile_category_blocked));
        addBlockedMobileAppsViews(apps);
        addCategorySeparator();
    }

    /**
     * Adds views for the given blocked apps to this tab.
     * Only call this method if there are items to display
     *
     * @param apps the array of available apps
     */
    private void addBlockedMobileAppsViews(final MobileWebItemResponseEntity[] apps) {
        if (apps == null || apps.length == 0) return;
        addBlockedApps(apps, getChildId(), null, true, getShowUpgrade());
    }

    /**
     * Adds a view representing the comparison list
     *
     * @param comparisons the comparison data
     */
    private void addComparisons(ComparisonResponseEntity[] comparisons) {
        if (comparisons == null || comparisons.length == 0) return;
        addCategoryTitle(getResources().getString(R.string.mobile_category_usage));
        MobileComparisonAggregateView comparisonsView = new MobileComparisonAggregateView(getContext());
        comparisonsView.setData(comparisons);
        addViewWithMargins(comparisonsView);
        addCategorySeparator();
    }

    /**
     * Adds views for the given apps to this tab.
     * Only call this method if there are items to display
     *
     * @param apps the array of available apps
     */
    private void addMobileAppsViews(final MobileWebItemResponseEntity[] apps) {
        if (apps == null || apps.length == 0) return;
        // A paid child's row opens the apps' detail cards; the more icon still opens app settings.
        addApps(apps, getChildId(), getShowUpgrade() ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileAppsDialogStackView stack = new MobileAppsDialogStackView(getContext());
                stack.setData(apps);
                stack.setDialog(mDialog);
                dialog(stack);
            }
        }, true, getShowUpgrade());
    }

    /**
     * Adds the category title and the views representing the category violations to this view
     *
     * @param violations the violation items to represent
     */
    private void addViolations(ViolationResponseEntity[] violations) {
        if (violations == null || violations.length == 0) return;

        addCategoryTitle(getResources().getString(R.string.mobile_category_violations));

        // Item separators go only between violations, not after the last one. The category
        // separator closes the list.
        for (int i = 0; i < violations.length; i++) {
            MobileAppView current = new MobileAppView(getContext());
            current.setData(violations[i]);
            addViewWithMargins(current);

            // Separator check
            if (i < (violations.length - 1)) addItemSeparator();
        }

        addCategorySeparator();
    }

    /**
     * Replaces the current dialog view with a new one
     *
     * @param view the view to show
     */
    private void dialog(View view) {
        // A view can have only one parent, so it is detached from any previous one before becoming
        // the dialog content.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        mDialog.setContentView(view);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is shown only when the context is an AppCompatActivity that is not finishing.
        // The layout attributes are still applied in every case.
        if (getContext() instanceof AppCompatActivity) {
            if (!((AppCompatActivity) getContext()).isFinishing()) {
                mDialog.show();
            }
        }
        mDialog.getWindow().setAttributes(lp);
    }

    @Override
    protected int getSeparatorOffset() {
        return mSeparatorOffset;
    }

    /**
     * Creates and adds views of the manner and order specified by the
     * {@link ChildMobileWebActivityResponseEntity}. Note that a callback accepting implementation is created locally for parsing.
     *
     * @param data the {@link ChildMobileWebActivityResponseEntity} from which the view should be created
     */
    public void setData(final ChildMobileWebActivityResponseEntity data) {

        // Null data leaves the current views untouched.
        if (data == null) {
            return;
        }

        // Clears earlier content and resets both flags so a repeated call rebuilds the tab from
        // scratch.
        removeAllViews();
        mEmptyData = true;
        showAppsMoreFlag = false;
        // Each callback returns early on missing or empty data without touching mEmptyData. Only
        // sections that are actually added mark the tab as non-empty.
        IActivityComponentContainer pC = new IActivityComponentContainer() {
            @Override
            public void blocked() {
                if (data.getBlocked() == null || data.getBlocked().length == 0) return;
                addBlocked(data.getBlocked());
                // Only the exact string "1" requests the more-apps link.
                if (data.getBlockedFlag().equals("1")) {
                    showAppsMoreFlag = true;
                }
                mEmptyData = false;
            }

            @Override
            public void comparison() {
                if (data.getComparisons() == null || data.getComparisons().length == 0) return;
                addComparisons(data.getComparisons());
                mEmptyData = false;
            }

            @Override
            public void time() {
                if (data.getTotalTime() == null) return;
                // A used time of zero counts as no data, and no time section is added.
                if (data.getTotalTime().getUsed() == 0) return;
                addTime(getResources().getString(R.string.mobile_category_time), data
                        .getTotalTime().getUsed());
                mEmptyData=false;
            }

            @Override
            public void topUsed() {
                if (data.getAllowed() == null || data.getAllowed().length == 0) return;
                addAllowed(data.getAllowed());
                if (data.getAllowedFlag().equals("1")) {
                    showAppsMoreFlag = true;
                }
                mEmptyData = false;
            }

            @Override
            public void violations() {
                if (data.getViolations() == null || data.getViolations().getViolationsArray() == null || data.getViolations().getViolationsArray().length == 0) return;
                addViolations(data.getViolations().getViolationsArray());
                addLinkToMoreViolations(data.getViolations());
                mEmptyData = false;
            }
        };

        // The data decides the order of sections, and null entries are skipped. A component listed
        // twice runs its callback twice and adds its section twice.
        ActivityComponent[] order = data.getOrder();
        for (ActivityComponent anOrder : order) {
            if (anOrder != null) {
                anOrder.execute(pC);
            }
        }

        if (showAppsMoreFlag) {
            addLinkToMoreApps("1");
        }

        // When nothing was added, this spacing is discarded with everything else below.
        addExtraSpaceForScrolling();

        if(!mEmptyData)
            return;

        removeAllViews();
        EmptyTabView emptyTabView=new EmptyTabView(getContext());
        // "0" selects the general no-data message. Any other value selects the iOS message.
        if (data.getIosOnlyFlag().equals("0")) {
            emptyTabView.setData(getResources().getString(R.string.no_data_tab_mobile_title), String.format(CustomString.byGender(R.array.no_data_tab_mobile_message, getChildGender(), getContext()), getChildName()), EmptyTabView.EmptyTabPicture.BUS);
        }
        else {
            emptyTabView.setData(getResources().getString(R.string.no_data_tab_mobile_title), String.format(CustomString.byGender(R.array.empty_message_ios_app_block, getChildGender(), getContext()), getChildName()), EmptyTabView.EmptyTabPicture.BUS);
        }

        addView(emptyTabView);
    }
    /**
     * Always uses the general no-data message, whatever the iOS flag says.
     */
    public void setEmptyView(){
        removeAllViews();
        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_mobile_title), String.format(CustomString.byGender(R.array.no_data_tab_mobile_message, getChildGender(), getContext()), getChildName()), EmptyTabView.EmptyTabPicture.BUS);
        addView(emptyTabView);

    }
}
