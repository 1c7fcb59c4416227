package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service, which this machine does not have. It answers
 * unpaid: the user owns nothing, and only a test's own givePurchase call gives the user an item.
 * Answers carry the version 3 keys (RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST,
 * INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST).
 */
public class InAppBillingStandIn extends IInAppBillingService.Stub {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private final Map< String, String > m_OwnedTokenToSku = new LinkedHashMap< String, String >();
	private int m_nNextToken = 1;

	/** For tests only: the user now owns the item. */
	public synchronized void givePurchase( String sku ) {
		m_OwnedTokenToSku.put( "token-" + ( m_nNextToken++ ) + "-" + sku, sku );
	}

	public synchronized ArrayList< String > ownedSkus() {
		return new ArrayList< String >( m_OwnedTokenToSku.values() );
	}

	@Override
	public synchronized Bundle getPurchases( int apiVersion, String packageName, String type, String continuationToken ) {
		ArrayList< String > items = new ArrayList< String >();
		ArrayList< String > data = new ArrayList< String >();
		ArrayList< String > signatures = new ArrayList< String >();
		for ( Map.Entry< String, String > owned : m_OwnedTokenToSku.entrySet() ) {
			try {
				data.add( new JSONObject().put( "packageName", packageName ).put( "productId", owned.getValue() )
						.put( "purchaseState", 0 ).put( "purchaseToken", owned.getKey() ).toString() );
			} catch ( JSONException e ) {
				throw new IllegalStateException( e );
			}
			items.add( owned.getValue() );
			signatures.add( "" );
		}
		Bundle answer = new Bundle();
		answer.putInt( "RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK );
		answer.putStringArrayList( "INAPP_PURCHASE_ITEM_LIST", items );
		answer.putStringArrayList( "INAPP_PURCHASE_DATA_LIST", data );
		answer.putStringArrayList( "INAPP_DATA_SIGNATURE_LIST", signatures );
		return answer;
	}

	@Override
	public synchronized int consumePurchase( int apiVersion, String packageName, String purchaseToken ) {
		return m_OwnedTokenToSku.remove( purchaseToken ) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
