/*
 * Exercises the like, favorite and share click listeners and ActionPanel under Robolectric. Likes
 * go to StubServer on the configured api URL, favorites are kept in PreferenceManager, and share
 * starts a chooser and records an analytics hit; each listener reports through a callback whose
 * arguments the tests record in order.
 */
package com.zalralor.useractions;

import static com.zalralor.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zalralor.config.ConfigManager;
import com.zalralor.ga.GAScreen;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.stub.AnalyticsTracker;
import com.zalralor.stub.StubServer;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

	@Test
	public void likesToggleAndCountPerItem() throws Exception {
		StubServer server = new StubServer(ConfigManager.get().getApiUrl());
		try {
			List<String> heard = new ArrayList<>();
			// Each reply arrives asynchronously, so every call is followed by an await before the
			// next.
			OnLikeClickListener like = new OnLikeClickListener(activity, "g1", "photos", (n, liked) -> heard.add(n + " " + liked));
			// StubServer toggles this device's like on each POST: the three clicks give 1 true, 0
			// false, then 1 true.
			like.onClick(null);
			await(() -> heard.size() == 1);
			like.onClick(null);
			await(() -> heard.size() == 2);
			like.onClick(null);
			await(() -> heard.size() == 3);
			// A count read changes nothing and repeats 1 true, while guid g2 is counted separately
			// and gives 0 false.
			like.getLikesCount();
			await(() -> heard.size() == 4);
			new OnLikeClickListener(activity, "g2", "photos", (n, liked) -> heard.add(n + " " + liked)).getLikesCount();
			await(() -> heard.size() == 5);
			assertEquals(List.of("1 true", "0 false", "1 true", "1 true", "0 false"), heard);
		} finally {
			server.stop();
		}
	}

	@Test
	public void favoriteFlipsUnderTheScreensKey() {
		List<Boolean> heard = new ArrayList<>();
		// Each click flips the flag stored under a key built from the screen name and guid, and
		// passes the new value to the callback.
		OnFavoriteClickListener favorite = new OnFavoriteClickListener(activity, "g1", "music", heard::add);
		favorite.onClick(null);
		assertTrue(PreferenceManager.get().getBoolean("favortie_music_g1"));
		favorite.onClick(null);
		assertFalse(PreferenceManager.get().getBoolean("favortie_music_g1"));
		assertEquals(List.of(true, false), heard);
	}

	@Test
	public void shareOffersTheItemsLink() {
		new OnShareClickListener(activity, "g7", "photos", GAScreen.PHOTO_DETAIL).onClick(null);
		// The share intent arrives wrapped in a chooser; its text is the item's link built from
		// the screen name and guid.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("moro://photos?id=g7", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(AnalyticsTracker.HITS.contains("share:PHOTO_DETAIL"));
	}

	@Test
	public void panelShowsTheGivenButtonsInOrder() {
		ActionPanel panel = new ActionPanel(activity, null);
		ActionButton share = panel.createDefaultActionButton(ActionButton.Type.SHARE, null);
		ActionButton favorite = panel.createDefaultActionButton(ActionButton.Type.FAVORITE, null);
		ActionButton like = panel.createDefaultActionButton(ActionButton.Type.LIKE, null);
		// Setting the same buttons twice still yields three children, so a second call is expected
		// to replace rather than append.
		panel.setUpActionButtons(new ActionButton[] {share, favorite, like});
		panel.setUpActionButtons(new ActionButton[] {share, favorite, like});
		assertEquals(3, panel.getChildCount());
		String[] words = {"Share", "Favorite", "Like"};
		for (int i = 0; i < 3; i++) {
			assertEquals(words[i], ((TextView) ((ActionButton) panel.getChildAt(i)).getChildAt(0)).getText().toString());
		}
	}
}
