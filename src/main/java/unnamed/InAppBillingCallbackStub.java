/*
 * Binder stub for an external-payment-dialog callback. Transaction code 1 is unpacked into a
 * Bundle and passed to the subclass's onExternalPaymentIntent, and true is returned. Any other
 * code returns false, which reports the transaction as not handled here.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class InAppBillingCallbackStub extends BaseBinder {
  public InAppBillingCallbackStub() {
    super("com.android.vending.billing.IInAppBillingGetExternalPaymentDialogIntentCallback");
  }

  public abstract void onExternalPaymentIntent(Bundle response);

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    if (code == 1) {
      Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
      Bundle optExternalPaymentDialogIntentBundle = (Bundle) ParcelHelper.readParcelable(data);
      enforceNoDataAvail(data);
      onExternalPaymentIntent(optExternalPaymentDialogIntentBundle);
      return true;
    } else {
      return false;
    }
  }
}
