package com.pelverix.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.pelverix.android.NextpeerPushService;
import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.navigation.SessionChangedEvent;
import com.pelverix.android.navigation.DashboardShownEvent;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.session.SessionManager;

import java.util.Map;

/**
 *  Class is responsible to communication between UI and the Push Service relaying important information and tracking
 * 	analytics
 */
public class PushServiceManager {
	
	// Instance
	private static PushServiceManager instance = null;
	
	// Variables
	BadgeListener listener;
	/**
	 * Held for the manager's whole life. Used for binding, starting the service and toasts.
	 */
	final Context context;
	private boolean active = false;
	private boolean serviceStarted = false;
	private boolean bound = false;
	
	
	
	// Interfaces
	public interface BadgeListener  {
		
		void showMatchBadge();
		
		void showBuddiesBadge();
		
		void showMessagesBadge();
		
		void showMoreBadge(); 
	}
	
	private final ServiceConnection serviceConnection = new PushServiceConnection(this);
	
	// Singelton implementation
	public static PushServiceManager getInstance() {
		
		// Only logs. Null is still returned when initialize has not run.
		if (instance == null)
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + PushServiceManager.class.getSimpleName() + 
					" without initialize it first");
		
								
		return instance;
	}
	
	/**
	 * Later calls are ignored, even with a different context.
	 */
	public static void initialize(Context context) {
		
		if (instance == null)
			instance = new PushServiceManager(context);
	}
	
	// Constructor
	private PushServiceManager(Context context) {
		
		this.context = context;
		
		de.greenrobot.event.EventBus.getDefault().register(this);
		
		// Starts the service at creation only for a signed-in session. Otherwise it waits for a
		// SessionChangedEvent.
		if (SessionManager.getInstance().hasSession() &&
				SessionManager.getInstance().isSignedIn()) {
			
			startPushService(context);
		}
	}
	
	
	public void setListener(BadgeListener listener) {
		
		this.listener = listener;
	}
	
	private void bindToService() {
		
		Intent intent = new Intent(context, NextpeerPushService.class);
		// bound records whether bindService succeeded, so unbinding is tried only for a live
		// binding.
		bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void startPushService(Context context) {
		
		Map<String, Map<String, Object>> params = WebServiceProvider.getInstance().getParams();
		NextpeerPushService.startService(context, new PushConfig(params));
		serviceStarted = true;
	}
	
	
	// Event bus
	public void onEvent(NavigationEvent event) {
		
		if (bound) {			
			context.unbindService(serviceConnection);
			bound = false;
		}
		active = false;		
		event.getListener().onNavigate();
	}
	
	/**
	 * When signed in, starts the service again and binds only if active. When signed out, stops it,
	 * releases a binding and resets the flags.
	 */
	public void onEvent(SessionChangedEvent event) {
		
		if (SessionManager.getInstance().hasSession() &&
				SessionManager.getInstance().isSignedIn()) {
			
			startPushService(context);
			if (active)
				bindToService();			
		}
		else {			
			NextpeerPushService.stopService(context);
			serviceStarted = false;
			if (bound)
				context.unbindService(serviceConnection);
			bound = false;
		}
	}
	
	/**
	 * Binds only once the service has started. Otherwise a later SessionChangedEvent does the
	 * bind.
	 */
	public void onEvent(DashboardShownEvent event) {

		active = true;
		if (serviceStarted)
			bindToService();
	}
}
