/*
 * Shows a grid of photo thumbnails read from the app's bundled assets, opens a detail activity
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * onCreate sizes the thumbnails from the display and attaches PhotoAdapter, whose view holders
 * pass taps and context-menu requests back to the activity. Setting a wallpaper may first wait for
 * storage permission, keeping the chosen position in pendingPosition. The photo is then copied to
 * the public Pictures folder and offered to a system "attach data" chooser, or written straight to
 * WallpaperManager, whose change broadcast WallpaperReceiver turns into a success message.
 */
package com.mivorio.dev830245.app1025165;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.provider.BaseColumns;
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

public class Gallery215525 extends MivorioActivity implements ItemClickListener
{
	/********************************************************************
	 * Constants
	 ********************************************************************/
	private static boolean shareEnabled = true;
	/**
	 * Computed once when the class loads. It gates both the wallpaper context-menu entry and
	 * setAsWallpaper, so on unsupported devices the option never appears.
	 */
	private static boolean wallpaperEnabled = true && !DeviceCapabilities.isWallpaperUnsupported();
	/**
	 * Shared by all instances; only isParentReachable uses it.
	 */
	private static MivorioActivity.MivorioHelper navigationHelper = new MivorioActivity.MivorioHelper();

	/********************************************************************
	 * Member fields
	 ********************************************************************/
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 means not yet set; onCreate fills it from DisplayHelper's screen-column count.
	 */
	int viewStyle = -1;
	private int lastIndex = -1;
	/**
	 * Position chosen from the context menu, held across the asynchronous permission prompt so
	 * onRequestPermissionsResult can resume setAsWallpaper on the same photo.
	 */
	private int pendingPosition;
	/**
	 * Set true just before a direct WallpaperManager write and reset if that write throws
	 * IOException. WallpaperReceiver consumes it so the success toast appears once per direct set.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; being final guarantees both calls use
	 * the same instance.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a linear list, 1 a grid; any other value falls back to a linear list.
	 */
	private int layoutType = 1;
	/**
	 * Set to 2 before the permission check because the rationale dialog's listener reads it later,
	 * after the context-menu handler has returned.
	 */
	int permissionRequestCode;

	/********************************************************************
	 * Helper methods
	 ********************************************************************/

