package com.zenvevia.kodamirror.appdownload;

import android.app.Dialog;
import android.content.Context;

import com.zenvevia.kodamirror.R;

/**
 * The update dialog: a title, a line of text, and the positiveButton and negativeButton views
 * whose clicks the caller sets.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.customdialog);
	}
}
