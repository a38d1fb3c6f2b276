package com.torvilor.WiFiAnalytics.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No intent here starts an SDK sandbox activity (the real check fails on SDK 35). */
@Implements(
    className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
    isInAndroidSdk = false,
    minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

  @Implementation
  protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
    return false;
  }
}
