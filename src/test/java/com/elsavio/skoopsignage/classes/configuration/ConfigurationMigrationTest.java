/*
 * Checks that SplashActivity reads an old configuration kept as one JSON string under
 * JALVARIA_CONFIGURATION into the helper's separate values, sets hasUpgraded, and goes on to
 * MainActivity. It then shows the split happens once: JSON written later under the same key leaves
 * the stored screen code alone.
 */
package com.elsavio.skoopsignage.classes.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elsavio.skoopsignage.AppTestSupport;
import com.elsavio.skoopsignage.ui.MainActivity;
import com.elsavio.skoopsignage.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationMigrationTest extends AppTestSupport {

  @Test
  public void anOldSingleJsonConfigurationIsSplitIntoItsKeysOnce() {
    settings().edit().putString("JALVARIA_CONFIGURATION", "{\"screen_code\":\"OLD1\",\"screen\":"
        + screenJson("9", "OLD1", 3) + ",\"ads\":[{\"url\":\"http://ads/a.png\"}],"
        + "\"playlist\":{\"name\":\"p\",\"id\":3,\"entries\":[]}}").commit();
    // The internet check host becomes a non-address, so every value asserted below can only come
    // from the stored JSON.
    setOnline(false);

    SplashActivity splash = launch(SplashActivity.class);

    assertEquals(MainActivity.class, nextStartedActivity(1000));
    // Reads the helper injected into the splash itself, so the assertions see the instance it
    // filled.
    JalvariaConfigurationHelper configuration = splash.jalvariaConfiguration;
    assertEquals("OLD1", configuration.getScreenCode());
    assertEquals("9", configuration.getScreen().getId());
    assertEquals("http://ads/a.png", configuration.getAds().get(0).getUrl());
    assertEquals(3, configuration.getPlaylist().getId());
    assertTrue(settings().getBoolean("hasUpgraded", false));

    settings().edit().putString("JALVARIA_CONFIGURATION", "{\"screen_code\":\"NEW2\"}").commit();
    // A fresh helper over the same preferences still reads OLD1, because hasUpgraded is set and
    // the new JSON is not split again.
    assertEquals("OLD1", new JalvariaConfigurationHelper(settings()).getScreenCode());
  }
}
