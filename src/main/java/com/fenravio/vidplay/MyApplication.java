/*
 * Sets up process-wide services once when the application process starts: the Facebook SDK, a
 * lifecycle dispatcher, private-mode preferences, logger settings, and analytics with activity
 * auto-tracking. It then starts listening for the screen turning off.
 */
package com.fenravio.vidplay;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.Logger;
import android.support.v7.ListPreferences;
import android.support.v7.LifecycleDispatcher;

import com.facebook.FacebookSdk;
import com.fenravio.vidplay.receivers.ScreenOnOffReceiver;
import com.yandex.metrica.YandexMetrica;

public class MyApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(this);
		LifecycleDispatcher.init(this);
		// This debug call runs before Logger.setEnabled(false) further down, so it comes before
		// logging is switched off.
		Logger.debug("onCreate");

		ListPreferences.init(this, Context.MODE_PRIVATE);
		Logger.setEnabled(false);
		Logger.setTag("zaq");

		registerScreenOffReceiver();
		YandexMetrica.activate(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
		YandexMetrica.enableActivityAutoTracking(this);
	}

	/**
	 * The receiver is registered on the application itself, so it is tied to the process rather
	 * than to any activity. Only ACTION_SCREEN_OFF is added to the filter, so screen-on broadcasts
	 * do not reach ScreenOnOffReceiver through this registration.
	 */
	private void registerScreenOffReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		BroadcastReceiver mReceiver = new ScreenOnOffReceiver();
		registerReceiver(mReceiver, filter);
	}

}
