/*
 * A horizontal header row inflated from a layout, holding a switch button and a clickable title
 * area with a primary line and an optional secondary line. setPrimaryOnly hides the second line
 * and pads the first on every side, while setPrimaryAndSecondaryOnly splits that padding between
 * the two lines. Tags set on the header are copied to the button and title area, so their click
 * listeners can read them.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.londonmidland.ontrack.R;

public class CommonJourneyHeaderView extends LinearLayout {

    private ImageButton switchButton;
    private LinearLayout titleContainer;
    private TextView primaryText;
    private TextView secondaryText;

    private final int padding;

    public CommonJourneyHeaderView(Context context) {
        this(context, null);
    }

    public CommonJourneyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.element_common_journey_header_view, this, true);
        setOrientation(LinearLayout.HORIZONTAL);

        padding = getResources().getDimensionPixelSize(R.dimen.margin_micro);
        // Only the left edge of the row is padded; the text padding is set by whichever title
        // setter is called.
        setPadding(padding, 0, 0, 0);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));

        switchButton = (ImageButton) findViewById(R.id.common_journey_switch);
        titleContainer = (LinearLayout) findViewById(R.id.common_journey_title_container);
        primaryText = (TextView) findViewById(R.id.common_journey_primary);
        secondaryText = (TextView) findViewById(R.id.common_journey_secondary);
    }

    public void setPrimaryOnly(String primaryTitle) {
        primaryText.setText(primaryTitle);
        secondaryText.setVisibility(View.GONE);
        primaryText.setPadding(padding, padding, padding, padding);
    }

    /**
     * The visibility of secondaryText is left as it is, so it stays as the layout or the last
     * setPrimaryOnly call left it.
     */
    public void setPrimaryAndSecondaryOnly(String primaryTitle, String secondaryTitle) {
        primaryText.setText(primaryTitle);
        secondaryText.setText(secondaryTitle);
        // No bottom padding on the first line and no top padding on the second keeps the two lines
        // together, with the outer padding above and below the pair.
        primaryText.setPadding(padding, padding, padding, 0);
        secondaryText.setPadding(padding, 0, padding, padding);
    }

    public void setOnSwitchClickListener(OnClickListener listener) {
        switchButton.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleContainer.setOnClickListener(listener);
    }

    @Override
    public void setTag(Object tag) {
        // Copies the tag to the two children that receive clicks, so a listener shared across rows
        // can find the row's item from the clicked view.
        super.setTag(tag);

        switchButton.setTag(tag);
        titleContainer.setTag(tag);
    }
}
