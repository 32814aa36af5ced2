package com.elsavio.skoopsignage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Points the app's server settings at a MockWebServer whose answers a test sets per path, and
 * runs the main looper while background requests finish.
 */
public abstract class AppTestSupport {
  protected MockWebServer server;
  protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
  protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
  private final List<ActivityController<?>> controllers = new ArrayList<>();
  private Thread.UncaughtExceptionHandler defaultHandler;

  @Before
  public void startServer() throws IOException {
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    server = new MockWebServer();
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getMethod() + " " + request.getPath();
        MockResponse answer = answers.get(path);
        for (Map.Entry<String, MockResponse> prefix : answers.entrySet()) {
          if (answer == null && prefix.getKey().endsWith("*")
              && path.startsWith(prefix.getKey().substring(0, prefix.getKey().length() - 1))) {
            answer = prefix.getValue();
          }
        }
        return answer != null ? answer : new MockResponse().setResponseCode(404);
      }
    });
    server.start();
    settings().edit()
        .putString("api_base_url", server.url("/").toString())
        .putString("reporting_base_url", server.url("/report/").toString())
        .commit();
    setOnline(true);
  }

  @After
  public void stopAll() throws IOException {
    for (ActivityController<?> controller : controllers) {
      try {
        controller.pause().stop().destroy();
      } catch (RuntimeException ignored) {
        // already finished or destroyed by the app
      }
    }
    try {
      server.shutdown();
    } catch (IOException slowAnswerStillRunning) {
      // a delayed answer outlived its test
    }
    Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
  }

  protected static SharedPreferences settings() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("JALVARIA_SIGNAGE", 0);
  }

  /** Online: the internet check reaches this machine; offline: its host is no address at all. */
  protected static void setOnline(boolean online) {
    settings().edit()
        .putString("internet_check_host", online ? "localhost" : "[offline]")
        .commit();
  }

  protected void answer(String methodAndPath, int code, String body) {
    answers.put(methodAndPath, new MockResponse().setResponseCode(code).setBody(body));
  }

  protected <T extends Activity> T launch(Class<T> type) {
    ActivityController<T> controller = Robolectric.buildActivity(type).setup();
    controllers.add(controller);
    return controller.get();
  }

  protected <T extends Activity> ActivityController<T> controller(Class<T> type) {
    ActivityController<T> controller = Robolectric.buildActivity(type);
    controllers.add(controller);
    return controller;
  }

  /**
   * Runs the main looper, its clock 50 ms ahead each turn, until the condition holds; fails after
   * timeoutMs of real time.
   */
  protected static void waitUntil(long timeoutMs, BooleanSupplier condition) {
    long end = System.nanoTime() + timeoutMs * 1_000_000L;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.nanoTime() > end) {
        throw new AssertionError("condition not met within " + timeoutMs + " ms");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The next activity the app starts, or null while there is none. */
  protected static Intent peekStartedActivity() {
    // permission requests start an activity of the system's, which is not the app's next screen
    while (app().peekNextStartedActivity() != null
        && app().peekNextStartedActivity().getComponent() == null) {
      app().getNextStartedActivity();
    }
    return app().peekNextStartedActivity();
  }

  /** The class of the next activity the app starts, waiting up to timeoutMs for it. */
  protected static Class<?> nextStartedActivity(long timeoutMs) {
    waitUntil(timeoutMs, () -> peekStartedActivity() != null);
    try {
      return Class.forName(app().getNextStartedActivity().getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  protected static ShadowApplication app() {
    return shadowOf(RuntimeEnvironment.getApplication());
  }

  protected long requestsTo(String path) {
    return requests.stream().filter(r -> path.equals(r.getPath())).count();
  }

  /**
   * Stores the screen as linked, has the server give it and take its pulses, and turns sticky
   * sessions off so that a loop's end starts nothing.
   */
  protected void linked(String screen) {
    settings().edit().putString("screen", screen).commit();
    answer("GET /screens/v2/ABC123/code", 200, screen);
    answer("PATCH /pulse/record/12", 200, "{}");
    androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .edit().putBoolean("sticky_sessions", false).commit();
  }

  protected static String screenJson(String id, String code, int playlistId) {
    return "{\"id\":\"" + id + "\",\"name\":\"Lobby\",\"screen_code\":\"" + code
        + "\",\"playlist_id\":" + playlistId + ",\"store_id\":7,\"screen_owner_id\":\"owner-1\","
        + "\"loop_duration_in_seconds\":0,\"refresh_duration\":0,\"is_double_side\":false}";
  }
}
