/*
 * Shows a fixed gallery of bundled asset photos as a swipeable full-screen pager, with per-page
 * captions, sharing and a set-as-wallpaper action. The photo list comes from a string-array
 * resource, and PhotoPagerAdapter builds one viewer fragment per page while keeping weak
 * references so a caption toggle can reach every live page. captionState is shared by the adapter,
 * the page-change callbacks and the options menu, and it survives recreation through the
 * instance-state bundle under "CaptionState". The wallpaper action first passes through a
 * storage-permission check. It then either streams the asset straight to WallpaperManager, or
 * copies it to the public Pictures folder, registers it in MediaStore and opens a chooser. A
 * receiver registered in onCreate and unregistered in onDestroy reports success while
 * wallpaperPending is set.
 */
package com.mivorio.dev830245.app1025165;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev830245.app1025165.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery215526_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one helper; the shown code uses it only in
     * isParentReachable.
     */
    private static MivorioHelper navHelper = new MivorioHelper();
    private boolean useIntentIndex = true;
    /**
     * Evaluated once when the activity is constructed. When false, the wallpaper menu item is
     * removed, the wallpaper context item is never added, and setWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Only the direct WallpaperManager writes set this flag. The receiver shows the success toast
     * and clears it, and a failed write clears it too, so the toast only follows a write this
     * activity made itself.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts equal to captionsEnabled and is overwritten in onCreate, either from the saved bundle
     * or again from captionsEnabled.
     */
    private boolean captionState = captionsEnabled;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Obtained in onCreate and handed to each fragment that getItem creates, so it must be set
     * before the adapter first builds a page.
     */
    private ThumbnailLoader thumbnailLoader = null;
    /**
     * Assigned in ensureStoragePermission; the value must match the case handled in
     * onRequestPermissionsResult, or a granted permission would never trigger the wallpaper.
     */
    private int storageRequestCode;

    /**
     * Copies the named asset to the application's external Pictures folder.
     * Returns a file: URI pointing to the created file.
     * @param index - the index in the gallery; used to selecte the asset.
     * @param forWallpaper - use true if the file is to be used as a wallpaper, false otherwise.
     * @return a file: URI pointing to the created file.
     */
    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        File output = null;
        Uri outputUri = null;
        // getPhotoPath yields the empty string for an index outside the photo array or for an
        // empty array entry; in that case nothing is copied and null is returned.
        String assetPath = getPhotoPath(index);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                String source = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. a last segment of "sunset.png" gives
                // ".png".
                String extension = source.substring(source.lastIndexOf("."));
                String fileName;

                // Non-wallpaper copies take their base name from the asset's last path segment.
                // Wallpaper copies always use the base "wallpaper" plus the asset's extension,
                // e.g. "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is
                // already taken.
                if (! forWallpaper) {
                    if (source == null || "".equals(source)) {
                        fileName = "image";
                        extension = ".jpg";
                    } else {
                        fileName = source;
                    }
                } else {
                    if (source == null || "".equals(source)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        fileName = "wallpaper";
                        extension = source.substring(source.lastIndexOf("."));
                    }
                }

                File path;
                // On FROYO and later the public Pictures directory comes from the platform API.
                // Older releases build the same location by hand under external storage, and both
                // use the same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "صلاه الحاجه");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "صلاه الحاجه");
                }


                // The folder tree is created on first use; uniqueFileUri only tests for existing
                // names and does not create directories.
                if (!path.exists()) {
                    path.mkdirs();
                }

                String imagePath = path.getAbsolutePath();
                if (imagePath != null) {
                    imagePath = uniqueFileUri(imagePath, fileName, extension);
                }

                if (imagePath != null) {
                    outputUri = Uri.parse(imagePath);
                    if (outputUri != null) {
                        output = new File(outputUri.getPath());
                    }
                }

                if (output != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws an IOException, which takes the catch path below.
                        copyStream(getResources().getAssets().openFd(assetPath), output);

                        // Tell Android that this file exists and needs to be scanned.
                        // This causes the file to be added to the system's MediaStore
                        // so it picks it up as an application file, etc.
                        //
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
                    } catch (IOException ex) {
                        // Any copy failure removes the partly written file and reports null, so
                        // setWallpaper shows its failure toast instead of using a truncated image.
                        ex.printStackTrace();
                        output.delete();
                        return null;
                    }
                }
            }
        }

        // Null when the index has no asset path, and after an IOException during the copy, which
        // also removes the partial file.
        return outputUri;
    }

    /**
     * Utility function that creates a unique file URI with the specified root folder,
     * filename, and extension in the appropriate media folder on the device.
     * @param rootPath - the root path in which the file will be created.
     * @param baseName - the base filename (without path or file extension).
     * @param extension - the required file extension; include the dot (.jpg, .png, etc).
     * @return a string of the form "file://".
     */
    private static String uniqueFileUri(String rootPath, String baseName, String extension) {
        // The first candidate is the bare name; only if it exists does numbering start at 1.
        String fileName = baseName + extension;
        File testFile = new File(rootPath, fileName);

        int nameIndex = 0;
        // Probes names until one is free, e.g. with "wallpaper.jpg" and "wallpaper1.jpg" already
        // present the loop settles on "wallpaper2.jpg". Nothing is reserved, so the name is only
        // free at the moment of the check.
        while (testFile.exists()) {
            nameIndex++;
            fileName = baseName + nameIndex + extension;
            testFile = new File(rootPath, fileName);
        }

        return "file://" + rootPath + File.separator + fileName;
    }

    private void ensureStoragePermission() {
        // Fixes the request code before any branch runs, so the dialog's OK button and
        // onRequestPermissionsResult agree on the value 2.
        storageRequestCode = 2;

        // When the permission is already granted, the wallpaper is set immediately for the current
        // page without any prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier refusal: explain the need first, and only request again if the
            // user presses OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery215526_Content.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        storageRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Do nothing
                                break;
                        }
                    }
                };


                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, buttonListener)
                        .setNegativeButton(android.R.string.cancel, buttonListener)
                        .create()
                        .show();
            } else {
                // First request, or the user has asked not to be prompted again. The outcome
                // arrives later in onRequestPermissionsResult, not here.
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

        } else {
            // Uses the page showing now; the permission-result path does the same, so both routes
            // act on the current item.
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Applies the caption state to the fragment at the given index.
     * @param index
     * @param captionsShowing
     * @param animate
     */
    private void refreshFragment(int index, boolean captionsShowing, boolean animate) {
        // Out-of-range indexes are ignored, which lets onPageScrolled pass the index after the
        // last page safely.
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            // Goes through the adapter's override, so it returns the fragment already attached at
            // that position (creating it if needed) and records a fresh weak reference to it.
            final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsShowing, animate);
            }
        }
    }

    private static void copyStream(AssetFileDescriptor asset, File output) throws IOException {
        BufferedOutputStream os = null;
        BufferedInputStream is = null;

        try {
            // Copies in 8 KB chunks so a large image is never held in memory whole.
            byte data[] = new byte[8192];

            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(output));

            int count;

            // read returns -1 only at end of stream, and write uses count, so a short final chunk
            // is written without stale bytes.
            while ((count = is.read(data)) != -1) {
                os.write(data, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Both streams are closed whether or not the copy failed. An exception while closing
            // is printed and rethrown like a copy error.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private Intent buildShareIntent(int index) {

        // With sharing off, or with no asset path for the index, the method returns null, and both
        // callers then skip startActivity.
        if (shareEnabled) {
            Intent shareIntent = null;

            if (shareEnabled) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Every photo is offered as image/jpeg, whatever the asset's own extension.
                intent.setType("image/jpeg");

                String photoPath = getPhotoPath(index);

                if (photoPath != "") {
                    // The asset path is appended to a fixed content authority. The EXTRA_STREAM
                    // URI therefore names the asset inside the package rather than a copied file.
                    Uri attachmentUri = Uri.parse("content://com.mivorio.dev830245.app1025165.provider." +
                            "FileAssetProvider/" + photoPath);
                    intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
                    shareIntent = intent;
                }
            }

            if (shareIntent != null) {
                // Wrapping in a chooser makes the system list every matching app each time,
                // instead of reusing a remembered default.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    private String getPhotoPath(int index) {
        Resources res = getResources();
        // The resource array is the single source of truth for page order; getCount and getItem in
        // the adapter read the same array, so an index means the same photo everywhere.
        String[] photoFiles = res.getStringArray(R.array.Gallery215526_photo_files);

        String photoPath = "";

        // Example: with three entries, index 3 or -1 leaves the result empty, as does an entry
        // that is itself the empty string.
        if ((index >= 0) && (index < photoFiles.length)) {
            if (!"".equals(photoFiles[index])) {
                // Paths are relative to the asset root, in the form AssetManager.open and openFd
                // expect.
                photoPath = "Gallery215526" + "/" + "gallery_1025165_830245_215526" + "/" + photoFiles[index];
            }
        }

        return photoPath;
    }

    private void setWallpaper(int index) {
        // If setting wallpapers is disabled then just exit immediately.
        //
        if (! wallpaperEnabled) {
            return;
        }

        // The direct route is taken only below GINGERBREAD and only when the helper says no
        // chooser is needed. Every other case goes through the Pictures copy and an external
        // chooser.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserRequired()) {
            // Set the wallpaper directly through WallpaperManager.
            //
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                try {
                    // Raised before the write so that the WALLPAPER_CHANGED broadcast, which may
                    // arrive during or right after setStream, finds it set and shows the success
                    // toast.
                    wallpaperPending = true;
                    InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                    } finally {
                        wallpaperStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Copy the photo to the Pictures folder and let the user pick an app
            // to set it with.
            //
            if (! wallpaperEnabled) {
                return;
            }

            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                String imagePath;
                File imageFile;
                Cursor wallpaperCursor;
                Uri wallpaperUri;
                int wallpaperID;
                Uri photoUri;
                Intent wallpaperIntent;
                Intent chooserIntent;
                ContentValues wallpaperValues;

                // wallpaperEnabled is always true at this point, so the copy is named with the
                // "wallpaper" base.
                photoUri = copyAssetToPictures(index, wallpaperEnabled);
                if (photoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // The file: URI's path is the absolute path that MediaStore stores in its DATA
                // column, so it can be matched exactly in the query below.
                imageFile = new File(photoUri.getPath());
                imagePath = imageFile.getAbsolutePath();

                // Look the copied file up in MediaStore; add it there if it is missing.
                //
                final String[] imageColumns = new String[] { MediaStore.Images.Media._ID };
                // Looks for an existing MediaStore row whose DATA equals the copied file's path. A
                // hit reuses its _ID, which avoids adding a second row for the same file.
                wallpaperCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, MediaStore.Images.Media.DATA + "=? ", new String[] {imagePath}, null);

                wallpaperUri = null;

                // Builds the content URI by appending the row id, e.g. id 42 gives
                // EXTERNAL_CONTENT_URI followed by "/42".
                if (wallpaperCursor != null && wallpaperCursor.moveToFirst()) {
                    int idColumn = wallpaperCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    wallpaperID = wallpaperCursor.getInt(idColumn);
                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(wallpaperID));
                } else if (imageFile.exists()) {
                    // MediaStore does not contain the image, so add it to the underlying database.
                    wallpaperValues = new ContentValues();
                    // Only the path is supplied; the inserted row points at the file already
                    // written.
                    wallpaperValues.put(MediaStore.Images.Media.DATA, imagePath);

                    // Insert the image into MediaStore, which returns a content URI.
                    //
                    wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, wallpaperValues);
                }

                // Closed after both branches, since the cursor exists even when it returned no
                // rows.
                if (wallpaperCursor != null) {
                    wallpaperCursor.close();
                }

                if (wallpaperUri != null) {
                    // ACTION_ATTACH_DATA with an image type lists the apps that can use the image,
                    // such as wallpaper setters. The extra "mimeType" repeats the type for
                    // receivers that read it from there.
                    wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the MediaStore content URI for the duration
                    // of the request.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        getActivityTitleForAnalytics();
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no app handles the chooser. The helper's fallback
                        // wins; otherwise the asset is written directly as on old releases.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                // Direct wallpaper set using the Android API.
                                // If there is a photo path then set that photo as the wallpaper via code.
                                //
                                if (photoPath != "") {
                                    try {
                                        // Same pending-flag handshake as the direct route above,
                                        // so the receiver can confirm success.
                                        wallpaperPending = true;
                                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                        } finally {
                                            wallpaperStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // Ignored.
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageSelected(int i) {
        // Apply the caption state to the newly selected page.
        refreshFragment(i, this.captionState, false);
    }

    @Override
    public final void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
        // While dragging, position i and the page to its right are both partly visible, so both
        // get the current caption state. On the last page i + 1 equals getCount and
        // refreshFragment skips it.
        refreshFragment(i, this.captionState, false);
        refreshFragment(i + 1, this.captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate. As an inner class it reads and clears
     * the activity's wallpaperPending flag.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made elsewhere also fire this broadcast; the flag keeps the toast
            // to changes this activity started.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * This ViewPager adapter implementation contaiins a WeakReference map to the fragments
     * that have been returned via instantiate item. This is used by the caption setting
     * code to manipulate the caption visible state of each Fragment individually when
     * this changes ex: when a user toggles the caption switch in the menu.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position. Weak references do not keep a destroyed fragment alive, so an
         * entry may hold a cleared reference and callers must test get() for null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called by the base adapter only when no fragment exists for the position. The new
         * fragment starts with the current captionState, so pages created after a toggle already
         * match it.
         */
        @Override
        public final Fragment getItem(int i) {
            Resources res = getResources();

            String[] photoFiles;
            String[] photoTitles;
            String[] photoCaptions;
            PhotoViewerFragment fragment;

            if (res != null) {
                photoFiles = res.getStringArray(R.array.Gallery215526_photo_files);
                photoTitles = res.getStringArray(R.array.Gallery215526_photo_titles);
                photoCaptions = res.getStringArray(R.array.Gallery215526_photo_captions);

                // The titles and captions arrays are indexed with the same i as the files array,
                // so each must have at least as many entries as the files array, whose length
                // getCount reports.
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Same relative asset path as getPhotoPath, but without its empty-entry check.
                    String photoFilePath = "Gallery215526" + "/" + "gallery_1025165_830245_215526" + "/" + photoFiles[i];
                    fragment = PhotoViewerFragment.newInstance(photoFilePath, photoTitles[i], photoCaptions[i],
                            captionState, thumbnailLoader);
                } else {
                    fragment = null;
                }
            } else {
                fragment = null;
            }

            return fragment;
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on every call, so the count always matches what getItem
            // indexes.
            Resources res = getResources();
            return res.getStringArray(R.array.Gallery215526_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the key, so the caption loop in onOptionsItemSelected
            // sees null and skips this position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns either the existing fragment for this position or a new one
            // from getItem, so refreshFragment can call this repeatedly.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // Any older reference for the position is cleared before being replaced, so the
                // map holds at most one live fragment per page.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }

    int currentIndex = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart; any other style id passes
        // through unchanged.
        int resId = super.getDetailOverridesResId();

        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215526_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery215526_activity_title);

        // A restored activity keeps the caption choice the user last made (true if the key is
        // absent). A fresh launch starts from captionsEnabled.
        captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        thumbnailLoader = ThumbnailLoader.getInstance(this);
        // Paired with unregisterReceiver in onDestroy; the receiver must stay registered while a
        // direct wallpaper write may still be broadcast.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // Create an adapter that when requested, will return a fragment representing an object in
        // the collection.
        //
        // ViewPager and its adapters use support library fragments, so we must use
        // getSupportFragmentManager.

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager, attaching the adapter.
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen, e.g. 32 px at a density of 2.0, so the
        // gap between pages looks the same on every density.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Determine whether this photo viewer was launched with an intent specifying the starting
        // page or not. If the intent is present and contains the correct extras, then adjust the
        // viewpager to reflect this.
        //
        if (useIntentIndex) {
            Bundle activityBundle = getIntent().getExtras();
            // An absent bundle or key yields -1, meaning "no start page", and the pager stays on
            // its first page. smoothScroll is false, so the chosen page shows without an animated
            // scroll.
            int index = (activityBundle != null) ? activityBundle.getInt("index_position", -1) : -1;
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        // onDelayedAdLoad repeats this same load into the same layout.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // captionState is set before the base class restores the views and fragments, so
            // anything it rebuilds reads the saved value.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Read back both in onCreate and in onRestoreInstanceState with a default of true.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items for disabled features are removed after inflation, so the inflated menu can
            // always declare both.
            if (! captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (! wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Sharing is added in code rather than inflated and is always shown as a toolbar
            // action; selecting it is handled in onOptionsItemSelected under R.id.share.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are what onContextItemSelected switches on. Every item id is
            // Menu.NONE, so the group alone tells the items apart.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            // Group 3 must match the share case in onContextItemSelected; group 2 has no item
            // here.
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted, which is treated like a
                // denial, so the wallpaper is not set.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both handled groups act on the page currently shown in the pager.
        int index = viewPager.getCurrentItem();

        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Goes through the permission check rather than straight to setWallpaper,
                        // so the copy to shared storage only runs once access is granted.
                        ensureStoragePermission();
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent intent = buildShareIntent(index);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                default:
                    // Unrecognised groups fall through to the base class and do not report the
                    // item as consumed.
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Does nothing visible if there is no asset path for the current page, because
                // buildShareIntent then returns null.
                Intent shareIntent = buildShareIntent(viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;

            case R.id.set_as_wallpaper:
                // Unlike the context-menu path, this does not recheck wallpaperEnabled here; when
                // it is false the menu item was already removed and setWallpaper returns early
                // anyway.
                ensureStoragePermission();
                return true;

            case R.id.captions:
                // toggle the state, apply the newly selected state, and enable captions on the current fragment.
                //
                captionState = !captionState;

                // The current page is refreshed with animation; every other live page is switched
                // instantly in the loop below.
                int currentFragmentIndex = viewPager.getCurrentItem();
                refreshFragment(currentFragmentIndex, captionState, true);

                // Walks every position, but only fragments still held in fragmentRefs are updated.
                // Pages never created or already destroyed pick up captionState from getItem when
                // they are built.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Don't toggle captions on the current fragment, because that fragment
                    // is then animating in response to a activity
                    //
                    Fragment genericFragment = pagerAdapter.fragmentRefs.get(i) != null ? pagerAdapter.fragmentRefs.get(i).get() : null;
                    PhotoViewerFragment f = (PhotoViewerFragment) genericFragment;
                    // Skips the current page so its animation is not interrupted by a second,
                    // non-animated update.
                    if ((i != currentFragmentIndex) && (f != null)) {
                        f.setCaptionsVisible(captionState, false);
                    }
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
