// Stand-in for danikula's AndroidVideoCache (not served here), a small working cache: the first
// request for a URL is served from the network while a copy is downloaded into the cache folder;
// later requests get the cached file. The folder is kept under maxCacheSize, oldest files first.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
  private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor();
  private final File cacheDirectory;
  private final long maxCacheSize;

  private HttpProxyCacheServer(File cacheDirectory, long maxCacheSize) {
    this.cacheDirectory = cacheDirectory;
    this.maxCacheSize = maxCacheSize;
  }

  /**
   * Unlike the library, which hands back a local proxy URL and caches while streaming, this
   * returns the original URL and downloads a copy in the background; only a finished copy gives a
   * file URI.
   */
  public String getProxyUrl(String url) {
    File cached = cacheFile(url);
    if (cached.exists()) {
      cached.setLastModified(System.currentTimeMillis());
      return Uri.fromFile(cached).toString();
    }
    if (url.startsWith("http://") || url.startsWith("https://")) {
      DOWNLOADS.execute(() -> download(url, cached));
    }
    return url;
  }

  File cacheFile(String url) {
    String name = md5(url);
    int dot = url.lastIndexOf('.');
    String extension = dot > url.lastIndexOf('/') ? url.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "";
    // This adds a video-cache subfolder even under a builder-given directory, where the library
    // writes straight into that directory.
    return new File(new File(cacheDirectory, "video-cache"), name + extension);
  }

  private void download(String url, File target) {
    if (target.exists()) {
      return;
    }
    File partial = new File(target.getPath() + ".download");
    target.getParentFile().mkdirs();
    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(partial)) {
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    } catch (Exception e) {
      Log.w("HttpProxyCacheServer", "caching " + url + " failed: " + e);
      partial.delete();
      return;
    }
    partial.renameTo(target);
    trim(target.getParentFile());
  }

  private void trim(File folder) {
    File[] files = folder.listFiles();
    if (files == null) {
      return;
    }
    Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
    long total = 0;
    for (File file : files) {
      total += file.length();
      if (total > maxCacheSize) {
        file.delete();
      }
    }
  }

  private static String md5(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static final class Builder {
    private final Context context;
    private File cacheDirectory;
    private long maxCacheSize = 512 * 1024 * 1024;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder cacheDirectory(File file) {
      cacheDirectory = file;
      return this;
    }

    public Builder maxCacheSize(long maxSize) {
      maxCacheSize = maxSize;
      return this;
    }

    public HttpProxyCacheServer build() {
      File folder = cacheDirectory != null ? cacheDirectory : context.getCacheDir();
      return new HttpProxyCacheServer(folder, maxCacheSize);
    }
  }
}
