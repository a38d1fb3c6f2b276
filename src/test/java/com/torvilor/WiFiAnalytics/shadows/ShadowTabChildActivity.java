/*
 * Robolectric shadow for Activity whose getParent falls back to the real object's mParent field
 * when ShadowActivity reports no parent.
 */
package com.torvilor.WiFiAnalytics.shadows;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** A tab's activity keeps the TabActivity that holds it as its parent. */
@Implements(Activity.class)
public class ShadowTabChildActivity extends ShadowActivity {
  @RealObject private Activity realActivity;

  @Implementation
  @Override
  protected Activity getParent() {
    Activity parent = super.getParent();
    // mParent is read by reflection from the shadowed instance, which Robolectric injects into
    // realActivity.
    return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
  }
}
