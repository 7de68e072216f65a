/*
 * Base dialog fragment that uses an untitled themed style and applies the theme background after
 * the first layout. On each resume it reapplies immersive window flags and reports its screen
 * name. It keeps one reusable progress dialog, shown only while attached and dismissed on stop.
 * The DismissCallback passed to showDialog runs on closeDialog or on cancel. Nested dialogs open
 * in the child fragment manager, and a ChainedDismissCallback re-tracks this screen when they
 * close.
 */
package com.pelverix.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;

@SuppressLint("InlinedApi")
public abstract class BaseDialogFragment extends DialogFragment implements DialogHost
{

	/**
	 * Receives a view's width and height after a global layout. GlobalLayoutSizeListener calls it
	 * once and then removes itself.
	 */
	public interface SizeCallback
	{

		void onSizeChanged(int width, int height);

	}

	/**
	 * True from onAttach until onDetach. showProgress does nothing outside that window.
	 */
	private boolean attached = false;

	/**
	 * At most one progress dialog per fragment. It is reused across showProgress calls and set
	 * back to null by hideProgress.
	 */
	private ImmersiveProgressDialog progressDialog = null;

	/**
	 * Set by showDialog. It stays null when the fragment is shown any other way, so closeDialog
	 * and onCancel then only dismiss.
	 */
	private DismissCallback dismissCallback;

	protected abstract String getScreenName();

	/**
	 * A messageResId of 0 or less leaves the message null. An existing dialog only gets its
	 * message replaced, while a new one is created already showing.
	 */
	public final void showProgress(int messageResId)
	{
		if (!attached)
		{
			return;
		}

		FragmentActivity activity = this.getActivity();
		if (activity == null)
		{
			return;
		}

		String message = null;
		if (messageResId > 0)
		{
			message = StringResources.getString(activity, messageResId);
		}

		// Attachment and activity are checked again after the string lookup, before the dialog is
		// touched.
		if (!attached || this.getActivity() == null)
		{
			return;
		}

		if (this.progressDialog != null)
		{
			progressDialog.setMessage(message);
		}
		else
		{
			this.progressDialog = DialogUtils.createProgressDialog(this.getActivity(), message);
		}

		// Matters only for a reused dialog; a freshly created one is already showing.
		if (!this.progressDialog.isShowing())
		{
			this.progressDialog.show();
		}
	}

	public final void showAlert(int titleResourceId, int messageResourceId, int primaryResourceId, int secondaryResourceId, View.OnClickListener primaryCallback, View.OnClickListener secondaryCallback)
	{
		DialogUtils.showAlertFromResources(this.getActivity(), titleResourceId, messageResourceId, primaryResourceId, secondaryResourceId, primaryCallback, secondaryCallback);
	}

	public final void showOkMessage(int resourceId, View.OnClickListener callback)
	{
		// A title and secondary button of 0 give a message with a single OK button.
		this.showAlert(0, resourceId, R.string.np__string_service_general_button_ok_key, 0, callback, null);
	}

	@SuppressLint("NewApi")
	protected void applyBackgroundWhenLaidOut(View content)
	{
		this.addLayoutListener(content, new BackgroundApplier(this, content));
	}

	@SuppressLint("NewApi")
	protected final void addLayoutListener(final View view, final SizeCallback sizeCallback)
	{
		// The listener removes itself after its first callback, so the callback fires for one
		// layout pass only.
		final ViewTreeObserver observer = view.getViewTreeObserver();
		final GlobalLayoutSizeListener listener = new GlobalLayoutSizeListener(this, view, sizeCallback);

		observer.addOnGlobalLayoutListener(listener);
	}

	protected final void focusAndShowKeyboard(EditText editText)
	{
		// Posting defers focus and keyboard until the view's queue runs, after the current layout
		// work.
		editText.post(new ShowKeyboardRunnable(this, editText));
	}

	public void closeDialog()
	{
		if (this.dismissCallback != null)
		{
			// The callback runs before dismiss, while the fragment is still showing.
			this.dismissCallback.onDismissed();
		}
		this.dismiss();
	}

	public final void showMessage(int resourceId)
	{
		this.showOkMessage(resourceId, null);
	}

	protected void trackScreen()
	{
		// getDialog may be null; makeDialogImmersive ignores null.
		Dialog dialog = this.getDialog();
		DialogUtils.makeDialogImmersive(dialog);
		EventTracker.reportEvent(this.getScreenName());
	}

	public final void hideProgress()
	{
		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.attached = true;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling through back or an outside touch notifies the same callback as closeDialog.
		if (this.dismissCallback != null)
		{
			this.dismissCallback.onDismissed();
		}
		super.onCancel(dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Style must be set in onCreate, before the dialog is created, to take effect.
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NP__Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Schedules the themed background on the container and returns the container itself as the
		// content view.
		this.applyBackgroundWhenLaidOut(container);

		return container;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.attached = false;
	}

	@Override
	public void onResume()
	{
		// Runs on every resume, so immersive flags and screen tracking are reapplied when the
		// dialog comes back.
		this.trackScreen();
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Dismisses any progress dialog so it does not outlive the stopped fragment.
		this.hideProgress();
	}

	@Override
	public void openDialog(BaseDialogFragment dialog, String tag, DismissCallback callback)
	{
		FragmentManager manager = this.getChildFragmentManager();
		// The wrapper re-tracks this dialog's screen first, then calls the caller's callback if
		// there is one.
		DismissCallback wrapper = new ChainedDismissCallback(this, callback);

		dialog.showDialog(manager, tag, wrapper);
	}

	public void showDialog(FragmentManager manager, String tag, DismissCallback callback)
	{
		// Stored before show so the callback is in place before any cancel can happen.
		this.dismissCallback = callback;
		super.show(manager, tag);
	}

}
