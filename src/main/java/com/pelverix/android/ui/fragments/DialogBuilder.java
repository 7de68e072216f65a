/*
 * Builds a styled dialog from stored settings. Until the first show(), setters only record values
 * and buttons. That call constructs the inner holder, which creates an AlertDialog, shows it,
 * replaces its content with the np__alert_dialog layout and copies the stored values into it.
 * After that, setTitle and setMessage reach the visible views through the holder, but buttons set
 * later are not placed. Further show() calls re-show the same dialog, and dismiss() needs a prior
 * show() because dialog is created only there.
 */
package com.pelverix.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;

/**
 * Basic builder class to manage Nextpeer's dialogs.
 * 
 */
public final class DialogBuilder
{
	/**
	 * Sets the dialog's title. If a dialog is already created, this sets its title right now.
	 * 
	 * @param title
	 * @return the builder
	 */
	public final DialogBuilder setTitle(final CharSequence title)
	{
		this.title = title;
		// controller exists only after the first show(), so before that the title is just stored.
		if (controller != null)
		{
			controller.setTitle(title);
		}
		
		return this;
	}

	/**
	 * Set the positive button on this dialog.
	 * 
	 * @param title
	 * @param listener
	 *            the listener to call when this button is clicked.
	 * @return the builder
	 */
	public final DialogBuilder setPositiveButton(final String title, View.OnClickListener listener)
	{
		this.positiveButton = new Button(this.context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		positiveButton.setLayoutParams(buttonLayoutParams);

		this.positiveButton.setBackgroundResource(R.drawable.np__alert_dialog_button);
		this.positiveButton.setTextColor(Color.argb(255, 35, 159, 242));
		this.positiveButton.setText(title);
		this.positiveButton.setGravity(Gravity.CENTER);
		this.positiveButton.setTextSize(DialogBuilder.TEXT_SIZE);
		
		// Replaces the params set above, adding margins of 2dp left, 12dp right and 9dp bottom.
		buttonLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(this.dpToPx(2), 0, this.dpToPx(12), this.dpToPx(9));
		this.positiveButton.setLayoutParams(buttonLayoutParams);
		
		this.positiveButton.setOnClickListener(listener);
		// On Lollipop and later, the transparent colour replaces the button drawable set above.
		if (DialogBuilder.isLollipop())
		{
			this.positiveButton.setBackgroundResource(android.R.color.transparent);
		}
		
		return this;
	}

	public final void show()
	{
		// The first call builds and shows the dialog inside the DialogHolder constructor; later
		// calls re-show the existing one.
		if (!this.shown)
		{
			this.controller = new DialogHolder();
		}
		else
		{			
			this.dialog.show();
		}
		this.shown = true;
	}

	public final void dismiss()
	{
		this.dialog.dismiss();
	}

	/**
	 * Sets the dialog's message. If a dialog is already created, this sets its message right now.
	 * 
	 * @param message
	 * @return the builder
	 */
	public final DialogBuilder setMessage(final CharSequence message)
	{
		this.message = message;
		if (this.controller != null)
		{
			this.controller.setMessage(message);
		}
		
		return this;
	}

	/**
	 * Set the negative button on this dialog.
	 * 
	 * @param title
	 * @param listener
	 *            the listener to call when this button is clicked.
	 * @return the builder
	 */
	public final DialogBuilder setNegativeButton(final String title, View.OnClickListener listener)
	{
		this.negativeButton = new Button(this.context);
		// Kept in a field because DialogHolder may reset its margins when a positive button is
		// present.
		this.buttonLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		this.negativeButton.setLayoutParams(this.buttonLayoutParams);

		this.negativeButton.setBackgroundResource(R.drawable.np__alert_dialog_button);
		this.negativeButton.setText(title);
		this.negativeButton.setTextColor(Color.argb(222, 0, 0, 0));
		this.negativeButton.setTextSize(DialogBuilder.TEXT_SIZE);
		this.negativeButton.setGravity(Gravity.CENTER);
		this.negativeButton.setOnClickListener(listener);
		if (DialogBuilder.isLollipop())
		{
			this.negativeButton.setBackgroundResource(android.R.color.transparent);
		}

		return this;
	}

	/**
	 * Created by the first show(). Its constructor does all the view setup, and it keeps the title
	 * and message views so later setters can update them.
	 */
	private final class DialogHolder
	{
		private final LinearLayout buttonLayout;
		private final TextView messageView;
		private final TextView titleView;
		private final Window window;

		@SuppressLint("InflateParams")
		private DialogHolder()
		{
			DialogBuilder.this.dialog = new AlertDialog.Builder(DialogBuilder.this.context).create();
			DialogBuilder.this.dialog.show();
			// Clearing these flags lets views in the dialog take focus and open the soft keyboard,
			// which the next line asks to show.
			DialogBuilder.this.dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	
			DialogBuilder.this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			DialogUtils.makeDialogImmersive(DialogBuilder.this.dialog);

			this.window = DialogBuilder.this.dialog.getWindow();

			LayoutInflater layoutInflater = LayoutInflater.from(DialogBuilder.this.context);
			View dialogView = layoutInflater.inflate(R.layout.np__alert_dialog, null);
			dialogView.setFocusable(true);
			dialogView.setFocusableInTouchMode(true);
			
			// A transparent window background leaves only the inflated layout's own background
			// visible.
			this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			this.window.setContentView(dialogView);

			this.titleView = (TextView) this.window.findViewById(R.id.np__alert_dialog_title);
			this.messageView = (TextView) this.window.findViewById(R.id.np__alert_dialog_message);
			this.buttonLayout = (LinearLayout) this.window.findViewById(R.id.np__alert_dialog_button_layout);
			if (DialogBuilder.this.customView != null)
			{
				final LinearLayout layout = (LinearLayout) this.window.findViewById(R.id.np__alert_dialog_content_view);
				// A custom view replaces everything in the content container.
				layout.removeAllViews();
				layout.addView(DialogBuilder.this.customView);
			}

			if (DialogBuilder.this.titleResId != 0)
			{
				// When both a resource and a string are set, the string applied next wins; with
				// neither, the title view is hidden.
				this.titleView.setText(DialogBuilder.this.titleResId);
			}

			if (DialogBuilder.this.title != null)
			{				
				this.setTitle(DialogBuilder.this.title);
			}
			
			if (DialogBuilder.this.title == null && DialogBuilder.this.titleResId == 0)
			{
				this.titleView.setVisibility(View.GONE);
			}
			
			// Same precedence as the title: string over resource, and hidden when neither is set.
			if (DialogBuilder.this.messageResId != 0)
			{
				this.messageView.setText(DialogBuilder.this.messageResId);
			}
			if (DialogBuilder.this.message != null)
			{
				this.setMessage(DialogBuilder.this.message);
			}
			
			if (DialogBuilder.this.message == null && DialogBuilder.this.messageResId == 0)
			{
				this.messageView.setVisibility(View.GONE);
			}

			if (DialogBuilder.this.positiveButton != null)
			{
				 this.buttonLayout.addView(DialogBuilder.this.positiveButton);
			}
			
			if (DialogBuilder.this.buttonLayoutParams != null && DialogBuilder.this.negativeButton != null)
			{	
				// If a positive button was already added, the negative one goes at index 1 after
				// it, with 12dp left and 9dp bottom margins; otherwise it is appended with its
				// plain wrap-content params.
				if (this.buttonLayout.getChildCount() > 0)
				{
					DialogBuilder.this.buttonLayoutParams.setMargins(dpToPx(12), 0, 0, dpToPx(9));
					DialogBuilder.this.negativeButton.setLayoutParams(DialogBuilder.this.buttonLayoutParams);
					this.buttonLayout.addView(DialogBuilder.this.negativeButton, 1);
				}
				else
				{
					DialogBuilder.this.negativeButton.setLayoutParams(DialogBuilder.this.buttonLayoutParams);
					this.buttonLayout.addView(DialogBuilder.this.negativeButton);
				}
			}

			if (DialogBuilder.this.backgroundResId != 0)
			{
				((LinearLayout) this.window.findViewById(R.id.np__alert_dialog_background)).setBackgroundResource(DialogBuilder.this.backgroundResId);
			}
			
			// Applied after the resource background, so a drawable overrides it.
			if (DialogBuilder.this.backgroundDrawable != null)
			{
				((LinearLayout) this.window.findViewById(R.id.np__alert_dialog_background)).setBackground(DialogBuilder.this.backgroundDrawable);
			}

			if (DialogBuilder.this.customMessageView != null)
			{
				addMessageView(DialogBuilder.this.customMessageView);
			}

			DialogBuilder.this.dialog.setCanceledOnTouchOutside(DialogBuilder.this.cancelOnTouchOutside);
			
			if (DialogBuilder.this.dismissListener != null)
			{
				DialogBuilder.this.dialog.setOnDismissListener(DialogBuilder.this.dismissListener);
			}
		}

		private void addMessageView(final View message)
		{
			// A ListView gets a fixed height covering all of its rows.
			message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (message instanceof ListView)
			{
				fitListViewHeight((ListView) message);
			}
			
			final LinearLayout layout = (LinearLayout) this.window.findViewById(R.id.np__alert_dialog_message_content_view);
			if (layout != null)
			{
				layout.removeAllViews();
				layout.addView(message);
			}
			
			// Any AutoCompleteTextView placed here gets focus, so typing can start at once.
			for (int i = 0; i < layout.getChildCount(); i++)
			{
				if (layout.getChildAt(i) instanceof AutoCompleteTextView)
				{
					AutoCompleteTextView autoComplete = (AutoCompleteTextView) layout.getChildAt(i);
					autoComplete.setFocusable(true);
					autoComplete.requestFocus();
					autoComplete.setFocusableInTouchMode(true);
				}
			}
		}

		public final void setTitle(final CharSequence title)
		{
			this.titleView.setText(title);
		}

		public final void setMessage(final CharSequence message)
		{
			this.messageView.setText(message);
		}

	}

	public DialogBuilder(final Context context)
	{
		this.context = context;
	}

	private static final float TEXT_SIZE = 14;
	private final Context context;
	private DialogHolder controller;

	private CharSequence title;
	private CharSequence message;
	private Button positiveButton;
	private LinearLayout.LayoutParams buttonLayoutParams;
	private Button negativeButton;
	private int backgroundResId;
	private Drawable backgroundDrawable;
	/**
	 * Passed to setCanceledOnTouchOutside when the dialog is built; false unless changed.
	 */
	private boolean cancelOnTouchOutside;
	private View customView;
	private View customMessageView;
	private AlertDialog dialog;
	private int messageResId;
	private int titleResId;
	/**
	 * Tells show() whether the holder and dialog already exist.
	 */
	private boolean shown = false;
	private DialogInterface.OnDismissListener dismissListener;
	
	private int dpToPx(float dp) 
	{
		// Rounds to the nearest pixel: at density 1.5, 9dp gives 13.5 + 0.5 = 14 px.
		final float scale = this.context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	public static void fitListViewHeight(final ListView listView)
	{
		final ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			final View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		final ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the dividers between them: three rows of 40 px with a 2 px divider give 120 +
		// 4 = 124 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	/**
	 * @return True iff we're on Lollipop or later.
	 */
	private static boolean isLollipop()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
}
