/*
 * Builds and shows a two-button confirm dialog from the message layout, wiring a listener to each
 * button. The two shorter overloads pass a null title, and the first also passes null button
 * labels, into the full method. The last dialog shown is kept so clostDialog can dismiss it.
 */
package com.ralnevan.app.vidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.app.R;

public class DialogMessage {
	private Dialog dialog;

	public void showMsgDialog(Context context, String msg,
			View.OnClickListener onClickok, View.OnClickListener onClickqx) {
		this.showMsgDialog(context, null, msg, onClickok, onClickqx, null, null);
	}

	public void showMsgDialog(Context context, String msg,
			View.OnClickListener onClickok, View.OnClickListener onClickqx,
			String okName, String qxName) {
		this.showMsgDialog(context, null, msg, onClickok, onClickqx, okName,
				qxName);
	}

	/**
	 * Null listeners leave a button without a click action, and the dialog does not close itself
	 * on click, so callers dismiss it through clostDialog. Each call replaces the stored dialog,
	 * so an earlier one can no longer be closed here.
	 */
	public void showMsgDialog(Context context, String title, String msg,
			View.OnClickListener onClick, View.OnClickListener onClickqx,
			String okName, String qxName) {

		dialog = new Dialog(context, R.style.MyDialogs);
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.dialog_message, null);
		TextView tv_name = (TextView) textEntryView
				.findViewById(R.id.dialog_studyjh_title);
		TextView tv_content = (TextView) textEntryView
				.findViewById(R.id.dialog_studyjh_content);
		tv_content.setText(msg);
		TextView ok = (TextView) textEntryView
				.findViewById(R.id.dialog_studyjh_save);
		TextView qx = (TextView) textEntryView
				.findViewById(R.id.dialog_studyjh_qx);
		qx.setOnClickListener(onClickqx);
		ok.setOnClickListener(onClick);
		// Null or empty title and button labels keep whatever text the layout already has.
		if (title != null && title.length() > 0) {
			tv_name.setText(title);
		}
		if (qxName != null && qxName.length() > 0) {
			qx.setText(qxName);
		}
		if (okName != null && okName.length() > 0) {
			ok.setText(okName);
		}
		dialog.setContentView(textEntryView);
		dialog.show();
	}

	/**
	 * Does nothing if no dialog has been shown yet.
	 */
	public void clostDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
