package com.mivorio.dev830245.app1025165;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

/**
 * Starts activities, by intent or by class name.
 */
public final class ActivityLauncher {
	private ActivityLauncher() {
	}

	public static void launch(Activity activity, String className) {
		launch(activity, className, null);
	}

	/**
	 * A class with a static createIntent(Context), such as a dashboard, builds its own intent; any
	 * other is started by a plain intent. Shared elements, where given, morph into the views of
	 * the same transition names in the started activity.
	 */
	public static void launch(Activity activity, String className, Pair<View, String>[] sharedElements) {
		Intent intent;
		try {
			intent = (Intent) Class.forName(className).getMethod("createIntent", Context.class).invoke(null, activity);
		} catch (NoSuchMethodException e) {
			intent = new Intent().setClassName(activity, className);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(className, e);
		}
		Bundle options = sharedElements == null ? null : ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElements).toBundle();
		ActivityCompat.startActivity(activity, intent, options);
	}

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
