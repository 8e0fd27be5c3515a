/*
 * Robolectric tests for Store: purchases and their restore on a new launch, game-id to SKU
 * mapping, the failure reason reported to the engine, billing support per type, and the restore
 * flag in preferences. Several tests call Store's observer callbacks directly on the static
 * instance instead of going through the billing service.
 */
package com.prilelor.tracktrick;

import static com.prilelor.tracktrick.Harness.engine;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.MarketBillingService;
import com.lanmerix.store.BillingService;
import com.lanmerix.store.Consts;
import com.lanmerix.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void purchaseIsReportedAndRestoredOnTheNextStart() {
        ActivityController<Game> controller = Harness.launch();
        Harness.clear();
        // Before the SKU is marked paid, the purchase fails with reason 1 and the item stays
        // unowned.
        Store.purchaseContent("pack1");
        Harness.idle();
        assertEquals(asList("Store.nativePurchaseFailed(pack1, 1)"), engine());
        assertFalse(Store.isOwned("pack1"));

        // markPaid takes the full SKU, not the game id.
        MarketBillingService.markPaid("com.prilelor.tracktrick.pack1");
        Store.purchaseContent("pack1");
        Harness.idle();
        assertTrue(Store.isOwned("pack1"));
        controller.pause().stop().destroy();
        // The relaunch restores pack1. Only Store calls are compared, because the log was not
        // cleared and the launch adds its start-up calls to it.
        Harness.launch();
        assertEquals(asList("Store.nativePurchaseFailed(pack1, 1)", "Store.nativePurchaseSuccess(pack1)",
                "Store.nativePurchaseRestored(pack1)", "Store.nativePurchaseRestored(pack1)"),
                Harness.engine().stream().filter(call -> call.startsWith("Store.")).toList());
        assertTrue(Store.isOwned("pack1"));
    }

    @Test
    public void gameIdsMapToSkusAndBack() {
        Harness.launch();
        Store store = Store.sInstance;
        // pack3 maps to an SKU ending in the two-digit pack03 and back, while pack9 and unknown
        // SKUs pass through unchanged.
        assertEquals("com.prilelor.tracktrick.pack03", store.getSku("pack3"));
        assertEquals("pack3", store.getGameId("com.prilelor.tracktrick.pack03"));
        assertEquals("pack9", store.getSku("pack9"));
        assertEquals("com.other.sku", store.getGameId("com.other.sku"));
    }

    @Test
    public void onlyAUserCancelFailsWithReasonOne() {
        Harness.launch();
        Harness.clear();
        // Billing unavailable gives reason 0, and the SKU is mapped back to the game id pack2.
        Store.sInstance.onRequestPurchaseResponse(new BillingService.RequestPurchase(
                "com.prilelor.tracktrick.pack2"), Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
        assertEquals(asList("Store.nativePurchaseFailed(pack2, 0)"), engine());
    }

    @Test
    public void billingSupportIsKeptByType() throws Exception {
        Harness.launch();
        Store store = Store.sInstance;
        // Unsupported billing turns payments off. Each later call sets subscription support to
        // whether its type is subs, so "other" clears it again.
        store.onBillingSupported(false, null);
        assertFalse(Store.userCanMakePayments());
        store.onBillingSupported(true, "inapp");
        store.onBillingSupported(true, "subs");
        assertTrue(Store.userCanMakePayments());
        assertTrue((Boolean) Harness.field(store, "mSubscriptionsSupported").get(store));
        store.onBillingSupported(true, "other");
        assertFalse((Boolean) Harness.field(store, "mSubscriptionsSupported").get(store));
    }

    @Test
    public void theRestoreFlagIsKeptOnlyOnSuccess() {
        Game game = Harness.launch().get();
        SharedPreferences prefs = game.getPreferences(Context.MODE_PRIVATE);
        // Launch stores db_initialized in the activity's preferences; after they are cleared, a
        // failed restore must not set it again.
        assertTrue(prefs.getBoolean("db_initialized", false));

        prefs.edit().clear().commit();
        Store.sInstance.onRestoreTransactionsResponse(new BillingService.RestoreTransactions(),
                Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
        assertFalse(prefs.getBoolean("db_initialized", false));
    }
}
