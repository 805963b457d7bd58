package ca.syvazo.its.adt.westernumobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "ca.syvazo.its.adt.westernumobile";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 89;

  public static final String VERSION_NAME = "2.14";

  public static final String SERVER_ENDPOINT = "https://mobileapps.example/mamwebservice_v3/resources";

  public static final String WHATS_NEW = "https://www.university.example/its/mobile/release_notes.html";

  public static final String IMAGE_ENDPOINT = "https://mobileapps.example/mamwebservice_v3";
}
