/*
 * Shows a swipeable photo gallery whose images are asset files listed in a string-array resource,
 * and lets the user toggle captions, share the current photo or set it as wallpaper. A
 * FragmentStatePagerAdapter builds one viewer fragment per array entry and keeps weak references
 * to the live fragments, so a caption toggle can reach pages that already exist. Caption
 * visibility is held in one activity field, which is saved and restored with instance state and
 * pushed to pages as the pager scrolls. A wallpaper request first passes a storage permission
 * check. It then either streams the asset straight to WallpaperManager, or copies it into public
 * Pictures storage, registers it with MediaStore and offers a "set as" chooser. A registered
 * broadcast receiver shows a success message when the system reports a wallpaper change that this
 * activity started directly.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the page-change listener so that scroll and selection callbacks can keep every
 * visible page's captions in step with captionState.
 */
public class Gallery215525_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastIndex = -1;
    /**
     * When true, onCreate opens the pager on the page named by the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once when the activity object is constructed; it gates the wallpaper menu entries,
     * the context item and applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Static, so a single helper instance is shared by every instance of this activity.
     */
    private static MivorioActivity.MivorioHelper helper = new MivorioActivity.MivorioHelper();
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult handles that same code 2.
     */
    private int permissionRequestCode;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct setStream call, so the receiver shows the success toast
     * only for changes this activity started. It is cleared when setting fails or once the toast
     * is shown.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility shared by all pages. It starts from captionsEnabled, is flipped
     * by the captions option and is passed into each newly created fragment.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates.
     */
    private ThumbnailLoader thumbnailLoader = null;

    /**
     * Maps a pager position to an asset-relative path by prefixing the gallery folder to the entry
     * in photo_files. It returns "" when the index is out of range or the entry is blank; for
     * example, index 3 of a three-entry array gives "". Callers treat "" as meaning there is no
     * photo.
     */
    private String getPhotoPath(int photoIndex) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery215525_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFiles.length && !"".equals(photoFiles[photoIndex])) {
            return "Gallery215525" + "/" + "gallery_1025165_830245_215525" + "/" + photoFiles[photoIndex];
        }
        return "";
    }

    private Uri exportImageFile(int currentIndex, boolean isWallpaper) {
        String photoPath = getPhotoPath(currentIndex);
        Uri exportedImageUri = null;
        if (photoPath != "") {
            Uri inputUri = Uri.parse(photoPath);
            if (inputUri != null) {
                String filename = "";
                String extension = "";
                String resultDir;
                File outputDir;
                File exportedImageFile;
                // Both branches derive the name and extension the same way; they differ only in
                // how the Pictures directory is found, with the public-directory API used from
                // FROYO on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    filename = inputUri.getLastPathSegment();
                    // The extension keeps its leading dot, so "beach.png" gives ".png".
                    extension = filename.substring(filename.lastIndexOf("."));
                    if (isWallpaper) {
                        if (filename != null && (! "".equals(filename))) {
                            extension = filename.substring(filename.lastIndexOf("."));
                        } else {
                            extension = ".jpg";
                        }
                        filename = "wallpaper";
                    } else if (filename == null || ("".equals(filename))) {
                        filename = "image";
                        extension = ".jpg";
                    }
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0635\u0644\u0627\u0647 \u0627\u0644\u062d\u0627\u062c\u0647");
                } else {
                    filename = inputUri.getLastPathSegment();
                    extension = filename.substring(filename.lastIndexOf("."));
                    if (isWallpaper) {
                        if (filename != null && (! "".equals(filename))) {
                            extension = filename.substring(filename.lastIndexOf("."));
                        } else {
                            extension = ".jpg";
                        }
                        filename = "wallpaper";
                    } else if (filename == null || ("".equals(filename))) {
                        filename = "image";
                        extension = ".jpg";
                    }
                    outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0635\u0644\u0627\u0647 \u0627\u0644\u062d\u0627\u062c\u0647");
                }
                // Creates the folder and any missing parent folders on the first export.
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }
                resultDir = outputDir.getAbsolutePath();
                if (resultDir != null) {
                    resultDir = uniqueFilePath(resultDir, filename, extension);
                }
                if (resultDir != null) {
                    exportedImageUri = Uri.parse(resultDir);
                    if (exportedImageUri != null) {
                        exportedImageFile = new File(exportedImageUri.getPath());
                    } else {
                        exportedImageFile = null;
                    }
                } else {
                    exportedImageFile = null;
                }
                if (exportedImageFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws IOException, and this method then returns
                        // null.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), exportedImageFile);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Deletes a partly written copy so no half-written image is left behind
                        // and its name stays free for the next export.
                        exportedImageFile.delete();
                        return null;
                    }
                }
                return exportedImageUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String directory, String filename, String extension) {
        String filePath;
        filePath = filename + extension;
        File dir = new File(directory);
        File file = new File(dir, filePath);
        int i = 0;
        while (file.exists()) {
            filePath = filename + ++i + extension;
            file = new File(dir, filePath);
        }
        return "file://" + directory + File.separator + filePath;
    }

    /**
     * Requests write-storage permission before setting the wallpaper, because the chooser route
     * writes a copy into shared storage. If permission is already granted, it calls applyWallpaper
     * for the current page at once; otherwise the answer arrives later in
     * onRequestPermissionsResult with code 2, which calls applyWallpaper.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, an explanatory dialog comes first
            // and only its OK button sends the request; Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery215525_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
            } else {
                // Uses the same code 2 that onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Has two routes. Before GINGERBREAD, and when WallpaperHelper says no chooser is required,
     * the asset is streamed directly into WallpaperManager. Otherwise the photo is exported, given
     * a MediaStore content Uri and sent as ACTION_ATTACH_DATA through a chooser, so the user picks
     * the app that sets it.
     */
    private void applyWallpaper(int currentIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserRequired()) {
                String photoPath = getPhotoPath(currentIndex);
                if (photoPath != "") {
                    try {
                        // The flag is set before setStream so that the resulting WALLPAPER_CHANGED
                        // broadcast produces the success toast.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            // Closing in a finally block releases the asset stream whether or not
                            // setStream throws.
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String imagePath = getPhotoPath(currentIndex);
                if (imagePath != "") {
                    Uri exportedImageUri = exportImageFile(currentIndex, wallpaperEnabled);
                    if (exportedImageUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File exportedImageFile = new File(exportedImageUri.getPath());
                    Uri imageUri = null;
                    String mediaStorePath = exportedImageFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's path, so a path seen before reuses that row's id.
                    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{mediaStorePath}, null);
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (exportedImageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, mediaStorePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    if (imageUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(imageUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the content Uri.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chosen app in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException anfe) {
                            // No "set as" handler: use the alternative if there is one, else set the wallpaper directly
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                // Follows the same direct route as the pre-GINGERBREAD branch,
                                // using the same pending-flag and failure-toast handling.
                                try {
                                    if (imagePath != "") {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(imagePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Streams the asset into dest through 8 KB buffers. An IOException is logged and rethrown, so
     * exportImageFile can delete the partial file. Both streams are closed in finally, and closing
     * the buffered output writes its remaining bytes, so an error there also reaches the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int l;
            // read returns how many bytes it filled; writing only that count keeps the short final
            // chunk from carrying stale bytes from the previous read.
            while ((l = in.read(buf)) != -1) {
                out.write(buf, 0, l);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) { in.close(); }
                if (out != null) { out.close(); }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Pushes caption visibility to the page at position and ignores positions outside 0 to count
     * minus 1, such as position + 1 past the last page while scrolling. instantiateItem returns
     * the fragment already attached at that position when there is one, and it also refreshes that
     * page's entry in fragmentRefs.
     */
    private void applyCaptionState(int position, boolean isVisible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(isVisible, animate);
            }
        }
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content Uri made of the app's
     * FileAssetProvider authority followed by the asset path, so the receiving app reads the image
     * through that provider. It returns null when sharing is off or the page has no photo. The
     * type is always image/jpeg, whatever the file's extension.
     */
    private Intent createShareIntent(int currentIndex) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(currentIndex);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev830245.app1025165.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery215525_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the parent's two unpinned detail styles to their pinned counterparts and returns any
     * other style unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Asks the shared static helper, passing "material".
     */
    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while
     * group 2 is consumed with no action. A handled item returns true without calling super; any
     * other group falls through to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean callSuper = true;
        boolean handled = false;
        int currentIndex = pager.getCurrentItem();
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    handled = true;
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    handled = true;
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
            }
            if (handled) {
                callSuper = false;
            }
        }
        return callSuper ? super.onContextItemSelected(item) : true;
    }

    /**
     * Order matters here: captionState is restored before the adapter is created, because getItem
     * passes it into each new fragment. The receiver registered here pairs with the unregister
     * call in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery215525_activity_title);
        if (savedInstanceState != null) {
            // Falls back to true when the saved bundle has no "CaptionState" key.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }
        thumbnailLoader = ThumbnailLoader.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the screen density; at density 2.0 that gives 32 px, and
        // the cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                // -1 means the launching screen gave no position, so the pager stays on page 0.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // Passing false turns off the scroll animation, so the activity opens directly on
                // that photo.
                pager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Adds the wallpaper and share items under group ids 1 and 3, which onContextItemSelected
     * switches on; each item appears only when its feature is enabled.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes inflated items for disabled features, then adds the share item in code with an icon
     * and shows it in the action bar when there is room.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reloads the content ad into the same layout that onCreate used.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Unregistering matches the registration in onCreate; without it the receiver would stay
     * registered after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The captions option flips captionState and applies it to the current page with animation and
     * to other live pages without animation. Wallpaper and share reuse the same paths as the
     * context menu, and all three return true without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callSuper = true;
        switch (item.getItemId()) {
            case R.id.captions:
                captionState = !captionState;
                int position = pager.getCurrentItem();
                applyCaptionState(position, captionState, true);

                // Walks every position through fragmentRefs and skips entries whose weak reference
                // is missing or cleared by destroyItem or garbage collection. Pages created later
                // pick up the new state from getItem.
                for (int indexOffset = 0; indexOffset < pagerAdapter.getCount(); indexOffset++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(indexOffset);
                    if (ref != null) {
                        cachedFragment = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
                    if (indexOffset != position && fragment != null) {
                        fragment.setCaptionsVisible(captionState, false);
                    }
                }
                callSuper = false;
                break;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                callSuper = false;
                break;
            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                callSuper = false;
                break;
        }
        return callSuper ? super.onOptionsItemSelected(item) : true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag, both partly visible pages, position and position + 1, receive the current
     * state without animation, so a page built after the last toggle still matches.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        applyCaptionState(position, captionState, false);
        applyCaptionState(position + 1, captionState, false);
    }

    /**
     * Reapplies the state to the page that becomes current.
     */
    @Override
    public void onPageSelected(int position) {
        applyCaptionState(position, captionState, false);
    }

    /**
     * Code 2 comes from checkPermissionAndSetWallpaper. The wallpaper is applied only when the
     * first result is granted, and an empty results array counts as refusal. Other codes go to
     * super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results)
    {
        switch (requestCode)
        {
            case 2:
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, results);
                break;
        }
    }

    /**
     * Reads the same key that onCreate reads, before super restores the view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves captionState under "CaptionState", which onCreate and onRestoreInstanceState read
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The layout must contain the pager and contentAdLayout views that onCreate looks up.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the rest.
     * fragmentRefs maps each position to a weak reference to its live fragment, so the activity
     * can reach pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // After super removes the fragment, clearing its weak reference stops the caption loop
            // from reaching it.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        /**
         * Reads the array again on each call; the page count is the number of entries in
         * photo_files, blank entries included.
         */
        @Override
        public final int getCount() {
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Gallery215525_photo_files);
            return photoFiles.length;
        }

        /**
         * Indexes the files, titles and captions arrays with the same position, so the titles and
         * captions arrays must be at least as long as photo_files.
         */
        @Override
        public final Fragment getItem(int position) {
            Fragment retFragment = null;
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery215525_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery215525_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery215525_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The caption state is captured when the fragment is created. Later toggles
                    // reach it only through setCaptionsVisible.
                    retFragment = PhotoViewerFragment.newInstance("Gallery215525" + "/" + "gallery_1025165_830245_215525" + "/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, thumbnailLoader);
                }
            }
            return retFragment;
        }

        /**
         * super returns either a fragment newly built by getItem or the one already at that
         * position. Any old reference is cleared and replaced, so the map holds the latest
         * fragment for each position.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return obj;
        }
    }

    /**
     * Turns the system's wallpaper-changed broadcast into a success toast. Only the direct
     * setStream routes set wallpaperPending, so changes made through the chooser or by other apps
     * show no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag ensures one request produces at most one toast.
                wallpaperPending = false;
            }
        }
    }
}
