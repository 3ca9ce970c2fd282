/*
 * List fragment base that finds a BlockingListView, plus optional empty, progress and list
 * containers, in its layout. It switches between the progress and list containers and fills an
 * empty view with text, an icon and a button taken from subclass hooks. ensureList does the view
 * lookup lazily, once per view, and the public accessors call it, so they throw if called before
 * onCreateView has returned a view. The adapter is kept in a field across view recreation and is
 * reapplied when the list is found again. onDestroyView drops the view references so the next
 * ensureList looks them up afresh.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.ui.views.BlockingListView;
import com.londonmidland.ontrack.R;

public abstract class BaseListFragment extends BaseFragment {
    /**
     * Runs focusTask after the list is found. onDestroyView removes the task so it never runs once
     * listView is null.
     */
    final private Handler handler = new Handler();

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    ListAdapter listAdapter;
    BlockingListView listView;
    View emptyView;
    TextView emptyText;
    Button emptyButton;
    View emptyParent;
    View progressContainer;
    View listContainer;
    CharSequence emptyTextValue;
    CharSequence emptyButtonTextValue;
    /**
     * True while the list container is visible and the progress container hidden. ensureList also
     * sets it true, and onDestroyView resets it to false.
     */
    boolean listShown;


    private final AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    BaseListFragment.this
                            .onListItemClick((ListView) parent, v, position, id);
                }
            };

    private final View.OnClickListener emptyTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onEmptyTextClick(v);
        }
    };


    private final View.OnClickListener emptyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onEmptyButtonClick(v);
        }
    };

    /**
     * Gets empty icon.
     *
     * @return the empty icon
     */
    protected Drawable getEmptyIcon() {
        return null;
    }

    /**
     * Gets empty button text.
     *
     * @return the empty button text
     */
    public CharSequence getEmptyButtonText() {
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_content, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ensureList();

        this.listView.setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        initEmptyView();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(focusTask);
        listView = null;
        // emptyParent, emptyButton, the stored text values and listAdapter are kept, so ensureList
        // restores the empty view state and the adapter on the next view.
        listShown = false;
        listContainer = null;
        progressContainer = null;
        emptyView = null;
        emptyText = null;
        super.onDestroyView();
    }

    /**
     * On list item click.
     *
     * @param l        the list view
     * @param v        the clicked view
     * @param position the position
     * @param id       the id
     */
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
    }

    /**
     * On empty text click.
     *
     * @param v the clicked view
     */
    public void onEmptyTextClick(final View v) {

    }

    /**
     * On empty button click.
     *
     * @param v the clicked view
     */
    public void onEmptyButtonClick(final View v) {

    }

    /**
     * The adapter is always stored, and applied at once when a list exists and does not hold it
     * yet (the drag-sort list registers its observer again on each set).
     */
    public void setListAdapter(final ListAdapter adapter) {
        // Worked case, a first set after the view exists with a layout that has a progress
        // container: ensureList found no adapter and showed the progress container, so listShown
        // is false. hadAdapter and sameAdapter are false, the adapter goes onto the list, and
        // setListShownInternal(true, ...) shows the list, animating only when the view is attached
        // to a window. Setting the same adapter again while the list holds one only stores it.
        final boolean hadAdapter = listAdapter != null;
        final boolean sameAdapter = listAdapter == adapter;
        listAdapter = adapter;
        if (listView != null && !(sameAdapter && listView.getAdapter() != null)) {
            listView.setAdapter(adapter);
            if (!listShown && !hadAdapter) {
                setListShownInternal(true, getView().getWindowToken() != null);
            }
        }
    }

    /**
     * Gets list view.
     *
     * @return the list view
     */
    public BlockingListView getListView() {
        // Throws IllegalStateException before the view exists.
        ensureList();
        return listView;
    }

    /**
     * Sets empty text.
     *
     * @param text the text
     */
    public void setEmptyText(final CharSequence text) {
        ensureList();
        if (emptyText == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        emptyText.setText(text);
        // emptyParent becomes the list's empty view on the first call, and again on every call
        // until a non-null text has been stored.
        if (emptyTextValue == null) {
            listView.setEmptyView(emptyParent);
        }
        emptyTextValue = text;
    }

    /**
     * Sets empty icon.
     *
     * @param drawable the drawable
     * @param padding  the padding
     */
    public void setEmptyIcon(final Drawable drawable, final int padding) {
        ensureList();
        if (emptyText == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        emptyText.setCompoundDrawablePadding(padding);
        // The icon sits above the text; a null drawable clears any earlier icon.
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Sets empty button text.
     *
     * @param text the text
     */
    public void setEmptyButtonText(final CharSequence text) {
        ensureList();
        if (emptyButton == null) {
            throw new IllegalStateException("Can't be used with custom content view");
        }
        emptyButton.setText(text);
        // The first call made while no button text is stored makes the button visible and
        // emptyParent the list's empty view, as with the empty text.
        if (emptyButtonTextValue == null) {
            emptyButton.setVisibility(View.VISIBLE);
            listView.setEmptyView(emptyParent);
        }
        emptyButtonTextValue = text;
    }

    /**
     * Sets list shown.
     *
     * @param shown the shown
     */
    public void setListShown(final boolean shown) {
        setListShownInternal(shown, true);
    }

    /**
     * Sets list shown no animation.
     *
     * @param shown the shown
     */
    public void setListShownNoAnimation(final boolean shown) {
        setListShownInternal(shown, false);
    }

    /**
     * Sets list shown internal.
     *
     * @param shown     the shown
     * @param animate   the animate
     */
    private void setListShownInternal(final boolean shown, final boolean animate) {
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        // A call with the current state returns early, so setListShown(true) on a list that is
        // already shown neither animates nor changes visibility.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            // Fades play over the visibility change below. Without animate, clearAnimation stops
            // any fade still in progress from an earlier call.
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Gets empty text.
     *
     * @return the empty text
     */
    protected abstract CharSequence getEmptyText();

    /**
     * Gets list adapter.
     *
     * @return the list adapter
     */
    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * Looks up and sets up the list, empty and progress views if not done yet.
     */
    private void ensureList() {
        // A null listView marks that lookups have not run for the current view, which is why
        // onDestroyView nulls it.
        if (listView == null) {
            final View root = getView();
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            // When the root view is itself the list, none of the empty, progress or list container
            // lookups run.
            if (root instanceof BlockingListView) {
                listView = (BlockingListView) root;
            } else {
                emptyParent = root.findViewById(R.id.internalEmptyParent);
                emptyButton = (Button) root.findViewById(R.id.internalEmptyButton);
                emptyText = (TextView) root.findViewById(R.id.internalEmpty);
                // emptyParent takes precedence: android.R.id.empty is used only when the layout
                // has no internalEmptyParent. emptyParent starts hidden until the list adopts it
                // as its empty view.
                if (emptyParent == null) {
                    emptyView = root.findViewById(android.R.id.empty);
                } else {
                    emptyParent.setVisibility(View.GONE);
                }
                if (emptyText != null) {
                    emptyText.setOnClickListener(emptyTextClickListener);
                }
                if (emptyButton != null) {
                    emptyButton.setOnClickListener(emptyButtonClickListener);
                }
                progressContainer = root.findViewById(R.id.progressContainer);
                listContainer = root.findViewById(R.id.listContainer);
                final View rawListView = root.findViewById(android.R.id.list);
                // The check is for ListView but the cast below is to BlockingListView, so a plain
                // ListView with this id passes the check and then throws ClassCastException.
                if (!(rawListView instanceof ListView)) {
                    if (rawListView == null) {
                        throw new RuntimeException(
                                "Your content must have a ListView whose id attribute is "
                                        + "\'android.R.id.list\'");
                    }
                    throw new RuntimeException(
                            "Content has view with id attribute \'android.R.id.list\' "
                                    + "that is not a ListView class");
                }
                listView = (BlockingListView) rawListView;
                if (emptyView != null) {
                    listView.setEmptyView(emptyView);
                } else if ((emptyParent != null && emptyTextValue != null)
                        || emptyButtonTextValue != null) {
                    // Restores an empty view configured through setEmptyText or setEmptyButtonText
                    // on an earlier view.
                    listView.setEmptyView(emptyParent);
                    if (emptyTextValue != null) {
                        emptyText.setText(emptyTextValue);
                    }
                    if (emptyButtonTextValue != null) {
                        emptyButton.setVisibility(View.VISIBLE);
                        emptyButton.setText(emptyButtonTextValue);
                    }
                }
            }
            // Set before the adapter is reapplied so setListAdapter does not switch containers,
            // and the list stays shown for a kept adapter. With no adapter, the progress container
            // is shown without animation until one arrives.
            listShown = true;
            listView.setOnItemClickListener(itemClickListener);
            if (listAdapter != null) {
                final ListAdapter adapter = listAdapter;
                listAdapter = null;
                setListAdapter(adapter);
            } else if (progressContainer != null) {
                setListShownInternal(false, false);
            }
            handler.post(focusTask);
        }
    }

    /**
     * Applies the empty text, icon and button text of this fragment.
     */
    private final void initEmptyView() {
        // Called from onViewCreated after ensureList. The text and icon are always applied, so a
        // subclass returning null clears them, while the button is touched only when
        // getEmptyButtonText returns text.
        final CharSequence text = getEmptyText();
        final CharSequence buttonText = getEmptyButtonText();
        final Drawable icon = getEmptyIcon();

        setEmptyText(text);
        setEmptyIcon(icon, getResources().getDimensionPixelSize(R.dimen.margin_small));

        if (buttonText != null) {
            setEmptyButtonText(buttonText);
        }
    }
}
