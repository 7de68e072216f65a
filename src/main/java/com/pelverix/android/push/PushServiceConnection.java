/*
 * When the push service binds, registers a ServiceListenerBridge with its binder so service events
 * reach this connection's owner; a disconnect does nothing.
 */
package com.pelverix.android.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelverix.android.NextpeerPushService;

final class PushServiceConnection implements ServiceConnection {
	final PushServiceManager owner;
	PushServiceConnection(PushServiceManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
		((NextpeerPushService.NPPushServiceBinder) service).registerPushServiceListener(new ServiceListenerBridge(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
}
