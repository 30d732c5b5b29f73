/*
 * Builds a VersionInfoBundle from the wrapped source's version-info parcel and the shared default
 * executor, which is checked for null first.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

public final class VersionInfoProvider implements ValueProvider {
  public final VersionInfoSupplier provider;

  public VersionInfoProvider(VersionInfoSource provider) {
    this.provider = provider;
  }

  @Override
  public final VersionInfoBundle getVersionInfo() {
    // The cast holds because the constructor only accepts a VersionInfoSource.
    VersionInfoParcel parcel = ((VersionInfoSource) provider).getVersionInfoParcel();
    BackgroundExecutor executor = SharedExecutors.DEFAULT;
    NullChecks.requireNonNull(executor);
    return new VersionInfoBundle(parcel, executor);
  }
}
