package com.torvilor.WiFiAnalytics.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets TabActivity use its real TabHost, so intent tabs start their activities. */
@Implements(TabActivity.class)
public class ShadowIntentTabActivity extends ShadowActivityGroup {
}
