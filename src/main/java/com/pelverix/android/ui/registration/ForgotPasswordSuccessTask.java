/*
 * Shows the forgot-password success toast. ForgotPasswordResultListener runs it with Task.call on
 * the UI thread executor, so the toast is built on the UI thread.
 */
package com.pelverix.android.ui.registration;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.elements.ElementDialogs;

import java.util.concurrent.Callable;

final class ForgotPasswordSuccessTask implements Callable<Void> {
    final ForgotPasswordResultListener resultListener;


    ForgotPasswordSuccessTask(ForgotPasswordResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public Void call() {
        ElementDialogs.showToast(resultListener.submitListener.dialog.getActivity(), ElementDialogs.ElementDialogType.ICON_OTHER, null, StringResources.getString(resultListener.submitListener.dialog.getActivity(), R.string.np__string_service_forgot_password_status_success_lable_key));
        // Callable<Void> must return a value, and null is the only Void value.
        return null;
    }
}
