/*
 * Counts down and writes the remaining time into a TextView on each tick, formatted with a private
 * copy of the app's time format. When the count ends, it calls the owning fragment's onResume
 * directly so that fragment can refresh.
 */
package com.dorranix.hkfc.fragments;

import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dorranix.hkfc.HKFCApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CountDownTimerTxt extends CountDownTimer {
	private TextView mTxt;
	private SimpleDateFormat mDateFormat;
	private Fragment mFragment;

	public CountDownTimerTxt(long millisInFuture, long countDownInterval, Fragment fragment, TextView txt) {
		super(millisInFuture, countDownInterval);
		mFragment = fragment;
		// Cloning keeps the UTC time zone set below from changing the shared HKFCApp.TIME_FORMAT.
		mDateFormat = (SimpleDateFormat) HKFCApp.TIME_FORMAT.clone();
		// In UTC, the millisecond count reads as a duration from the epoch. With an HH:mm:ss
		// pattern, 90000 ms shows as 00:01:30.
		mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		mTxt = txt;
	}

	@Override
	public void onFinish() {
		// This is a plain method call, not a lifecycle transition.
		mFragment.onResume();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Date date = new Date(millisUntilFinished); 
		mTxt.setText(mDateFormat.format(date)); 
	}
}
