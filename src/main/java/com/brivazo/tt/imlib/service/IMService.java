package com.brivazo.tt.imlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.IMManager;
import com.brivazo.tt.imlib.IMMessageManager;
import com.brivazo.tt.imlib.IMReconnectManager;
import com.brivazo.tt.imlib.IMRecentSessionManager;
import com.brivazo.tt.log.Logger;

/**
 * The IM service (started by the application, bound by the screens): owns the connection to the
 * message server and the managers, which broadcast com.brivazo.tt.imlib.action.*.
 */
public class IMService extends Service {
	private final Logger logger = Logger.getLogger(IMService.class);
	private final IMServiceBinder binder = new IMServiceBinder();

	public class IMServiceBinder extends Binder {
		public IMService getService() {
			return IMService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logger.d("IMService onCreate");
		IMManager.setContext(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		logger.d("IMService onDestroy");
		IMLoginManager.instance().shutdown();
		super.onDestroy();
	}

	public IMLoginManager getLoginManager() {
		return IMLoginManager.instance();
	}

	public IMContactManager getContactManager() {
		return IMContactManager.instance();
	}

	public IMRecentSessionManager getRecentSessionManager() {
		return IMRecentSessionManager.instance();
	}

	public IMMessageManager getMessageManager() {
		return IMMessageManager.instance();
	}

	public IMReconnectManager getReconnectManager() {
		return IMReconnectManager.instance();
	}
}
