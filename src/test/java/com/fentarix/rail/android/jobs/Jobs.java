package com.fentarix.rail.android.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.AppHost;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.londonmidland.ontrack.R;


/** The user's steps the customer-service job tests share: start to home, menu items, views. */
final class Jobs {

    static AppHost home() {
        AppHost host = new AppHost();
        host.home();
        return host;
    }

    /** Taps the menu row with the title and waits for the screen it opens (none for a hand-off). */
    static void openMenuItem(AppHost host, FragmentActivity home, String title, Class<? extends Fragment> screen) {
        View item = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.fentarix.rail.android.ui.fragment.menu.MenuFragment) {
                item = find(f.getView(), title);
            }
        }
        if (item == null) throw new AssertionError("no menu item " + title);
        item.performClick();
        if (screen != null) {
            host.runUntil(() -> screen.isInstance(content(home)), 15000);
        }
        host.run(1000);
    }

    static Fragment content(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The leaving-app dialog the given screen shows. */
    static AlertDialog leavingDialog(Fragment screen) {
        DialogFragment f = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag(LeavingAppWarningDialogFragment.TAG);
        if (f == null) throw new AssertionError("no leaving-app dialog");
        return (AlertDialog) f.getDialog();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
