/*
 * Builds the summary dashboard tab for one child by clearing the view and appending sections in
 * the order the response lists them. setData stores the profile id, child name and upgrade flag,
 * then defines an anonymous container whose callbacks each append one section (time, web and
 * social violations, websites, apps, battery, word cloud, protection apps, bypass, blocked apps)
 * through TabView helpers. Each non-null component in data.getOrder() receives that container
 * through execute. Click handlers read the drawer listener from setOnDrawerDashboardTabClicked
 * when the click happens. SetEmptyData instead draws a placeholder with an empty time header and
 * no-violation texts.
 */
package com.ixrania.surfie.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.interfaces.IByPassDeactivated;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.baseviews.TabView;
import com.ixrania.surfie.views.basic.CustomTextView;
import com.ixrania.surfie.views.social.SocialViolationView;
import com.ixrania.surfie.views.summary.ByPassView;
import com.ixrania.surfie.views.summary.RichHeaderView;

public class SummaryTabView extends TabView {
    private static final String TAG = "SummaryTabView";

    /**
     * These three values are compared against socialSafeSpeakStatus in socialViolations; any other
     * status adds no social section at all.
     */
    private static final int SOCIAL_MEDIA_STATUS_VIOLATIONS = 1;
    private static final int SOCIAL_MEDIA_STATUS_STATISTICS = 2;
    private static final int SOCIAL_MEDIA_STATUS_STRING = 3;

    /**
     * Handlers read this field when clicked rather than capturing it, so a listener set after
     * setData still takes effect; while it is null, every click returns without navigating.
     */
    private IOnDrawerDashboardTabClicked mTabClickListener;
    private String mProfileId;
    private String mChildName;
    /**
     * Kept from setData for the website and app rows, while the blocked-apps rows read
     * getShowUpgrade() instead.
     */
    private boolean mShowUpgrade;
    private Activity activity;
    private IByPassDeactivated iByPassDeactivated;


    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here;
     * the stored activity is later handed to each ByPassView.
     */
    public SummaryTabView(Context context, IByPassDeactivated iByPassDeactivated) {
        super(context);
        this.activity = (Activity) context;
        this.iByPassDeactivated = iByPassDeactivated;
    }

    /**
     * Replaces all content with a fixed placeholder: an empty time header, a web-violations box
     * whose text is picked by the child's gender, a social-violations box with fixed text, then
     * scroll padding. Stored profile fields are left as they were.
     */
    @SuppressLint("ResourceAsColor")
    public void SetEmptyData() {
        removeAllViews();
        addCategoryTitle(getResources().getString(R.string.summary_time_title));

        RichHeaderView header = new RichHeaderView(getContext());
        header.setEmptyTime();
        addViewWithMargins(header);


        addCategorySeparator();
        EmptyViolationView emptyViolationView = new EmptyViolationView(getContext());
        emptyViolationView.setTexts(getResources().getString(R.string.summary_violations_title),
                CustomString.byGender(R.array.no_violations_summary, getChildGender(), getContext()));
        addView(emptyViolationView);

        emptyViolationView = new EmptyViolationView(getContext());
        emptyViolationView.setTexts(getResources().getString(R.string.summary_social_violations_title),
                getResources().getString(R.string.no_social_violations_summary));
        addView(emptyViolationView);


        addExtraSpaceForScrolling();
    }

