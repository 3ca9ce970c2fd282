/*
 * Splash screen that waits for a startup event on the shared Otto bus and then hands off to one of
 * three screens. The event is only delivered between onStart and onStop. The handler picks
 * notifications when the activity was launched with the notification action, home when the welcome
 * flow is done, and welcome otherwise. Each route first waits until the progress view has a width,
 * using a one-shot pre-draw listener, then starts the next activity with no transition and
 * finishes itself.
 */
package com.fentarix.rail.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.AppStartupHasFinishedEvent;
import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.fentarix.rail.android.util.BusProvider;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public final class StartActivity extends FragmentActivity {

  /**
   * Set from the launching intent in onCreate; nulled once the notification route is taken, so a
   * later event uses the normal route.
   */
  private String action;
  private final Bus bus = BusProvider.getInstance().getBus();
  private final Handler handler = new Handler(Looper.getMainLooper());
  @InjectView(R.id.train_progress_view) TrainIconProgressView trainProgressView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_startup);
    ButterKnife.inject(this);
    action = getIntent().getAction();
  }

  @Override
  protected void onStart() {
    super.onStart();
    bus.register(this);
  }

  @Override
  protected void onStop() {
    bus.unregister(this);
    // Drops anything still queued on this handler so nothing runs after the activity stops.
    handler.removeCallbacksAndMessages(null);
    super.onStop();
  }

  @Subscribe
  public void onStartupFinished(AppStartupHasFinishedEvent event) {
    // An event whose hasFinished is false is ignored and causes no navigation.
    if (event.hasFinished) {
      boolean isWelcomeFinished = PrefsHelperFactory.getInstance().isWelcomeScreenFinished();
      navigateOnStartup(isWelcomeFinished);
    }
  }

  private void navigateOnStartup(boolean isWelcomeFinished) {
	  // A notification launch wins over the welcome flag; the action is cleared first so it is
	  // acted on only once.
	  if(action != null && action.equals("INTENT_ACTION_NOTIFICATION")) {
		  action = null;
		  openNotificationsWhenReady();
	  }
    else if (isWelcomeFinished) {
      animateToHome();
    } else {
      openWelcomeWhenReady();
    }
  }

  private void animateToHome() {
    int w = trainProgressView.getWidth();
    // A width of zero means the view is not laid out yet, so the fade is deferred to the next
    // pre-draw pass and retried there.
    if (w > 0) {
      ViewCompat.animate(trainProgressView).alpha(0.0f).setDuration(getResources().getInteger(R.integer.anim_medium)).setInterpolator(new DecelerateInterpolator()).setListener(new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) { }

        @Override
        public void onAnimationEnd(View view) {
          // Home opens only when the fade completes; a cancelled fade does not navigate.
          openHome();
        }

        @Override
        public void onAnimationCancel(View view) { }
      }).start();
    } else {
      trainProgressView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // Removed before the retry so this listener fires once; the retry adds a fresh listener
          // if the width is still zero.
          trainProgressView.getViewTreeObserver().removeOnPreDrawListener(this);
          animateToHome();
          return true;
        }
      });
    }
  }

  private void openWelcomeWhenReady() {
    int w = trainProgressView.getWidth();
    if (w > 0) {
      openWelcome();
    } else {
      trainProgressView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          trainProgressView.getViewTreeObserver().removeOnPreDrawListener(this);
          openWelcomeWhenReady();
          return true;
        }
      });
    }
  }

  private void openNotificationsWhenReady() {
	  int w = trainProgressView.getWidth();
	  if (w > 0) {
		  openNotifications();
	  } else {
		  trainProgressView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			  @Override
			  public boolean onPreDraw() {
				  trainProgressView.getViewTreeObserver().removeOnPreDrawListener(this);
				  openNotificationsWhenReady();
				  return true;
			  }
		  });
	  }
  }

  private void openWelcome() {
    Intent intent = new Intent(this, WelcomeActivity.class);
    // CLEAR_TOP drops any activities above an existing instance of the target; finish() keeps the
    // splash off the back stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    overridePendingTransition(0, 0);
    finish();
  }

  private void openHome() {
    Intent intent = new Intent(this, HomeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    overridePendingTransition(0, 0);
    finish();
  }
  private void openNotifications(){
	  Intent intent = new Intent(this, NotificationsActivity.class);
	  // The notification intent's extras are passed on to the notifications screen.
	  intent.putExtras(getIntent().getExtras());
	  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  startActivity(intent);
	  overridePendingTransition(0, 0);
	  finish();
  }

}
