/*
 * connect stores the listener, registers a receiver on the application context and then binds.
 * Static state holds the one service, its connection and the helpers still waiting for it, so
 * every screen's helper sees the same service. A screen calls connect when it starts and
 * disconnect when it ends. unbindService and unregisterActions act on every helper.
 */
package com.brivazo.tt.ui.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds a screen to the IM service and passes it the IM broadcasts it asked for. The binding is
 * shared by every helper (static): the first connect binds, later ones are told at once;
 * {@link #unbindService} and {@link #unregisterActions} end it for all.
 */
public class IMServiceHelper {
	private static final Logger logger = Logger.getLogger(IMServiceHelper.class);

	public interface OnIMServiceListner {
		void onIMServiceConnected();

		/** receiver: the one that got the (ordered) broadcast, to abort it */
		void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver);
	}

	/**
	 * Null until onServiceConnected runs, and again after a disconnect or unbindService.
	 */
	private static IMService imService;
	/**
	 * Non-null once a bind has started; this keeps bindService from binding a second time.
	 */
	private static ServiceConnection connection;
	/**
	 * The application context from the latest connect, used for binding and for registering
	 * receivers.
	 */
	private static Context appContext;
	/**
	 * Helpers waiting for the service. They are told once and removed when it connects.
	 */
	private static final List<IMServiceHelper> waiting = new ArrayList<IMServiceHelper>();
	/** every helper's receiver, with the context it is registered on */
	private static final Map<BroadcastReceiver, Context> receivers = new HashMap<BroadcastReceiver, Context>();

	private OnIMServiceListner listener;
	private BroadcastReceiver receiver;

	/**
	 * Registers a receiver for the actions at the priority (ordered broadcasts reach higher
	 * priorities first), then binds; the listener hears onIMServiceConnected once bound.
	 */
	public boolean connect(Context ctx, List<String> actions, int priority, OnIMServiceListner listener) {
		this.listener = listener;
		// The application context outlives the screen, so the binding and receivers are not tied
		// to one activity.
		appContext = ctx.getApplicationContext();
		registerActions(actions, priority);
		return bindService();
	}

	private void registerActions(List<String> actions, int priority) {
		// A second connect replaces the old receiver, so actions are not delivered twice.
		if (receiver != null) {
			unregister(receiver);
			receiver = null;
		}
		// With no actions, no receiver is registered, but the service is still bound.
		if (actions == null || actions.isEmpty()) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		filter.setPriority(priority);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (listener != null) {
					// The receiver passes itself along so the listener can call abortBroadcast on
					// it.
					listener.onAction(intent.getAction(), intent, this);
				}
			}
		};
		// From API 33 a flag can be passed here; RECEIVER_NOT_EXPORTED keeps out broadcasts from
		// other apps.
		if (Build.VERSION.SDK_INT >= 33) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
		synchronized (receivers) {
			receivers.put(receiver, appContext);
		}
	}

	private boolean bindService() {
		if (imService != null) {
			// The notice is posted to the main looper, so it comes after connect returns, just as
			// it does for a fresh bind.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					notifyConnected();
				}
			});
			return true;
		}
		if (!waiting.contains(this)) {
			waiting.add(this);
		}
		// A bind is already under way, so this helper only waits in the list.
		if (connection != null) {
			return true;
		}
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logger.d("im service connected");
				imService = ((IMService.IMServiceBinder) service).getService();
				// A copy is taken before clearing, so a listener that calls connect or disconnect
				// does not disturb the loop.
				List<IMServiceHelper> list = new ArrayList<IMServiceHelper>(waiting);
				waiting.clear();
				for (IMServiceHelper helper : list) {
					helper.notifyConnected();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logger.d("im service disconnected");
				// The connection is kept, so a later connect joins the waiting list and is told
				// when onServiceConnected runs again.
				imService = null;
			}
		};
		return appContext.bindService(new Intent(appContext, IMService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private void notifyConnected() {
		// Skipped when the screen has disconnected (listener null) or the service is gone.
		if (listener != null && imService != null) {
			listener.onIMServiceConnected();
		}
	}

	public IMService getIMService() {
		return imService;
	}

	/** This screen is done: its receiver goes, it hears nothing more. */
	public void disconnect(Context ctx) {
		listener = null;
		waiting.remove(this);
		if (receiver != null) {
			unregister(receiver);
			receiver = null;
		}
	}

	/** Ends the shared binding. */
	public void unbindService(Context ctx) {
		// unbindService throws IllegalArgumentException when the connection is not bound; that is
		// only logged.
		if (connection != null && appContext != null) {
			try {
				appContext.unbindService(connection);
			} catch (IllegalArgumentException e) {
				logger.w("unbind: %s", e.toString());
			}
		}
		// These are cleared even if unbinding failed, so the next connect binds anew.
		connection = null;
		imService = null;
		waiting.clear();
	}

	/** Unregisters every helper's receiver. */
	public void unregisterActions(Context ctx) {
		List<BroadcastReceiver> list;
		synchronized (receivers) {
			// The keys are copied under the lock, because unregister takes the same lock and
			// removes entries.
			list = new ArrayList<BroadcastReceiver>(receivers.keySet());
		}
		for (BroadcastReceiver r : list) {
			unregister(r);
		}
	}

	private static void unregister(BroadcastReceiver r) {
		Context context;
		synchronized (receivers) {
			// The entry is removed first, so a receiver is unregistered at most once and an
			// unknown one is ignored.
			context = receivers.remove(r);
		}
		if (context != null) {
			context.unregisterReceiver(r);
		}
	}
}
