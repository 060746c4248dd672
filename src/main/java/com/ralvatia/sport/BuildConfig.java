// Written by hand as the Android build would generate it.
package com.ralvatia.sport;

public final class BuildConfig {
  // The app's own id, sent to the site in uuid_app.
  public static final String APPID = "com.ralvatia.sport";
}
