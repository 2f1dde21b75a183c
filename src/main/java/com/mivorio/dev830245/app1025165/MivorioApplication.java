package com.mivorio.dev830245.app1025165;

import android.app.Application;

/**
 * The application. getInstance() hands it to code that has no context of its own.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MivorioApplication getInstance() {
		return instance;
	}
}
