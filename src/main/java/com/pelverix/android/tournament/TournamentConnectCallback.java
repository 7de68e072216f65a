/*
 * Handles the web service reply to a tournament connect request. On success it reads the tabler
 * server host and port from the reply. If the manager is still Connecting, it then builds a
 * TablerController from the session identity and the profile timeouts and connects it. On failure
 * it resets the manager to Disconnected, reports the error to every listener and then drops them
 * all. It writes the manager's package-visible fields directly, under the manager's stateLock.
 */
package com.pelverix.android.tournament;

import com.pelverix.android.common.DeviceInfo;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.common.util.MapIntParser;
import com.pelverix.android.multiplayer.tabler.TablerController;
import com.pelverix.android.multiplayer.tabler.TablerTimeouts;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.UserProfileManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

final class TournamentConnectCallback extends ApiCallback {
    final TournamentManager service;

    TournamentConnectCallback(TournamentManager service) {
        super();
        this.service = service;
    }

    @Override
    public final void onFailure(final Throwable error, final String responseStr, final Integer statusCode) {
        // Connection is no longer relevant
        service.connection = null;

        NPLog.e("Could not connect to tournament with error: " + error);

        // The reset applies only while the state is Connecting; in any other state the failure is
        // only logged.
        synchronized (service.stateLock) {
            if (service.state == TournamentState.Connecting) {
                service.state = TournamentState.Disconnected;
                service.connection = null;
                service.matchId = null;
                service.tournament = null;

                // Notify the listeners of the error, last to first
                for (int i = service.listeners.size(); i > 0;) {
                    i--;
                    service.listeners.get(i).onEncounterWebServicesError(error);
                }
                // Remove all listeners
                service.listeners.clear();
            }
        }
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        // The request has been answered, so its handle is dropped before parsing; the error paths
        // below call onFailure, which clears it again.
        service.connection = null;

        try {
            Map<String, Object> tablerServerMap = response.getMap("tablerServer");

            String host = tablerServerMap != null ? (String) tablerServerMap.get("host") : null;
            // A null port, like a null host, sends the reply to the missing-values failure below.
            Integer port = MapIntParser.parse(tablerServerMap, "port");

            if (host != null && port != null) {
                synchronized (service.stateLock) {
                    // Can only connect to a tournament if you are currently attempting to connect to one
                    if (service.state == TournamentState.Connecting) {

                        // Clear the pending connection
                        service.connection = null;

                        DeviceInfo deviceInfo = DeviceInfo.getInstance();

                        String deviceId = deviceInfo.getDeviceId();
                        String userId = SessionStore.getInstance().getUserId();
                        String sessionDeviceId = SessionStore.getInstance().getDeviceId();
                        String sessionToken = SessionStore.getInstance().getSessionToken();
                        Integer gameId = UserProfileManager.getInstance().getUserProfile().gameDetails.gameId;
                        Integer protocolVersion = deviceInfo.getProtocolVersion();
                        // Profile timeouts are in seconds and are converted to milliseconds, e.g.
                        // a tcpConnectionTimeout of 15 becomes 15000; the int cast holds values up
                        // to about 24 days.
                        int connectTimeout = (int) TimeUnit.SECONDS.toMillis((long) UserProfileManager.getInstance().getUserProfile().connection.tcpConnectionTimeout);
                        int readTimeout = (int) TimeUnit.SECONDS.toMillis((long) UserProfileManager.getInstance().getUserProfile().connection.tcpReadTimeout);
                        int heartbeatInterval = (int) TimeUnit.SECONDS.toMillis((long) UserProfileManager.getInstance().getUserProfile().connection.tcpHeartbeatInterval);

                        TablerTimeouts timeouts = new TablerTimeouts(connectTimeout, readTimeout, heartbeatInterval);

                        try {
                            // The controller is given the manager's messageDispatcher, which the
                            // manager built around a TournamentMessageListener and a main-looper
                            // Handler.
                            service.controller = new TablerController(deviceId, gameId, userId, sessionToken, sessionDeviceId, protocolVersion, timeouts, service.messageDispatcher);
                            service.controller.connect(host, port);
                        } catch (InterruptedException error) {
                            NPLog.e("Failed to create tabler controller due to " + error);
                            // The dispatcher is stopped and shut down, and then onFailure resets
                            // the state and notifies the listeners. stateLock is already held
                            // here, and Java monitors are reentrant, so the synchronized block
                            // inside onFailure does not deadlock.
                            service.messageDispatcher.stop();
                            service.messageDispatcher.shutdown();
                            onFailure(error, null, null);
                            // Catching InterruptedException cleared the thread's interrupt flag,
                            // so it is set again here for code further up the stack.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            } else {
                NPLog.e("Could not connect to tournament as connect response miss socket values");
                // Missing socket values are treated like a failed request, so a Connecting manager
                // is reset and its listeners are told.
                onFailure(new Throwable("Could not connect to tournament as connect response miss socket values"), null, null);
            }
        } catch (ResponseException rError) {
            // A malformed reply surfaces from getMap as a ResponseException and is handled as a
            // connect failure.
            onFailure(rError, null, null);
        }
    }
}
