/*
 * Holds the activity and a Handler while subclasses implement the four answer callbacks.
 * ResponseHandler hands post a runnable that invokes one callback, so the callback runs later on
 * the Handler's thread rather than on the thread that received the answer.
 */
package com.lanmerix.store;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears the billing service's answers. ResponseHandler hands each one to the registered observer,
 * whose callbacks run on its Handler's thread.
 */
public abstract class PurchaseObserver {
    protected final Activity mActivity;
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);

    /**
     * Package-private, so only the store package can queue work; Handler.post queues the runnable
     * and returns before it runs.
     */
    void post(Runnable callback) {
        mHandler.post(callback);
    }
}
