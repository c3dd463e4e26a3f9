/*
 * Shadows TabHost with a bare ShadowViewGroup, so TabHost's own tab logic runs unchanged under
 * Robolectric.
 */
package cn.com.tx.aus.testing;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {}
