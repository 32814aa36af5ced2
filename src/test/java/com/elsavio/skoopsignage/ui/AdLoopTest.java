/*
 * Runs AdLoopActivity against the mock server on a linked screen whose loop and refresh durations
 * are one second each. The tests cover ads shown in turn and refetched, falling back to the saved
 * list and then to a default image, returning to linking on a 205, and handing over to
 * PlaylistAdLoopActivity when the screen gains a playlist. They also cover key handling and
 * restarts under sticky sessions. The Before method runs linked, so every test starts with screen
 * 12, code ABC123 and a pulse answer in place, and each test adds its own ads answer.
 */
package com.elsavio.skoopsignage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.preference.PreferenceManager;

import com.elsavio.skoopsignage.AppTestSupport;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdLoopTest extends AppTestSupport {
  /**
   * Two ads, so the order becomes visible: one, two, then one again.
   */
  private static final String ADS = "[{\"id\":\"a1\",\"url\":\"http://ads/one.png\"},{\"id\":\"a2\",\"url\":\"http://ads/two.png\"}]";

  @Before
  public void linkedScreen() {
    // One second in place of the zeros that screenJson writes, so ads change and the list
    // refetches within the three- to five-second waits below.
    String screen = screenJson("12", "ABC123", 0)
        .replace("\"loop_duration_in_seconds\":0", "\"loop_duration_in_seconds\":1")
        .replace("\"refresh_duration\":0", "\"refresh_duration\":1");
    linked(screen);
  }

  @Test
  public void showsEachAdInTurnAndRefreshesTheList() {
    answer("GET /ads/12", 200, ADS);

    AdLoopActivity loop = launch(AdLoopActivity.class);

    // Waiting for one, two and then one again shows that the loop wraps round after the last ad.
    waitUntil(3000, () -> "http://ads/one.png".equals(loop.getCurrentAdUrl()));
    waitUntil(3000, () -> "http://ads/two.png".equals(loop.getCurrentAdUrl()));
    waitUntil(3000, () -> "http://ads/one.png".equals(loop.getCurrentAdUrl()));
    assertEquals(2, loop.getJalvariaConfiguration().getAds().size());
    // By now at least one pulse has reached the server.
    waitUntil(3000, () -> requestsTo("/pulse/record/12") >= 1);

    // Changing the answer mid-run means the next refresh swaps the list: three.png is shown and
    // becomes the saved ads.
    answer("GET /ads/12", 200, "[{\"id\":\"a3\",\"url\":\"http://ads/three.png\"}]");
    waitUntil(5000, () -> "http://ads/three.png".equals(loop.getCurrentAdUrl()));
    assertEquals("http://ads/three.png", loop.getJalvariaConfiguration().getAds().get(0).getUrl());
  }

  @Test
  public void aFailedFetchPlaysTheSavedListAndNoAdsShowTheDefaultImage() {
    // This saved list is what the loop must play once the fetch below fails with 500.
    settings().edit().putString("ads", "[{\"id\":\"s1\",\"url\":\"http://ads/saved.png\"}]").commit();
    answer("GET /ads/12", 500, "");

    AdLoopActivity loop = launch(AdLoopActivity.class);
    waitUntil(3000, () -> "http://ads/saved.png".equals(loop.getCurrentAdUrl()));

    // With an empty saved list and the fetch still failing, the loop shows the default image URL.
    settings().edit().putString("ads", "[]").commit();
    AdLoopActivity empty = launch(AdLoopActivity.class);
    waitUntil(3000, () -> "https://cdn.example/default_screen.png".equals(empty.getCurrentAdUrl()));
  }

  @Test
  public void unlinkedScreenGoesBackToLinkingAndAPlaylistHandsOver() {
    answer("GET /ads/12", 200, ADS);
    // the 205 comes after both ad fetches have been answered, or a late one saves the ads again
    answers.put("GET /screens/v2/ABC123/code", new MockResponse().setResponseCode(205).setHeadersDelay(1, TimeUnit.SECONDS));

    // The one-second delay on the 205 is why the wait below allows three seconds.
    AdLoopActivity loop = launch(AdLoopActivity.class);

    // After the 205 the activity opens LinkScreenActivity, shows the toast, finishes, and clears
    // both its screen and its ads.
    assertEquals(LinkScreenActivity.class, nextStartedActivity(3000));
    assertEquals("Screen Vanished", ShadowToast.getTextOfLatestToast());
    assertTrue(loop.isFinishing());
    assertTrue(loop.getJalvariaConfiguration().getScreen() == null);
    assertTrue(loop.getJalvariaConfiguration().getAds().isEmpty());

    // The screen is stored again without a playlist, and the server now answers with playlist 5,
    // so the new activity hands over, finishes and keeps playlist id 5.
    settings().edit().putString("screen", screenJson("12", "ABC123", 0)).commit();
    answer("GET /screens/v2/ABC123/code", 200, screenJson("12", "ABC123", 5));
    AdLoopActivity handedOver = launch(AdLoopActivity.class);
    assertEquals(PlaylistAdLoopActivity.class, nextStartedActivity(3000));
    assertEquals(5, handedOver.getJalvariaConfiguration().getScreen().getPlaylistId());
    assertTrue(handedOver.isFinishing());
  }

  @Test
  public void keysOpenSettingsAndBackTwiceExits() {
    answer("GET /ads/12", 200, ADS);
    AdLoopActivity loop = launch(AdLoopActivity.class);

    // MENU, left and right are each consumed, returning true, and each opens SettingsActivity.
    for (int key : new int[] {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
      assertTrue(loop.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
      assertEquals(SettingsActivity.class, nextStartedActivity(1000));
    }

    // The first back press only shows the toast; the second one finishes the activity.
    loop.onBackPressed();
    assertFalse(loop.isFinishing());
    assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
    loop.onBackPressed();
    assertTrue(loop.isFinishing());
  }

  @Test
  public void stickySessionsStartTheAppAgainWhenTheLoopEndsButNotWhenItHandsOverOrIsRecreated() {
    // The ads answer is held back thirty seconds, so the activity is destroyed before any ad
    // arrives, and the sticky restart is checked on that early end.
    answers.put("GET /ads/12", new MockResponse().setBody(ADS).setHeadersDelay(30, TimeUnit.SECONDS));
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("sticky_sessions", true).commit();

    // With sticky sessions on, taking the activity all the way to destroy starts MainActivity.
    controller(AdLoopActivity.class).setup().pause().stop().destroy();

    assertEquals(MainActivity.class, nextStartedActivity(1000));

    answer("GET /ads/12", 200, ADS);
    answer("GET /screens/v2/ABC123/code", 200, screenJson("12", "ABC123", 5));
    // This time the loop ends by handing over to the playlist, and destroying it afterwards must
    // start nothing further.
    ActivityController<AdLoopActivity> handingOver = controller(AdLoopActivity.class).setup();
    assertEquals(PlaylistAdLoopActivity.class, nextStartedActivity(3000));
    handingOver.pause().stop().destroy();
    assertNull(peekStartedActivity());

    answer("GET /screens/v2/ABC123/code", 200, screenJson("12", "ABC123", 0));
    // A recreate also passes through destroy, yet no activity is expected to start.
    controller(AdLoopActivity.class).setup().recreate();
    assertNull(peekStartedActivity());
  }
}
