/*
 * Shows a simple message dialog whose OK button closes it. showDialog keeps at most one such
 * dialog open across all instances by holding it in a static field, while showDialogClos shows an
 * independent dialog that also finishes the given Activity.
 */
package com.ralnevan.app.vidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralnevan.app.R;

public class MessageDialog {
	private Context context;

	public MessageDialog(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Static, so a showDialog call from any instance first dismisses the dialog opened by another
	 * instance.
	 */
	private static Dialog dialog;

	public void showDialog(String msg) {
		if (dialog != null)
			dialog.dismiss();
		// With a null context the previous dialog is still dismissed but nothing new is shown.
		if (context != null) {
			dialog = new Dialog(context, R.style.MyDialogs);
			View view = LayoutInflater.from(context).inflate(
					R.layout.messagedialog, null);
			TextView tv_msg = (TextView) view.findViewById(R.id.msg_msg);
			tv_msg.setText(msg);
			view.findViewById(R.id.msg_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog != null)
								dialog.dismiss();
						}
					});
			// Failures from requesting the no-title feature are swallowed so the dialog is still
			// shown.
			try {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception e) {
			}
			dialog.setContentView(view);
			dialog.show();
		}
	}

	/**
	 * Uses its own local dialog rather than the static one, so it neither closes nor is closed by
	 * showDialog.
	 */
	public static void showDialogClos(final Activity aty, String msg) {
		final Dialog dialoga = new Dialog(aty, R.style.MyDialogs);
		View view = LayoutInflater.from(aty).inflate(R.layout.messagedialog,
				null);
		TextView tv_msg = (TextView) view.findViewById(R.id.msg_msg);
		tv_msg.setText(msg);
		view.findViewById(R.id.msg_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialoga.dismiss();
						aty.finish();
					}
				});
		dialoga.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialoga.setContentView(view);
		dialoga.show();
	}
}
