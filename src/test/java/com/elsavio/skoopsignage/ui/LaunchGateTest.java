/*
 * Checks the splash launcher under Robolectric with the network forced off or on. While offline it
 * shows the no-internet message and the disconnected indicator and starts nothing, then opens
 * MainActivity once the device is online. A screen already stored in settings sends it straight to
 * MainActivity, even offline.
 */
package com.elsavio.skoopsignage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elsavio.skoopsignage.AndroidApp;
import com.elsavio.skoopsignage.AppTestSupport;
import com.elsavio.skoopsignage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest extends AppTestSupport {

  @Test
  public void offlineLauncherShowsNoInternetThenGoesOnOnceOnline() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidApp);
    setOnline(false);

    SplashActivity splash = launch(SplashActivity.class);

    assertEquals(View.VISIBLE, splash.findViewById(R.id.noInternet).getVisibility());
    // The indicator may appear after the message, so it is polled for up to five seconds, and no
    // activity may have started by then.
    waitUntil(5000, () -> splash.findViewById(R.id.deviceDisconnectedIndicator).getVisibility() == View.VISIBLE);
    assertTrue(app().peekNextStartedActivity() == null);

    setOnline(true);
    assertEquals(MainActivity.class, nextStartedActivity(5000));
    assertEquals(View.GONE, splash.findViewById(R.id.noInternet).getVisibility());
  }

  @Test
  public void storedScreenCodeGoesStraightToMainEvenOffline() {
    setOnline(false);
    // This stored screen is the only difference from the first test, so it alone explains why
    // MainActivity starts within one second while offline.
    settings().edit().putString("screen", screenJson("12", "ABC123", 0)).commit();

    SplashActivity splash = launch(SplashActivity.class);

    assertEquals(MainActivity.class, nextStartedActivity(1000));
    assertEquals(View.GONE, splash.findViewById(R.id.noInternet).getVisibility());
  }
}
