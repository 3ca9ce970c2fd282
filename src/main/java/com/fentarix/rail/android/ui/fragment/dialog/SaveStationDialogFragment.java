/*
 * Shows an alert dialog that asks the user to name a station and pick an icon for it, then passes
 * the typed alias and the chosen icon to a SaveStationDialogListener. newInstance stores the
 * station's CRS code in the arguments, and onCreate reads it back. onCreateDialog uses that code
 * to look the station up in StationLruCache for the title, then builds the alias field and the
 * paged icon picker. One shared click listener handles both buttons, and setListener has to be
 * called before the user presses Save.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.PrimaryColourStationIconsImpl;
import com.fentarix.rail.android.ui.fragment.stations.SaveStationDialogListener;
import com.fentarix.rail.android.ui.fragment.stations.StationIconViewPagerAdapter;
import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

/**
 * Dialog create for creating/adding a alias to a Station, along with an icon.
 *
 */
public class SaveStationDialogFragment extends BaseDialogFragment {

    public static final String TAG = SaveStationDialogFragment.class.getSimpleName();

    /**
     * CRS code of the station being saved. onCreate reads it from the "station_crs" argument, and
     * onCreate runs before onCreateDialog needs it.
     */
    private String stationCrs;

    private SaveStationDialogListener listener;

    private EditText aliasInput;

    private StationIconViewPagerAdapter iconPagerAdapter;

    public static SaveStationDialogFragment newInstance(final String crsCode) {
        SaveStationDialogFragment f = new SaveStationDialogFragment();
        Bundle b = new Bundle();
        b.putString("station_crs", crsCode);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationCrs = getArguments().getString("station_crs");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The CRS code is resolved to a Station only to get its name for the title, which is the
        // single argument given to the format string.
        final Station station = StationLruCache.getInstance().getStationByCrs(stationCrs, getActivity());
        final String title = String.format(getString(R.string.save_station_prompt_format), station.getName());

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView((View) null);


        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_save_station, null, false);
        aliasInput = (EditText) contentView.findViewById(R.id.save_station_alias_input);

        ViewPager iconPager = (ViewPager) contentView.findViewById(R.id.station_icon_picker_view_pager);
        // The adapter is kept in a field because the Save branch asks it for the currently
        // selected icon at the moment the button is pressed.
        iconPagerAdapter = new StationIconViewPagerAdapter(getActivity(), new PrimaryColourStationIconsImpl());
        iconPager.setAdapter(iconPagerAdapter);
        ViewPagerIndicator pagerIndicator = (ViewPagerIndicator) contentView.findViewById(R.id.station_icon_picker_view_pager_indicator);
        pagerIndicator.attachViewPager(iconPager, R.drawable.selector_view_pager_indicator_primary_colour);

        builder.setTitle(title);
        builder.setView(contentView);
        builder.setNegativeButton(R.string.cancel, clickListener);
        builder.setPositiveButton(R.string.save, clickListener);

        ButterKnife.inject(this, contentView);

        return builder.create();
    }

    /**
     * Created with the instance, so it already exists when onCreateDialog attaches it to both
     * buttons; the switch tells the two apart by the button value.
     */
    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface di, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Reads the alias exactly as typed, empty text included, together with the
                    // icon selected in the pager at the moment Save is pressed.
                    listener.onSaveStation(aliasInput.getText().toString(), iconPagerAdapter.getSelectedIcon());
                    dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dismiss();
                    break;
            }
        }
    };

    public void setListener(final SaveStationDialogListener l) {
        this.listener = l;
    }
}
