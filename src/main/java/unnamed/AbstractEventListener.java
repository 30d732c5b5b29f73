/*
 * Abstract base that implements zzlj and adds no members of its own.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzlj;

public abstract class AbstractEventListener implements zzlj {
}
