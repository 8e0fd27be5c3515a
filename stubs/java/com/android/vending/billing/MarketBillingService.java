package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Android Market's in-app billing service, which is not rebuilt here. It answers as
 * that service would, without network: billing is supported for in-app items only; a purchase is
 * not paid (the user cancels it) unless a test's own call has marked that SKU as paid, and then it
 * is OK and the item comes back PURCHASED; a restore is OK and reports each SKU so marked as
 * PURCHASED. Answers carry the response code's name under RESPONSE_CODE and the purchased SKUs
 * under PURCHASED_ITEMS.
 */
public class MarketBillingService {
    private static final Set<String> sPaidSkus = new HashSet<String>();

    /** For a test's own call only: the user has paid for this SKU. */
    public static void markPaid(String sku) {
        sPaidSkus.add(sku);
    }

    public static MarketBillingService bind(Context context) {
        return new MarketBillingService();
    }

    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        String code = "RESULT_OK";
        ArrayList<String> purchased = new ArrayList<String>();
        if (method.equals("CHECK_BILLING_SUPPORTED")) {
            if (!"inapp".equals(request.getString("ITEM_TYPE"))) {
                code = "RESULT_BILLING_UNAVAILABLE";
            }
        } else if (method.equals("REQUEST_PURCHASE")) {
            // The real service answers with a PURCHASE_INTENT and reports the purchase later, not
            // here.
            String sku = request.getString("ITEM_ID");
            if (sPaidSkus.contains(sku)) {
                purchased.add(sku);
            } else {
                code = "RESULT_USER_CANCELED";
            }
        } else if (method.equals("RESTORE_TRANSACTIONS")) {
            purchased.addAll(sPaidSkus);
        }
        // The real service stores RESPONSE_CODE as an int, not as the code's name.
        response.putString("RESPONSE_CODE", code);
        response.putStringArrayList("PURCHASED_ITEMS", purchased);
        return response;
    }
}
