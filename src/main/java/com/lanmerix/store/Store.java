/*
 * Connects in-app billing to native game code, translating between game ids and store skus through
 * the catalog. The constructor sets the static sInstance and registers with ResponseHandler, and
 * every static method goes through sInstance, so a Store must exist before they are used. onStart
 * checks billing support and loads purchased skus from PurchaseDatabase into mOwnedItems,
 * reporting each one to native code as restored. It also requests restored transactions until one
 * restore has succeeded. Billing callbacks update mOwnedItems and the support flags, and forward
 * purchase results to the native methods.
 */
package com.lanmerix.store;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Store extends PurchaseObserver {

  private CatalogEntry[] mCatalog = null;
  private Handler mHandler;

  private PurchaseDatabase mPurchaseDatabase;

  private Cursor mOwnedItemsCursor;
  /**
   * Holds skus, not game ids, so isOwned converts the id before checking.
   */
  private Set<String> mOwnedItems = new HashSet<String>();
  private boolean mSubscriptionsSupported;
  private boolean mSupported;
  /**
   * SharedPreferences key set to true once a restore returns RESULT_OK.
   */
  private static final String DB_INITIALIZED = "db_initialized";

  private BillingService mBillingService;
  
  public static Store sInstance = null;
    
  public static class CatalogEntry {
	public String sku;
	public Managed managed;
	public String gameId;
		
	public CatalogEntry(String gameId, String sku, Managed managed) {
      this.gameId = gameId;
      this.sku = sku;
      this.managed = managed;
    }
  }

  public enum Managed {
    MANAGED,
    UNMANAGED,
    SUBSCRIPTION
  }

  public native void nativePurchaseRestored(String gameId);
  public native void nativePurchaseSuccess(String gameId);
  public native void nativePurchaseFailed(String gameId, int reason);


  public Store(Activity activity, CatalogEntry[] catalog) {
	  super(activity, new Handler());
	  	  // Create a new handler that can queue and process runnables
	  
	  sInstance = this;
	  
	  ResponseHandler.register(this);
	    
	  mCatalog = catalog;
	  mPurchaseDatabase = new PurchaseDatabase(activity);
      mBillingService = new BillingService();
      mBillingService.setContext(activity);
  }
  
  public void destroy() {
	  // Closes the database opened in the constructor and unbinds the billing service.
	  mPurchaseDatabase.close();
	  mBillingService.unbind();  
  }
  
  public void onStart() {
	  ResponseHandler.register(this);
	  
	  // Gives a first value; onBillingSupported also writes mSupported for type null or inapp, so
	  // whichever runs last decides.
	  mSupported = sInstance.mBillingService.checkBillingSupported("inapp");
		
	  initializeOwnedItems();
	  restoreDatabase();
  }
  
  public void onStop() {
	  // Pairs with the register call in onStart.
	  ResponseHandler.unregister(this);
  }

  // can the user make a payment ?
  public static boolean userCanMakePayments()	{
	  // Stays false until billing support has been reported as true.
	  return sInstance.mSupported;  
  }
    
  public static void purchaseContent(String _itemId) {
	// The game id becomes a sku; the response arrives in onRequestPurchaseResponse, which maps the
	// sku back to a game id.
	sInstance.mBillingService.requestPurchase(sInstance.getSku(_itemId), "inapp", null);  
  }
    
  public static boolean isOwned(String _itemId) {
	  return sInstance.mOwnedItems.contains(sInstance.getSku(_itemId));
  }
    
  /**
   * Linear search, first match wins; with a catalog entry ("coins", "sku.coins"), getSku("coins")
   * gives "sku.coins", and getSku("gems") returns "gems" unchanged.
   */
  public String getSku(String _itemId) {
	  for (int i=0; i < mCatalog.length; i++) {
		  if (mCatalog[i].gameId.compareTo(_itemId) == 0) {
			  return mCatalog[i].sku;
		  }
	  }
	  return _itemId;
  }
  
  /**
   * Reverse of getSku with the same fallback: an unknown sku is returned as the game id.
   */
  public String getGameId(String _sku) {
	  for (int i=0; i < mCatalog.length; i++) {
		  if (mCatalog[i].sku.compareTo(_sku) == 0) {
			  return mCatalog[i].gameId;
		  }
	  }
	  return _sku;
  }

  
  /**
   * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
   * messages to this application so that we can update the UI.
   */

	@Override
    public void onBillingSupported(boolean supported, String type) {
        Log.d("PurchaseObserver", "-- onBillingSupported:" + supported + "  type:" + type);
        // A null or inapp type sets in-app support, subs sets subscription support, and any other
        // type clears subscription support.
        if (type == null || type.equals("inapp")) {
            mSupported = supported;
        } else if (type.equals("subs")) {
            mSubscriptionsSupported = supported;
        } else {
            mSubscriptionsSupported = false;
        }
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        Log.d("PurchaseObserver", "-- onPurchaseStateChange  item:" + itemId + "  state:" + purchaseState);
        // Only PURCHASED adds to the owned set; other states leave it unchanged. The sku is
        // reported to native code as a restored game id.
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
            mOwnedItems.add(itemId);
            this.nativePurchaseRestored(getGameId(itemId));
        }
        if (mOwnedItemsCursor != null) {
            mOwnedItemsCursor.requery();
        }	    
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        Log.d("PurchaseObserver", "-- onRequestPurchaseResponse  " + 
            responseCode + " - " + getGameId(request.mProductId));
        // Native code gets reason 1 for a user cancel and 0 for every other non-OK code.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            this.nativePurchaseSuccess(getGameId(request.mProductId));
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
        	this.nativePurchaseFailed(getGameId(request.mProductId), 1);
        } else {
        	this.nativePurchaseFailed(getGameId(request.mProductId), 0);
        }
    }
    
    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
        // Only a successful restore stores the flag, so after a failure the next onStart asks
        // again.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            Log.d("PurchaseObserver", "-- restore transtactions succes");
            // remember that we restored the db so we don't do it on every
            // launch of the app
            SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(DB_INITIALIZED, true);
            edit.commit();
        } else {
            Log.d("PurchaseObserver", "RestoreTransactions error: " + responseCode);
        }
    }

  /**
   * If the database has not been initialized, we send a
   * RESTORE_TRANSACTIONS request to Android Market to get the list of purchased items
   * for this user. We do not want to do this on every startup, rather, we want to do
   * it only when the database needs to be initialized.
   */
  private void restoreDatabase() {
      SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
      // Defaults to false, so every launch requests a restore until onRestoreTransactionsResponse
      // records success.
      boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
      if (!initialized) {
          Log.d("PurchaseObserver", "-- intializing database asking to restore transatctions");
          mBillingService.restoreTransactions();
      }
  }

  private void initializeOwnedItems() {
      Log.d("PurchaseObserver", "-- intializeOwneditems ");
      Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
      // A null cursor leaves mOwnedItems unchanged.
      if (cursor == null) {
          return;
      }

      try {
          // The _id column holds the product id; if it is missing this throws, and finally still
          // closes the cursor.
          int productIdCol = cursor.getColumnIndexOrThrow("_id");
          while (cursor.moveToNext()) {
              String productId = cursor.getString(productIdCol);
              mOwnedItems.add(productId);
              Log.d("PurchaseObserver", "--   owned " + productId);
  			  // Each stored purchase is reported to native code again on every onStart.
  			  this.nativePurchaseRestored(getGameId(productId));
          }
      } finally {
          cursor.close();
      }
  }  
	
}
