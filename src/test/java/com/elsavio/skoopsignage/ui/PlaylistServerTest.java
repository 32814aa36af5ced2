/*
 * Runs PlaylistAdLoopActivity linked to playlist 4 with two 60-second image entries, and checks
 * the requests it sends and how it reacts to the replies. Proof-of-play posts are read back from
 * the recorded requests. Screen refreshes are driven by changing the canned screen reply. On/off
 * hours are stored with the screen and served unchanged on refresh; they are built either from the
 * current clock or from a shifted default time zone.
 */
package com.elsavio.skoopsignage.ui;

import static com.elsavio.skoopsignage.ui.PlaylistLoopTest.entry;
import static com.elsavio.skoopsignage.ui.PlaylistLoopTest.playlist;
import static com.elsavio.skoopsignage.ui.PlaylistLoopTest.slow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.PreferenceManager;


import com.elsavio.skoopsignage.AppTestSupport;
import com.elsavio.skoopsignage.R;
import com.elsavio.skoopsignage.models.PlayListEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Proof of play, the screen refresh and unlink, and the on/off hours of the playlist loop. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistServerTest extends AppTestSupport {
  /**
   * Both entries last 60 seconds, so entries change only when a test steps the loop.
   */
  private static final String TWO_IMAGES = playlist("NONE",
      slow(entry(1, 1, "http://media/one.png", "image", "")),
      slow(entry(2, 2, "http://media/two.png", "image", "")));

  @Before
  public void linkedToAPlaylist() {
    linked(screenJson("12", "ABC123", 4));
    answer("GET /playlists/4/entries", 200, TWO_IMAGES);
  }

  private List<RecordedRequest> posted() {
    // Requests are kept in arrival order, so index 0 is the first proof-of-play post.
    return requests.stream().filter(r -> r.getPath().equals("/report/postevent")).collect(Collectors.toList());
  }

  @Test
  public void shownEntriesArePostedAsEventsPastTheBatchSizeAndKeptWhenThePostFails() {
    // The first post fails with 500, so its events must be kept for the next post.
    answer("POST /report/postevent", 500, "");
    PlaylistAdLoopActivity loop = launch(PlaylistAdLoopActivity.class);
    waitUntil(4000, () -> "http://media/one.png".equals(loop.getPreviousUrl()));

    loop.stepToNextAdLoopPosition();
    // Stepping from entry 1 to entry 2 gives two events, and they go out in one post. Waiting for
    // isReportingRequestSent to clear ensures the 500 reply has been handled.
    waitUntil(3000, () -> posted().size() == 1 && !loop.isReportingRequestSent());
    JsonArray events = JsonParser.parseString(posted().get(0).getBody().readUtf8()).getAsJsonArray();
    assertEquals(2, events.size());
    assertEquals("adv-2", events.get(1).getAsJsonObject().get("advertiserID").getAsString());
    // The event mixes entry fields (adv-1, campaign 101, costs 5 and 2, duration 60) with screen
    // fields (id 12, store 7, code ABC123) and playlist id 4.
    JsonObject event = events.get(0).getAsJsonObject();
    assertEquals("adv-1", event.get("advertiserID").getAsString());
    assertEquals(101, event.get("campaignID").getAsInt());
    assertEquals(5, event.get("costOfCampaign").getAsInt());
    assertEquals(2, event.get("adSlotCost").getAsInt());
    assertEquals(60, event.get("durationInSeconds").getAsInt());
    assertEquals(12, event.get("screenID").getAsInt());
    assertEquals(7, event.get("storeID").getAsInt());
    assertEquals(4, event.get("playlistID").getAsInt());
    assertEquals("ABC123", event.get("screenCode").getAsString());
    assertEquals("owner-1", event.get("screenOwnerID").getAsString());
    assertEquals(2, loop.getPlayListEvents().size());

    // Now the post succeeds: the next step adds a third event and sends all three with the first
    // two unchanged, and the held list empties.
    answer("POST /report/postevent", 200, "{}");
    loop.stepToNextAdLoopPosition();
    waitUntil(3000, () -> posted().size() == 2 && loop.getPlayListEvents().isEmpty());
    JsonArray retried = JsonParser.parseString(posted().get(1).getBody().readUtf8()).getAsJsonArray();
    assertEquals(3, retried.size());
    assertEquals(events.get(0), retried.get(0));
    assertEquals(events.get(1), retried.get(1));

    // an entry shown while a post is pending waits for the next one
    answers.put("POST /report/postevent", new MockResponse().setBody("{}").setHeadersDelay(1, TimeUnit.SECONDS));
    // Two steps give two events and start the delayed post. A third step during that post adds an
    // event it does not carry, so one event stays held once the post completes.
    loop.stepToNextAdLoopPosition();
    loop.stepToNextAdLoopPosition();
    assertTrue(loop.isReportingRequestSent());
    loop.stepToNextAdLoopPosition();
    waitUntil(4000, () -> posted().size() == 3 && !loop.isReportingRequestSent());
    assertEquals(1, loop.getPlayListEvents().size());
  }

  @Test
  public void theScreenIsRefreshedAndAChangedPlaylistReplacesTheOld() {
    // The served screen differs from the stored one only in refresh_duration (0 to 1) and store (7
    // to 8), so each change can be detected in the activity.
    String screen = screenJson("12", "ABC123", 4).replace("\"refresh_duration\":0", "\"refresh_duration\":1")
        .replace("\"store_id\":7", "\"store_id\":8");
    answer("GET /screens/v2/ABC123/code", 200, screen);
    PlaylistAdLoopActivity loop = launch(PlaylistAdLoopActivity.class);
    waitUntil(4000, () -> "http://media/one.png".equals(loop.getPreviousUrl()));
    // A pulse request for screen 12 is made, then the refresh replaces the configured screen, so
    // the next event carries store 8.
    waitUntil(3000, () -> requestsTo("/pulse/record/12") == 1);
    waitUntil(3000, () -> loop.getJalvariaConfiguration().getScreen().getRefreshDuration() == 1);
    loop.stepToNextAdLoopPosition();
    List<PlayListEvent> shown = loop.getPlayListEvents();
    assertEquals("events carry the refreshed screen", 8, shown.get(shown.size() - 1).getStoreID());

    // A later refresh picks up the one-entry playlist: the loop holds one entry, shows the
    // refreshed toast and stores entry 3 in the shared configuration.
    answer("GET /playlists/4/entries", 200, playlist("NONE", slow(entry(3, 1, "http://media/three.png", "image", ""))));
    waitUntil(5000, () -> loop.getPlaylist().getEntries().size() == 1);
    assertEquals(loop.getString(R.string.ads_refreshed_message), ShadowToast.getTextOfLatestToast());
    assertEquals(3, loop.getJalvariaConfiguration().getPlaylist().getEntries().get(0).getId());

    long asked = requestsTo("/screens/v2/ABC123/code");
    // DPAD_CENTER is consumed, shows a toast and triggers another screen request.
    assertTrue(loop.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
    assertEquals(loop.getString(R.string.refresh_button_clicked), ShadowToast.getTextOfLatestToast());
    waitUntil(3000, () -> requestsTo("/screens/v2/ABC123/code") > asked);

    long before = requestsTo("/screens/v2/ABC123/code");
    assertTrue(loop.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    Intent settingsOpened = shadowOf(loop).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), settingsOpened.getComponent().getClassName());
    // Feeding back RESULT_OK, which the settings refresh button sets, makes the loop request the
    // screen again.
    shadowOf(loop).receiveResult(settingsOpened, Activity.RESULT_OK, null);
    waitUntil(3000, () -> requestsTo("/screens/v2/ABC123/code") > before);

    // A screen without a playlist moves the loop over to AdLoopActivity.
    answer("GET /screens/v2/ABC123/code", 200, screen.replace("\"playlist_id\":4", "\"playlist_id\":0"));
    assertEquals(AdLoopActivity.class, nextStartedActivity(5000));
  }

  @Test
  public void anUnlinkedScreenIsClearedAndGoesBackToLinking() {
    answer("GET /screens/v2/ABC123/code", 205, "");
    // sticky_sessions is switched on to show that even then nothing starts after the activity is
    // destroyed.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("sticky_sessions", true).commit();
    ActivityController<PlaylistAdLoopActivity> controller = controller(PlaylistAdLoopActivity.class).setup();
    PlaylistAdLoopActivity loop = controller.get();

    assertEquals(LinkScreenActivity.class, nextStartedActivity(4000));
    assertEquals("Screen Vanished", ShadowToast.getTextOfLatestToast());
    assertTrue(loop.isFinishing());
    // The unlinked screen is removed from the shared configuration.
    assertEquals(null, loop.getJalvariaConfiguration().getScreen());
    controller.pause().stop().destroy();
    assertNull("sticky sessions start nothing more", peekStartedActivity());
  }

  private static String hhmm(int hoursFromNow) {
    // Shifts the local time by whole hours and formats it as HH:mm in the default zone at call
    // time; hhmm(-1) at 00:30 gives 23:30.
    Calendar time = Calendar.getInstance();
    time.add(Calendar.HOUR_OF_DAY, hoursFromNow);
    return new SimpleDateFormat("HH:mm").format(time.getTime());
  }

  private void onOffHours(String on, String off) {
    // The two times are added as fields by replacing closing braces in the screen JSON. The same
    // screen is stored and served, so a refresh keeps the hours.
    String screen = screenJson("12", "ABC123", 4).replace("}", ",\"screen_on_time\":\"" + on
        + "\",\"screen_off_time\":\"" + off + "\"}");
    settings().edit().putString("screen", screen).commit();
    answer("GET /screens/v2/ABC123/code", 200, screen);
  }

  @Test
  public void contentIsHiddenOutsideTheOnHoursAlsoAcrossMidnight() {
    // On in one hour and off in two, so now lies before the on time and the content view is GONE.
    onOffHours(hhmm(1), hhmm(2));
    PlaylistAdLoopActivity later = launch(PlaylistAdLoopActivity.class);
    waitUntil(4000, () -> later.findViewById(R.id.main).getVisibility() == View.GONE);

    // On an hour ago and off two hours ago, so the span wraps past midnight. At 14:00 it runs from
    // 13:00 through midnight to 12:00, and 14:00 is inside, so content is VISIBLE.
    onOffHours(hhmm(-1), hhmm(-2));
    PlaylistAdLoopActivity acrossMidnight = launch(PlaylistAdLoopActivity.class);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    waitUntil(4000, () -> acrossMidnight.findViewById(R.id.main).getVisibility() == View.VISIBLE);

    // On an hour ago and off in an hour is an ordinary span containing now.
    onOffHours(hhmm(-1), hhmm(1));
    PlaylistAdLoopActivity now = launch(PlaylistAdLoopActivity.class);
    waitUntil(4000, () -> now.findViewById(R.id.main).getVisibility() == View.VISIBLE);

    // hours are read on a 24-hour clock: at 12:30 the screen waits for 12:45
    TimeZone zone = TimeZone.getDefault();
    // offset is 12:30 minus the current UTC minute of the day. At UTC 09:10 (550) it is 200,
    // giving GMT+03:20; at 20:00 (1200) it is -450, giving GMT-07:30. Either way local time
    // becomes 12:30.
    long offset = 12 * 60 + 30 - System.currentTimeMillis() / 60_000 % (24 * 60);
    try {
      TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
          offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
      onOffHours("12:45", "23:00");
      PlaylistAdLoopActivity noon = launch(PlaylistAdLoopActivity.class);
      waitUntil(4000, () -> noon.findViewById(R.id.main).getVisibility() == View.GONE);
    } finally {
      // Restoring the default zone keeps other tests on real local time.
      TimeZone.setDefault(zone);
    }
  }
}