	@TargetApi(Build.VERSION_CODES.FROYO)
	private Uri copyPhotoToPictures (final int position, final boolean isWallpaper)
	{
		File dest = null;
		Uri result = null;
		final String sourceName = getPhotoPath(position);

		if (sourceName != "")
		{
			Uri source = Uri.parse(sourceName);

			if (source != null)
			{
				String filename = source.getLastPathSegment();
				// The extension keeps its dot, so "beach.png" gives ".png".
				String ext = filename.substring((filename.lastIndexOf(".")));

				// Wallpaper copies swap the base name for "wallpaper" but keep the extension, so
				// "beach.png" is saved as "wallpaper.png", or "wallpaper1.png" if that name is
				// already taken.
				if (isWallpaper)
				{
					if (filename != null && !"".equals(filename))
					{
						ext = filename.substring((filename.lastIndexOf(".")));
						filename = "wallpaper";
					}
					else
					{
						filename = "wallpaper";
						ext = ".jpg";
					}
				}
				else
				{
					if (filename == null || "".equals(filename))
					{
						filename = "image";
						ext = ".jpg";
					}
				}

				File picsFolder;
				// The public Pictures directory API exists from API level 8; older releases build
				// the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					picsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "صلاه الحاجه");
				}
				else
				{
					picsFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "صلاه الحاجه");}
				if (!picsFolder.exists())
				{
					// mkdirs also creates missing parents. If creation fails, opening the output
					// file later throws an IOException, which the catch below handles.
					picsFolder.mkdirs();
				}
				String path = picsFolder.getAbsolutePath();
				String filePath = null;
				if (path != null)
				{
					filePath = uniqueFilePath(path, filename, ext);
				}
				if (filePath != null)
				{
					Uri dUri = Uri.parse(filePath);
					if (dUri != null)
					{
						dest = new File(dUri.getPath());
					}
					result = dUri;
				}

				if (dest != null)
				{
					try
					{
						// AssetManager.openFd works only for assets stored uncompressed in the
						// package; a compressed asset makes it throw, which lands in the catch
						// below.
						copyStream(getResources().getAssets().openFd(sourceName), dest);
						// Asks the media scanner to index the new file so gallery apps, and the
						// MediaStore query in setAsWallpaper, can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// Removes the partial copy so no broken image is left in Pictures; null
						// tells the caller the copy failed.
						dest.delete();
						return null;
					}
				}
			}
		}
		return result;
	}


	private static String uniqueFilePath (final String base, final String filename, final String ext)
	{
		String newFileName = filename + ext;
		File newFile = new File(base, newFileName);
		int count = 0;
		while (newFile.exists())
		{
			count++;
			newFileName = filename + count + ext;
			newFile = new File(base, newFileName);
		}
		return "file://" + base + File.separator + newFileName;
	}


	/**
	 * Streams the asset to dest in 8 KB chunks through buffered streams. Errors are printed and
	 * rethrown so the caller can delete the partial file, and both streams are closed in finally,
	 * input first.
	 */
	private static void copyStream (final AssetFileDescriptor source, final File dest)
	throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			final byte[] buffer = new byte[8192];
			is = new BufferedInputStream(source.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			// read returns -1 at the end of the asset, and each pass writes only the bytes
			// actually read, so a short last chunk is not padded.
			for (int read; (read = is.read(buffer)) != -1; )
			{
				os.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					// Closing the buffered output flushes its remaining bytes to the file; without
					// this the end of the image would be lost.
					os.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}


	/**
	 * Maps a position to "Gallery215525/gallery_1025165_830245_215525/<name>" using the
	 * photo_files array, or returns "" when that entry is empty. Positions come from the adapter,
	 * which is built on the photo_index_files array, so both arrays must list the photos in the
	 * same order.
	 */
	private String getPhotoPath (final int position)
	{
		String result = "";
		String[] photoFile = getResources().getStringArray(R.array.Gallery215525_photo_files);
		if (!"".equals(photoFile[position]))
		{
			result = "Gallery215525" + "/" + "gallery_1025165_830245_215525" + "/" + photoFile[position];
		}
		return result;
	}


	/**
	 * On GINGERBREAD or later, or when WallpaperHelper requires a chooser, the photo is copied to
	 * Pictures, given a MediaStore content Uri and offered to a "set as" chooser. If no app
	 * handles the chooser, WallpaperHelper's fallback runs or the asset goes straight to
	 * WallpaperManager. Older releases always write the asset straight to WallpaperManager.
	 */
	private void setAsWallpaper (final int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserRequired())
			{
				if (wallpaperEnabled)
				{
					final String sourceName = getPhotoPath(position);
					if (sourceName != "")
					{
						// wallpaperEnabled is true inside this branch, so the copy gets the
						// "wallpaper" base name.
						Uri dUri = copyPhotoToPictures(position, wallpaperEnabled);
						if (dUri == null)
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File dFile = new File(dUri.getPath());
						final String absolutePath = dFile.getAbsolutePath();

						// Looks for an existing MediaStore row whose DATA column equals the copy's
						// absolute path. The scanner broadcast is asynchronous, so the row may not
						// exist yet, which is why the else branch inserts one.
						final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[]{absolutePath}, null);

						Uri dataUri = null;
						if (cursor != null && cursor.moveToFirst())
						{
							final int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
							// Builds the item Uri from the row id; id 42 gives the external images
							// collection Uri followed by "/42".
							dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						}
						else
						{
							if (dFile.exists())
							{
								final ContentValues values = new ContentValues();
								// A row holding only the file path is enough for insert to return
								// a content Uri the chooser can pass on.
								values.put(MediaStore.Images.Media.DATA, absolutePath);
								dataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
							}
						}
						if (cursor != null)
						{
							cursor.close();
						}
						if (dataUri != null)
						{
							Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
							setAs.setDataAndType(dataUri, "image/*");
							setAs.putExtra("mimeType", "image/*");
							// Lets whichever app is picked read the content Uri even though it
							// does not own it.
							setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent chooser = Intent.createChooser(setAs,
									getString(R.string.set_as_chooser_title));
							// Needed so the chooser can start as a new task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try
							{
								startActivity(chooser);
							}
							catch (ActivityNotFoundException e)
							{
								// Reached only when no installed app accepts ATTACH_DATA for
								// images.
								if (WallpaperHelper.hasFallback())
								{
									WallpaperHelper.showFallback(this);
								}
								else
								{
									try
									{
										try
										{
											if (sourceName != "")
											{
												// Set before setStream so that the WALLPAPER_CHANGED
												// broadcast this write triggers shows the success
												// toast.
												wallpaperPending = true;
												final InputStream is = getResources().getAssets().open(sourceName);

												try
												{
													WallpaperManager.getInstance(this).setStream(is);
												}
												finally
												{
													// Closes the asset stream even if setStream throws.
													is.close();
												}
												getActivityTitleForAnalytics();
											}
										}
										catch (IOException e1)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
									catch (NullPointerException ex)
									{
										// ignored
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Older releases set the wallpaper straight from the asset stream, with no copy to
				// Pictures.
				try
				{
					final String sourceName = getPhotoPath(position);
					if (sourceName != "")
					{
						wallpaperPending = true;
						final InputStream is = getResources().getAssets().open(sourceName);

						try
						{
							WallpaperManager.getInstance(this).setStream(is);
						}
						finally
						{
							is.close();
						}
						getActivityTitleForAnalytics();
					}
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/********************************************************************
	 * Click listeners
	 ********************************************************************/

	/**
	 * Provides a reference to each view in the data set. The clickListener is
	 * needed to handle clicks (see {@link ItemClickListener}).
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		/********************************************************************
		 * Constants
		 ********************************************************************/
		int photoFilesArrayId = R.array.Gallery215525_photo_index_files;

		/********************************************************************
		 * Member fields
		 ********************************************************************/
		private final LayoutInflater inflater;
		Resources resources;
		/**
		 * Loaded once in the constructor from photo_index_files. Its length is the item count, and
		 * each entry is an asset name under the gallery folder.
		 */
		String[] photoFiles;
		private int thumbnailSize;
		private ItemClickListener clickListener;
		/**
		 * Either returns a ready drawable from loadThumbnail or returns null and is given a
		 * callback for the view.
		 */
		private ThumbnailLoader thumbnailLoader = null;


		/**
		 * Gives each thumbnail a square size and forwards taps and long-press menu creation. The
		 * context menu is registered only if wallpaper or sharing is enabled, so with both off a
		 * long press shows nothing.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public PhotoViewHolder (final View view, final int thumbnailSize, final ItemClickListener clickListener)
			{
				super(view);
				this.clickListener = clickListener;
				view.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled)
				{
					view.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = view.findViewById(R.id.thumbnail);
				if (this.thumbnail != null)
				{
					// Makes the thumbnail square; on a 1080-pixel-wide screen with three columns
					// it is 360 by 360.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}


			@Override
			public void onClick (final View view)
			{
				if (clickListener != null)
				{
					// The holder's current adapter position, which follows items moved since
					// binding.
					final int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}


			@Override
			public void onCreateContextMenu (final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo)
			{
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					// The item id carries the adapter position and the group id the action (1
					// wallpaper, 3 share); onContextItemSelected decodes both.
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		/********************************************************************
		 * Methods
		 ********************************************************************/
		public PhotoAdapter (final Context context, final int thumbnailSize, final ItemClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			thumbnailLoader = ThumbnailLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}


		@Override
		public int getItemCount ()
		{
			return photoFiles.length;
		}


		@Override
		public void onBindViewHolder (final RecyclerView.ViewHolder holder, final int position)
		{
			final PhotoViewHolder itemHolder = (PhotoViewHolder)holder;

			if (itemHolder != null && itemHolder.thumbnail != null)
			{
				// Builds the same asset path as getPhotoPath. The tag marks which file this
				// recycled view is waiting for.
				final String fileName = "Gallery215525" + "/" + "gallery_1025165_830245_215525" + "/" + photoFiles[position];
				final ImageView imageView = itemHolder.thumbnail;
				final ThumbnailCallback callback = new ThumbnailCallback(imageView, fileName);
				imageView.setTag(fileName);

				final BitmapDrawable thumb = thumbnailLoader.loadThumbnail(fileName, callback);

				// A non-null result was available at once, so it is shown directly and the waiting
				// tag is cleared.
				if (thumb != null)
				{
					imageView.setImageDrawable(thumb);
					imageView.setTag(null);
				}
			}
		}


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup parent, final int viewType)
		{
			// attachToRoot is false because the RecyclerView attaches item views itself.
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, this.thumbnailSize, this.clickListener);
		}
	}

	/**
	 * Resolves the detail activity by name (this class plus "_Content") and passes the tapped
	 * position as "index_position". FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
	 * existing instance in the task; if the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void onItemClick (final int position)
	{
		try
		{
			Class<?> cls = Class.forName("com.mivorio.dev830245.app1025165.Gallery215525" + "_Content");

			final Intent detailIntent = new Intent(this, cls);
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, detailIntent);
		}
		catch (final ClassNotFoundException e)
		{
			// Couldn't find the content activity
		}
	}

	/********************************************************************
	 * Activity overrides
	 ********************************************************************/

	/**
	 * Sets the activity content from a layout resource.
	 */
	@Override
	protected void setContentView() 
	{
		setContentView(R.layout.photo_index_main);
	}


	@Override
	protected String getActivityTitleForAnalytics ()
	{
		return getString(R.string.Gallery215525_activity_title);
	}


	@Override
	protected String getActivityTypeForAnalytics ()
	{
		return "Photo Index";
	}


	@Override
	public String[] getParentClassNamesArray ()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	@Override
	public boolean onContextItemSelected (MenuItem item)
	{
		boolean result = false;
		// The item id is the adapter position set in onCreateContextMenu; the group id picks the
		// action.
		final int position = item.getItemId();

		if (position != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (Gallery215525.wallpaperEnabled)
					{
						// Both values are stored before the check because the rationale dialog and
						// onRequestPermissionsResult read them after this method has returned.
						permissionRequestCode = 2;
						pendingPosition = position;
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// Returns true when the user declined before, so an explanation is
							// shown and the request is made only on OK; Cancel leaves the
							// wallpaper unchanged.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								final String message = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick (final DialogInterface dialog, final int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery215525.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
								alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
								alertBuilder.create().show();
							}
							else
							{
								ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						}
						else
						{
							setAsWallpaper(pendingPosition);
						}
					}
					result = true;
					break;
				// Group 2 is accepted as handled but performs no action.
				case 2:
					result = true;
					break;
				case 3:
					result = true;
					if (Gallery215525.shareEnabled)
					{
						if (Gallery215525.shareEnabled)
						{

							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String photoName = getPhotoPath(position);
							if (photoName != "")
							{
								// The receiving app reads the asset through the FileAssetProvider
								// authority by its asset path; the MIME type stays image/jpeg
								// whatever the file's extension.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev830245.app1025165.provider.FileAssetProvider/" + photoName));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else
							{
								shareIntent = null;
							}

							if (shareIntent != null)
							{
								startActivity(shareIntent);
							}
						}
					}
					break;
				default:
				{
					result = super.onContextItemSelected(item);
				}
			}
		}
		else 
		{
			result = super.onContextItemSelected(item);
		}
		return result;
	}


	@Override
	public void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Register for wallpaper changes
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		if (viewStyle == -1)
		{
			viewStyle = DisplayHelper.getScreenColumns(this);
		}

		setToolbarTitle(R.string.Gallery215525_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Starts with a third of the shorter screen side, sets columns to the width divided by
			// that size rounded up, then fills the width evenly. Portrait 1080×1920: 360, 3.0
			// gives 3 columns of 360. Landscape 1920×1080: 360, 5.33 gives 6 columns of 320.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			double reshapeFactor = 1.0f;
			double maxWidth = (double)(display.getWidth()) / thumbnailSize;

			columnCount = (int)maxWidth;
			if (columnCount < maxWidth)
			{
				columnCount += reshapeFactor;
			}

			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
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

			// The activity is passed as the click listener, so taps reach onItemClick.
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutType == 1)
			{
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

	}


	@Override
	public boolean onCreateOptionsMenu (final Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onDelayedAdLoad ()
	{
		super.onDelayedAdLoad();
		// Repeats the ad load from onCreate once the base class signals a delayed load.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}


	@Override
	public void onBackPressed ()
	{
		super.onBackPressed();
	}


	@Override
	public void onDestroy ()
	{
		super.onDestroy();

		// Unregister the wallpaper receiver
		unregisterReceiver(wallpaperReceiver);
	}


	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// Has only a default case, so every option item goes to the base class.
		boolean result = false;
		switch (item.getItemId())
		{
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	@Override
	protected void onPause ()
	{
		super.onPause();
	}


	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				// Only request code 2 is handled here. An empty result array, as from an
				// interrupted request, is treated like a denial and leaves the wallpaper
				// unchanged.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}


	@Override
	protected void onResume ()
	{
		super.onResume();
	}


	@Override
	protected void onStart ()
	{
		super.onStart();
	}


	@Override
	protected void onStop ()
	{
		super.onStop();
	}


	@Override
	protected boolean getHandleCustomWindowColor ()
	{
		return false;
	}


	@Override
	protected boolean isDetailActivity ()
	{
		return false;
	}


	@Override
	protected boolean isParentReachable ()
	{
		// Delegates to the shared helper with the "material" key.
		return navigationHelper.isParentReachable(this, "material");
	}


	@Override
	protected boolean isToolbarEnabled ()
	{
		return true;
	}

	/**
	 * Inner and non-static so it can read and clear the activity's wallpaperPending flag.
	 * Wallpaper changes from other sources, or through the chooser, produce no toast because the
	 * flag is false then.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive (final Context context, final Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
