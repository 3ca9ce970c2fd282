package com.fentarix.rail.android.ui.fragment.base;

import android.support.v4.app.Fragment;

import com.fentarix.rail.android.util.ThreadUtils;

import java.util.LinkedList;

/**
 * <p/>
 * It provides several methods, the most important ones being {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#post(Runnable)},
 * {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#pause()} and
 * {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#resume()}.
 * The typical use of this is as follows:
 * <ol>
 * 	<li>When your subclass is created use the constructor to obtain an instance of this</li>
 *  <li>Usually the only place you will ever call is {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#post(Runnable)} in order to
 *      have your views updated on the ui thread. This pattern is really important since a
 *      {@link android.support.v4.app.Fragment} can be running somewhere on a non ui thread and
 *      when a callback comes back and you try to update your view straight away exceptions will be
 *      thrown.</li>
 *  <li>Do the call that will give you a callback on a non-ui thread. In the callback, call
 *      {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#post(Runnable)}</li>
 *  <li><strong>Don't</strong> update your UI until this Object has been resumed (inside the subclass'
 *      {@link com.fentarix.rail.android.ui.fragment.base.BaseFragment#onResume()}</li>
 *  <li>Pause this in {@link com.fentarix.rail.android.ui.fragment.base.BaseFragment#onPause()}</li>
 * </ol>
 * </p>
 * <p/>
 * As a bonus if you use {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#post(Runnable)} on the UI
 * thread while resumed, the {@link java.lang.Runnable} will run immediately
 */
public final class UiRunnableController {

	/** The pending {@link java.lang.Runnable}s waiting to be run. */
	private final LinkedList<Runnable> pendingRunnables = new LinkedList<Runnable>();

	/** Flag used to indicate if this should be paused. */
	private volatile boolean paused = true;

	/** The fragment to post runnables to. */
	private Fragment fragment;

	/**
	 * Use this to create an instance that gives access to
	 * {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#post(Runnable)},
	 * {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#pause()} and
	 * {@link com.fentarix.rail.android.ui.fragment.base.UiRunnableController#resume()}
	 */
	public UiRunnableController(Fragment fragment) {
		// Used only to reach the activity when posting from a non-ui thread.
		this.fragment = fragment;
	}

	/**
	 * Call this when you are ready to resume posting {@link java.lang.Runnable}s.
	 * <p/>
	 * This will call flush pending {@link java.lang.Runnable}s before returning
	 * if there are any in {@link #pendingRunnables}.
	 */
	public final void resume() {
		// Cleared before flushing, because flushPending does nothing while paused.
		paused = false;
		flushPending();
	}

	/**
	 * Call this if you need to stop posting {@link java.lang.Runnable}s.
	 */
	public final void pause() {
		// Pausing keeps queued runnables; they run on the next resume.
		paused = true;
	}

	/**
	 * Runs a {@link java.lang.Runnable} immediately on the ui thread, hands it to the
	 * activity's ui thread when called from another thread, or caches it for later
	 * if this is paused or the fragment has no activity.
	 *
	 * @param runnable	The {@link java.lang.Runnable} to run on the main ui thread.
	 */
	public final void post(final Runnable runnable) {
		if (null != runnable) {
			boolean runNow = false;
			synchronized (pendingRunnables) {
				// flush out duplicate.
				if (pendingRunnables.contains(runnable)) {
					// Matched by equals, so a runnable that is still pending moves to the back and
					// runs once.
					pendingRunnables.remove(runnable);
				}
				// When resumed and on the main thread, the runnable runs synchronously before post
				// returns.
				if (!paused && ThreadUtils.isMainThread()) {
					runNow = true;
				}
				else if (!paused && !ThreadUtils.isMainThread() && fragment.getActivity() != null) {

					// Handed to the ui thread and not queued here, so pausing afterwards does not stop
					// it.
					fragment.getActivity().runOnUiThread(runnable);
				}
				else {
					// Queued while paused, or when called off the main thread and the fragment has no
					// activity.
					pendingRunnables.offerLast(runnable);
				}
			}
			if (runNow) {
				runnable.run();
			}
		}
	}

	/**
	 * Once we have resumed, run all pending runnables from the {@link #pendingRunnables}
	 * in order on the calling thread.
	 */
	private final void flushPending() {
		// Runs on whichever thread calls resume, in posting order.
		if (!paused) {
			while (true) {
				final Runnable next;
				synchronized (pendingRunnables) {
					next = pendingRunnables.pollFirst();
				}
				if (next == null) {
					break;
				}
				// A runnable posted during the flush from the main thread runs at once instead of
				// joining this loop.
				next.run();
			}
		}
	}

}
