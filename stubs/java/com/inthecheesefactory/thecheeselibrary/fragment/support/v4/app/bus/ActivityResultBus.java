package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the activity-result bus library (not served): postQueue queues an event on the
 * main thread, where it waits in queue for whoever takes activity results.
 */
public class ActivityResultBus {

	private static final ActivityResultBus instance = new ActivityResultBus();

	public final List<ActivityResultEvent> queue = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ActivityResultBus getInstance() {
		return instance;
	}

	public void postQueue(final ActivityResultEvent event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Events just accumulate here; the library's bus delivers them to subscribers.
				queue.add(event);
			}
		});
	}
}
