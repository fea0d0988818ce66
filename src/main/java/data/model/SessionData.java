/*
 * Immutable holder for nine values passed to the constructor: several identifier and version
 * strings, a device model string, an a0_2 object, a token string and an int target SDK level.
 * Every field is public and final. The constructor stores its arguments without checks, so nulls
 * are kept as given.
 */
package data.model;

import com.google.firebase.crashlytics.internal.common.a0_2;

public class SessionData {
  public final String appId;
  public final String buildVersion;
  public final String installId;
  public final String deviceModel;
  public final a0_2 osInfo;
  public final String displayVersion;
  public final String versionName;
  public final String developerToken;
  public final int targetSdk;

  public SessionData(String appId, String buildVersion, String installId, String deviceModel,
                     a0_2 osInfo, String displayVersion, String versionName, String developerToken,
                     int targetSdk) {
    this.appId = appId;
    this.buildVersion = buildVersion;
    this.installId = installId;
    this.deviceModel = deviceModel;
    this.osInfo = osInfo;
    this.displayVersion = displayVersion;
    this.versionName = versionName;
    this.developerToken = developerToken;
    this.targetSdk = targetSdk;
  }
}
