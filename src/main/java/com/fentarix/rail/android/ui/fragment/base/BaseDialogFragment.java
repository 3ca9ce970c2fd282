/*
 * Base dialog that takes a title resource and a message from its arguments, dims the host screen
 * while it is started, and reports dismissal and cancellation on the event bus from BusProvider.
 * Static helpers build the argument Bundle under the same keys onCreate reads, and show or dismiss
 * dialogs by fragment tag. onAttach keeps the host toolbar view when the host is a BaseActivity.
 * onStart fades that view and the content view to 20% opacity, onStop fades them back, and
 * onDestroy drops the reference. Events carry the dialog's tag, and none are posted when the tag
 * is empty.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.activity.BaseActivity;
import com.fentarix.rail.android.util.BusProvider;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;

public class BaseDialogFragment extends DialogFragment {
    protected final Bus bus = BusProvider.getInstance().getBus();
    protected int title = 0;
    protected String message;
    private View backgroundView;


    /**
     * Writes the title id under the key onCreate reads and creates a Bundle when args is null. It
     * returns the bundle so calls can be chained, for example putMessage(msg, putTitle(id, null)).
     */
    protected static Bundle putTitle(final int titleId, final Bundle args) {
        Bundle localArgs = args;
        if (localArgs == null) {
            localArgs = new Bundle();
        }
        localArgs.putInt("extra_title_id", titleId);
        return localArgs;
    }

    protected static Bundle putMessage(final String message, final Bundle args) {
        Bundle localArgs = args;
        if (localArgs == null) {
            localArgs = new Bundle();
        }
        localArgs.putString("extra_message_string", message);
        return localArgs;
    }

    /**
     * Any dialog already registered under tag is dismissed first, so the new one replaces it. With
     * a null fragment the call only dismisses.
     */
    public static void showDialog(final FragmentManager manager,
                            final DialogFragment fragment, final String tag) {
        dismissByTag(manager, tag, true);
        if (fragment != null) {
            fragment.show(manager, tag);
        }
    }

    public static void dismissExisting(final FragmentManager manager, final String tag) {
        dismissByTag(manager, tag, true);
    }

    /**
     * Does nothing when no fragment has the tag or when that fragment is not a DialogFragment.
     * When allowAnimation is true the dialog is closed with dismissAllowingStateLoss, which also
     * works after the host state is saved; otherwise plain dismiss is used.
     */
    public static void dismissByTag(final FragmentManager manager, final String tag, final boolean allowAnimation) {
        final Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            if (allowAnimation) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            } else {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Only a BaseActivity host supplies a toolbar view to fade; for other hosts backgroundView
        // is left as it was.
        if (activity instanceof BaseActivity) {
            backgroundView = ((BaseActivity) getActivity()).getToolbarView();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first. Saved state overrides a field only when it holds that key.
        if (getArguments() != null) {
            title = getArguments().getInt("extra_title_id", 0);
            message = getArguments().getString("extra_message_string");
        }
        if (savedInstanceState != null) {
            title = savedInstanceState.getInt("extra_title_id", title);
            message = savedInstanceState.getString("extra_message_string", message);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewCompat.animate(getActivity().findViewById(android.R.id.content)).alpha(.2f).setDuration(250l).start();
        ViewCompat.animate(backgroundView).alpha(.2f).setDuration(250l).start();
        // This follows super.onStart, which shows the dialog, so getButton finds the positive and
        // negative buttons to recolour. Other dialog types keep their button colours.
        if (getDialog() instanceof AlertDialog) {
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gag_primary));
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gag_primary));
        } else if (getDialog() instanceof DatePickerDialog) {
            ((DatePickerDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gag_primary));
            ((DatePickerDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gag_primary));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores full opacity in 150 ms, faster than the 250 ms dim in onStart.
        ViewCompat.animate(getActivity().findViewById(android.R.id.content)).alpha(1f).setDuration(150l).start();
        ViewCompat.animate(backgroundView).alpha(1f).setDuration(150l).start();
    }

    @Override
    public void onDestroy() {
        backgroundView = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        final String tag = getTag();
        // Subscribers tell dialogs apart by tag, so an untagged dialog posts no event.
        if (!TextUtils.isEmpty(tag)) {
            bus.post(new DialogDismissedEvent(tag));
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        final String tag = getTag();
        if (!TextUtils.isEmpty(tag)) {
            bus.post(new DialogCancelledEvent(tag));
        }
    }

    /**
     * Event that is posted when the dialog is dismissed.
     */
    public static final class DialogDismissedEvent {
        public final String tag;

        public DialogDismissedEvent(final String tag) {
            this.tag = tag;
        }
    }

    /**
     * Event that is posted when the dialog is cancelled.
     */
    public static final class DialogCancelledEvent {
        public final String tag;

        public DialogCancelledEvent(final String tag) {
            this.tag = tag;
        }
    }
}
