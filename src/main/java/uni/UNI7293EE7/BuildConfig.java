package uni.UNI7293EE7;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNI7293EE7";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
  // Fields from the variant
  public static final String UTSVersion = "37323933454537";
  public static final String OAK = "YOUR_OAK_HERE";
}
