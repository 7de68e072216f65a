/*
 * Bridges SignUpDialog results to an ActionDialogCallback, passing the result code through
 * unchanged and dropping it when no callback was given.
 */
package com.pelverix.android.ui.registration;

final class CallbackAdapter implements SignUpDialog.ResultListener {

    final ActionDialogs.ActionDialogCallback listener;

    CallbackAdapter(final ActionDialogs.ActionDialogCallback listener) {

        this.listener = listener;
    }

    @Override
    public final void onResult(final int what) {

        if (listener != null) {

            listener.onResult(what);
        }
    }
}
