/*
 * Shadows ActivityGroup with a bare ShadowActivity, so ActivityGroup's own methods run unchanged
 * beneath the usual activity shadowing.
 */
package cn.com.tx.aus.testing;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity {}
