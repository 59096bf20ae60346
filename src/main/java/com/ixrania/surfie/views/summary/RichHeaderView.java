/*
 * Fills the dashboard header from one ChildOverviewActivityResponseEntity. The header holds
 * battery level, time used, a percent ring for time, a daily quota ring and a last-seen line. The
 * constructor inflates the layout and caches every child view, and setData then shows or hides
 * each section from the entity's flags. setEmptyTime resets only the time section. A null entity
 * hides the battery and last-seen parts but leaves the time and quota sections as they were.
 */
package com.ixrania.surfie.views.summary;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;
import com.ixrania.surfie.views.basic.BatteryView;
import com.ixrania.surfie.views.basic.TimeTextView;

import java.text.DateFormat;
import java.util.TimeZone;

public class RichHeaderView extends RelativeLayout {

    private final BatteryView mBattery;
    private final TimeTextView mTimeText;
    private final SmallTimeChart mTimeChart;
    private final SmallTimeChart mDailyQuotaPercentage;
    private final View mCircularBarLayout;
    private final View mDailyQuotaBarLayout;
    private final TextView mLastSeen;
    private final NetworkImageView mBatteryPicture;
    private final TextView mBatteryPercentageTextView;

    public RichHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.rich_header_view, this);

        mBattery = findViewById(R.id.battery);
        mTimeText = findViewById(R.id.time_text);
        mTimeChart = findViewById(R.id.circular_bar);
        mDailyQuotaPercentage = findViewById(R.id.circular_bar_daily_quota);
        mCircularBarLayout = findViewById(R.id.circular_bar_linear_layout);
        mDailyQuotaBarLayout = findViewById(R.id.daily_quota_linear_layout);
        mLastSeen = findViewById(R.id.last_seen);
        mBatteryPicture = findViewById(R.id.battery_picture);
        mBatteryPercentageTextView = findViewById(R.id.battery_percentage);

        mTimeText.setNumbersAppearance(R.style.BigTimeNumbers);

        if (mBatteryPicture != null)
        {
            mBatteryPicture.setDefaultImageResId(R.drawable.battery0);
        }

        // The context must be a ChildDashboardActivity, or this cast fails when the quota ring is
        // tapped.
        mDailyQuotaBarLayout.setOnClickListener(l -> {
            ((ChildDashboardActivity) context).startDailyQuotaActivity();
        });
    }

    public void setData(ChildOverviewActivityResponseEntity data){

        // The battery section appears only when the flag is on and the entity holds exactly one
        // battery entry. Zero entries or several hide it, even if the flag is set.
        if (data != null && data.isBatteryVisible() && data.getBatteryInfoItemResponseEntity() != null && data.getBatteryInfoItemResponseEntity().length == 1) {
            String batteryPercentage = data.getBatteryInfoItemResponseEntity()[0].getBatteryPercentage();
            String batteryUrl = data.getBatteryInfoItemResponseEntity()[0].getBatteryIconUrl();
            mBatteryPicture.setImageUrl(batteryUrl, Communicator.getInstance().getImageLoader());

            mBatteryPercentageTextView.setText(batteryPercentage);
            mBattery.setVisibility(View.VISIBLE);
            mBatteryPicture.setVisibility(View.VISIBLE);
            mBatteryPercentageTextView.setVisibility(View.VISIBLE);
        }
        else {
            mBattery.setVisibility(View.GONE);
            mBatteryPicture.setVisibility(View.GONE);
            mBatteryPercentageTextView.setVisibility(View.GONE);
        }

        // When time data is missing, this section keeps whatever the previous call or setEmptyTime
        // left in it.
        if (data != null && data.getTime() != null) {
                mTimeText.setTimeLongFormat(data.getTime().getUsed());
            if (data.getTime().isPercentVisible()) {
                mCircularBarLayout.setVisibility(VISIBLE);
                mTimeChart.setData(data.getTime().getPercent());
            } else {
                mCircularBarLayout.setVisibility(GONE);
            }
        }

        if (data != null) {
            // Only the value 1 counts as activated, and any other number hides the quota ring.
            if (data.getIsDailyQuotaActivated() == 1)
            {
                mDailyQuotaBarLayout.setVisibility(VISIBLE);
                mDailyQuotaPercentage.setData(data.getDailyQuotaPercentage());
            }
            else
            {
                mDailyQuotaBarLayout.setVisibility(GONE);
            }
        }

        if (data != null && data.isLastSeenVisible()) {
            StringBuilder sb = new StringBuilder();
            // The separator depends on the battery flag alone. So the bullet is added even when
            // the battery section was hidden for lacking exactly one entry.
            if (data.isBatteryVisible()) {
                sb.append("   \u2022   ");
            }
            sb.append(getResources().getString(R.string.summary_header_last_seen));
            sb.append(" ");
            DateFormat dfDateTime = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            // Formats the last-seen moment in UTC, so the shown clock time does not shift with the
            // device's time zone.
            dfDateTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            sb.append(dfDateTime.format(data.getLastSeenDate()));
            mLastSeen.setVisibility(View.VISIBLE);
            mLastSeen.setText(sb);
        }
        else
        {
            mLastSeen.setVisibility(View.GONE);
        }
    }

    /**
     * Shows zero used time and hides the percent ring, leaving the quota and battery sections
     * untouched.
     */
    public void setEmptyTime(){
        mTimeText.setTimeLongFormat(0);
        mCircularBarLayout.setVisibility(GONE);
    }
}
