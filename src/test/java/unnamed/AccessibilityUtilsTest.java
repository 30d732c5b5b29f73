/*
 * Checks that AccessibilityUtils.isFocused follows accessibility focus: a view in a shown activity
 * reads false until the accessibility-focus action is performed on it, then true.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityManager;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityUtilsTest {
    @Test
    public void isFocusedFollowsAccessibilityFocus() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        activity.setContentView(view);
        ShadowAccessibilityManager manager = shadowOf(activity.getSystemService(AccessibilityManager.class));
        // Both flags are needed before the action: View only takes accessibility focus while the
        // manager reports accessibility enabled and touch exploration on.
        manager.setEnabled(true);
        manager.setTouchExplorationEnabled(true);
        assertFalse(AccessibilityUtils.isFocused(view));
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        assertTrue(AccessibilityUtils.isFocused(view));
    }
}
