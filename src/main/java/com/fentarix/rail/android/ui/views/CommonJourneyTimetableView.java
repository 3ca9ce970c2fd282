/*
 * A journey row that inflates a base layout and then one of two stubbed layouts, chosen by whether
 * the screen is at least a set width, with setters for status, times, platform and a countdown
 * clock. Fonts are applied after the stub is inflated and child views are looked up after that, so
 * both steps see whichever variant was chosen. The platform area shows either the platform text or
 * a to-be-confirmed icon, and the countdown goes to a ClockView that keeps itself updated.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarix.rail.android.util.DisplayUtils;
import com.fentarix.rail.android.util.ViewUtils;
import com.londonmidland.ontrack.R;

import org.apache.commons.lang3.StringUtils;

public class CommonJourneyTimetableView extends RelativeLayout {

    private ImageView statusImage;
    private TextView statusText;
    private TextView originTime;
    private TextView destinationTime;
    private TextView platformText;
    private ImageView platformTbcIcon;

    private ClockView clockView;

    public CommonJourneyTimetableView(Context context) {
        this(context, null);
    }

    public CommonJourneyTimetableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonJourneyTimetableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.element_common_journey_timetable_view, this, true);

        ViewStub stub;
        // Both stubbed layouts need the ids looked up below, since the lookups do not check which
        // variant was inflated.
        if (DisplayUtils.isScreenWidthAtLeast(context, getResources().getDimensionPixelSize(R.dimen.common_journey_width_min_width))) {
            stub = (ViewStub) findViewById(R.id.stub_import_common_journey_widget_one_line_view);
        } else {
            stub = (ViewStub) findViewById(R.id.stub_import_common_journey_widget_two_line_view);
        }
        // Inflating replaces the stub with its layout, so the ids searched for below exist only
        // after this call.
        stub.inflate();

        // Runs after inflation so the stubbed layout's text views get fonts too.
        ViewUtils.applyFonts(this);

        int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.margin_small);
        int paddingTopBottom = getResources().getDimensionPixelSize(R.dimen.margin_micro);
        setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));

        statusImage = (ImageView) findViewById(R.id.common_journey_timetable_status_image_view);
        statusText = (TextView) findViewById(R.id.common_journey_timetable_status_text_view);
        originTime = (TextView) findViewById(R.id.common_journey_timetable_origin_time);
        destinationTime = (TextView) findViewById(R.id.common_journey_timetable_destination_time);
        platformText = (TextView) findViewById(R.id.common_journey_timetable_platform);
        platformTbcIcon = (ImageView) findViewById(R.id.common_journey_timetable_platform_tbc);
        clockView = (ClockView) findViewById(R.id.common_journey_timetable_clock_view);
    }

    public void setStatusBackground(int backgroundRes) {
        statusImage.setBackgroundResource(backgroundRes);
    }

    public void setStatusText(String status) {
        statusText.setText(status);
        // A null or empty status hides the text view entirely so it takes no space.
        statusText.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
    }

    public void setOriginTime(String originTime) {
        this.originTime.setText(originTime);
    }

    public void setDestinationTime(String destinationTime) {
        this.destinationTime.setText(destinationTime);
    }

    public void setPlatform(String platform) {
        // A numeric platform gets text_micro; any other, such as "10A", gets the smaller text_nano.
        if (StringUtils.isNumeric(platform)) {
            // StringUtils.isNumeric is false for null and empty strings, so those get the smaller
            // size too.
            platformText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_micro));
        } else {
            platformText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.text_nano));
        }
        // Switches from the icon back to the text; setPlatformTbc does the reverse, so the two
        // setters toggle which one is shown.
        platformTbcIcon.setVisibility(View.GONE);
        platformText.setVisibility(View.VISIBLE);
        this.platformText.setText(platform);
    }

    public void setPlatformTbc() {
        platformText.setVisibility(View.GONE);
        platformTbcIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The clock takes over from here, reposting its own update each minute until it is detached or
     * given a new time.
     */
    public void setCountdown(long time) {
        clockView.setCountdownUntil(time);
    }

    public void disablePlatform() {
        // The platform value is kept; only the view's enabled state changes.
        platformText.setEnabled(false);
    }

    public void disableClock() {
        // A disabled ClockView draws its disabled bitmap instead of the arc and minutes, while its
        // countdown keeps running and shows again once enabled.
        clockView.setEnabled(false);
    }

    public void enablePlatform() {
        platformText.setEnabled(true);
    }

    public void enableClock() {
        clockView.setEnabled(true);
    }
}
