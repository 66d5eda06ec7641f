/*
 * Host stand-in, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in its methods, and SDK 35's android-all lacks it, so the shadow could not load. This
 * empty class lets it load; nothing on SDK 35 calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
