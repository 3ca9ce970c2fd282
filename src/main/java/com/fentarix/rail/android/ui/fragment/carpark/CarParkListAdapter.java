/*
 * Turns a flat list of section headers and car parks into rows for a pinned-section list. Items
 * that report isSection become view type 0 with a header layout, and all others become type 1 with
 * a car park layout. setItems copies the references into the adapter's own list and refreshes the
 * view, so later changes to the caller's list stay hidden until the next call. Header rows are the
 * pinned type and can't be clicked. Car park rows show the name, the capacity and either a buy or
 * a free marker, and only non-free car parks can be clicked.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.io.model.nre.SectionItem;
import com.fentarix.rail.android.io.model.nre.SectionItemImpl;
import com.fentarix.rail.android.ui.views.PinnedSectionListView;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class CarParkListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final LayoutInflater              inflater;
    private final Context                     context;
    private final String                      freeCarParkFormat;
    private final java.util.List<SectionItem> items;

    public CarParkListAdapter(final Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = new ArrayList<>();
        this.freeCarParkFormat = this.context.getResources().getString(R.string.free_car_park_format);
    }

    /**
     * Clearing before adding replaces the old rows instead of appending, and notifyDataSetChanged
     * makes the list ask again for the count and the views.
     */
    public void setItems(final java.util.List<SectionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int i) {
        return getItemAt(i);
    }

    public SectionItem getItemAt(final int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return 0;
    }

    /**
     * Header rows are disabled. The CarPark cast runs only for non-section items, so every
     * non-header item must be a CarPark. Free car parks are disabled too, so tapping one starts
     * nothing.
     */
    @Override
    public boolean isEnabled(final int position) {
        return !items.get(position).isSection() && !((CarPark) getItemAt(position)).isFree();
    }

    @Override
    public int getViewTypeCount() {
        // The count must cover every value getItemViewType returns (0 and 1), because the list
        // keeps recycled views separately for each type.
        return 2;
    }

    @Override
    public int getItemViewType(final int position) {
        return items.get(position).isSection() ? 0 : 1;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        // Recycling is kept per type, so a convertView passed here was built by the same binder,
        // and the tag cast inside that binder holds.
        final int itemViewType = getItemViewType(position);
        return (itemViewType == 0) ? bindSectionView(position, view, viewGroup) : bindCarParkView(position, view, viewGroup);
    }

    private View bindCarParkView(final int position, final View view, final ViewGroup viewGroup) {
        View carParkView = view;
        CarParkViewHolder carParkViewHolder;
        // A new row is inflated only when nothing is recycled. Its holder is stored as the tag so
        // later binds skip the findViewById lookups.
        if (carParkView == null) {
            carParkView = this.inflater.inflate(R.layout.element_car_park, viewGroup, false);
            carParkViewHolder = new CarParkViewHolder(carParkView);
            carParkView.setTag(carParkViewHolder);
        } else {
            carParkViewHolder = (CarParkViewHolder) carParkView.getTag();
        }

        final CarPark carPark = (CarPark) getItemAt(position);
        carParkViewHolder.nameView.setText(carPark.getName());
        // A capacity of zero or below gets fixed fallback text. For example, 120 becomes
        // "Capacity: 120".
        if (carPark.getTotalCapacity() > 0) {
            carParkViewHolder.totalsView.setText(Html.fromHtml(String.format("Capacity: %d", carPark.getTotalCapacity())));
        } else {
            carParkViewHolder.totalsView.setText("Capacity information not available");
        }

        // Both markers are set every time, because a recycled row may still show the state of the
        // car park it held before.
        if (carPark.isFree()) {
            carParkViewHolder.buyButton.setVisibility(View.GONE);
            carParkViewHolder.freeButton.setVisibility(View.VISIBLE);
        } else {
            carParkViewHolder.buyButton.setVisibility(View.VISIBLE);
            carParkViewHolder.freeButton.setVisibility(View.GONE);
        }

        return carParkView;
    }

    private View bindSectionView(final int position, final View view, final ViewGroup viewGroup) {
        View sectionView = view;
        SectionViewHolder sectionViewHolder;
        if (sectionView == null) {
            sectionView = this.inflater.inflate(R.layout.element_list_section, viewGroup, false);
            sectionViewHolder = new SectionViewHolder(sectionView);
            sectionView.setTag(sectionViewHolder);
        } else {
            sectionViewHolder = (SectionViewHolder) sectionView.getTag();
        }

        // Header rows must be SectionItemImpl instances, or this cast fails.
        final SectionItemImpl sectionItem = (SectionItemImpl) getItemAt(position);
        sectionViewHolder.sectionView.setText(sectionItem.getTitle());

        return sectionView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only headers (type 0) stay pinned at the top while the list scrolls.
        return viewType == 0;
    }

    /**
     * Caches the header's title view for a recycled header row.
     */
    static class SectionViewHolder {
        TextView sectionView;

        public SectionViewHolder(final View view) {
            this.sectionView = (TextView) view.findViewById(R.id.section_view);
        }
    }

    /**
     * Caches the four text views of a car park row so binding a recycled row needs no lookups.
     */
    static class CarParkViewHolder {
        TextView nameView;
        TextView totalsView;
        TextView buyButton;
        TextView freeButton;

        public CarParkViewHolder(final View view) {
            this.nameView = (TextView) view.findViewById(R.id.car_park_name);
            this.totalsView = (TextView) view.findViewById(R.id.car_park_totals);
            this.buyButton = (TextView) view.findViewById(R.id.car_park_buy_button);
            this.freeButton = (TextView) view.findViewById(R.id.car_park_free_button);
        }
    }
}
