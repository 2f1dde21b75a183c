/*
 * Robolectric tests for sharing photos and setting them as wallpaper. Photos are addressed by
 * asset path: sharing must send AUTHORITY plus that path, and the provider behind that URI must
 * return the asset's name, size and bytes. The wallpaper tests install LegacyMediaStore, so the
 * copied file's path and the URI handed out can be checked. They also drive the storage permission
 * through deny, grant and rationale. pick() long-presses either a grid cell or the viewer's photo
 * and selects a menu entry by its title.
 */
package com.mivorio.dev830245.app1025165;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {
	/**
	 * An asset path appended to this prefix gives the URI the provider serves, for example
	 * AUTHORITY + RED for the red photo.
	 */
	private static final String AUTHORITY = "content://com.mivorio.dev830245.app1025165.provider.FileAssetProvider/";
	private static final String RED = "Gallery215525/gallery_1025165_830245_215525/red.jpg";
	private static final String TEAL = "Gallery215526/gallery_1025165_830245_215526/teal.jpg";
	private final Application app = RuntimeEnvironment.getApplication();

	private static byte[] read(InputStream in) throws IOException {
		// Reads the whole stream in 4096-byte chunks, and try-with-resources closes it even when a
		// read fails.
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
	}

	private Activity open(Class<? extends Activity> type, int position) throws Exception {
		// The index_position extra is always set; gallery activities get it too, but pick still
		// chooses the grid cell by position.
		Activity activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra("index_position", position)).setup().get();
		Ui.settle();
		return activity;
	}

	/** Picks an action of the context menu that a long press opens on the photo at that position. */
	private void pick(Activity activity, int position, String action) throws Exception {
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// A gallery index has a recycler, so its cell is long-pressed; a viewer has none, so its
		// photo view is long-pressed instead.
		List<MenuItem> menu = grid != null ? Ui.longPressMenu(grid.getLayoutManager().findViewByPosition(position))
				: Ui.longPressMenu(activity.findViewById(R.id.photo));
		for (MenuItem item : menu) {
			if (item.getTitle().toString().equals(action)) {
				// The matching item is passed straight to onContextItemSelected rather than
				// clicked through a menu view.
				activity.onContextItemSelected(item);
				return;
			}
		}
		fail(action + " not offered");
	}

	private static Intent chosen(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Each action is expected to go through a chooser; the wrapped intent is returned for the
		// real checks.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareSendsThePhotoThroughTheProvider() throws Exception {
		Activity index = open(Gallery215525.class, 0);
		pick(index, 0, "Share");
		Intent send = chosen(index);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse(AUTHORITY + RED), send.getParcelableExtra(Intent.EXTRA_STREAM));
		Activity viewer = open(Gallery215526_Content.class, 2);
		pick(viewer, 2, "Share");
		assertEquals(Uri.parse(AUTHORITY + TEAL), chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM));
		// The toolbar share on the viewer must send the same URI as the long-press share.
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
		assertEquals(Uri.parse(AUTHORITY + TEAL), chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void providerGivesTheAssetsNameSizeAndBytes() throws Exception {
		ContentResolver resolver = app.getContentResolver();
		Uri uri = Uri.parse(AUTHORITY + RED);
		byte[] asset = read(app.getAssets().open(RED));
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("red.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			// The reported size is the asset's byte count, read directly from the assets above.
			assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		assertArrayEquals(asset, read(resolver.openInputStream(uri)));
		assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
		Uri missing = Uri.parse(AUTHORITY + "Gallery215525/missing.jpg");
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The provider's message is "Unable to open " followed by the full URI.
			assertEquals("Unable to open " + missing, e.getMessage());
		}
	}

	@Test
	public void wallpaperAfterAGrantCopiesThePhotoAndOffersIt() throws Exception {
		LegacyMediaStore store = LegacyMediaStore.install();
		String[] photos = { RED, TEAL, RED, TEAL };
		int copies = 0;
		// Runs the same flow on both gallery indexes and both viewers, alternating the red and
		// teal photos.
		for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(Gallery215525.class, Gallery215526.class, Gallery215525_Content.class, Gallery215526_Content.class)) {
			// This compares references, which matches because photos holds the TEAL constant
			// itself; teal is the third photo (position 2) and red the first (position 0).
			int position = photos[copies] == TEAL ? 2 : 0;
			Activity activity = open(type, position);
			// Denied before the pick, so choosing the action asks for the permission instead of
			// copying.
			shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			pick(activity, position, "Set as wallpaper");
			assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
			// Drops anything the pick started, so the check after the denial sees only what that
			// result starts.
			shadowOf(activity).getNextStartedActivity();
			activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
			assertNull(shadowOf(activity).getNextStartedActivity());

			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
			Intent attach = chosen(activity);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			// LegacyMediaStore.insert appends the path and returns the list size as the id, so the
			// nth copy gets id n: the first gets 1.
			assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copies + 1), attach.getData());
			File copy = new File(store.paths.get(copies));
			// The first copy is wallpaper.jpg and later ones add a number: the second is
			// wallpaper1.jpg, the fourth wallpaper3.jpg.
			assertEquals(copies == 0 ? "wallpaper.jpg" : "wallpaper" + copies + ".jpg", copy.getName());
			assertArrayEquals(read(app.getAssets().open(photos[copies])), read(new FileInputStream(copy)));
			copies++;
		}
	}

	/** Gallery Two whose photo_files array has an empty second entry, read from resources as any entry is. */
	public static class GalleryWithAnEmptyEntry extends Gallery215526 {
		private Resources resources;

		@Override
		public Resources getResources() {
			// The wrapping Resources is built once and cached, so every getResources call returns
			// the same overriding instance.
			if (resources == null) {
				Resources base = super.getResources();
				resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public String[] getStringArray(int id) {
						String[] array = super.getStringArray(id);
						if (id == R.array.Gallery215526_photo_files) {
							array[1] = new String("");
						}
						return array;
					}
				};
			}
			return resources;
		}
	}

	@Test
	public void aPhotoWithAnEmptyFileEntryIsNeitherCopiedNorOffered() throws Exception {
		LegacyMediaStore store = LegacyMediaStore.install();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity index = open(GalleryWithAnEmptyEntry.class, 0);
		pick(index, 1, "Set as wallpaper");
		// Permission is already granted, so the empty entry is the only thing that can stop the
		// copy; no intent starts and the store stays empty.
		assertNull(shadowOf(index).getNextStartedActivity());
		assertTrue(store.paths.isEmpty());
	}

	@Test
	public void rationaleIsShownBeforeAsking() throws Exception {
		Activity viewer = open(Gallery215525_Content.class, 0);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		// With a rationale due, no permission is requested until the user accepts the dialog.
		assertNull(shadowOf(viewer).getLastRequestedPermission());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(viewer.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
		// Accepting the dialog leads to the request with code 2, the same code as the direct
		// request.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoSetAsAppThePhotoBecomesTheWallpaperDirectly() throws Exception {
		LegacyMediaStore.install();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// activity can take, so the app's direct wallpaper path runs.
		shadowOf(app).checkActivities(true);
		Activity index = open(Gallery215526.class, 0);
		assertNull(WallpaperManager.getInstance(app).getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
		pick(index, 1, "Set as wallpaper");
		assertNotNull(WallpaperManager.getInstance(app).getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
		// The success toast is checked only after the WALLPAPER_CHANGED broadcast has been sent
		// and Ui.settle has run.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Ui.settle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whereWallpapersCantBeSetTheActionIsLeftOut() throws Exception {
		// With wallpapers unsupported, the action must be missing from both the options menu and
		// the long-press menu, leaving only Share.
		shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
		Activity viewer = open(Gallery215526_Content.class, 0);
		assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		List<MenuItem> menu = Ui.longPressMenu(viewer.findViewById(R.id.photo));
		assertEquals(1, menu.size());
		assertEquals("Share", menu.get(0).getTitle().toString());
	}
}
