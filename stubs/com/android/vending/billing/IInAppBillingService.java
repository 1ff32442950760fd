// Stand-in for com.android.vending.billing.IInAppBillingService (the Play Store in-app billing v3 binder
// interface, shipped in com.android.billingclient:billing; no version is served). Billing is not rebuilt here:
// Stub.asInterface never hands out a service, so the anjlab BillingProcessor stays uninitialised and reports
// nothing purchased (it answers unpaid).
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                     String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload, Bundle extraParams) throws RemoteException;

    Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                              Bundle extraParams) throws RemoteException;

    int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams)
            throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /** No Play Store billing service is reachable from this build: there is never a service to talk to. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return null;
        }
    }
}
