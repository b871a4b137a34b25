/*
 * A thread whose run only posts the task to the handler with a 500 ms delay. The task then
 * executes on the handler's thread, not on this one.
 */
package alretor.worldwidetime;

import android.os.Handler;

class DelayedRunThread extends Thread {

	private final SettingsActivity activity;
	private final Handler handler;
	private final Runnable task;
	private static final long DELAY_MSEC = 500;

	DelayedRunThread(final SettingsActivity activity, final Handler handler,
			final Runnable task) {
		this.activity = activity;
		this.handler = handler;
		this.task = task;
	}

	public void run() {
		this.handler.postDelayed(this.task, DELAY_MSEC);
	}
}
