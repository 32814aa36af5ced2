/*
 * Plays playlists served by the mock server in PlaylistAdLoopActivity and checks what each entry
 * shows. This covers images, web pages, video through the app's shared player, expanded menus and
 * ad slots that rotate their campaigns. Static builders produce the server's playlist JSON and are
 * reused by other test classes. Small readers report the current output and count the listeners on
 * the shared player. Most entries last 60 seconds, so the tests advance the loop themselves with
 * stepToNextAdLoopPosition.
 */
package com.elsavio.skoopsignage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;


import com.elsavio.skoopsignage.AndroidApp;
import com.elsavio.skoopsignage.AppTestSupport;
import com.elsavio.skoopsignage.R;
import com.elsavio.skoopsignage.ui.fragments.ImageAdFragment;
import com.elsavio.skoopsignage.ui.fragments.VideoAdFragment;
import com.elsavio.skoopsignage.ui.fragments.WebAdFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoopTest extends AppTestSupport {
  /**
   * Start and end are the same instant; entries built with it play normally. The variant with a
   * later end, used for entry 6 below, keeps that entry out of play.
   */
  static final String ALWAYS = "\"scheduled_from\":\"2020-01-01T00:00:00Z\",\"scheduled_to\":\"2020-01-01T00:00:00Z\"";

  /** An entry as the server sends it: every field that the model does not allow to be null. */
  static String entry(int id, int position, String mediaHash, String contentType, String extra) {
    // extra is inserted raw after the media object, so it must begin with a comma. CampaignID is
    // 100 + id, so entry 1 gets campaign 101 and advertiser adv-1, which PlaylistServerTest checks
    // in the posted event.
    return "{\"id\":" + id + ",\"name\":\"e" + id + "\",\"position\":" + position
        + ",\"duration_in_seconds\":1," + ALWAYS + ",\"AdvertiserID\":\"adv-" + id + "\","
        + "\"CampaignID\":" + (100 + id) + ",\"CostOfCampaign\":5,\"ad_slot_cost\":2,"
        + "\"web_url_entries\":[],\"media\":{\"hash\":\"" + mediaHash + "\",\"file_extension\":\"\","
        + "\"content_type\":\"" + contentType + "\"}" + extra + "}";
  }

  /**
   * The id is fixed at 4 to match the playlist_id given by screenJson(..., 4) when linking.
   */
  static String playlist(String transition, String... entries) {
    return "{\"id\":4,\"name\":\"P\",\"transition\":\"" + transition + "\",\"entries\":["
        + String.join(",", entries) + "]}";
  }

  @Before
  public void linkedToAPlaylist() {
    // Every proof-of-play post is answered with 200 here, so reporting never holds the loop up.
    linked(screenJson("12", "ABC123", 4));
    answer("POST /report/postevent", 200, "{}");
  }

  @Test
  public void playsImageWebAndVideoEntriesInPositionOrder() {
    // Entries are listed with positions 3, 1, 2, so playing ids 1, 2, 3 shows that the loop sorts
    // by position.
    answer("GET /playlists/4/entries", 200, playlist("FADE",
        entry(3, 3, "http://media/clip.mp4", "video", ""),
        entry(1, 1, "http://media/one.png", "image", ""),
        entry(2, 2, "http://media/page.png", "image", ",\"is_web_url\":true,\"weburl\":{\"url\":\"http://web/page.html\"}")));

    ActivityController<PlaylistAdLoopActivity> controller = controller(PlaylistAdLoopActivity.class).setup();
    PlaylistAdLoopActivity loop = controller.get();

    waitUntil(4000, () -> loop.getCurrentAd() != null && loop.getCurrentAd().getId() == 1);
    // An image entry shows its media hash.
    assertEquals("http://media/one.png", loop.getPreviousUrl());
    assertEquals(View.VISIBLE, loop.findViewById(R.id.ad_view_image).getVisibility());
    waitUntil(1000, () -> loop.getSupportFragmentManager().getFragments().stream()
        .anyMatch(f -> f instanceof ImageAdFragment && f.isResumed()));

    waitUntil(4000, () -> loop.getCurrentAd().getId() == 2);
    // Entry 2 has an image hash but is_web_url set, so the web view is shown and loads the weburl
    // instead of the media.
    assertEquals(View.VISIBLE, loop.findViewById(R.id.ad_view_webView).getVisibility());
    waitUntil(1000, () -> webView(loop) != null
        && "http://web/page.html".equals(shadowOf(webView(loop)).getLastLoadedUrl()));

    waitUntil(4000, () -> loop.getCurrentAd().getId() == 3);
    assertEquals(View.VISIBLE, loop.findViewById(R.id.ad_view_video).getVisibility());
    // Video plays through the app's single shared player, whose media item must be the entry's
    // hash and which must be set to play.
    waitUntil(2000, () -> AndroidApp.Companion.getInstance().getVideoPlayer().getMediaSource() != null);
    assertEquals("http://media/clip.mp4",
        AndroidApp.Companion.getInstance().getVideoPlayer().getMediaSource().getMediaItem().uri.toString());
    assertTrue(AndroidApp.Companion.getInstance().getVideoPlayer().getPlayWhenReady());

    // Playing the video a second time after the wrap-around checks that listeners do not pile up.
    // Two changes heard means one listener, and 0 after destroy means the last one was removed.
    waitUntil(4000, () -> loop.getCurrentAd().getId() == 1);
    waitUntil(4000, () -> loop.getCurrentAd().getId() == 3);
    assertEquals("the shared player keeps one listener of the video fragment", 2, playerChangesHeard());
    controller.pause().stop().destroy();
    assertEquals(0, playerChangesHeard());
  }

  /** How many play-state changes the video fragments' listeners log while the player turns off and on. */
  static long playerChangesHeard() {
    SimpleExoPlayer player = AndroidApp.Companion.getInstance().getVideoPlayer();
    // The log is cleared first so that only lines produced by these two toggles are counted.
    ShadowLog.clear();
    player.setPlayWhenReady(false);
    player.setPlayWhenReady(true);
    return ShadowLog.getLogsForTag("Exo").stream().filter(log -> log.msg.endsWith("Playing")).count();
  }

  /**
   * Returns null until a WebAdFragment exists and has created its view, which callers rely on as a
   * wait condition.
   */
  static WebView webView(PlaylistAdLoopActivity loop) {
    for (androidx.fragment.app.Fragment f : loop.getSupportFragmentManager().getFragments()) {
      if (f instanceof WebAdFragment && f.getView() != null) {
        return f.getView().findViewById(R.id.webView);
      }
    }
    return null;
  }

  /**
   * An ad slot has no media of its own; its campaigns supply what is shown. Like slow(), it raises
   * the duration to 60 seconds.
   */
  static String slot(int id, int position, String... campaigns) {
    return entry(id, position, "", "image", ",\"is_ad_slot\":true,\"campaigns\":["
        + String.join(",", campaigns) + "]").replace("\"duration_in_seconds\":1", "\"duration_in_seconds\":60");
  }

  /**
   * The campaign's media hash is what the slot displays, so c80 in an expected URL identifies
   * campaign 80.
   */
  static String campaign(int id, String exposure) {
    return "{\"campaign_id\":" + id + ",\"advertiser_id\":\"adv-c" + id + "\",\"cost\":9,"
        + "\"slot_exposure\":\"" + exposure + "\",\"media\":{\"hash\":\"http://media/c" + id + ".png\"}}";
  }

  static String slow(String entry) {
    // A 60-second duration keeps the loop's own timer from advancing while the test steps through
    // entries by hand.
    return entry.replace("\"duration_in_seconds\":1", "\"duration_in_seconds\":60");
  }

  /** What the current entry shows: its web page, or its image. */
  static String shown(PlaylistAdLoopActivity loop) {
    // Idling the main looper first runs any pending switch, so the check sees the entry chosen by
    // the last step.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    if (loop.findViewById(R.id.ad_view_webView).getVisibility() == View.VISIBLE) {
      return shadowOf(webView(loop)).getLastLoadedUrl();
    }
    return loop.getPreviousUrl();
  }

  @Test
  public void menusExpandAndUnplayableEntriesAreSkippedWhileSlotsTakeTurns() {
    // The playlist has seven entries: a menu with two web pages, an entry kept out of play by its
    // schedule, a slot with no campaigns, and four slots with different campaign counts and
    // exposures. is_edited is set for the refresh at the end.
    answer("GET /playlists/4/entries", 200, playlist("FADE",
        slow(entry(5, 1, "http://media/menu.png", "image", ",\"is_menu\":true")
            .replace("\"web_url_entries\":[]", "\"web_url_entries\":[{\"url\":\"http://web/menu?a=1\"},{\"url\":\"http://web/menu?a=2\"}]")),
        slow(entry(6, 2, "http://media/old.png", "image", "")
            .replace(ALWAYS, "\"scheduled_from\":\"2020-01-01T00:00:00Z\",\"scheduled_to\":\"2021-01-01T00:00:00Z\"")),
        slot(7, 3),
        slot(8, 4, campaign(80, "0.5"), campaign(81, "0.5")),
        slot(9, 5, campaign(90, "0.5")),
        slot(10, 6, campaign(100, "1"), campaign(101, "1")),
        slot(11, 7, campaign(110, "0.25"))).replace("\"id\":4,", "\"id\":4,\"is_edited\":1,"));

    PlaylistAdLoopActivity loop = launch(PlaylistAdLoopActivity.class);
    waitUntil(4000, () -> loop.getCurrentAd() != null && webView(loop) != null);
    // The count of 8 means the menu was expanded into one entry per page, while entry 6 and the
    // empty slot 7 remain in the list.
    assertEquals(8, loop.getPlaylist().getEntries().size());

    // The array holds three passes. Each pass shows the two menu pages, then slot 8 alternating
    // c80 and c81, slot 9's single campaign (first and third passes only), slot 10 always c100,
    // and slot 11 c110. Entries 6 and 7 never show.
    String[] expected = {"http://web/menu?a=1", "http://web/menu?a=2", "http://media/c80.png",
        "http://media/c90.png", "http://media/c100.png", "http://media/c110.png", "http://web/menu?a=1",
        "http://web/menu?a=2", "http://media/c81.png", "http://media/c100.png", "http://media/c110.png",
        "http://web/menu?a=1", "http://web/menu?a=2", "http://media/c80.png", "http://media/c90.png"};
    for (int i = 0; i < expected.length; i++) {
      if (i > 0) {
        // Every check except the first is preceded by a step; the first is the entry shown at
        // launch.
        loop.stepToNextAdLoopPosition();
      }
      assertEquals("showing " + i, expected[i], shown(loop));
    }

    // Clearing the menu refresh time gives the next menu page a refresh=true query. The three
    // steps run through the rest of the pass back to the first menu page.
    loop.setTimeStampAppMenuRefresh(0);
    loop.stepToNextAdLoopPosition();
    loop.stepToNextAdLoopPosition();
    loop.stepToNextAdLoopPosition();
    assertEquals("http://web/menu?a=1&refresh=true", shown(loop));

    // an edited playlist keeps the entries it has, its menus expanded once
    int toasts = ShadowToast.shownToastCount();
    // The toast count is taken before refreshAds, so any new toast marks the refresh as done.
    loop.refreshAds();
    waitUntil(3000, () -> ShadowToast.shownToastCount() > toasts);
    assertEquals(8, loop.getPlaylist().getEntries().size());
  }

  @Test
  public void nothingPlayableShowsTheDefaultImageAndAFailedFetchPlaysTheSavedPlaylist() {
    // The only entry has the out-of-play schedule, so the loop falls back to its default image.
    answer("GET /playlists/4/entries", 200, playlist("NONE", slow(entry(6, 1, "http://media/old.png", "image", "")
        .replace(ALWAYS, "\"scheduled_from\":\"2020-01-01T00:00:00Z\",\"scheduled_to\":\"2021-01-01T00:00:00Z\""))));
    org.robolectric.android.controller.ActivityController<PlaylistAdLoopActivity> first =
        controller(PlaylistAdLoopActivity.class).setup();
    waitUntil(4000, () -> "https://cdn.signage.example/default_screen.png".equals(first.get().getPreviousUrl()));
    // The first activity is destroyed before the second launch so only one loop runs.
    first.pause().stop().destroy();

    // A playlist saved under the playlist key is what the loop plays when the fetch returns 500.
    settings().edit().putString("playlist", playlist("NONE", slow(entry(1, 1, "http://media/saved.png", "image", "")))).commit();
    answer("GET /playlists/4/entries", 500, "");
    PlaylistAdLoopActivity offline = launch(PlaylistAdLoopActivity.class);
    waitUntil(4000, () -> "http://media/saved.png".equals(offline.getPreviousUrl()));
  }
}
