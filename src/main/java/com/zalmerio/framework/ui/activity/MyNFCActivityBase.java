/*
 * Adds NFC tag reading to MyFragmentActivityBase, set up only when the device has NFC switched on
 * at creation. onCreate keeps the adapter and builds a PendingIntent back to this same screen,
 * plus an NDEF text message. onResume enables foreground dispatch and NDEF push, and onPause
 * disables them, so the two hooks must stay paired. Tag intents then arrive in onNewIntent, which
 * stores three forms of the tag ID in shared preferences.
 */
package com.zalmerio.framework.ui.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.hardware.nfc.MyNFCHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.util.Locale;

public class MyNFCActivityBase extends MyFragmentActivityBase {
	private boolean DEBUG = MyLogger.DEBUG;
	private String TAG = ".MyNFCActivity";
	
	byte[] ffFilledBuffer12 = new byte[] {(byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF ,
			(byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF };
	byte[] defaultKey = new byte[] {(byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF , (byte) 0xFF };
		
	protected NdefMessage mNdefPushMessage;
	protected NfcAdapter nfcAdapter = null;
	protected PendingIntent mPendingIntent = null;
	protected IntentFilter[] mFilters = null;
	protected String[][] mTechLists = new String[][]{ {NfcA.class.getName()} , {MifareClassic.class.getName()}};
	protected String[][] techListsArray;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NfcAdapter _nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	    // If NFC is absent or off at creation, nfcAdapter stays null and the resume and pause
	    // hooks skip all NFC work for this instance, even if NFC is switched on later.
	    if(_nfcAdapter != null && _nfcAdapter.isEnabled()){
	    	
		    nfcAdapter = _nfcAdapter;
			// SINGLE_TOP makes a dispatched tag reach this running instance through onNewIntent
			// instead of starting a new copy of the screen.
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,   getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			
			NdefRecord[] arrayOfNdefRecord = new NdefRecord[1];
		    arrayOfNdefRecord[0] = MyNFCHelper.newTextRecord("Message from NFC Reader :-)", Locale.CHINA, true);		    
		    mNdefPushMessage = new NdefMessage(arrayOfNdefRecord);
	    }
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		if(nfcAdapter != null) {
			// Passing null filters and null tech lists makes the adapter deliver every tag to this
			// screen while it is in the foreground.
			nfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
			nfcAdapter.enableForegroundNdefPush(this, mNdefPushMessage);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(nfcAdapter != null) {
			// Foreground dispatch may only stay active while the screen is resumed, so it is
			// switched off here, in onPause.
			nfcAdapter.disableForegroundDispatch(this);
			nfcAdapter.disableForegroundNdefPush(this);
		}
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		String action = intent.getAction();
		try {
			if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
				// setIntent makes later getIntent calls return this tag intent instead of the one
				// that started the screen.
				setIntent(intent);
				MyLogger.d(DEBUG, TAG, "onNewIntent by NFC, action=" + action);
				
				Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);				
				String hexTagID = MyNFCHelper.getHexTagID(tag);
				MyLogger.d(DEBUG, TAG, "onNewIntent by NFC, hexTagID=" + hexTagID);		
				// Each ID form is committed on its own, so if a later step throws, the keys
				// already written stay saved.
				MyUtils.getSharedPreference(this).edit().putString("HexCardID", hexTagID).commit();
				
				String _8H10DTagID = MyNFCHelper.get8H10DTagID(tag);
				MyLogger.d(DEBUG, TAG, "onNewIntent by NFC, _8H10DTagID=" + _8H10DTagID);
				MyUtils.getSharedPreference(this).edit().putString("8H10DCardID", _8H10DTagID).commit();
				
				Long longTagID = MyNFCHelper.getLongTagID(tag);
				MyLogger.d(DEBUG, TAG, "onNewIntent by NFC, longTagID=" + longTagID);
				// putLong unboxes longTagID, so a null from getLongTagID throws here and is caught
				// below, leaving only the two string keys saved.
				MyUtils.getSharedPreference(this).edit().putLong("LongCardID", longTagID).commit();
			}
		} catch(Exception e) {		
			MyExceptionHelper.printStackTrace(e);
		}
		
	}
	
	
}
