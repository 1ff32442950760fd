// Stand-in for com.android.vending.billing.IInAppBillingService (the Play Store in-app billing v3 binder
// interface, shipped in com.android.billingclient:billing, no version is served): the client side that the
// anjlab BillingProcessor calls. Stub.asInterface wraps the bound IBinder in a proxy that sends each call as a
// binder transaction to the Play Store service; with no binder (no Play Store, as under Robolectric) it gives
// null, so the library stays uninitialised and reports nothing purchased.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        private Stub() {
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) return (IInAppBillingService) local;
            return new Proxy(binder);
        }
    }

    /** Sends the calls to the remote service; the transaction codes follow the service's method order. */
    final class Proxy implements IInAppBillingService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private static Parcel begin(int apiVersion, String packageName) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            data.writeInt(apiVersion);
            data.writeString(packageName);
            return data;
        }

        private static void writeBundle(Parcel data, Bundle bundle) {
            if (bundle == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            }
        }

        private Parcel send(int index, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private int intCall(int index, Parcel data) throws RemoteException {
            Parcel reply = send(index, data);
            int result = reply.readInt();
            reply.recycle();
            return result;
        }

        private Bundle bundleCall(int index, Parcel data) throws RemoteException {
            Parcel reply = send(index, data);
            Bundle result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            reply.recycle();
            return result;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeString(type);
            return intCall(0, data);
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
                throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeString(type);
            writeBundle(data, skusBundle);
            return bundleCall(1, data);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeString(sku);
            data.writeString(type);
            data.writeString(developerPayload);
            return bundleCall(2, data);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeString(type);
            data.writeString(continuationToken);
            return bundleCall(3, data);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
                throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeString(purchaseToken);
            return intCall(4, data);
        }

        // index 5 is a service method the library never calls

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                                                String newSku, String type, String developerPayload)
                throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeStringList(oldSkus);
            data.writeString(newSku);
            data.writeString(type);
            data.writeString(developerPayload);
            return bundleCall(6, data);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                              String developerPayload, Bundle extraParams) throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeString(sku);
            data.writeString(type);
            data.writeString(developerPayload);
            writeBundle(data, extraParams);
            return bundleCall(7, data);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                         Bundle extraParams) throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeString(type);
            data.writeString(continuationToken);
            writeBundle(data, extraParams);
            return bundleCall(8, data);
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams)
                throws RemoteException {
            Parcel data = begin(apiVersion, packageName);
            data.writeString(type);
            writeBundle(data, extraParams);
            return intCall(9, data);
        }
    }
}
