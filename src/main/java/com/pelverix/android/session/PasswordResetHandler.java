/*
 * Relays the outcome of a password reset request to the caller's PasswordResetCallback, passing
 * the server message on failure; the callback may be null, and no session state on the manager is
 * touched.
 */
package com.pelverix.android.session;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class PasswordResetHandler extends ApiCallback {
  final SessionManager manager;
  final SessionManager.PasswordResetCallback callback;

  PasswordResetHandler(SessionManager session, final SessionManager.PasswordResetCallback callback) {
    super();
    manager = session;
    this.callback = callback;
  }

  @Override
  public void onFailure(Throwable error, String message, Integer code) {
    NPLog.e("password reset failed.");

    if (callback != null) {
      callback.onFailure(message);
    }
  }

  @Override
  public void onSuccess(ResponseValues response) {
    NPLog.d("password reset.");

    if (callback != null) {
      callback.onSuccess();
    }

  }
}
