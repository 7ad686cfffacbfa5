/*
 * Runs doInBackground at most once at a time and counts the runs that end without an exception.
 */
package cn.uc.gamesdk.common;

/**
 * A task that runs at most once at a time. execute runs doInBackground on the calling thread (callers
 * call it from a worker thread) and returns false without running when a run is already going on.
 */
public abstract class UCSingleTask {
	private boolean running = false;
	private boolean completed = false;

	public abstract void doInBackground(Object arg);

	public boolean execute(Object arg) {
		// The check and the set happen under one lock, so two threads cannot both start a run;
		// doInBackground itself runs outside the lock, so isRunning can be read meanwhile.
		synchronized (this) {
			if (running) {
				return false;
			}
			running = true;
		}
		try {
			doInBackground(arg);
			synchronized (this) {
				// Skipped when doInBackground throws, but once set it stays true even if later
				// runs fail.
				completed = true;
			}
		} finally {
			synchronized (this) {
				// Cleared in finally, so a failed run does not block later ones; any exception
				// still leaves execute.
				running = false;
			}
		}
		return true;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * True once a run has finished without throwing.
	 */
	public synchronized boolean isCompleted() {
		return completed;
	}
}
