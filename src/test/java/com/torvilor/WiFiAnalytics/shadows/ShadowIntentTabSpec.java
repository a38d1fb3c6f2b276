package com.torvilor.WiFiAnalytics.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Keeps TabSpec's real content strategies. */
@Implements(TabHost.TabSpec.class)
public class ShadowIntentTabSpec {
}
