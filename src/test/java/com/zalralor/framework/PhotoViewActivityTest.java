/*
 * Robolectric tests for the photo detail screen, using the StubServer for likes and comments and a
 * loopback image server for the photo. They cover header colours as the app bar collapses and
 * expands, which panel buttons and tabs appear under config flags, favorite and like state
 * surviving a new activity, posting comments, activity results, the buy button online and offline,
 * the thumbnail intent, and header image loading. The words and color helpers here are also used
 * by MusicDetailActivityTest.
 */
package com.zalralor.framework;

import static com.zalralor.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.sun.net.httpserver.HttpServer;
import com.zalralor.TestSupport;
import com.zalralor.app_80075.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.ga.GAAction;
import com.zalralor.helpers.App;
import com.zalralor.stub.StubServer;
import com.zalralor.stub.TwitterAuthClient;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

	private StubServer server;
	private HttpServer images;
	/**
	 * URL of the photo on the image server, built in start once the port is known; one test
	 * appends a query to it.
	 */
	private String photo;

	@Before
	public void start() throws Exception {
		server = new StubServer(ConfigManager.get().getApiUrl());
		images = TestSupport.imageServer();
		photo = "http://127.0.0.1:" + images.getAddress().getPort() + "/photo.png";
	}

	@After
	public void stop() throws Exception {
		server.stop();
		images.stop(0);
		TestSupport.resetGlide();
	}

	private ActivityController<PhotoViewActivity> launch() {
		// thumbnail is the photo the header loads and the thumbnail click passes on; title fills
		// the header title.
		Intent intent = new Intent(App.get(), PhotoViewActivity.class).putExtra("thumbnail", photo).putExtra("id", "p1").putExtra("title", "Sunset");
		return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
	}

	/**
	 * Joins each button's label, its first child, with spaces, so a full panel reads "Share
	 * Favorite Like Comments"; the cast fails if the panel holds anything but ActionButtons.
	 */
	static String words(ActionPanel panel) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < panel.getChildCount(); i++) {
			sb.append(((TextView) ((ActionButton) panel.getChildAt(i)).getChildAt(0)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Reads the colour from the theme, so expected values follow the theme rather than fixed
	 * numbers.
	 */
	static int color(int key) {
		return ThemeManager.get().getColor(key);
	}

	@Test
	public void headerCollapsesAndExpands() throws Exception {
		PhotoViewActivity activity = launch().get();
		assertEquals("Sunset", activity.titleTV.getText().toString());
		assertEquals(color(R.string.K_HEADER_TITLE_COLOR), activity.titleTV.getCurrentTextColor());
		// Adds a toolbar icon labelled share, to check that icons added after launch are
		// recoloured with the header too.
		TextView icon = activity.addFontIconToToolBar(R.string.share, true).findViewById(R.id.icon_toolbar_button);
		Method dispatch = AppBarLayout.class.getDeclaredMethod("dispatchOffsetUpdates", int.class);
		dispatch.setAccessible(true);
		// Fully collapsed: the toolbar turns the opaque bar colour and the icon the navigation
		// icon colour.
		dispatch.invoke(activity.appBarLayout, -activity.appBarLayout.getTotalScrollRange());
		assertEquals(color(R.string.K_NAVIGATION_BAR_BG_COLOR), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
		assertEquals(color(R.string.K_NAVIGATION_BAR_ICON_COLOR), icon.getCurrentTextColor());
		// Fully expanded: the toolbar colour is 0, transparent, and the icon switches to the
		// action panel icon colour.
		dispatch.invoke(activity.appBarLayout, 0);
		assertEquals(0, ((ColorDrawable) activity.toolbar.getBackground()).getColor());
		assertEquals(color(R.string.K_ACTION_PANEL_ICON_COLOR), icon.getCurrentTextColor());
	}

	@Test
	public void panelAndTabsFollowSettings() throws Exception {
		PhotoViewActivity activity = launch().get();
		assertEquals("Share Favorite Like Comments", words(activity.actionPanel));
		// The config changes apply only to screens launched afterwards, which is why the activity
		// is launched again.
		TestSupport.setConfig("sharing", false);
		TestSupport.setConfig("comments", false);
		activity = launch().get();
		// With sharing and comments both off, only Favorite and Like remain, the tabs are hidden
		// and the app bar shrinks.
		assertEquals("Favorite Like", words(activity.actionPanel));
		assertEquals(View.GONE, activity.tabLayout.getVisibility());
		// The expected height is 300 dp less 48 dp, that is 252 dp, converted to pixels.
		assertEquals(dp(300 - 48), activity.appBarLayout.getLayoutParams().height);
	}

	private static int dp(int dp) {
		// Rounds dp times density; at density 1.5, 252 dp becomes 378 px.
		return Math.round(dp * App.get().getResources().getDisplayMetrics().density);
	}

	@Test
	public void favoriteAndLikeOutliveTheScreen() throws Exception {
		ActivityController<PhotoViewActivity> first = launch();
		first.get().actionFavorite.performClick();
		first.get().actionLike.performClick();
		await(() -> first.get().actionLike.isSelected());
		// The first screen is destroyed before the second launch, so only state kept outside the
		// activity can carry over.
		first.pause().stop().destroy();
		PhotoViewActivity again = launch().get();
		assertTrue(again.actionFavorite.isSelected());
		await(() -> again.actionLike.isSelected());
		// The StubServer counted the one like, so the new screen shows 1 once its like state
		// arrives.
		assertEquals("1", ((TextView) again.actionLike.getChildAt(1)).getText().toString());
	}

	@Test
	public void commentButtonOpensCommentsAndPostingReloads() throws Exception {
		PhotoViewActivity activity = launch().get();
		activity.actionComment.performClick();
		TabLayout.Tab tab = activity.tabLayout.getTabAt(0);
		// Both the tab and its custom view must be selected.
		assertTrue(tab.isSelected() && tab.getCustomView().isSelected());
		EditText input = activity.findViewById(R.id.comment_input);
		assertTrue(input.hasFocus());
		// A blank comment is posted first; the list later holds only "Nice", so whitespace-only
		// input is not stored.
		input.setText("   ");
		activity.findViewById(R.id.comment_post).performClick();
		input.setText("Nice");
		activity.findViewById(R.id.comment_post).performClick();
		ListView list = activity.findViewById(R.id.comments_list);
		await(() -> list.getCount() == 1);
		// The list items are the comment strings themselves.
		assertEquals("Nice", list.getItemAtPosition(0));
		assertEquals("1", ((TextView) activity.actionComment.getChildAt(1)).getText().toString());
		// The input is cleared after a successful post.
		assertEquals("", input.getText().toString());
	}

	@Test
	public void resultsBuyButtonThumbnailAndGradient() throws Exception {
		PhotoViewActivity activity = launch().get();
		// On this screen the gradient shows from launch, while the music test calls showGradient.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gradient_layout).getVisibility());
		App.get().getSharedPreferences("app_prefs", 0).edit().putString("age_gate", "passed").commit();
		activity.onActivityResult(216, 7, null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		// Request 140 is passed to TwitterAuthClient, which records "140:3".
		activity.onActivityResult(140, 3, null);
		assertTrue(TwitterAuthClient.RESULTS.contains("140:3"));
		activity.onActivityResult(99, 1, null);
		// Request 99 reaches ActivityResultBus through a posted task, which idle runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(99, ActivityResultBus.getInstance().queue.get(ActivityResultBus.getInstance().queue.size() - 1).requestCode);

		// An empty URL gives no button, so a caller must handle null.
		assertNull(activity.setupBuyButton("", R.string.like, GAAction.BUY));
		View buy = activity.setupBuyButton("http://shop.test/item", R.string.like, GAAction.BUY);
		buy.performClick();
		// Online, a click starts an activity with the URL as its data.
		assertEquals("http://shop.test/item", shadowOf(activity).getNextStartedActivity().getDataString());
		// With no active network the same click shows the offline toast and starts nothing.
		shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		buy.performClick();
		assertEquals("Not available offline", ShadowToast.getTextOfLatestToast());

		activity.thumbnailIV.performClick();
		Intent photoIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), photoIntent.getComponent().getClassName());
		// The photo intent carries the same thumbnail URL and title this screen was launched with.
		assertEquals(photo, photoIntent.getStringExtra("thumbnail"));
		assertEquals("Sunset", photoIntent.getStringExtra("title"));
	}

	@Test
	public void headerImagesLoadFromTheServer() throws Exception {
		PhotoViewActivity activity = launch().get();
		// The first image loads at launch; the background is then cleared so the second await
		// can't pass on the old drawable.
		await(() -> activity.appBarLayout.getBackground() instanceof GlideDrawable);
		activity.appBarLayout.setBackground(null);
		// Adding a query makes a new URL that Glide's cache can't serve, while the server ignores
		// the query and returns the same PNG.
		photo += "?blurred";
		activity.setBlurredHeaderImage(photo);
		activity.appBarLayout.requestLayout();
		await(() -> activity.appBarLayout.getBackground() instanceof GlideDrawable);
	}
}
