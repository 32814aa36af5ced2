// The device's part, played by Robolectric (the app's host here): starts the launcher, starts each
// activity and service the app asks for, ends what the app finishes, delivers the keys and clicks
// typed on standard input, and prints each screen it reaches with its visible texts and a PNG
// screenshot. It does no more than a device would; what the screens do is the app's own code.
//
// Run by tools/run-device.sh. Input lines: MENU, DPAD_CENTER, DPAD_LEFT, DPAD_RIGHT, BACK,
// click <view id name>, screen (print and shoot the current screen again), quit.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsavio.skoopsignage.ui.SplashActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DeviceHost {
  private static final long SETTLE_MS = 4000;
  private final Deque<ActivityController<? extends Activity>> tasks = new ArrayDeque<>();
  private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
  private final File shots = new File(System.getProperty("device.screenshots", "target/device"));
  private Activity shown;
  private long showAt = Long.MAX_VALUE;
  private int shotCount;

  @Test
  public void run() throws Exception {
    int port = Integer.getInteger("device.port", 8787);
    long seconds = Long.getLong("device.seconds", 0);
    Application app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("JALVARIA_SIGNAGE", 0).edit()
        .putString("api_base_url", "http://127.0.0.1:" + port + "/")
        .putString("reporting_base_url", "http://127.0.0.1:" + port + "/report/")
        .putString("internet_check_host", "127.0.0.1")
        .commit();
    shots.mkdirs();
    readInput();

    start(new Intent(app, SplashActivity.class).setAction(Intent.ACTION_MAIN));
    long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
    while (System.currentTimeMillis() < end) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      ShadowApplication device = shadowOf(app);
      Intent next;
      while ((next = device.getNextStartedService()) != null) {
        // Unlike a device, which creates a running service once and then only passes each later
        // start to onStartCommand, every intent here builds a new service instance, runs onCreate
        // again and gets start id 1.
        startService(next);
      }
      while ((next = device.getNextStartedActivity()) != null) {
        // Intents for other packages are dropped, and FLAG_ACTIVITY_CLEAR_TASK is the only launch
        // flag honored: any other start pushes a new activity instance, where a device would also
        // follow flags such as single top or clear top.
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
          if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            tasks.forEach(task -> task.get().finish());
          }
          start(next);
        }
      }
      endFinished();
      Activity top = tasks.isEmpty() ? null : tasks.peek().get();
      if (top != null && top != shown) {
        shown = top;
        showAt = System.currentTimeMillis() + SETTLE_MS;
      }
      if (top != null && System.currentTimeMillis() >= showAt) {
        showAt = Long.MAX_VALUE;
        print(top);
      }
      String command = input.poll();
      if (command != null && top != null && !deliver(top, command.trim())) {
        break;
      }
    }
  }

  private void start(Intent intent) throws ClassNotFoundException {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    if (!tasks.isEmpty()) {
      tasks.peek().pause().stop();
    }
    System.out.println("> " + type.getSimpleName());
    tasks.push(Robolectric.buildActivity(type, intent).setup());
  }

  @SuppressWarnings("unchecked")
  private void startService(Intent intent) throws ClassNotFoundException {
    Class<? extends android.app.Service> type =
        (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
    Robolectric.buildService(type, intent).create().startCommand(0, 1);
  }

  private void endFinished() {
    boolean topEnded = false;
    for (ActivityController<? extends Activity> task : new ArrayList<>(tasks)) {
      if (task.get().isFinishing()) {
        topEnded |= task == tasks.peek();
        tasks.remove(task);
        task.pause().stop().destroy();
        System.out.println("< " + task.get().getClass().getSimpleName() + " finished");
      }
    }
    if (topEnded && !tasks.isEmpty()) {
      tasks.peek().start().resume();
    }
  }

  private boolean deliver(Activity top, String command) {
    switch (command) {
      case "quit":
        return false;
      case "screen":
        print(top);
        return true;
      case "BACK":
        // BACK calls onBackPressed directly instead of sending key events, so overrides of
        // dispatchKeyEvent or onKeyDown never see it, unlike a device's back key.
        top.onBackPressed();
        return true;
      default:
        if (command.startsWith("click ")) {
          int id = top.getResources().getIdentifier(command.substring(6).trim(), "id", top.getPackageName());
          View view = id == 0 ? null : top.findViewById(id);
          System.out.println(view == null ? "no view " + command.substring(6) : "clicked " + command.substring(6));
          if (view != null) {
            view.performClick();
          }
          return true;
        }
        int key = KeyEvent.keyCodeFromString("KEYCODE_" + command);
        if (key == KeyEvent.KEYCODE_UNKNOWN) {
          System.out.println("unknown input: " + command);
          return true;
        }
        if (!top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key))) {
          top.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        return true;
    }
  }

  private void print(Activity screen) {
    View root = screen.getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    collectTexts(root, texts);
    File png = new File(shots, String.format("%02d-%s.png", ++shotCount, screen.getClass().getSimpleName()));
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    // Nothing draws the window between screenshots, as a device's frames would: a first frame
    // starts the drawables' own fades, which have ended by the second.
    root.draw(new Canvas(bitmap));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (Exception e) {
      System.out.println("screenshot failed: " + e);
    }
    System.out.println("screen " + screen.getClass().getSimpleName() + " " + texts + " -> " + png);
  }

  private static void collectTexts(View view, List<String> texts) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  private void readInput() {
    Thread reader = new Thread(() -> {
      try (BufferedReader lines = new BufferedReader(new InputStreamReader(System.in))) {
        String line;
        while ((line = lines.readLine()) != null) {
          input.add(line);
        }
      } catch (Exception ignored) {
        // input closed
      }
    });
    reader.setDaemon(true);
    reader.start();
  }
}
