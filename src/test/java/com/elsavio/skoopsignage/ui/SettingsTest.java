/*
 * Covers SettingsActivity and the settings that affect other screens. Preferences edited there are
 * copied into the app's settings, and its buttons refresh, unlink or go up. A new orientation ends
 * the process and reschedules it, and each activity rotates its main layout to the stored
 * orientation. The ping status appears only when it is switched on.
 */
package com.elsavio.skoopsignage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.elsavio.skoopsignage.AppTestSupport;
import com.elsavio.skoopsignage.ExitTrap;
import com.elsavio.skoopsignage.R;
import com.github.rongi.rotate_layout.layout.RotateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

  private static SharedPreferences preferences() {
    // The default preferences are where the settings screen writes; settings() is where the app
    // reads, and the tests check the copy between the two.
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  @Test
  public void copiesPreferencesShowsTheScreenAndUnlinksOrRefreshes() {
    settings().edit().putString("screen", screenJson("12", "ABC123", 4)).putString("screenCode", "ABC123")
        .putString("ads", "[{\"url\":\"http://ads/a.png\"}]").commit();
    SettingsActivity settingsScreen = launch(SettingsActivity.class);

    // The line joins the stored code with the stored screen's name in parentheses.
    assertEquals("ABC123(Lobby)", ((TextView) settingsScreen.findViewById(R.id.screen_code)).getText().toString());
    // Writing to the default preferences while SettingsActivity is open copies each value into
    // settings().
    preferences().edit().putBoolean("show_ping_status", true).putBoolean("sticky_sessions", false).commit();
    assertTrue(settings().getBoolean("show_ping_status", false));
    assertFalse(settings().getBoolean("sticky_sessions", true));

    // Refresh returns RESULT_OK and finishes, which PlaylistAdLoopActivity answers with a screen
    // request.
    settingsScreen.findViewById(R.id.btnRefresh).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(settingsScreen).getResultCode());
    assertTrue(settingsScreen.isFinishing());

    SettingsActivity unlinking = launch(SettingsActivity.class);
    // Unlink disables its button, clears the screen and ads from the shared configuration, and
    // restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK.
    unlinking.findViewById(R.id.btnUnlink).performClick();
    assertFalse(unlinking.findViewById(R.id.btnUnlink).isEnabled());
    Intent restart = app().getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertEquals(null, unlinking.getJalvariaConfiguration().getScreen());
    assertTrue(unlinking.getJalvariaConfiguration().getAds().isEmpty());
    assertTrue(unlinking.isFinishing());

    SettingsActivity up = launch(SettingsActivity.class);
    // The up (home) item just finishes the activity.
    shadowOf(up).clickMenuItem(android.R.id.home);
    assertTrue(up.isFinishing());
  }

  @Test
  public void aNewOrientationRestartsTheApp() {
    launch(SettingsActivity.class);
    // ExitTrap turns the process exit into an Exited exception. The test fails if writing the
    // orientation does not raise it, and the trap is removed either way.
    ExitTrap trap = ExitTrap.install();
    try {
      preferences().edit().putString("screen_orientation", "180").commit();
      fail("the process should have ended");
    } catch (ExitTrap.Exited expected) {
      // the app ends its process to restart
    } finally {
      trap.remove();
    }
    // The new value reaches settings() before the exit, and an alarm set at most a second ahead
    // starts MainActivity again.
    assertEquals("180", settings().getString("screen_orientation", ""));
    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
    assertEquals(MainActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    assertTrue(restart.getTriggerAtMs() <= System.currentTimeMillis() + 1000);
  }

  @Test
  public void eachScreenTurnsToTheChosenOrientation() {
    settings().edit().putString("screen", screenJson("12", "ABC123", 4)).commit();
    answer("GET /playlists/4/entries", 200, "{\"id\":4,\"entries\":[]}");
    // Each pair is a stored orientation and the angle expected: landscape and sideways both expect
    // 0, while 180 degree expects 180.
    String[][] choices = {{"landscape", "0"}, {"90", "90"}, {"180 degree", "180"}, {"sideways", "0"}, {"270", "270"}};
    // Settings comes last: while it is open, a new orientation restarts the app
    Class<?>[] screens = {MainActivity.class, AdLoopActivity.class, PlaylistAdLoopActivity.class, MainActivity.class, SettingsActivity.class};
    for (int i = 0; i < choices.length; i++) {
      preferences().edit().putString("screen_orientation", choices[i][0]).commit();
      @SuppressWarnings("unchecked")
      Activity screen = launch((Class<Activity>) screens[i]);
      // Window focus is delivered by hand before the angle is read.
      screen.onWindowFocusChanged(true);
      RotateLayout main = screen.findViewById(R.id.main);
      // The stored string doubles as the assertion message, naming the failing case.
      assertEquals(choices[i][0], Integer.parseInt(choices[i][1]), main.getAngle());
    }
  }

  @Test
  public void pingStatusShowsWhileOfflineOnlyWhenSwitchedOn() {
    setOnline(false);
    // With show_ping_status off, being offline shows no ping indicators, even after a request has
    // been made.
    MainActivity quiet = launch(MainActivity.class);
    waitUntil(3000, () -> requests.size() >= 1);
    assertEquals(View.GONE, quiet.findViewById(R.id.nowifi).getVisibility());
    assertEquals(View.GONE, quiet.findViewById(R.id.pingTime).getVisibility());

    // With it on, the no-wifi icon and a text starting with Ping time appear while offline, and
    // the icon hides again once online.
    settings().edit().putBoolean("show_ping_status", true).commit();
    MainActivity pinging = launch(MainActivity.class);
    waitUntil(4000, () -> pinging.findViewById(R.id.nowifi).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, pinging.findViewById(R.id.pingTime).getVisibility());
    assertTrue(((TextView) pinging.findViewById(R.id.pingTime)).getText().toString().startsWith("Ping time:"));

    setOnline(true);
    waitUntil(4000, () -> pinging.findViewById(R.id.nowifi).getVisibility() == View.GONE);

    setOnline(false);
    // Offline, a web entry shows the disconnected view beside its WebView, found through the
    // WebView's parent.
    settings().edit().putString("screen", screenJson("12", "ABC123", 4)).commit();
    answer("GET /playlists/4/entries", 200, PlaylistLoopTest.playlist("NONE", PlaylistLoopTest.slow(PlaylistLoopTest.entry(
        2, 1, "http://media/page.png", "image", ",\"is_web_url\":true,\"weburl\":{\"url\":\"http://web/page.html\"}"))));
    PlaylistAdLoopActivity loop = launch(PlaylistAdLoopActivity.class);
    waitUntil(5000, () -> PlaylistLoopTest.webView(loop) != null && ((View) PlaylistLoopTest.webView(loop).getParent())
        .findViewById(R.id.wifiDisconnectedView).getVisibility() == View.VISIBLE);
  }
}
