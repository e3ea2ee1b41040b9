/*
 * Robolectric tests for the music detail screen: its bound views and header colours, the favorite,
 * like and comment flows against the StubServer, and its handling of activity results, thumbnail
 * clicks, header images and unbinding. Each test gets a fresh StubServer at the configured API URL
 * and ends by stopping it and tearing down Glide, so neither leaks into the next test. The colour
 * and panel-word helpers come from PhotoViewActivityTest.
 */
package com.zalralor.framework;

import static com.zalralor.TestSupport.await;
import static com.zalralor.framework.PhotoViewActivityTest.color;
import static com.zalralor.framework.PhotoViewActivityTest.words;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.sun.net.httpserver.HttpServer;
import com.zalralor.TestSupport;
import com.zalralor.app_80075.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.stub.StubServer;
import com.zalralor.stub.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MusicDetailActivityTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = new StubServer(ConfigManager.get().getApiUrl());
	}

	@After
	public void stop() throws Exception {
		server.stop();
		TestSupport.resetGlide();
	}

	private ActivityController<MusicDetailActivity> launch() {
		// The guid m1 keys the item's favorite and like; song and artist fill the header title and
		// subtitle, as the first test checks.
		Intent intent = new Intent(App.get(), MusicDetailActivity.class).putExtra("guid", "m1").putExtra("artist", "Nina").putExtra("song", "Blue");
		// setup brings the activity to resumed and visible, and the controller is returned so a
		// test can destroy the screen later.
		return Robolectric.buildActivity(MusicDetailActivity.class, intent).setup();
	}

	@Test
	public void boundToolbarAndHeaderFollowTheAppBar() throws Exception {
		MusicDetailActivity activity = launch().get();
		assertSame(activity.findViewById(R.id.toolbar_view), activity.toolbar);
		assertEquals("Blue", activity.titleTV.getText().toString());
		assertEquals(color(R.string.K_HEADER_TITLE_COLOR), activity.titleTV.getCurrentTextColor());
		assertEquals("Nina", activity.descriptionTV.getText().toString());
		assertEquals(color(R.string.K_HEADER_SUBTITLE_COLOR), activity.descriptionTV.getCurrentTextColor());
		int bar = color(R.string.K_NAVIGATION_BAR_BG_COLOR);
		// At launch the collapsing toolbar has the navigation bar's RGB at alpha 153 of 255, about
		// 60 percent opacity.
		assertEquals(Color.argb(153, Color.red(bar), Color.green(bar), Color.blue(bar)), ((ColorDrawable) activity.collapsingToolBar.getBackground()).getColor());
		// The up button's first child is the text icon that setIconsColor recolours.
		TextView up = (TextView) ((ViewGroup) activity.toolbar.findViewById(R.id.up_button_layout)).getChildAt(0);
		// dispatchOffsetUpdates is private in AppBarLayout; calling it by reflection feeds an
		// offset to the offset listeners without a real scroll.
		Method dispatch = AppBarLayout.class.getDeclaredMethod("dispatchOffsetUpdates", int.class);
		dispatch.setAccessible(true);
		// A negative offset equal to the total scroll range is fully collapsed: the toolbar takes
		// the opaque bar colour, the fading backdrop shows, and the icon gets the navigation icon
		// colour.
		dispatch.invoke(activity.appBarLayout, -activity.appBarLayout.getTotalScrollRange());
		assertEquals(bar, ((ColorDrawable) activity.toolbar.getBackground()).getColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fading_backdrop).getVisibility());
		assertEquals(color(R.string.K_NAVIGATION_BAR_ICON_COLOR), up.getCurrentTextColor());
		// Offset 0 is fully expanded: the toolbar colour becomes 0, fully transparent, and the
		// icon switches to the action panel icon colour.
		dispatch.invoke(activity.appBarLayout, 0);
		assertEquals(0, ((ColorDrawable) activity.toolbar.getBackground()).getColor());
		assertEquals(color(R.string.K_ACTION_PANEL_ICON_COLOR), up.getCurrentTextColor());
	}

	@Test
	public void actionsWorkAndOutliveTheScreen() throws Exception {
		ActivityController<MusicDetailActivity> first = launch();
		MusicDetailActivity activity = first.get();
		// With the default config the panel holds all four actions in this order.
		assertEquals("Share Favorite Like Comments", words(activity.actionPanel));
		// Favorite is stored synchronously; like goes through a background thread, so the test
		// awaits the selected state.
		activity.actionFavorite.performClick();
		activity.actionLike.performClick();
		await(() -> activity.actionLike.isSelected());
		// The comment button selects the first tab and focuses the input rather than opening
		// another screen.
		activity.actionComment.performClick();
		EditText input = activity.findViewById(R.id.comment_input);
		assertTrue(activity.tabLayout.getTabAt(0).isSelected() && input.hasFocus());
		input.setText("Great track");
		// The post goes to the StubServer and the list reloads asynchronously, so the test awaits
		// one row before reading the counter.
		activity.findViewById(R.id.comment_post).performClick();
		ListView list = activity.findViewById(R.id.comments_list);
		await(() -> list.getCount() == 1);
		assertEquals("1", ((TextView) activity.actionComment.getChildAt(1)).getText().toString());
		// Destroying the first screen shows that the state lives outside the activity: the
		// favorite in preferences, the like on the StubServer.
		first.pause().stop().destroy();

		// Turning sharing off in config drops Share from screens launched afterwards.
		TestSupport.setConfig("sharing", false);
		MusicDetailActivity again = launch().get();
		assertEquals("Favorite Like Comments", words(again.actionPanel));
		// Favorite is read back at once, but the like state arrives asynchronously and needs
		// await.
		assertTrue(again.actionFavorite.isSelected());
		await(() -> again.actionLike.isSelected());
	}

	@Test
	public void resultsThumbnailHeaderAndUnbinding() throws Exception {
		ActivityController<MusicDetailActivity> controller = launch();
		MusicDetailActivity activity = controller.get();
		// commit writes synchronously, so the age_gate value is in place before the results below
		// are handled.
		App.get().getSharedPreferences("app_prefs", 0).edit().putString("age_gate", "passed").commit();
		// Request 216 with result 7 is expected to open a chooser.
		activity.onActivityResult(216, 7, null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		// Request 140 is passed to TwitterAuthClient, which records the pair as request:result.
		activity.onActivityResult(140, 4, null);
		assertTrue(TwitterAuthClient.RESULTS.contains("140:4"));
		activity.onActivityResult(98, 1, null);
		// Request 98 reaches ActivityResultBus through a posted task, and idle runs it so the last
		// queued entry carries 98.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(98, ActivityResultBus.getInstance().queue.get(ActivityResultBus.getInstance().queue.size() - 1).requestCode);
		// Tapping the thumbnail is expected to open PhotoViewActivity.
		activity.thumbnailIV.performClick();
		assertEquals(PhotoViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Serves a PNG on loopback so Glide loads a real image as the blurred header.
		HttpServer images = TestSupport.imageServer();
		activity.setBlurredHeaderImage("http://127.0.0.1:" + images.getAddress().getPort() + "/cover.png");
		// Glide's view target waits for a measured size, so a layout pass is requested before
		// awaiting the background.
		activity.appBarLayout.requestLayout();
		await(() -> activity.appBarLayout.getBackground() instanceof GlideDrawable);
		// The image server is stopped once the drawable has arrived.
		images.stop(0);
		activity.showGradient();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gradient_layout).getVisibility());
		activity.hideTabLayout();
		assertEquals(View.GONE, activity.tabLayout.getVisibility());
		// expandAppbarLayout only has to run without throwing; nothing is asserted after it.
		activity.expandAppbarLayout(false);

		// After destroy the bound fields are cleared, and a second unbind throws
		// IllegalStateException, which shows onDestroy already unbound them.
		controller.pause().stop().destroy();
		assertNull(activity.toolbar);
		assertThrows(IllegalStateException.class, activity.unbinder::unbind);
	}
}
