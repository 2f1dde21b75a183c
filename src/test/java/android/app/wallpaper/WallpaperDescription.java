/*
 * Test helper, not app code. Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in its method signatures, and android-all 15 lacks it, so any WallpaperManager call on SDK
 * 35 fails with NoClassDefFoundError. The shadow only needs the class to exist.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
