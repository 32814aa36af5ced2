/*
 * Covers the app's boot, screen and keep-alive receivers and services, its daily restart and its
 * crash handler. Each test checks which activity gets started and which alarms get set. Broadcasts
 * go through the application, and the main looper is idled so receivers run before the assertions.
 * The crash test installs ExitTrap to survive the handler's exitProcess and removes it in finally,
 * so later tests run under the normal security manager.
 */
package com.elsavio.skoopsignage.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.elsavio.skoopsignage.AppTestSupport;
import com.elsavio.skoopsignage.ExitTrap;
import com.elsavio.skoopsignage.services.OnKilledService;
import com.elsavio.skoopsignage.services.ScreenOnOffService;
import com.elsavio.skoopsignage.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Start on boot, screen on, keep alive, the daily restart and crash recovery. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRestartTest extends AppTestSupport {

  /**
   * The Robolectric application, used as the context for alarms, preferences and broadcasts.
   */
  private static Application application() {
    return RuntimeEnvironment.getApplication();
  }

  private static ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) application().getSystemService(Context.ALARM_SERVICE));
  }

  /**
   * Writes to the default shared preferences, where the switches start_on_boot and sticky_sessions
   * are read from.
   */
  private static void preference(String key, boolean value) {
    PreferenceManager.getDefaultSharedPreferences(application()).edit().putBoolean(key, value).commit();
  }

  /**
   * Idling the main looper right after sending delivers the broadcast to registered receivers
   * before the caller asserts.
   */
  private static void broadcast(String action) {
    application().sendBroadcast(new Intent(action));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void bootSetsTheHourlyRelaunchAndStartsTheAppUnlessSwitchedOff() {
    // With start_on_boot off, boot starts no activity but still schedules the relaunch alarm
    // checked next.
    preference("start_on_boot", false);
    broadcast(Intent.ACTION_BOOT_COMPLETED);
    assertNull(app().getNextStartedActivity());
    ShadowAlarmManager.ScheduledAlarm hourly = alarms().getNextScheduledAlarm();
    assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, hourly.type);
    // One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
    assertEquals(60 * 60 * 1000L, hourly.interval);
    // The alarm's PendingIntent is read back through its shadow; the saved intent targets
    // MainActivity.
    assertEquals(MainActivity.class.getName(), shadowOf(hourly.operation).getSavedIntent().getComponent().getClassName());

    // With start_on_boot on, the same broadcast now starts MainActivity.
    preference("start_on_boot", true);
    broadcast(Intent.ACTION_BOOT_COMPLETED);
    assertEquals(MainActivity.class, nextStartedActivity(1000));
  }

  @Test
  public void screenOnStartsTheAppUnlessStickySessionsAreOff() {
    // Screen broadcasts are acted on only while this service exists: after its destroy below,
    // screen-on starts nothing even with sticky sessions back on.
    ServiceController<ScreenOnOffService> service = Robolectric.buildService(ScreenOnOffService.class).create();

    broadcast(Intent.ACTION_SCREEN_ON);
    assertEquals(MainActivity.class, nextStartedActivity(1000));
    // Screen-off starts no activity.
    broadcast(Intent.ACTION_SCREEN_OFF);
    assertNull(app().getNextStartedActivity());

    // With sticky sessions off, screen-on is ignored too.
    preference("sticky_sessions", false);
    broadcast(Intent.ACTION_SCREEN_ON);
    assertNull(app().getNextStartedActivity());

    service.destroy();
    preference("sticky_sessions", true);
    broadcast(Intent.ACTION_SCREEN_ON);
    assertNull(app().getNextStartedActivity());
  }

  @Test
  public void theKeepAliveServiceIsStickyAndBringsTheAppBack() {
    ServiceController<OnKilledService> service = Robolectric.buildService(OnKilledService.class).create();
    // onStartCommand is called directly with a null intent and must answer START_STICKY.
    assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));

    // Removing the task starts MainActivity; destroying the service then starts it a second time.
    service.get().onTaskRemoved(null);
    assertEquals(MainActivity.class, nextStartedActivity(1000));

    service.destroy();
    assertEquals(MainActivity.class, nextStartedActivity(1000));
  }

  @Test
  public void theDailyAlarmAndACrashBothBringTheAppBackAtMain() throws Exception {
    MainActivity main = launch(MainActivity.class);
    // Two seconds of looper time let MainActivity's startup schedule the daily alarm that is read
    // next.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    ShadowAlarmManager.ScheduledAlarm daily = alarms().getNextScheduledAlarm();

    // Sending the alarm's PendingIntent by hand and idling lets its receiver run; the restart it
    // starts targets MainActivity and carries CLEAR_TASK.
    daily.operation.send();
    shadowOf(Looper.getMainLooper()).idle();
    Intent restart = app().getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

    // The trap must be in place before the handler runs, because the handler ends the process.
    ExitTrap trap = ExitTrap.install();
    try {
      // The app's default handler is called directly with a made-up exception.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    } catch (ExitTrap.Exited expected) {
      // the handler ends the process so that the alarm brings the app back
    } finally {
      trap.remove();
    }
    // The handler finished the activity before exiting, and the alarm it set brings back
    // MainActivity.
    assertTrue(main.isFinishing());
    ShadowAlarmManager.ScheduledAlarm comeBack = alarms().getNextScheduledAlarm();
    assertEquals(MainActivity.class.getName(), shadowOf(comeBack.operation).getSavedIntent().getComponent().getClassName());
  }
}
