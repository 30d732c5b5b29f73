package unnamed;

import android.util.Log;

/** Logs a state the code does not expect; the caller then skips the work at hand. */
public final class UnexpectedState {
  private UnexpectedState() {}

  public static void report() {
    Log.w("UnexpectedState", "Unexpected state", new IllegalStateException());
  }
}
