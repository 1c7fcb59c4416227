/*
 * Keeps a comma-separated list of consumable SKUs and, once the Play billing service binds,
 * consumes every owned in-app item whose SKU is on that list. init stores the activity and the
 * list in static fields, then starts the bind. The connection callback stores the service
 * interface and runs the query-and-consume pass on its own thread, which reads that same static
 * activity, list and service. init must run before the bind completes, because the pass reads act
 * for the package name and the debug flag. onActivityResult only reports whether a result carries
 * the purchase request code.
 */
package com.android.googleplay.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play 課金 (In-app Billing version 3)
 *
 * init keeps the activity, connects to the Play billing service and consumes the owned items
 * whose SKU is in the unmanaged (consumable) list; other owned items are left as they are.
 */
public class GooglePlayBilling {
	private static final String TAG = "GooglePlayBilling";
	/**
	 * Billing API version passed to both getPurchases and consumePurchase.
	 */
	private static final int API_VERSION = 3;
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	/** Request code of the purchase flow's result. */
	public static final int REQUEST_CODE_PURCHASE = 10002;

	/**
	 * Static state shared by init, the connection callback and the worker thread. A later init
	 * call replaces the activity and the list for any later pass.
	 */
	private static Activity act;
	private static List<String> skuUnmanaged = new ArrayList<String>();
	private static IInAppBillingService service;

	private static final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IInAppBillingService.Stub.asInterface(binder);
			if (service == null) {
				Log.w(TAG, "Play billing service not available");
				return;
			}
			// 所持アイテムの確認と消費は通信を伴うので別スレッドで行う
			new Thread(new Runnable() {
				@Override
				public void run() {
					consumeOwnedUnmanaged();
				}
			}, "billing_consume").start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect, service stays null until onServiceConnected runs again.
			service = null;
		}
	};

	/**
	 * @param activity 課金を行うアクティビティ
	 * @param skuUnmanagedList 消費型アイテムのSKU (カンマ区切り)
	 */
	public static void init(Activity activity, String skuUnmanagedList) {
		act = activity;
		// A new list on each call, so SKUs from an earlier init do not carry over. For example, "
		// a, ,b " splits into " a", " " and "b ", and only "a" and "b" are kept.
		skuUnmanaged = new ArrayList<String>();
		if (skuUnmanagedList != null) {
			for (String sku : skuUnmanagedList.split(",")) {
				if (sku.trim().length() != 0) {
					skuUnmanaged.add(sku.trim());
				}
			}
		}
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the bind intent explicit, so only that package's billing
		// service can answer it.
		intent.setPackage("com.android.vending");
		// A false return is only logged. The connection callback, the only place that starts a
		// consume pass, then does not run.
		if (!act.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			Log.w(TAG, "Play billing service not found");
		}
	}

	/**
	 * @return true only for the result of the purchase flow, which billing handles itself
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is compared; resultCode and data are not read.
		return requestCode == REQUEST_CODE_PURCHASE;
	}

	private static void consumeOwnedUnmanaged() {
		final boolean debug = DebugUtil.isDebuggable(act);
		final String pkg = act.getPackageName();
		try {
			// A null continuation token asks for the first page of owned items only.
			Bundle owned = service.getPurchases(API_VERSION, pkg, "inapp", null);
			// Any non-zero response code ends the pass before anything is consumed.
			if (owned.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) {
				Log.w(TAG, "getPurchases failed: " + owned.getInt("RESPONSE_CODE"));
				return;
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			Log.i(TAG, "owned items: " + dataList.size());
			for (String data : dataList) {
				// A JSONException from any entry ends the whole loop, so the entries after a
				// malformed one are not consumed in this pass.
				JSONObject purchase = new JSONObject(data);
				String sku = purchase.getString("productId");
				if (debug) {
					Log.d(TAG, "owned: " + data);
				}
				// Owned items missing from the consumable list stay owned and are only logged.
				if (!skuUnmanaged.contains(sku)) {
					Log.i(TAG, "kept: " + sku);
					continue;
				}
				// A failed consume is logged, and the loop goes on to the next owned item.
				int response = service.consumePurchase(API_VERSION, pkg, purchase.getString("purchaseToken"));
				Log.i(TAG, (response == BILLING_RESPONSE_RESULT_OK ? "consumed: " : "consume failed: ") + sku);
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad purchase data", e);
		} catch (RemoteException e) {
			Log.e(TAG, "billing service call failed", e);
		}
	}
}
