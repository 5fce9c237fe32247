/*
 * Shows a loading dialog as soon as the object is built: the constructor stores the context and
 * calls showDialog, which inflates the loading layout into a titleless dialog, and gb dismisses
 * it.
 */
package com.ralnevan.app.vidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ralnevan.app.R;

public class DialogLoading {

	private Context context;
	private Dialog dialog;

	public DialogLoading(Context context) {
		this.context = context;
		showDialog();
	}

	/**
	 * Each call builds a new Dialog and overwrites the field, so gb can only dismiss the latest
	 * one.
	 */
	public void showDialog() {
		dialog = new Dialog(context, R.style.MyDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_loading, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	public void gb() {
		if (dialog != null)
			dialog.dismiss();
	}
}
