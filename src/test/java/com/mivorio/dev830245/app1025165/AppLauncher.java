/*
 * Keeps a stack of activity controllers, whose head is the activity on screen. Each step goes
 * through run, which acts on the top activity, and then settle, which lets time pass, pushes
 * activities started inside the app, reports intents sent out and pops finishing ones. print walks
 * the top window and the latest dialog after the start and after each step, and the final window
 * is drawn into a bitmap and written as a PNG.
 */
package com.mivorio.dev830245.app1025165;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The README's start command, not a test (it asserts nothing). Starts the activity that the
 * manifest marks MAIN/LAUNCHER, runs the steps of -Dsteps as a user would, prints the screen after
 * each (toolbar title, Up, menu, every visible text, images by colour, dialogs, toasts, intents
 * sent out of the app) and at the end writes the window to target/screen.png. Steps, comma-separated:
 * tap:TEXT, tap:#ID[:N], long:#ID[:N] (long press), pick:TEXT (in the dialog or context menu shown),
 * menu:#ID (options item; menu:#home is Up), swipe (pager to the next page), rotate, back,
 * grant / deny (the permission asked for), noapps (no other app takes an intent),
 * wallpaper-changed (the broadcast Android sends after a wallpaper is set). The screen is a phone's,
 * 411x731 dp; the media store is LegacyMediaStore's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppLauncher {
	/**
	 * push and peek both work at the head, so the last activity opened is the one shown.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		LegacyMediaStore.install();
		// The launch intent is null when no activity is marked MAIN/LAUNCHER, and open then fails
		// on it.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		print("start");
		// An unset property splits into one empty string, skipped below; each step is trimmed, so
		// "tap:OK, back" works, but no step can hold a comma.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (!step.isEmpty()) {
				run(step.trim());
				print(step.trim());
			}
		}
		Activity activity = top();
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window written to " + png.getAbsolutePath());
	}

	private Activity top() {
		return stack.peek().get();
	}

	private void open(Intent intent) throws Exception {
		// A component class that is not an Activity fails here with a ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and visible before the looper is
		// run.
		stack.push(Robolectric.buildActivity(type, intent).setup());
		settle();
	}

	private void run(String step) throws Exception {
		// The split is limited to two, so "tap:#item_root:2" gives "tap" and "#item_root:2", and
		// the index stays in the argument.
		String[] parts = step.split(":", 2);
		String arg = parts.length > 1 ? parts[1] : "";
		Activity activity = top();
		ShadowActivity shadow = shadowOf(activity);
		switch (parts[0]) {
			// A view matched by its text is often not clickable itself, so the click goes to its
			// nearest clickable ancestor; a long press goes to the matched view.
			case "tap": clickable(find(activity.getWindow().getDecorView(), arg)).performClick(); break;
			case "long": find(activity.getWindow().getDecorView(), arg).performLongClick(); break;
			case "pick": pick(arg); break;
			// substring(1) drops the "#"; "#home" becomes android.R.id.home, which MivorioActivity
			// handles as Up.
			case "menu": shadow.clickMenuItem(id(arg.substring(1))); break;
			// The page changes at once, with no scroll animation; on the last page the pager stays
			// where it is.
			case "swipe": ViewPager pager = activity.findViewById(R.id.pager); pager.setCurrentItem(pager.getCurrentItem() + 1, false); break;
			// Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so a portrait screen turns
			// landscape and any other turns portrait, and the activity is recreated under the new
			// qualifiers.
			case "rotate": RuntimeEnvironment.setQualifiers(app.getResources().getConfiguration().orientation == 1 ? "+land" : "+port"); stack.peek().recreate(); break;
			case "back": activity.onBackPressed(); break;
			case "grant": case "deny":
				ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
				int result = parts[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
				// The permissions are granted in the application before the result is delivered,
				// so a later permission check agrees with the result.
				if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
				int[] results = new int[request.requestedPermissions.length];
				java.util.Arrays.fill(results, result);
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
				break;
			// After this, starting an intent that no registered activity resolves fails, as on a
			// device with no app for it.
			case "noapps": shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); break;
			case "wallpaper-changed": app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED)); break;
			default: throw new IllegalArgumentException("unknown step " + step);
		}
		settle();
	}

	/** Lets the looper, Glide's threads and the delayed ad load run, then follows started activities. */
	private void settle() throws Exception {
		// Fifteen rounds each let background threads run for 40 ms of real time, then move the
		// main looper on by 100 ms: 1500 ms in all, past MivorioActivity's 1000 ms ad delay.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Intent next;
		// The loop reads from the current top, so an activity that is started by one just opened
		// is followed too.
		while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivity()) != null) {
			// Implicit intents, choosers among them, and intents to other packages are only
			// printed, never opened.
			if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
				System.out.println("  >> sent out of the app: " + describe(next));
				continue;
			}
			String target = next.getComponent().getClassName();
			// CLEAR_TOP to an activity already on the stack pops and destroys all above it and
			// resumes it; any other intent pushes a new instance, even of a class already on the
			// stack.
			if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(c -> c.get().getClass().getName().equals(target))) {
				while (!top().getClass().getName().equals(target)) stack.pop().pause().stop().destroy();
				System.out.println("  >> back to " + target + " (CLEAR_TOP)");
				stack.peek().resume();
			} else {
				open(next);
			}
		}
		// Settling runs again after a pop, since the activity below may now start or finish
		// others.
		if (!stack.isEmpty() && top().isFinishing()) {
			stack.pop().pause().stop().destroy();
			System.out.println("  >> finished");
			settle();
		}
	}

	private String describe(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			// A chooser is shown by its title and, recursively, by the intent it wraps.
			return "chooser '" + intent.getStringExtra(Intent.EXTRA_TITLE) + "' of " + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
		}
		return intent.getAction() + " type=" + intent.getType() + " data=" + intent.getData() + " extras=" + intent.getExtras();
	}

	private int id(String name) {
		// An unknown name gives 0, and since views without an id have View.NO_ID, which is -1,
		// such a name matches nothing.
		return name.equals("home") ? android.R.id.home : app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** "#id" or "#id:N" is the Nth view with that id; any other text is the view showing it. */
	private View find(View root, String what) {
		List<View> found = new ArrayList<>();
		collect(root, what, found);
		int index = 0;
		// Only "#id:N" carries an index: "#photo:1" gives 1, while a text such as "a:b" is matched
		// whole.
		if (what.startsWith("#") && what.indexOf(':') > 0) index = Integer.parseInt(what.substring(what.indexOf(':') + 1));
		// "#photo:1" needs at least two matches.
		if (found.size() <= index) throw new IllegalArgumentException("nothing shown matches " + what);
		return found.get(index);
	}

	private void collect(View view, String what, List<View> found) {
		// isShown is false when the view or any ancestor is not VISIBLE, so hidden subtrees are
		// skipped.
		if (!view.isShown()) return;
		String idName = what.startsWith("#") ? what.substring(1).split(":")[0] : null;
		// Text must match exactly, and N counts matches in depth-first order, parents before
		// children.
		if (idName != null ? view.getId() == id(idName) : view instanceof TextView && what.contentEquals(((TextView) view).getText())) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), what, found);
		}
	}

	private View clickable(View view) {
		while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		return view;
	}

	private void pick(String text) {
		View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		// List rows take item clicks rather than view clicks, so the walk finds the ancestor held
		// directly by an AbsListView and clicks it with its position and id.
		for (View child = item; child.getParent() instanceof View; child = (View) child.getParent()) {
			if (child.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) child.getParent();
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Items outside any list, such as dialog buttons, are clicked like a tap.
		clickable(item).performClick();
	}

	private void print(String step) {
		Activity activity = top();
		System.out.println("== after " + step + ": " + activity.getClass().getSimpleName());
		if (activity instanceof MivorioActivity) {
			ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
			boolean up = bar != null && (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
			System.out.println("  toolbar title: " + ((MivorioActivity) activity).toolbar.getTitle() + (up ? "  [Up]" : ""));
		}
		Menu menu = shadowOf(activity).getOptionsMenu();
		if (menu != null) {
			StringBuilder items = new StringBuilder("  options menu:");
			// Items that are hidden are left out.
			for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) items.append(" [").append(menu.getItem(i).getTitle()).append(']');
			System.out.println(items);
		}
		show(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so only one still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			show(dialog.getWindow().getDecorView(), "    ");
		}
		// The latest toast is never cleared here, so once shown it stays listed after later steps.
		if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		// The descriptor is null while no system wallpaper is set; try-with-resources accepts the
		// null and closes any file it gets.
		try (ParcelFileDescriptor wallpaper = WallpaperManager.getInstance(app).getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
			if (wallpaper != null) System.out.println("  wallpaper: " + colour(BitmapFactory.decodeFileDescriptor(wallpaper.getFileDescriptor())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void show(View view, String indent) {
		// Views scrolled or clipped out of the window have no visible rectangle and are left out
		// with their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "text: " + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			Drawable drawable = ((ImageView) view).getDrawable();
			// Only the low 24 bits are kept: 0xFF336699 prints as "#336699", without alpha.
			String what = drawable instanceof ColorDrawable ? String.format("#%06X", ((ColorDrawable) drawable).getColor() & 0xFFFFFF)
					: drawable instanceof BitmapDrawable ? colour(((BitmapDrawable) drawable).getBitmap()) : drawable.getClass().getSimpleName();
			System.out.println(indent + "image " + view.getWidth() + "x" + view.getHeight() + ": " + what);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i), indent);
		}
	}

	private String colour(Bitmap bitmap) {
		// The colour is the centre pixel: for a 200x100 bitmap, the pixel at (100, 50).
		return String.format("%dx%d photo of #%06X", bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
	}
}