    /**
     * The three fields are stored before the null check, so a null data still updates the profile
     * id, name and upgrade flag but leaves the previous content on screen untouched.
     */
    public void setData(final ChildOverviewActivityResponseEntity data, final String profileId, final String childName,
                        boolean showUpgrade,
                        final String bypassDeviceName,
                        final int socialSafeSpeakStatus) {

        mProfileId = profileId;
        mChildName = childName;
        mShowUpgrade = showUpgrade;

        if (data == null) {
            return;
        }

        removeAllViews();
        // Layout params can be null before the view is attached; when present they are reset to
        // full width and wrapping height so the rebuilt content decides the tab's height.
        if (getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The callbacks close over data, profileId, bypassDeviceName and socialSafeSpeakStatus,
        // which is why those parameters are declared final.
        ActivityComponent.IActivityComponentSummaryContainer container = new ActivityComponent.IActivityComponentSummaryContainer() {
            @Override
            public void time() {
                addCategoryTitle(getResources().getString(R.string.summary_time_title));
                RichHeaderView header = new RichHeaderView(getContext());
                header.setData(data);
                addViewWithMargins(header);
                addCategorySeparator();
            }

            @Override
            public void violations() {
                // With null violations or a null array nothing is added, not even a title; an
                // empty array or a zero count shows the no-violation box, otherwise the rows get a
                // listener that opens the WEB screen.
                if (data.getViolations() != null && data.getViolations().getViolationsArray() != null) {
                    if (data.getViolations().getViolationsArray().length == 0 || data.getViolations().getNumOfViolations() == 0)
                    {
                        EmptyViolationView emptyViolationView = new EmptyViolationView(getContext());
                        emptyViolationView.setTexts(getResources().getString(R.string.summary_violations_title),
                                CustomString.byGender(R.array.no_violations_summary, getChildGender(), getContext()));
                        addView(emptyViolationView);

                    }
                    else {
                        OnClickListener action = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTabClickListener == null) {
                                    return;
                                }
                                mTabClickListener.onDrawerTabClicked(ChildContentScreen.WEB);
                            }
                        };
                        addViolationsWithListener(getResources().getString(R.string.summary_violations_title), data.getViolations().getViolationsArray(), action);
                    }
                }
            }

