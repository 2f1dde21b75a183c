package com.mivorio.dev830245.app1025165;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: waits for the app's background work, and reads the context menu a long press opens. */
final class Ui {
	private Ui() {
	}

	/** Lets Glide's threads, the main looper and delayed work such as the ad load run. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	static List<MenuItem> longPressMenu(View view) {
		view.performLongClick();
		ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		List<MenuItem> menu = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++) {
			menu.add((MenuItem) items.getItem(i));
		}
		return menu;
	}
}
