package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's in-app billing service interface (version 3), which this machine
 * does not have: only the calls GooglePlayBilling makes. The service behind it is
 * InAppBillingStandIn, reached in-process through its local binder.
 */
public interface IInAppBillingService extends IInterface {
	Bundle getPurchases( int apiVersion, String packageName, String type, String continuationToken ) throws RemoteException;

	int consumePurchase( int apiVersion, String packageName, String purchaseToken ) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface( this, DESCRIPTOR );
		}

		/** The service's interface when it lives in this process, else null. */
		public static IInAppBillingService asInterface( IBinder binder ) {
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface( DESCRIPTOR );
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