            @Override
            public void socialViolations() {
                // Status 1 lists social violations when present, status 2 shows the social media
                // text with per-app statistics, status 3 shows only the text in a box tagged as
                // not activated and, unlike status 2, adds no separator after it.
                if (socialSafeSpeakStatus == SOCIAL_MEDIA_STATUS_VIOLATIONS) {
                    if (data.getSocialViolations() == null || data.getSocialViolations().getViolationsArray() == null) {
                        return;
                    }
                    addSocialViolations(getResources().getString(R.string.summary_social_violations_title),
                            data.getSocialViolations().getViolationsArray(),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mTabClickListener == null) {
                                        return;
                                    }
                                    try {
                                        // The cast expects the clicked view to be a
                                        // SocialViolationView carrying the user id; if it is not,
                                        // the exception is logged and no navigation happens.
                                        String socialUserId = ((SocialViolationView)v).getSocialUserId();
                                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.SOCIAL, socialUserId);
                                    } catch (ClassCastException classCastException) {
                                        Logger.ex(TAG, "onClick: ", classCastException);
                                    }
                                }
                            });
                } else if (socialSafeSpeakStatus == SOCIAL_MEDIA_STATUS_STATISTICS) {
                    if (data.getSocialStatisticApps() == null) {
                        return;
                    }
                    // A vertical wrapper groups the text box and the statistics block with 20px
                    // bottom padding, and its tag makes it retrievable with findViewWithTag.
                    LinearLayout violations = new LinearLayout(getContext());
                    LinearLayout.LayoutParams violationsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    violations.setLayoutParams(violationsParams);
                    violations.setOrientation(LinearLayout.VERTICAL);
                    EmptyViolationView emptyViolation = new EmptyViolationView(getContext());
                    emptyViolation.setTexts(getResources().getString(R.string.summary_social_violations_title), data.getSocialMediaString(), false);
                    violations.setTag("SOCIAL_VIOLATIONS");
                    violations.addView(emptyViolation);
                    violations.setPadding(0, 0, 0, 20);
                    violations.addView(addSocialStatistic(data.getSocialStatisticApps()));
                    addView(violations);
                    addCategorySeparator();
                } else if (socialSafeSpeakStatus == SOCIAL_MEDIA_STATUS_STRING) {
                        EmptyViolationView emptyViolation = new EmptyViolationView(getContext());
                        emptyViolation.setTexts(getResources().getString(R.string.summary_social_violations_title), data.getSocialMediaString(), true);
                        emptyViolation.setTag("SOCIAL_VIOLATION_NOT_ACTIVATED");
                        addView(emptyViolation);
                }
            }

            @Override
            public void website() {
                // The whole section, title included, is skipped when there are no sites; websites
                // and apps share addApps and differ in the boolean passed as fourth argument and
                // in the screen their clicks open.
                if (data.getUsedSites() != null && data.getUsedSites().length != 0) {
                    OnClickListener action = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTabClickListener == null) {
                                return;
                            }
                            mTabClickListener.onDrawerTabClicked(ChildContentScreen.WEB);
                        }
                    };
                    addCategoryTitle(getResources().getString(R.string.summary_website_title), action);
                    addApps(data.getUsedSites(), getChildId(), action, false, mShowUpgrade);
                    addCategorySeparator();
                }
            }

            @Override
            public void app() {
                if (data.getUsedApps() != null && data.getUsedApps().length != 0) {
                    OnClickListener action = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTabClickListener == null) {
                                return;
                            }
                            mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                        }
                    };
                    addCategoryTitle(getResources().getString(R.string.summary_app_title), action);
                    addApps(data.getUsedApps(), getChildId(), action, true, mShowUpgrade);
                    addCategorySeparator();
                }
            }
            @Override
            public void DevicesBatteryInfo() {
                if (data.getBatteryInfoItemResponseEntity() != null && data.getBatteryInfoItemResponseEntity().length != 0) {
                    // At least two battery items are needed; a single item shows nothing. The
                    // title comes from getBatteryInfoResponseEntity rather than the item array,
                    // and no separator follows this section.
                    if (data.getBatteryInfoItemResponseEntity().length >= 2) {
                        OnClickListener action = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTabClickListener == null) {
                                    return;
                                }
                                mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                            }
                        };
                        addCategoryTitle(data.getBatteryInfoResponseEntity().getBatterySectionTitle(), action);
                        addBatteryInfoSection(data.getBatteryInfoItemResponseEntity(), action, mProfileId, mChildName);
                    }
                }
            }

            @Override
            public void wordCloud() {
                if (data.getWordCloud() == null) {
                    return;
                }
                addCategoryTitle(data.getWordCloud().getTitle());
                CustomTextView wordCloudTextView = new CustomTextView(getContext(), false);
                // The HTML string from the response is parsed into styled text by Html.fromHtml;
                // clicking it opens the SOCIAL screen for the word cloud's social id.
                wordCloudTextView.setText(Html.fromHtml(data.getWordCloud().getHtml()));
                wordCloudTextView.setTextAppearance(getContext(), R.style.WordCloudTextStyle);
                wordCloudTextView.setOnClickListener((v) ->{
                    if (mTabClickListener == null) {
                        return;
                    }
                    try {
                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.SOCIAL, data.getWordCloud().getSocialId());
                    } catch (ClassCastException cce) {
                        Logger.ex(TAG, "onClick: ", cce);
                    }
                });
                addViewWithMargins(wordCloudTextView);
                addCategorySeparator();
            }

            @Override
            public void socialProtectionApps() {
                // A null or empty list skips the section; no separator is added after the
                // protection apps.
                if (data.getSocialProtectionApps() == null || data.getSocialProtectionApps().length == 0) {
                    return;
                }

                OnClickListener action = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabClickListener == null) {
                            return;
                        }
                        mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                    }
                };
                addCategoryTitle(getResources().getString(R.string.protection_status_title), action);
                addSocialProtectionApps(data.getSocialProtectionApps(), mProfileId, mChildName);
            }

            @Override
            public void byPass() {
                // Added whenever the order lists it, without checking data; it uses the profileId
                // parameter directly and the activity and deactivation callback from the
                // constructor.
                ByPassView byPass = new ByPassView(getContext(), activity, profileId, bypassDeviceName,iByPassDeactivated );
                addView(byPass);
            }

            @Override
            public void blckedApp() {
                if (data.getBlockedApps() != null && data.getBlockedApps().length != 0) {
                    OnClickListener action = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTabClickListener == null) {
                                return;
                            }
                            mTabClickListener.onDrawerTabClicked(ChildContentScreen.MOBILE);
                        }
                    };
                    addCategoryTitle(getResources().getString(R.string.summary_blocked_app_title), action);
                    addBlockedApps(data.getBlockedApps(), getChildId(), action, true, getShowUpgrade());
                    addCategorySeparator();
                }
            }
        };

        // The response controls which sections appear and in what sequence; null entries are
        // skipped and a component listed twice is executed twice.
        for (ActivityComponent component : data.getOrder()) {
            if (component != null) {
                component.execute(container);
            }
        }

        // Trailing space is appended after the last section here as in SetEmptyData, so the final
        // rows can be scrolled clear of the screen edge.
        addExtraSpaceForScrolling();
    }

    public void setOnDrawerDashboardTabClicked(IOnDrawerDashboardTabClicked listener) {
        mTabClickListener = listener;
    }

    /**
     * This tab asks TabView for no separator offset.
     */
    @Override
    protected int getSeparatorOffset() {
        return 0;
    }
}
