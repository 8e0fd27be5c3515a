/*
 * Holds the bundle keys and method names used to talk to the billing service, plus the enums for
 * purchase states and response codes.
 */
package com.lanmerix.store;

/**
 * Names and codes shared with the billing service.
 */
public class Consts {
    /** The state of an item, as the billing service reports it. */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED
    }

    /** The billing service's answer to a request, sent by its name under RESPONSE_CODE. */
    public enum ResponseCode {
        /**
         * BillingService turns a code string into one of these with valueOf, so the constant names
         * must exactly match what the service sends; renaming one breaks parsing.
         */
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_BILLING_UNAVAILABLE
    }

    // Keys and values of the requests and answers.
    public static final String BILLING_REQUEST = "BILLING_REQUEST";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_TYPE = "ITEM_TYPE";
    public static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASED_ITEMS = "PURCHASED_ITEMS";
    public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
    public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
    public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";
}
