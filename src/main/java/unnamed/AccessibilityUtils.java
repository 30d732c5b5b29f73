/*
 * Reports whether a view currently holds accessibility focus by asking the view itself.
 */
package unnamed;

import android.view.View;

public abstract class AccessibilityUtils {
  public static boolean isFocused(View view) {
    return view.isAccessibilityFocused();
  }
}
