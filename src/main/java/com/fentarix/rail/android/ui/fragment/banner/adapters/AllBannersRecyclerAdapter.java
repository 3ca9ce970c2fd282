/*
 * Feeds a RecyclerView with every banner in a list, followed by one footer row whose dismiss-all
 * link asks the owning fragment to show its clear-all dialog. getItemViewType marks the last
 * position as the footer, and onCreateViewHolder inflates a banner or footer layout for that type.
 * onBindViewHolder fills each banner through bindTitle, then one of three style methods, then
 * bindDescription. Holders are recycled, so each bind resets the tints, alpha, visibility and
 * listeners that another banner may have left. setBanners must supply a list before the
 * RecyclerView first asks for the item count.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.ui.fragment.banner.AllBannersFragment;
import com.londonmidland.ontrack.R;

import java.util.List;

public class AllBannersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every count and bind; it stays null until setBanners is called, and getItemCount
     * dereferences it.
     */
    private List<TopBanner> banners;
    /**
     * Receives the taps: openBannerMore for a banner row and showClearAllDialog for the footer.
     */
    private AllBannersFragment fragment;

    public AllBannersRecyclerAdapter(AllBannersFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Type 2 is the footer, at the last position, and type 1 is a banner. With three banners the
     * count is 4, so position 3 is the footer and positions 0 to 2 are banners.
     */
    @Override
    public int getItemViewType (int position) {
        if (position == (getItemCount() - 1)) {
            return 2;
        }
        return 1;
    }

    /**
     * Any type other than 1 gets the footer layout and holder, which matches the two values
     * getItemViewType returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_banner, parent, false);
            holder = new TopBannerHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_messages_top_banner_footer, parent, false);
            holder = new AllBannersFooterHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Uses the same last-position test as getItemViewType, so the casts below match the holder
        // type that onCreateViewHolder made for this position.
        if (position != getItemCount() - 1)
        {
            bindTitle((TopBannerHolder)holder, position);

            // A disruption first undoes the tint and half opacity that applyNormalStyle may have
            // left on a recycled holder, since the severity styles do not touch them.
            if (banners.get(position).getType().equals("Disruption"))
            {
                ((TopBannerHolder) holder).nextIcon.clearColorFilter();
                ((TopBannerHolder) holder).nextIcon.setAlpha(1f);
                ((TopBannerHolder) holder).disruptionIcon.clearColorFilter();
                // Severity 0 picks the severe style, black text on the severe card colour. Any
                // other value, such as 1 or 2, picks the moderate style with white text.
                if (banners.get(position).getSeverity() == 0) {
                    applySevereStyle((TopBannerHolder) holder);
                } else {
                    applyModerateStyle((TopBannerHolder) holder);
                }
            }
            else {
                applyNormalStyle((TopBannerHolder) holder);
            }
            // Runs after styling and sets the next icon's visibility in both of its branches, so a
            // recycled row never keeps a stale state.
            bindDescription((TopBannerHolder)holder, position);
        } else {
            ((AllBannersFooterHolder)holder).dismissAll.setOnClickListener(new View.OnClickListener()
                                                                                {
                                                                                    @Override
                                                                                    public void onClick(View view) {
                                                                                        fragment.showClearAllDialog();
                                                                                    }
                                                                                }
            );
        }
    }

    /**
     * A blank or whitespace-only description hides the next icon and clears the click listener.
     * Otherwise a tap hands the title, description and type to the fragment.
     */
    private void bindDescription(TopBannerHolder holder, final int position) {
        if (!banners.get(position).getDescription().trim().equals("")) {
            holder.nextIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view) {
                                                // Reads the banner at tap time through the position
                                                // captured at bind, so it sees the list's contents
                                                // as they are then.
                                                fragment.openBannerMore(
                                                        banners.get(position).getTitle(),
                                                        banners.get(position).getDescription(),
                                                        banners.get(position).getType());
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
     * and tags and styling are dropped. N and later use the flag overload; older releases use the
     * one-argument form.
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
     * Gives a white card, black text and the messages icon, then a primary-colour tint on both
     * icons and half opacity on the next icon. These last three are what the disruption branch
     * clears.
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
     * Gives white text on the moderate card colour with the disruption icon. Tints and alpha are
     * left as the caller set them.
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
     * Gives black text on the severe card colour with the disruption icon. Like the moderate
     * style, it sets no tint or alpha.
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
     * Footer row; ButterKnife.inject fills dismissAll from the item view through the generated
     * injector for this class.
     */
    class AllBannersFooterHolder extends RecyclerView.ViewHolder {
        RelativeLayout dismissAll;

        AllBannersFooterHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * One row more than there are banners, so an empty list still shows the footer alone.
     */
    @Override
    public int getItemCount() {
        return banners.size() + 1;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show up at the next
     * bind.
     */
    public void setBanners(List<TopBanner> banners) {
        this.banners = banners;
    }
}
