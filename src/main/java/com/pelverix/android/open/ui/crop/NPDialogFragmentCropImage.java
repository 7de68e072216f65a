/*
 * newInstance stores the image Uri in the arguments. onCreateView decodes the image, shows its
 * centre-square crop above Cancel and OK buttons built in code, and keeps the decoded bitmap. OK
 * sends the crop of that bitmap. The Cancel button, back key or outside touch send onCancel. The
 * resultSent flag lets only the first of these reach the listener. The listener is a plain field,
 * not an argument, so a recreated fragment starts without one.
 */
package com.pelverix.android.open.ui.crop;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelverix.android.open.NPLog;

import java.io.InputStream;

/**
 * Shows a picked image and crops it to its centred square. The result, or a cancel, goes to the
 * OnImageCroppedListener.
 */
public final class NPDialogFragmentCropImage extends DialogFragment {

	public interface OnImageCroppedListener {
		void onCancel();

		void onImageCropped(Bitmap croppedImage);
	}

	/**
	 * Longest side the picked image is decoded to.
	 */
	private static final int MAX_SIDE = 1024;

	/**
	 * When null, results are dropped, though resultSent is still set.
	 */
	private OnImageCroppedListener listener;
	private Bitmap image;
	/**
	 * Set by whichever of OK or cancel comes first, so the listener hears at most once.
	 */
	private boolean resultSent = false;

	public static NPDialogFragmentCropImage newInstance(final Uri image) {
		final NPDialogFragmentCropImage fragment = new NPDialogFragmentCropImage();
		final Bundle args = new Bundle();
		args.putParcelable("image", image);
		fragment.setArguments(args);
		return fragment;
	}

	public final void setOnImageCroppedListener(final OnImageCroppedListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Uri uri = getArguments().getParcelable("image");
		// The image is decoded again each time the view is created, on the calling thread.
		this.image = decode(uri);

		final LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		final ImageView preview = new ImageView(getActivity());
		preview.setAdjustViewBounds(true);
		// image is null when decoding failed. crop passes null through, and the preview stays
		// empty.
		preview.setImageBitmap(crop(this.image));
		root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		final LinearLayout buttons = new LinearLayout(getActivity());
		final Button cancel = new Button(getActivity());
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendCancel();
				dismiss();
			}
		});
		final Button done = new Button(getActivity());
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!resultSent) {
					resultSent = true;
					if (listener != null) {
						// If decoding failed, image is null and the listener receives null.
						listener.onImageCropped(crop(image));
					}
				}
				dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);
		return root;
	}

	/**
	 * The dialog's own cancel, from the back key or a touch outside, is reported like the Cancel
	 * button.
	 */
	@Override
	public void onCancel(final DialogInterface dialog) {
		super.onCancel(dialog);
		sendCancel();
	}

	void sendCancel() {
		if (!this.resultSent) {
			this.resultSent = true;
			if (this.listener != null) {
				this.listener.onCancel();
			}
		}
	}

	/**
	 * @return the image, subsampled to at most MAX_SIDE, or null when it cannot be read.
	 */
	private Bitmap decode(final Uri uri) {
		try {
			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the image's size, without decoding pixels.
			bounds.inJustDecodeBounds = true;
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side fits. A 3000 by 2000 image tries 1,
			// then 2 (1500 is still over 1024), then 4 (750), and decodes at about 750 by 500.
			while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			in = getActivity().getContentResolver().openInputStream(uri);
			final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (final Exception e) {
			NPLog.e("Failed to read the image to crop: " + e);
			return null;
		}
	}

	/**
	 * @return the centred square of the bitmap, or null for no bitmap.
	 */
	static Bitmap crop(final Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The side is the shorter dimension, centred along the longer one: 750 by 500 gives a 500
		// square from x 125, y 0.
		final int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}
