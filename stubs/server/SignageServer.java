// Stand-in for the signage server that the app talks to (the real one can't be had here): a small
// working server on the JDK's own HTTP server. It gives each device a short code, lets an operator
// link codes to screens, serves the screens, ads and playlists of its data file, records pulses and
// proof-of-play events, and serves the media that its data points at.
//
// Run: java -cp <gson jar>:<classes> SignageServer <port> [data file]
// Operator: /admin (state), /admin/link?code=CODE&screen=ID, /admin/unlink?code=CODE,
//           /admin/pulses, /admin/events
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class SignageServer {
  private static final String ALWAYS = "2020-01-01T00:00:00Z";
  private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

  private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
  private final SecureRandom random = new SecureRandom();
  private final Map<String, String> codesByUuid = new ConcurrentHashMap<>();
  private final Map<String, String> screenByCode = new ConcurrentHashMap<>();
  private final Map<String, JsonObject> screens = new LinkedHashMap<>();
  private final Map<String, JsonArray> adsByScreen = new LinkedHashMap<>();
  private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
  private final Map<String, String> pulses = new ConcurrentHashMap<>();
  private final JsonArray events = new JsonArray();

  SignageServer(JsonObject data, String base) {
    String text = data.toString().replace("{base}", base);
    JsonObject resolved = JsonParser.parseString(text).getAsJsonObject();
    for (JsonElement screen : resolved.getAsJsonArray("screens")) {
      screens.put(screen.getAsJsonObject().get("id").getAsString(), screen.getAsJsonObject());
    }
    for (Map.Entry<String, JsonElement> ads : resolved.getAsJsonObject("ads").entrySet()) {
      adsByScreen.put(ads.getKey(), ads.getValue().getAsJsonArray());
    }
    for (JsonElement playlist : resolved.getAsJsonArray("playlists")) {
      JsonObject list = playlist.getAsJsonObject();
      for (JsonElement entry : list.getAsJsonArray("entries")) {
        complete(entry.getAsJsonObject());
      }
      playlists.put(list.get("id").getAsString(), list);
    }
  }

  /** Gives an entry every field that the app's model needs, as the real server sends them. */
  private static void complete(JsonObject entry) {
    defaultTo(entry, "name", "");
    defaultTo(entry, "scheduled_from", ALWAYS);
    defaultTo(entry, "scheduled_to", ALWAYS);
    defaultTo(entry, "AdvertiserID", "");
    if (!entry.has("web_url_entries")) {
      entry.add("web_url_entries", new JsonArray());
    }
    if (!entry.has("media")) {
      entry.add("media", new JsonObject());
    }
    JsonObject media = entry.getAsJsonObject("media");
    defaultTo(media, "hash", "");
    defaultTo(media, "file_extension", "");
    defaultTo(media, "content_type", "image");
  }

  private static void defaultTo(JsonObject object, String key, String value) {
    if (!object.has(key)) {
      object.addProperty(key, value);
    }
  }

  void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    String[] parts = path.substring(1).split("/");
    try {
      if (method.equals("GET") && parts.length == 2 && parts[0].equals("screenCodes")) {
        String code = codesByUuid.computeIfAbsent(parts[1], uuid -> newCode());
        JsonObject answer = new JsonObject();
        answer.addProperty("uuid", parts[1]);
        answer.addProperty("short_code", code);
        send(exchange, 200, answer);
      } else if (method.equals("GET") && parts.length == 4 && path.startsWith("/screens/v2/") && parts[3].equals("code")) {
        String screenId = screenByCode.get(parts[2]);
        if (screenId == null) {
          send(exchange, 205, null);
        } else {
          JsonObject screen = screens.get(screenId).deepCopy();
          screen.addProperty("screen_code", parts[2]);
          send(exchange, 200, screen);
        }
      } else if (method.equals("GET") && parts.length == 2 && parts[0].equals("ads")) {
        send(exchange, 200, adsByScreen.getOrDefault(parts[1], new JsonArray()));
      } else if (method.equals("GET") && parts.length == 3 && parts[0].equals("playlists") && parts[2].equals("entries")) {
        JsonObject playlist = playlists.get(parts[1]);
        send(exchange, playlist == null ? 404 : 200, playlist);
      } else if (method.equals("PATCH") && parts.length == 3 && path.startsWith("/pulse/record/")) {
        pulses.put(parts[2], Instant.now().toString());
        send(exchange, 200, new JsonObject());
      } else if (method.equals("POST") && path.equals("/report/postevent")) {
        JsonArray received = JsonParser.parseString(body(exchange)).getAsJsonArray();
        synchronized (events) {
          events.addAll(received);
        }
        send(exchange, 200, new JsonObject());
      } else if (method.equals("GET") && parts.length == 2 && parts[0].equals("media")) {
        media(exchange, parts[1], query);
      } else if (path.startsWith("/admin")) {
        admin(exchange, path, query);
      } else {
        send(exchange, 404, null);
      }
    } catch (RuntimeException e) {
      JsonObject error = new JsonObject();
      error.addProperty("error", String.valueOf(e));
      send(exchange, 400, error);
    }
  }

  private void admin(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
    JsonObject answer = new JsonObject();
    switch (path) {
      case "/admin/link": {
        String code = query.get("code");
        String screen = query.get("screen");
        if (code == null || !codesByUuid.containsValue(code) || screen == null || !screens.containsKey(screen)) {
          answer.addProperty("error", "give a code that a device was given and one of the screens " + screens.keySet());
          send(exchange, 400, answer);
          return;
        }
        screenByCode.put(code, screen);
        answer.addProperty("linked", code + " -> screen " + screen);
        break;
      }
      case "/admin/unlink":
        answer.addProperty("unlinked", screenByCode.remove(String.valueOf(query.get("code"))) != null);
        break;
      case "/admin/pulses":
        send(exchange, 200, gson.toJsonTree(pulses));
        return;
      case "/admin/events":
        synchronized (events) {
          send(exchange, 200, events.deepCopy());
        }
        return;
      default:
        answer.add("devices", gson.toJsonTree(codesByUuid));
        answer.add("links", gson.toJsonTree(screenByCode));
        answer.add("screens", gson.toJsonTree(screens.keySet()));
        answer.add("pulses", gson.toJsonTree(pulses));
        answer.addProperty("events", events.size());
    }
    send(exchange, 200, answer);
  }

  /** Placeholder media: a solid image in the color asked for, a plain page, or a short clip. */
  private void media(HttpExchange exchange, String name, Map<String, String> query) throws IOException {
    byte[] bytes;
    String type;
    if (name.endsWith(".png")) {
      BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
      Color color = Color.decode("#" + query.getOrDefault("color", "455A64"));
      for (int y = 0; y < image.getHeight(); y++) {
        for (int x = 0; x < image.getWidth(); x++) {
          image.setRGB(x, y, color.getRGB());
        }
      }
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      bytes = png.toByteArray();
      type = "image/png";
    } else if (name.endsWith(".html")) {
      String title = name.replace(".html", "") + (query.isEmpty() ? "" : " " + query);
      bytes = ("<!DOCTYPE html><html><body style=\"background:#263238;color:#fff;font-size:48px\">"
          + "<h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
      type = "text/html";
    } else if (name.endsWith(".mp4")) {
      // This body is 64 KiB of random bytes, not an encoded video, so a player that receives it
      // has nothing it can decode.
      bytes = new byte[64 * 1024];
      random.nextBytes(bytes);
      type = "video/mp4";
    } else {
      send(exchange, 404, null);
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private String newCode() {
    while (true) {
      StringBuilder code = new StringBuilder();
      for (int i = 0; i < 6; i++) {
        code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
      }
      if (!codesByUuid.containsValue(code.toString())) {
        return code.toString();
      }
    }
  }

  private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
    byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    }
    exchange.close();
  }

  private static String body(HttpExchange exchange) throws IOException {
    return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> values = new LinkedHashMap<>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        String[] kv = pair.split("=", 2);
        values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    return values;
  }

  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args[0]);
    Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/signage-data.json");
    SignageServer server = new SignageServer(
        JsonParser.parseString(Files.readString(data)).getAsJsonObject(), "http://127.0.0.1:" + port);
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", exchange -> {
      try {
        server.handle(exchange);
      } finally {
        exchange.close();
      }
    });
    http.start();
    System.out.println("signage server on http://127.0.0.1:" + port + " with screens " + server.screens.keySet());
  }
}
