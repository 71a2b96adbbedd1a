/*
 * Shows the crash layout and wires its OK button to a CrashContinueListener built with this
 * activity.
 */
package com.fennovel.android.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.fennovel.android.R;

public class Crash extends ActionBarActivity {
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); 
		setContentView(R.layout.crash);
		findViewById(R.id.okcrashbutton).setOnClickListener(new CrashContinueListener(this));
	}
}
