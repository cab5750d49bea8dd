/*
 * Builds an alert dialog holding one text field, with a Twitter title and icon and Post and Cancel
 * buttons. Post shows the typed text in a short toast. Cancel's listener is empty, so the button
 * only does the default dismissal.
 */
package com.dorranix.hkfc.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.dorranix.hkfc.R;

public class TweetDialog extends AlertDialog {
	private EditText mEdtTweet;
	public TweetDialog(Context context) {
		super(context);
		mEdtTweet = new EditText(context);
		setTitle("Twitter");
		setIcon(R.drawable.ic_twitter);
		setButton(AlertDialog.BUTTON_POSITIVE,"Post", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getContext(), mEdtTweet.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
		setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
		// The text field is the dialog's whole content, so Post reads whatever the user typed
		// here.
		setView(mEdtTweet);
	}
}
