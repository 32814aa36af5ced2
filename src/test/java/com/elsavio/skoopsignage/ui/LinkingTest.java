/*
 * Exercises LinkScreenActivity against canned replies to the screen-by-code request. A 205 reply
 * means the code is not linked yet, and a 200 reply carries the screen. The tests follow the
 * activity from polling to linking and check that the screen's playlist id picks the next loop.
 * They also cover a stored screen that is refreshed when online or used as it is when offline, and
 * check that failures become toasts or error resources from AdsViewModel. Request counts and
 * started activities are the results the tests observe throughout.
 */
package com.elsavio.skoopsignage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.elsavio.skoopsignage.AppTestSupport;
import com.elsavio.skoopsignage.R;
import com.elsavio.skoopsignage.network.ApiResponseResource;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkingTest extends AppTestSupport {

  @Test
  public void pollsWhileUnlinkedThenStoresTheScreenAndOpensItsLoop() {
    // The stored screen code is both what the activity displays and what it polls for; the 205
    // reply keeps it unlinked.
    settings().edit().putString("screenCode", "ABC123").commit();
    answer("GET /screens/v2/ABC123/code", 205, "");

    LinkScreenActivity link = launch(LinkScreenActivity.class);

    assertEquals("ABC123", ((TextView) link.findViewById(R.id.screencode_textview)).getText().toString());
    waitUntil(3000, () -> requestsTo("/screens/v2/ABC123/code") == 1);
    // After the first poll nothing has started, so the 205 reply alone holds the activity on this
    // screen.
    assertNull(app().peekNextStartedActivity());

    // Switching the reply to 200 with playlist 4 ends the polling after exactly two requests.
    // PlaylistAdLoopActivity then starts within eight seconds, the linked screen is kept in the
    // shared configuration and this activity finishes.
    answer("GET /screens/v2/ABC123/code", 200, screenJson("12", "ABC123", 4));
    assertEquals(PlaylistAdLoopActivity.class, nextStartedActivity(8000));
    assertEquals(2, requestsTo("/screens/v2/ABC123/code"));
    assertEquals("12", link.getJalvariaConfiguration().getScreen().getId());
    assertTrue(link.isFinishing());
  }

  @Test
  public void aScreenWithoutPlaylistOpensThePlainLoop() {
    settings().edit().putString("screenCode", "ABC123").commit();
    // Playlist id 0 in the screen leads to AdLoopActivity instead of the playlist loop.
    answer("GET /screens/v2/ABC123/code", 200, screenJson("12", "ABC123", 0));

    launch(LinkScreenActivity.class);

    assertEquals(AdLoopActivity.class, nextStartedActivity(3000));
  }

  @Test
  public void aStoredScreenIsRefreshedOnceFirstOrUsedAsItIsOfflineAndAnUnlinkedOneWaitsForItsLink() {
    settings().edit().putString("screenCode", "ABC123")
        .putString("screen", screenJson("12", "ABC123", 0)).commit();
    // The reply differs from the stored screen in two ways, playlist 0 to 4 and name Lobby to
    // Hall. The assertions therefore show that the fetched screen replaces the stored one.
    answer("GET /screens/v2/ABC123/code", 200, screenJson("12", "ABC123", 4).replace("Lobby", "Hall"));

    LinkScreenActivity link = launch(LinkScreenActivity.class);

    assertEquals(PlaylistAdLoopActivity.class, nextStartedActivity(3000));
    assertEquals("Hall", link.getJalvariaConfiguration().getScreen().getName());

    // Offline, the stored screen (now the refreshed one with playlist 4) is used without any
    // request, so the count stays at 1.
    setOnline(false);
    launch(LinkScreenActivity.class);
    assertEquals(PlaylistAdLoopActivity.class, nextStartedActivity(1000));
    assertEquals(1, requestsTo("/screens/v2/ABC123/code"));

    setOnline(true);
    // Back online, a 205 reply counts as unlinked even though a screen is stored. Requests 2 and 3
    // are polls, and nothing starts until a 200 reply arrives.
    answer("GET /screens/v2/ABC123/code", 205, "");
    launch(LinkScreenActivity.class);
    waitUntil(3000, () -> requestsTo("/screens/v2/ABC123/code") == 3);
    assertNull(app().peekNextStartedActivity());
    answer("GET /screens/v2/ABC123/code", 200, screenJson("12", "ABC123", 4));
    assertEquals(PlaylistAdLoopActivity.class, nextStartedActivity(8000));
  }

  @Test
  public void aFailedRefreshIsToastedAndMenuOpensSettings() throws Exception {
    settings().edit().putString("screenCode", "ABC123")
        .putString("screen", screenJson("12", "ABC123", 0)).commit();
    // With the server shut down the refresh fails, and the failure shows as a toast while the
    // activity stays put.
    server.shutdown();

    LinkScreenActivity link = launch(LinkScreenActivity.class);

    waitUntil(3000, () -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("Failed to access resource.", ShadowToast.getTextOfLatestToast());
    assertNull(app().peekNextStartedActivity());

    // The menu key is consumed and opens SettingsActivity.
    assertTrue(link.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    assertEquals(SettingsActivity.class, nextStartedActivity(1000));
  }

  @Test
  public void failedRequestsBecomeErrorResourcesWithTheHandledMessage() {
    answer("GET /screenCodes/u1", 500, "");
    answer("GET /screens/v2/BAD/code", 200, "not json");
    settings().edit().putString("screenCode", "ZZZ").commit();
    LinkScreenActivity link = launch(LinkScreenActivity.class);
    AdsViewModel model = link.getViewModel();

    // The raw casts reach the LiveData returned by the view model so its value can be read; a
    // status of 0 marks an error resource.
    MutableLiveData<ApiResponseResource<Object>> code = (MutableLiveData) model.getScreenCode("u1");
    waitUntil(3000, () -> code.getValue() != null);
    assertEquals(0, code.getValue().getStatus());
    assertEquals("HTTP 500 Server Error", code.getValue().getMessage());

    // A 200 reply whose body is not JSON also becomes an error resource, with some non-empty
    // message.
    MutableLiveData<ApiResponseResource<Object>> screen = (MutableLiveData) model.getScreenByCode("BAD");
    waitUntil(3000, () -> screen.getValue() != null);
    assertEquals(0, screen.getValue().getStatus());
    assertTrue(screen.getValue().getMessage().length() > 0);
  }
}
