/*
 * Keeps one static observer. Each answer method reads it under the class lock. If one is set, the
 * method wraps the answer in a runnable and posts it through that observer. Answers that arrive
 * with no observer are dropped, not queued, and a new registration replaces any earlier observer.
 */
package com.lanmerix.store;

/**
 * Hands each answer of the billing service to the registered observer, if any, on the observer's
 * Handler's thread.
 */
public class ResponseHandler {
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /** Only the registered observer is dropped. */
    public static synchronized void unregister(PurchaseObserver observer) {
        // Only an identical reference is removed, so an observer that was already replaced cannot
        // clear its successor.
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    static synchronized void checkBillingSupportedResponse(final boolean supported, final String type) {
        // The observer is captured in a final local, so the runnable calls the one registered when
        // the answer arrived, even if that observer is unregistered before the runnable runs.
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onBillingSupported(supported, type);
                }
            });
        }
    }

    static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState,
            final String productId, final int quantity, final long purchaseTime,
            final String developerPayload) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onPurchaseStateChange(purchaseState, productId, quantity,
                            purchaseTime, developerPayload);
                }
            });
        }
    }

    /**
     * The two responseCodeReceived overloads are chosen at compile time by the request's type,
     * which routes the answer to the purchase callback or the restore callback.
     */
    static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
            final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request,
            final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRestoreTransactionsResponse(request, responseCode);
                }
            });
        }
    }
}
