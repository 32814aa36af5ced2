// Stand-in for Firebase Remote Config (a Google cloud service, not served here): nothing is ever
// fetched, so every value is the SDK's static default (0 for a long).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
  public static final long DEFAULT_VALUE_FOR_LONG = 0L;
  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  public long getLong(String key) {
    return DEFAULT_VALUE_FOR_LONG;
  }
}
