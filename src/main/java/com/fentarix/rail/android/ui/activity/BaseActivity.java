package com.fentarix.rail.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.util.Lists;
import com.londonmidland.ontrack.R;

import java.util.List;

/**
 * Base activity that sets up the toolbar and lets subclasses add their fragments in one transaction
 * when it is created.
 */
public abstract class BaseActivity extends ConnectivityAndErrorAwareActivity implements OnBackPressedFragmentActivity {

    protected Toolbar toolbar;

    private final List<OnBackPressedFragment> backPressedFragments = Lists.newArrayList();
    /**
     * -1 means no layout chosen yet; setContentView never applies it.
     */
    private int pendingContentLayoutId = -1;
    private boolean contentViewReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before applying the layout, so a layout a subclass chose before super.onCreate is
        // applied here.
        contentViewReady = true;
        setContentView(pendingContentLayoutId);
        // Comes after the layout is set, so its views exist.
        ButterKnife.inject(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        setUpFragments(savedInstanceState);
    }

    @Override
    public void addOnBackPressedFragment(OnBackPressedFragment fragment) {
        backPressedFragments.add(fragment);
    }

    @Override
    public void removeOnBackPressedFragment(OnBackPressedFragment fragment) {
        backPressedFragments.remove(fragment);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The most recently registered fragment is asked first; the first to return true
                // consumes the key.
                for (int i = backPressedFragments.size() - 1; i >= 0; i--) {
                    if (backPressedFragments.get(i).onBackPressed()) {
                        return true;
                    }
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Here fragments are asked newest first, as for the back key; any true return stops the
        // activity's own back handling.
        for (int i = backPressedFragments.size() - 1; i >= 0; i--) {
            if (backPressedFragments.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Before onCreate the layout is only remembered and applied once the activity is created
        if (contentViewReady && layoutResID != -1) {
            super.setContentView(layoutResID);
        }

        // Remembered even when applied; onDestroy clears it.
        pendingContentLayoutId = layoutResID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so later setContentView calls are only stored until the next onCreate.
        toolbar = null;
        pendingContentLayoutId = -1;
        contentViewReady = false;
    }

    /**
     * @return the toolbar view, or null if the layout has none
     */
    @SuppressWarnings("unused")
    public View getToolbarView() {
        return toolbar;
    }

    /**
     * Every fragment a subclass adds goes into this one transaction, committed after
     * populateFragments returns.
     */
    private void setUpFragments(Bundle savedInstanceState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(0);
        ft.disallowAddToBackStack();
        populateFragments(savedInstanceState, ft);
        ft.commit();
    }

    /**
     * Add fragments to ft but do not commit it. A non-null savedInstanceState means the activity
     * is being recreated.
     */
    protected abstract void populateFragments(Bundle savedInstanceState, FragmentTransaction ft);
}
