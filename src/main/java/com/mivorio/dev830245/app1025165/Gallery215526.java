/*
 * Shows the bundled asset photos as a grid of square thumbnails and lets the user open one, set it
 * as wallpaper, or share it. onCreate sizes the thumbnails from the display and builds
 * PhotoAdapter, whose view holders send taps back to onItemClick and build a context menu whose
 * item id is the adapter position and whose group picks the action. The wallpaper action first
 * checks storage write permission, possibly through a dialog and onRequestPermissionsResult, then
 * setAsWallpaper copies the asset into public Pictures storage and hands a MediaStore Uri to a
 * chooser, or streams the asset to WallpaperManager directly. The wallpaperPending flag links
 * setAsWallpaper to WallpaperReceiver, so the success toast appears only for a change this
 * activity started.
 */
package com.mivorio.dev830245.app1025165;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery215526 extends MivorioActivity implements ItemClickListener {
	PhotoAdapter adapter;
	/**
	 * Request code used by the rationale dialog's OK button; it is set to 2 before the dialog is
	 * shown so the result reaches the case 2 branch of onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	/**
	 * Keeps the chosen position across the asynchronous permission request so
	 * onRequestPermissionsResult knows which photo to use.
	 */
	private int selectedPosition;

	/**
	 * Read by the view holders when deciding whether to register a context menu and which entries
	 * to add.
	 */
	private static boolean shareSupported = true;
	private static boolean wallpaperSupported = (!DeviceCapabilities.isWallpaperUnsupported());
	private static MivorioActivity.MivorioHelper navigationHelper = new MivorioActivity.MivorioHelper();

	/**
	 * -1 means not yet computed; onCreate fills it from DisplayHelper only in that case.
	 */
	int screenColumns = -1;
	private int unusedIndex = -1;

	/**
	 * True between starting a direct wallpaper change and receiving ACTION_WALLPAPER_CHANGED.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private Uri createImageUri(int position, boolean forWallpaper) {
		String assetName = getPhotoPath(position);
		if (assetName == "") return null;
		Uri assetUri = Uri.parse(assetName);
		if (assetUri != null) {
			String originalName = assetUri.getLastPathSegment();
			// Keeps the dot, so "photo.png" gives ".png".
			String extension = originalName.substring(originalName.lastIndexOf("."));
			String prefix = originalName;
			// For a wallpaper the file is named "wallpaper" plus the asset's extension, e.g.
			// "wallpaper.png", then "wallpaper1.png" if that exists.
			if (forWallpaper) {
				prefix = "wallpaper";
				if ((originalName == null) || ("".equals(originalName))) {
					extension = ".jpg";
				}
				else extension = originalName.substring(originalName.lastIndexOf("."));
			} else if ((originalName == null) || ("".equals(originalName))) {
				extension = ".jpg";
				prefix = "image";
			}
			File destinationDirectory;
			// getExternalStoragePublicDirectory exists only from API 8; older systems get the same
			// folder built by hand under the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "صلاه الحاجه");
			}
			else {
				destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "صلاه الحاجه");
			}
			// If the folder cannot be created, opening the output stream in copyAsset throws and
			// the catch below returns null.
			if (!destinationDirectory.exists()) {
				destinationDirectory.mkdirs();
			}
			File file = null;
			Uri uri = null;
			String uriString = null;
			String directoryPath = destinationDirectory.getAbsolutePath();
			if (directoryPath != null)
				uriString = buildUniqueFileUri(directoryPath, prefix, extension);
			if (uriString != null) {
				uri = Uri.parse(uriString);
				if (uri != null) {
					file = new File(uri.getPath());
				}
			}
			if (file != null) {
				try {
					// After an IOException during the copy the partial file is removed and null
					// is returned.
					copyAsset(getResources().getAssets().openFd(assetName), file);
					// The scan makes the copy visible in MediaStore, which setAsWallpaper queries
					// next.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
					return null;
				}
			}
			return uri;
		}
		return null;
	}
	private static String buildUniqueFileUri(String directoryPath, String prefix, String extension) {
		File f;
		//assuming each file name format is prefix+"x"+ext: image1.jpg, image2.jpg, image3.jpg etc.
		int i=0;
		String fileName = prefix + extension;
		for (f = new File(directoryPath, fileName);
				f.exists(); f = new File(directoryPath, fileName))
		{
			i++;
			fileName = prefix + i + extension;
		}
		return "file://" + directoryPath + File.separator + fileName;
	}
	/**
	 * Streams the asset into destFile in 8 KB chunks. Read, write and close errors are all
	 * rethrown so the caller can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor afdSrc, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afdSrc.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	/**
	 * Builds the asset-relative path for a position from the photo_files array; a blank entry
	 * yields "", which callers treat as nothing to do. Positions come from the adapter, which
	 * counts the photo_index_files array, so the two arrays are expected to line up.
	 */
	private String
	getPhotoPath(int position)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Gallery215526_photo_files);
		if (!"".equals(photoFiles[position])) return "Gallery215526/gallery_1025165_830245_215526/" + photoFiles[position];
		else return "";
	}
	/**
	 * Sets the photo at position as wallpaper, either by offering a chooser over a MediaStore copy
	 * or by streaming the asset straight to WallpaperManager.
	 */
	private void
	setAsWallpaper(int position)
	{
		if (!wallpaperSupported) return;
		// On API 9 and later, or when WallpaperHelper requires it, the image goes through a
		// chooser; otherwise the else branch sets it directly.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserRequired())) {
			if (!wallpaperSupported) return;
			String assetName = getPhotoPath(position);
			if (assetName == "") return;
			// wallpaperSupported is true here because of the return above, so the copy gets the
			// "wallpaper" name prefix.
			Uri uri = createImageUri(position, wallpaperSupported);
			if (uri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
			File file = new File(uri.getPath());
			String absolutePath = file.getAbsolutePath();
			ContentResolver contentResolver = getContentResolver();
			String idColumn = MediaStore.Images.Media._ID;
			String[] idArray = new String[] {idColumn};
			// Looks up the MediaStore row whose DATA column equals the copied file's path; the
			// scan requested in createImageUri may not have finished, so the else branch inserts
			// the row itself.
			String query = MediaStore.Images.Media.DATA + "=? ";
			String[] args = new String[] {absolutePath};
			Cursor result = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idArray, query, args, null);
			Uri uriToOpen = null;
			if ((result != null) && (result.moveToFirst())) {
				int index = result.getInt(result.getColumnIndex(idColumn));
				uriToOpen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(index));
			} else {
				if (file.exists()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
					uriToOpen = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				}
			}
			if (result != null) {
				result.close();
			}
			if (uriToOpen != null) {
				final String mimeType = "image/*";
				// ACTION_ATTACH_DATA with an image type lists the apps that can use the image,
				// such as wallpaper setters.
				Intent dialogIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				dialogIntent.setDataAndType(uriToOpen, mimeType);
				dialogIntent.putExtra("mimeType", mimeType);
				// The read and write URI permission grants let the chosen app open the MediaStore
				// entry.
				dialogIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent intent = Intent.createChooser(dialogIntent, getString(R.string.set_as_chooser_title));
				// Without FLAG_ACTIVITY_NEW_TASK the chooser would not open in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The returned title is discarded.
				getActivityTitleForAnalytics();
				try {
					startActivity(intent);
				}
				catch(ActivityNotFoundException e) {
					// Reached when no app can handle the chooser; WallpaperHelper's fallback is
					// preferred, otherwise the asset is set directly.
					if(WallpaperHelper.hasFallback()) {
						WallpaperHelper.showFallback(this);
					} else {
						try {
							String assetName1 = getPhotoPath(position);
							if (assetName1 == "") return;

							try {
								// Set before setStream because the ACTION_WALLPAPER_CHANGED
								// broadcast arrives afterwards; on failure it is cleared so a
								// later unrelated change does not show the success toast.
								wallpaperPending = true;
								InputStream is = getResources().getAssets().open(assetName1);
								try {
									WallpaperManager.getInstance(this).setStream(is);
								} finally {
									is.close();
								}
								getActivityTitleForAnalytics();
							} catch (IOException e1) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						} catch (NullPointerException npe) {
						}
					}
				}
			}
		}
		else {
			// Direct route for older systems: the asset stream goes straight to WallpaperManager
			// with no copy on storage.
			String assetName1 = getPhotoPath(position);
			if (assetName1 == "") return;

			try {
				wallpaperPending = true;
				InputStream is = getResources().getAssets().open(assetName1);
				try {
					WallpaperManager.getInstance(this).setStream(is);
				} finally {
					is.close();
				}
				getActivityTitleForAnalytics();
			} catch (IOException e) {
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Opens the content activity for the tapped position, passed as "index_position"; the class is
	 * looked up by name and nothing happens if it is absent. CLEAR_TOP reuses an existing instance
	 * in the task.
	 */
	@Override
	public final void onItemClick(int position) {
		try {
			Class<?> cls = Class.forName("com.mivorio.dev830245.app1025165.Gallery215526_Content");
			Intent intent = new Intent(Gallery215526.this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(Gallery215526.this, intent);
		} catch (ClassNotFoundException e) {
		}
	}
	/**
	 * Runs on every wallpaper change on the device, but only shows the toast and clears the flag
	 * when this activity started the change.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	/**
	 * onCreate divides the display by this to get a first thumbnail size.
	 */
	private static int DEFAULT_COLUMN_COUNT = 3;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutStyle = 1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Feeds the RecyclerView from the photo_index_files array, read once in the constructor; the
	 * item count is that array's length.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ThumbnailLoader thumbnailLoader = null;
		int arrayResId = R.array.Gallery215526_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private ItemClickListener clickListener;

		/**
		 * Forwards taps to the ItemClickListener and builds the per-photo context menu.
		 */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);

				// The context menu is registered only if at least one of its two entries would be
				// added.
				if ((wallpaperSupported) || (shareSupported))
					itemView.setOnCreateContextMenuListener(this);
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Every thumbnail is a square of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// May be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; it is
					// passed on unchanged.
					int position = getAdapterPosition(); // gets item position
					clickListener.onItemClick(position);
				}
			}
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition(); // gets item position
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// The item id carries the position and the group picks the action: 1 for
				// wallpaper, 3 for share, decoded in onContextItemSelected.
				if (wallpaperSupported) menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				if (shareSupported) menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
			}
		}
		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			thumbnailLoader = ThumbnailLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder)viewHolder;
			if ((thumbnailViewHolder != null) && (thumbnailViewHolder.thumbnail != null)) {
				// Same folder prefix as getPhotoPath, but indexed into the photo_index_files
				// array.
				String imageResource = "Gallery215526/gallery_1025165_830245_215526/" + photoFiles[position];
				ThumbnailCallback callback = new ThumbnailCallback(thumbnailViewHolder.thumbnail, imageResource);
				// The tag records which asset the view is waiting for; it is cleared when the
				// loader returns a drawable at once.
				thumbnailViewHolder.thumbnail.setTag(imageResource);
				BitmapDrawable bd = thumbnailLoader.loadThumbnail(imageResource, callback);
				if (bd != null) {
					thumbnailViewHolder.thumbnail.setImageDrawable(bd);
					thumbnailViewHolder.thumbnail.setTag(null);
				}
			}
		}
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoAdapter.ThumbnailViewHolder(view, thumbnailSize, clickListener);
		}
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery215526_activity_title);
	}
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	/**
	 * Handles only request code 2: a grant sets the remembered photo as wallpaper, while a denial
	 * or cancelled request does nothing. Other codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted,
					setAsWallpaper(selectedPosition);
				}
				return;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so each instance holds one registration
		// for its whole lifetime.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		if (screenColumns == -1)
			screenColumns = DisplayHelper.getScreenColumns(this);
		setToolbarTitle(R.string.Gallery215526_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Worked example at 1920x1080: min(640, 360) = 360; 1920/360 is 5 in integers but 5.33
			// as a double, so columnCount becomes 6 and thumbnails become 1920/6 = 320 pixels. At
			// 1080x1920 the size stays 360 with 3 columns.
			thumbnailSize = Math.min(display.getWidth() / DEFAULT_COLUMN_COUNT, display.getHeight() / DEFAULT_COLUMN_COUNT);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double) display.getWidth()) / thumbnailSize)
				columnCount++;
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch(layoutStyle) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutStyle == 1) {
				// Spacing is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// The ad is also requested again from onDelayedAdLoad.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Decodes the entries built by ThumbnailViewHolder: the item id is the adapter position and
	 * the group selects the action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		int groupId = item.getGroupId();
		// RecyclerView.NO_POSITION is returned when the holder was no longer bound while the menu
		// was built.
		if (itemId != RecyclerView.NO_POSITION) {
			switch(groupId) {
				case 1:
					if (wallpaperSupported) {
						// Both values are stored before any asynchronous permission request so the
						// later callback can finish the job.
						permissionRequestCode = 2;
						selectedPosition = itemId;
						if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String warningMessage = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case Dialog.BUTTON_NEUTRAL:
												break;
											case Dialog.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery215526.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;
										}
									}
								};
								// OK requests the permission; Cancel uses the same listener, falls
								// through the switch and does nothing.
								new AlertDialog.Builder(this).setMessage(warningMessage).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
								// app-defined int constant. The callback method gets the
								// result of the request.
							}
						} else {
							// Permission already held, so the wallpaper is set at once.
							setAsWallpaper(itemId);
						}
					}
					break;
				case 3:
					if (shareSupported) {
						Intent intent = null;
						if (shareSupported) {
							// The photo is shared through a content Uri built from the provider
							// authority and the asset path; the type is always image/jpeg,
							// whatever the file's extension.
							Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							sharingIntent.setType("image/jpeg");
							String imageResource = getPhotoPath(itemId);
							if (imageResource != "") {
								sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev830245.app1025165.provider.FileAssetProvider/" + imageResource));
								intent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
							}
						}
						if (intent != null)
							startActivity(intent);
					}
					break;
				// Group 2 is consumed with no action.
				case 2:
						break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		// Items whose position was NO_POSITION fall back to the superclass.
		return super.onContextItemSelected(item);
	}
}
