/*
 * Fragment base with no view of its own. It keeps one reusable progress dialog, shown only while
 * attached and dismissed on stop, and shows OK-only messages. Subclasses pass their own root view
 * down through onCreateView.
 */
package com.pelverix.android.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;

/**
 * Progress UI text fragment.
 *
 */
public class ProgressFragment extends Fragment
{
	/**
	 * True from onAttach until onDetach; showProgress returns early outside that window.
	 */
	private boolean attached = false;

	/**
	 * Reused across showProgress calls and set back to null by hideProgress, so each call either
	 * updates or creates one dialog.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * A messageResId of 0 or less leaves the message null. An existing dialog gets the new
	 * message, while a new one is created already showing.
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

		// Only a reused dialog can be hidden here; createProgressDialog returns a shown one.
		if (!this.progressDialog.isShowing())
		{
			this.progressDialog.show();
		}
	}

	public final void showMessage(int messageResId)
	{
		// A title id of 0 and secondary id of 0 give one OK button with no callback; a null
		// activity shows nothing.
		DialogUtils.showAlertFromResources(this.getActivity(), 0, messageResId, R.string.np__string_service_general_button_ok_key, 0, null, null);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// No view of its own; subclasses pass their own unattached root down. The container that
		// the framework places this fragment in already has a parent, and is no view for it.
		return container != null && container.getParent() != null ? null : container;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.attached = false;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Hides the progress dialog when the fragment stops, so it never outlives the fragment.
		this.hideProgress();
	}

}
