/*
 * Checks MainActivity's first run. It creates and keeps a device UUID, starts its services, logs
 * an app-open event and installs its exception handler. It then fetches a screen code for the
 * UUID, moves to LinkScreenActivity and schedules a reboot alarm. Offline it shows a message and
 * keeps polling until a code arrives.
 */
package com.elsavio.skoopsignage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import com.elsavio.skoopsignage.AppTestSupport;
import com.elsavio.skoopsignage.MyExceptionHandler;
import com.elsavio.skoopsignage.R;
import com.elsavio.skoopsignage.receivers.AppAutoRebootReceiver;
import com.elsavio.skoopsignage.services.OnKilledService;
import com.elsavio.skoopsignage.services.ScreenOnOffService;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestSupport {

  @Test
  public void registersTheDeviceAndGoesToTheLinkScreen() {
    answer("GET /screenCodes/*", 200, "{\"uuid\":\"x\",\"short_code\":\"ABC123\"}");

    MainActivity main = launch(MainActivity.class);

    String uuid = settings().getString("UUID", "");
    // The UUID is 32 lowercase hex characters, and it is also the path of the screen-code request.
    assertTrue(uuid.matches("[0-9a-f]{32}"));
    assertEquals("Version 22.01.12 (1955)", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
    // OnKilledService must be the first service started and ScreenOnOffService the second, as
    // these queued assertions read them in order.
    assertEquals(OnKilledService.class.getName(), app().getNextStartedService().getComponent().getClassName());
    assertEquals(ScreenOnOffService.class.getName(), app().getNextStartedService().getComponent().getClassName());
    assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("APP_OPENED")));
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyExceptionHandler);

    assertEquals(LinkScreenActivity.class, nextStartedActivity(5000));
    assertEquals(1, requestsTo("/screenCodes/" + uuid));
    // The short_code from the reply is stored as the screen code.
    assertEquals("ABC123", settings().getString("screenCode", ""));

    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    // The next alarm fires at 04:01 local time, later than now, and targets AppAutoRebootReceiver.
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(alarm.getTriggerAtMs());
    assertEquals(4, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(1, at.get(Calendar.MINUTE));
    assertTrue(at.after(Calendar.getInstance()));
    assertEquals(AppAutoRebootReceiver.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

    // A second launch keeps the stored UUID but asks for its code again, so the count reaches 2.
    launch(MainActivity.class);
    assertEquals(LinkScreenActivity.class, nextStartedActivity(5000));
    assertEquals(uuid, settings().getString("UUID", ""));
    assertEquals(2, requestsTo("/screenCodes/" + uuid));
  }

  @Test
  public void offlineShowsTheMessageAndPollsUntilACodeComes() {
    setOnline(false);
    // a failed poll clears the message, so the first failure comes a second after it is shown
    answers.put("GET /screenCodes/*", new MockResponse().setResponseCode(503).setHeadersDelay(1, TimeUnit.SECONDS));

    MainActivity main = launch(MainActivity.class);
    TextView error = main.findViewById(R.id.home_error_textview);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    // After one second the no-internet message is showing. Polling continues past the 503 replies
    // without starting anything.
    assertEquals(main.getString(R.string.no_internet_error_message), error.getText().toString());
    waitUntil(3000, () -> requests.size() >= 2);
    assertTrue(app().peekNextStartedActivity() == null);

    // Once a 200 reply arrives, QWE789 is stored and LinkScreenActivity starts.
    answer("GET /screenCodes/*", 200, "{\"uuid\":\"x\",\"short_code\":\"QWE789\"}");
    assertEquals(LinkScreenActivity.class, nextStartedActivity(5000));
    assertEquals("QWE789", settings().getString("screenCode", ""));
    assertTrue(requests.size() >= 3);
  }
}
