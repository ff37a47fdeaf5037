/*
 * A FragmentActivity that implements the IMServiceHelper listener callbacks with empty bodies, so
 * its onCreate does only the framework setup and sets no layout.
 */
package com.brivazo.tt.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivazo.tt.ui.utils.IMServiceHelper;

public class MainActivity extends FragmentActivity implements
		IMServiceHelper.OnIMServiceListner {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onIMServiceConnected() {
	}
	
	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
	}
}
