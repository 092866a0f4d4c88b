package com.dorratro.update;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean OPEN_LOG = false;
  public static final String APPLICATION_ID = "com.dorratro.update";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.8";

  // Field from default config.
  public static final String API_GAIWEN = "http://app-host.example:7050";
  public static final String MEDIA_URL = "http://media-host.example/";
  public static final String BIG_DATA_UPDATE_URL = "/app/v2/version/list";

  public static final String REGISTER_WEB_URL = "http://app-host.example/web/signup.html";
}
