/*
 * Feeds a RecyclerView with at most three banners followed by one footer row, and routes taps to a
 * presenter. A banner tap sends its position to readMore, the footer's counter opens all banners,
 * and the footer's dismiss link dismisses them all. getItemCount caps the rows at four and
 * getItemViewType marks the last row as the footer. onBindViewHolder styles each banner by type
 * and severity, then sets the footer's hidden-count text. Holders are recycled, so each bind
 * resets the tints, alpha, visibility and listeners it depends on; setBanners must supply a list
 * before the first count.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.ui.views.topbanner.ITopBannerWidgetPresenter;
import com.londonmidland.ontrack.R;

import java.util.List;

public class TopBannerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The full list; only its first three entries are shown, but its size drives the footer
     * counter.
     */
    private List<TopBanner> banners;
    /**
     * Target of every tap this adapter wires up.
     */
    private ITopBannerWidgetPresenter presenter;

    public TopBannerRecyclerAdapter(ITopBannerWidgetPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The last position is the footer (type 2). With five banners the count is 4, so position 3 is
     * the footer, not the fourth banner.
     */
    @Override
    public int getItemViewType (int position) {
        if (position == (getItemCount() - 1)) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;

        // Any type other than 1 gets the footer layout, matching the two values getItemViewType
        // returns.
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_banner, parent, false);
            holder = new TopBannerHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_banner_footer, parent, false);
            holder = new TopBannerFooterHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Uses the capped count, so banner positions only run from 0 to 2 and banners.get never
        // reaches the fourth entry.
        if (position != getItemCount() - 1)
        {
            bindTitle((TopBannerHolder)holder, position);

            // A disruption clears the tint and half opacity that applyNormalStyle may have left on
            // a recycled holder, because the severity styles set neither.
            if (banners.get(position).getType().equals("Disruption"))
            {
                ((TopBannerHolder) holder).nextIcon.clearColorFilter();
                ((TopBannerHolder) holder).nextIcon.setAlpha(1f);
                ((TopBannerHolder) holder).disruptionIcon.clearColorFilter();
                // Severity 0 gives the severe style, black text on the severe card colour. Any
                // other value gives the moderate style with white text.
                if (banners.get(position).getSeverity() == 0) {
                    applySevereStyle((TopBannerHolder) holder);
                } else {
                    applyModerateStyle((TopBannerHolder) holder);
                }
            }
            else {
                applyNormalStyle((TopBannerHolder) holder);
            }
            // Runs last and sets the next icon's visibility and the row listener in both of its
            // branches.
            bindDescription((TopBannerHolder)holder, position);
        } else {
            ((TopBannerFooterHolder)holder).counterContainer.setOnClickListener(new View.OnClickListener()
                                                                                {
                                                                                    @Override
                                                                                    public void onClick(View view) {
                                                                                        presenter.showAllBanners();
                                                                                    }
                                                                                }
            );

            ((TopBannerFooterHolder)holder).dismissAllContainer.setOnClickListener(new View.OnClickListener()
                                                                                    {
                                                                                        @Override
                                                                                        public void onClick(View view) {
                                                                                            presenter.dismissAll();
                                                                                        }
                                                                                    }
            );

            // A hidden count exists to report only when there are more banners than the three
            // shown.
            if(banners.size() > 3)
            {
                // Count of banners not shown. Inside this branch it is at least 1, so 5 banners
                // give 2 and 4 banners give 1.
                int number = banners.size() - 3 >= 0 ? banners.size() - 3 : 0;
                // Two or more hidden banners use the plural string with the count filled in;
                // exactly one uses its own fixed string.
                if(number > 1)
                {
                    // Passes the count as text to String.format with the resource string as the
                    // pattern, so 7 banners pass "4".
                    String numberOfMoreMessages = String.format(holder.itemView.getResources().getString(R.string.top_banner_more_messages_link_text), Integer.toString(banners.size() - 3));
                    ((TopBannerFooterHolder)holder).counter.setVisibility(View.VISIBLE);
                    ((TopBannerFooterHolder)holder).counter.setText(numberOfMoreMessages);
                    ((TopBannerFooterHolder)holder).moreMessageIcon.setVisibility(View.VISIBLE);
                }
                else if (number == 1)
                {
                    String oneMoreMessage = holder.itemView.getResources().getString(R.string.top_banner_one_more_message_link_text);
                    ((TopBannerFooterHolder)holder).counter.setVisibility(View.VISIBLE);
                    ((TopBannerFooterHolder)holder).counter.setText(oneMoreMessage);
                    ((TopBannerFooterHolder)holder).moreMessageIcon.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                ((TopBannerFooterHolder)holder).counter.setVisibility(View.GONE);
                ((TopBannerFooterHolder)holder).moreMessageIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A blank or whitespace-only description hides the next icon and clears the click listener. A
     * tap reports only the position, not the banner itself.
     */
    private void bindDescription(TopBannerHolder holder, final int position) {
        if (!banners.get(position).getDescription().trim().equals("")) {
            holder.nextIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view) {
                                                // The position is fixed at bind and indexes banners
                                                // directly, since the shown rows 0 to 2 are the
                                                // list's first three entries.
                                                presenter.readMore(position);
                                            }
                                        }
            );
        } else {
            holder.nextIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Parses the title as HTML and keeps only its text via toString, so entities become characters
     * and tags and styling are dropped. N and later use the flag overload.
     */
    private void bindTitle(TopBannerHolder holder, int position) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.summary.setText(Html.fromHtml(banners.get(position).getTitle(), Html.FROM_HTML_MODE_LEGACY).toString());
        }
        else
        {
            holder.summary.setText(Html.fromHtml(banners.get(position).getTitle()).toString());
        }
    }

    /**
     * White card with the messages icon. Only this style sets the icon tint and the next icon's
     * half opacity; a disruption banner's bind clears them.
     */
    private void applyNormalStyle(TopBannerHolder holder) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.summary.setTextColor(holder.summary.getResources().getColor(R.color.top_banner_black_text, null));
            holder.disruptionIcon.setImageDrawable(holder.disruptionIcon.getResources().getDrawable(R.drawable.ic_messages, null));
            holder.card.setCardBackgroundColor(holder.card.getResources().getColor(android.R.color.white, null));
        }
        else
        {
            holder.summary.setTextColor(holder.summary.getResources().getColor(R.color.top_banner_black_text));
            holder.disruptionIcon.setImageDrawable(holder.disruptionIcon.getResources().getDrawable(R.drawable.ic_messages));
            holder.card.setCardBackgroundColor(holder.card.getResources().getColor(android.R.color.white));
        }

        // Next icon color
        holder.nextIcon.setColorFilter(ContextCompat.getColor(holder.card.getContext(), R.color.gag_primary));
        // 50% next icon opacity
        holder.nextIcon.setAlpha(0.5f);
        // Status icon color
        holder.disruptionIcon.setColorFilter(ContextCompat.getColor(holder.card.getContext(), R.color.gag_primary));
    }

    /**
     * Gives white text on the moderate card colour with the disruption icon. It leaves tint and
     * alpha to the caller.
     */
    private void applyModerateStyle(TopBannerHolder holder) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.summary.setTextColor(holder.summary.getResources().getColor(android.R.color.white, null));
            holder.disruptionIcon.setImageDrawable(holder.disruptionIcon.getResources().getDrawable(R.drawable.ic_disruption, null));
            holder.card.setCardBackgroundColor(holder.card.getResources().getColor(R.color.top_banner_severity_moderate_cardview, null));
        }
        else
        {
            holder.summary.setTextColor(holder.summary.getResources().getColor(android.R.color.white));
            holder.disruptionIcon.setImageDrawable(holder.disruptionIcon.getResources().getDrawable(R.drawable.ic_disruption));
            holder.card.setCardBackgroundColor(holder.card.getResources().getColor(R.color.top_banner_severity_moderate_cardview));
        }
    }

    /**
     * Gives black text on the severe card colour with the disruption icon. No tint or alpha is set
     * here either.
     */
    private void applySevereStyle(TopBannerHolder holder) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.summary.setTextColor(holder.summary.getResources().getColor(R.color.top_banner_black_text, null));
            holder.disruptionIcon.setImageDrawable(holder.disruptionIcon.getResources().getDrawable(R.drawable.ic_disruption, null));
            holder.card.setCardBackgroundColor(holder.card.getResources().getColor(R.color.top_banner_severity_severe_cardview, null));
        }
        else
        {
            holder.summary.setTextColor(holder.summary.getResources().getColor(R.color.top_banner_black_text));
            holder.disruptionIcon.setImageDrawable(holder.disruptionIcon.getResources().getDrawable(R.drawable.ic_disruption));
            holder.card.setCardBackgroundColor(holder.card.getResources().getColor(R.color.top_banner_severity_severe_cardview));
        }
    }

    /**
     * Footer row whose four views ButterKnife.inject fills through the generated injector.
     */
    class TopBannerFooterHolder extends RecyclerView.ViewHolder {
        RelativeLayout counterContainer;
        TextView counter;
        RelativeLayout dismissAllContainer;
        ImageView moreMessageIcon;

        TopBannerFooterHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // More than three banners shows three plus the footer: 3 banners give 4 rows, and 10
        // banners also give 4. An empty list gives just the footer.
        if(banners.size() > 3)
        {
            return 4;
        }
        else
        {
            return banners.size() + 1;
        }

    }

    /**
     * Keeps the given list itself; the adapter reads it on each count and bind.
     */
    public void setBanners(List<TopBanner> banners) {
        this.banners = banners;
    }
}
