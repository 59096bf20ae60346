package com.ixrania.surfie.views.quicktipview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.DrawerFamilyOverview;
import com.ixrania.surfie.views.IgnoreBackPressDrawerLayout;

/**
 * Chains quick tips in a fixed order: hamburger, then child profile settings, then the first group
 * item, then protection setting. Every tip is non-cancelable, so each step starts only from the
 * previous tip's target click.
 */
public class QuickTipFlowManager {


    private void startChildProfileSettingQuickTip(Activity activity, DrawerFamilyOverview drawer) {
        View target = activity.findViewById(R.id.drawer_family_overview_child_profiles_settings);

        QuickTipView.showFor(activity, TapTarget.forView(target, "This is a target", "We have the best targets, believe me")
                .outerCircleColor(R.color.main_app_color)      // Specify a color for the outer circle
                .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(20)                  // Specify the size of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(10)            // Specify the size of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .dimColor(R.color.main_app_color)            // Color used to dim behind the view
                .drawShadow(true)                   // Whether to draw a drop shadow or not
                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                .tintTarget(true)                   // Whether to tint the target view's color
                .setShape(TapTarget.ELLIPSE_SHAPE)       // shape of the target object
                .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                .targetRadius(60), new QuickTipView.Listener() {                  // Specify the target radius
                    @Override
                    public void onTargetClick(QuickTipView view) {
                        super.onTargetClick(view);
                        drawer.switchViewCallListenerForQuickTip();
                        // Waits 200 ms after the drawer switches view before the next step looks
                        // up its first list item.
                        new Handler().postDelayed(()->{
                            startChildSettingGroupList(activity,drawer);
                        },200);

                    }

                });
    }

    private void startChildSettingGroupList(Activity activity, DrawerFamilyOverview drawer) {

        // Position 0 here and in the click handler below must refer to the same group, or the tip
        // and the click point at different rows.
        View itemView = drawer.getFirstPositionItemForQuickTip(0);
        QuickTipView.showFor(activity, TapTarget.forView(itemView, "This is a target", "We have the best targets, believe me")
                .cancelable(false).transparentTarget(true).dimColor(R.color.main_app_color)
                .outerCircleColor(R.color.main_app_color).targetCircleColor(android.R.color.transparent).drawShadow(true).setShape(TapTarget.ELLIPSE_SHAPE)
                .tintTarget(false), new QuickTipView.Listener() {
                    @Override
                    public void onTargetClick(QuickTipView view) {
                        super.onTargetClick(view);
                        drawer.clickPositionGroupForQuickTip(0);
                        // Waits 200 ms after the group is clicked before the next step searches
                        // the drawer for the tagged protection setting view.
                        new Handler().postDelayed(()->{
                            startProtectionSetting(activity,drawer);
                        },200);

                    }

                });
    }

    private void startProtectionSetting(Activity activity, DrawerFamilyOverview drawer) {

        // The target is found by tag inside the drawer, so the tag must be set on that view by the
        // time this step runs.
        QuickTipView.showFor(activity, TapTarget.forView(drawer.findViewWithTag("Quick_Tip_Protection_Setting"), "Oh look!", "You can point to any part of the screen. You also can't cancel this one!")
                .cancelable(false).transparentTarget(true).dimColor(R.color.main_app_color)
                .outerCircleColor(R.color.main_app_color).targetCircleColor(android.R.color.transparent).drawShadow(true)
                .tintTarget(false).setShape(TapTarget.ELLIPSE_SHAPE)
                .targetRadius(60), new QuickTipView.Listener() {                  // Specify the target radius
                    @Override
                    public void onTargetClick(QuickTipView view) {
                        super.onTargetClick(view);
                        // Last step of the flow: nothing is chained after this click.
                        drawer.clickProtectSettingChildForQuickTip(0);

                    }

                });
    }

    /**
     * Entry point of the flow; only the first tip is shown immediately.
     */
    public void startWebFilerFlow(Activity activity, IgnoreBackPressDrawerLayout drawerLayout, DrawerFamilyOverview drawer){

        targetHamburger(activity,drawerLayout, drawer);
    }

    public void targetHamburger(Activity activity, IgnoreBackPressDrawerLayout drawerLayout, DrawerFamilyOverview drawer){
        // The hamburger is targeted by fixed bounds rather than a measured view: (0,0,25,15)
        // shifted down by 150 gives (0,150,25,165).
        Rect rect = new Rect(0,0,25,15);
        rect.offset(0,150);
        QuickTipView.showFor(activity, TapTarget.forBounds(rect, "This is a target", "We have the best targets, believe me")
                .outerCircleColor(R.color.main_app_color)      // Specify a color for the outer circle
                .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(20)                  // Specify the size of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(10)            // Specify the size of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .dimColor(R.color.main_app_color)            // Color used to dim behind the view
                .drawShadow(true)                   // Whether to draw a drop shadow or not
                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                .tintTarget(true)                   // Whether to tint the target view's color
                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                .targetRadius(40), new QuickTipView.Listener() {                  // Specify the target radius
                    @Override
                    public void onTargetClick(QuickTipView view) {
                        super.onTargetClick(view);
                        drawerLayout.openDrawer(Gravity.START);


                        // The child profile settings view is looked up only after the drawer has
                        // had 100 ms to start opening. The Handler runs the step on the thread
                        // this click arrives on.
                        new Handler().postDelayed(()->{
                            startChildProfileSettingQuickTip(activity,drawer);
                        },100);

                    }

                });
    }
}
