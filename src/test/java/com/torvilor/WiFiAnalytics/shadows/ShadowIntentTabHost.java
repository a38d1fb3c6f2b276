package com.torvilor.WiFiAnalytics.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Keeps TabHost's real tab handling. */
@Implements(TabHost.class)
public class ShadowIntentTabHost extends ShadowViewGroup {
}
