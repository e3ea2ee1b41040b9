/*
 * Launches the app's launcher activity under Robolectric and prints the visible view tree. A
 * StubServer answers API calls at the configured URL for the length of the run, and the finally
 * block stops it even when startup throws. The activity comes from the package manager's launch
 * intent, so the run follows whatever the manifest marks as the entry point.
 */
package com.zalralor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalralor.config.ConfigManager;
import com.zalralor.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: the stub server on config.json's port, then the manifest's
 * MAIN/LAUNCHER activity through its intent; prints what the screen shows.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(ConfigManager.get().getApiUrl());
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// asSubclass throws ClassCastException if the named class is not an Activity.
			Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			// setup drives create, start, post-create, resume and visible, so the printed tree is
			// the screen as it looks after launch.
			Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
			System.out.println("== " + screen.getName());
			print(activity.getWindow().getDecorView(), "");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// Views that are invisible or gone are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Only ids above that bound are looked up as resource entry names; other ids, including
		// NO_ID, print with no name.
		String id = view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// A view with neither a named id nor text prints nothing, but its children are still
		// visited one indent deeper.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
