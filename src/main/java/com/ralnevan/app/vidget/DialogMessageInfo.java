/*
 * Builds and shows a one-button info dialog from the info layout. The two shorter overloads pass a
 * null title, and the first also passes a null label, into the full method. The last dialog is
 * kept so clostDialog can dismiss it.
 */
package com.ralnevan.app.vidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.app.R;

public class DialogMessageInfo {
	private Dialog dialog;

	public void showMsgDialog(Context context, String msg,
			View.OnClickListener onClickok) {
		this.showMsgDialog(context, null, msg, onClickok, null);
	}

	public void showMsgDialog(Context context, String msg,
			View.OnClickListener onClickok, String okName) {
		this.showMsgDialog(context, null, msg, onClickok, okName);
	}

	/**
	 * The button only runs the given listener and does not dismiss the dialog, so callers close it
	 * with clostDialog. A new call overwrites the stored dialog.
	 */
	public void showMsgDialog(Context context, String title, String msg,
			View.OnClickListener onClick, String okName) {
		dialog = new Dialog(context, R.style.MyDialogs);
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.dialog_info, null);
		TextView tv_name = (TextView) textEntryView
				.findViewById(R.id.dialog_studyjh_title);
		TextView tv_content = (TextView) textEntryView
				.findViewById(R.id.dialog_studyjh_content);
		tv_content.setText(msg);
		TextView ok = (TextView) textEntryView
				.findViewById(R.id.dialog_studyjh_save);
		ok.setOnClickListener(onClick);
		if (title != null && title.length() > 0) {
			tv_name.setText(title);
		}
		// An empty or null label leaves the button text from the layout.
		if (okName != null && okName.length() > 0) {
			ok.setText(okName);
		}
		dialog.setContentView(textEntryView);
		dialog.show();
	}

	public void clostDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
