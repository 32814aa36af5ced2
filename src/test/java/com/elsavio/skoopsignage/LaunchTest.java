package com.elsavio.skoopsignage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elsavio.skoopsignage.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test
  public void launcherStartsWithTheAppsApplicationAndComponent() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidApp);
    RuntimeEnvironment.getApplication().getSharedPreferences("JALVARIA_SIGNAGE", 0).edit()
        .putString("internet_check_host", "offline.invalid").commit();

    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

    assertEquals(View.VISIBLE, splash.findViewById(R.id.noInternet).getVisibility());
  }
}
