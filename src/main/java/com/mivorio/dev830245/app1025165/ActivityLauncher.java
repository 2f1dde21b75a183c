package com.mivorio.dev830245.app1025165;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities, by intent or by class name.
 */
public final class ActivityLauncher {
	private ActivityLauncher() {
	}

	/**
	 * A class with a static createIntent(Context), such as a dashboard, builds its own intent; any
	 * other is started by a plain intent.
	 */
	public static void launch(Activity activity, String className) {
		Intent intent;
		try {
			intent = (Intent) Class.forName(className).getMethod("createIntent", Context.class).invoke(null, activity);
		} catch (NoSuchMethodException e) {
			intent = new Intent().setClassName(activity, className);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(className, e);
		}
		launch(activity, intent);
	}

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
