/*
 * Builds request bundles tagged with a method name, sends them through a lazily bound service and
 * parses the response code by its name. Each public request first reports its code through
 * ResponseHandler, then stores and reports any purchased items, so an observer always hears the
 * code before the items. setContext must run before anything else, because binding, the database
 * and unbind all depend on it. unbind drops the service, so the next request binds again.
 */
package com.lanmerix.store;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingService;

import java.util.ArrayList;

/**
 * Sends requests to the billing service and hands each answer on through ResponseHandler. The
 * service is bound on the first request. A PURCHASED item is recorded in the PurchaseDatabase
 * before the observer hears of it.
 */
public class BillingService {
    private Context mContext;
    private PurchaseDatabase mPurchaseDatabase;
    private MarketBillingService mService;

    /** A purchase request, answered with a response code. */
    public static class RequestPurchase {
        public final String mProductId;

        public RequestPurchase(String productId) {
            mProductId = productId;
        }
    }

    /** A request for every item that the user has bought, answered with a response code. */
    public static class RestoreTransactions {
    }

    public void setContext(Context context) {
        mContext = context;
        mPurchaseDatabase = new PurchaseDatabase(context);
    }

    /** Returns whether billing of that type ("inapp" or "subs") is supported. */
    public boolean checkBillingSupported(String type) {
        Bundle request = makeRequestBundle(Consts.CHECK_BILLING_SUPPORTED);
        request.putString(Consts.ITEM_TYPE, type);
        // Any code other than RESULT_OK counts as unsupported; the answer is both posted to the
        // observer and returned.
        boolean supported = responseCode(sendBillingRequest(request)) == Consts.ResponseCode.RESULT_OK;
        ResponseHandler.checkBillingSupportedResponse(supported, type);
        return supported;
    }

    /**
     * Always returns true; a failure reaches the caller only through the response code passed to
     * ResponseHandler.
     */
    public boolean requestPurchase(String productId, String type, String developerPayload) {
        Bundle request = makeRequestBundle(Consts.REQUEST_PURCHASE);
        request.putString(Consts.ITEM_ID, productId);
        request.putString(Consts.ITEM_TYPE, type);
        request.putString(Consts.DEVELOPER_PAYLOAD, developerPayload);
        Bundle response = sendBillingRequest(request);
        ResponseHandler.responseCodeReceived(new RequestPurchase(productId), responseCode(response));
        // Purchased items in the same response are recorded and reported after the code, each
        // carrying the payload given here.
        purchasesReceived(response, developerPayload);
        return true;
    }

    public boolean restoreTransactions() {
        Bundle response = sendBillingRequest(makeRequestBundle(Consts.RESTORE_TRANSACTIONS));
        ResponseHandler.responseCodeReceived(new RestoreTransactions(), responseCode(response));
        // Restored items carry no payload.
        purchasesReceived(response, null);
        return true;
    }

    public void unbind() {
        // Clearing the service makes the next sendBillingRequest bind again.
        mService = null;
        mPurchaseDatabase.close();
    }

    private Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString(Consts.BILLING_REQUEST, method);
        return request;
    }

    private Bundle sendBillingRequest(Bundle request) {
        if (mService == null) {
            mService = MarketBillingService.bind(mContext);
        }
        return mService.sendBillingRequest(request);
    }

    private static Consts.ResponseCode responseCode(Bundle response) {
        // The code travels as an enum constant's name, so a missing or unknown name throws instead
        // of yielding a code.
        return Consts.ResponseCode.valueOf(response.getString(Consts.RESPONSE_CODE));
    }

    private void purchasesReceived(Bundle response, String developerPayload) {
        ArrayList<String> items = response.getStringArrayList(Consts.PURCHASED_ITEMS);
        // A response with no item list means nothing was bought, so nothing is recorded or
        // reported.
        if (items == null) {
            return;
        }
        for (String productId : items) {
            // The item is written before the observer hears of it, so a callback that reads the
            // database finds it. The quantity is always 1 and the time is when the answer arrived.
            mPurchaseDatabase.addPurchasedItem(productId);
            ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, productId, 1,
                    System.currentTimeMillis(), developerPayload);
        }
    }
}
