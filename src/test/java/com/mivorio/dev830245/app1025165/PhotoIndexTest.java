/*
 * Robolectric tests for the gallery index activities and the thumbnail loader. open() builds a
 * gallery activity and calls Ui.settle before returning. entry() then finds the grid cell at a
 * position, and the tests check column count, thumbnail size, the ad, taps and long presses on it.
 * GALLERIES and TITLES share an index, so each loop runs the same checks on both galleries. One
 * test resets the static ThumbnailLoader singleton by reflection, so its cache starts empty.
 */
package com.mivorio.dev830245.app1025165;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
	/**
	 * Each row pairs a gallery activity with the viewer activity that its thumbnails open.
	 */
	private static final Class<?>[][] GALLERIES = {
			{ Gallery215525.class, Gallery215525_Content.class }, { Gallery215526.class, Gallery215526_Content.class } };
	private static final String[] TITLES = { "Gallery One", "Gallery Two" };

	private static MivorioActivity open(Class<?> gallery) throws Exception {
		// asSubclass turns the Class<?> from GALLERIES into an Activity class that buildActivity
		// accepts, and fails fast if it is not one.
		MivorioActivity activity = (MivorioActivity) Robolectric.buildActivity(gallery.asSubclass(Activity.class)).setup().get();
		Ui.settle();
		return activity;
	}

	private static View entry(Activity gallery, int position) {
		// findViewByPosition returns null for a position that is not laid out, so only visible
		// cells can be asked for.
		return ((RecyclerView) gallery.findViewById(R.id.recycler)).getLayoutManager().findViewByPosition(position);
	}

	@Test
	public void galleryShowsItsPhotosInTheComputedGridWithAnAd() throws Exception {
		for (int g = 0; g < 2; g++) {
			MivorioActivity gallery = open(GALLERIES[g][0]);
			assertEquals(TITLES[g], gallery.toolbar.getTitle());
			assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			RecyclerView recycler = gallery.findViewById(R.id.recycler);
			// 320x470 px: a third of the shorter side is 106 px, so 4 columns of 80 px.
			assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
			// Each gallery lists three photos.
			assertEquals(3, recycler.getAdapter().getItemCount());
			for (int i = 0; i < 3; i++) {
				ImageView thumbnail = (ImageView) entry(gallery, i).findViewById(R.id.thumbnail);
				// 80 px is the column width worked out in the comment above.
				assertEquals(80, thumbnail.getLayoutParams().width);
				assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
			}
			ViewGroup adSlot = gallery.findViewById(R.id.contentAdLayout);
			assertEquals("Ad", ((TextView) adSlot.getChildAt(0)).getText().toString());
			// A second call to onDelayedAdLoad must not add another view: the slot keeps exactly
			// one child.
			gallery.onDelayedAdLoad();
			assertEquals(1, adSlot.getChildCount());
		}
	}

	@Test
	public void loaderGivesALoadedThumbnailAtOnceAndSkipsARecycledView() throws Exception {
		// A loader of its own, with nothing loaded yet: the app's one is shared by every test.
		Field instance = ThumbnailLoader.class.getDeclaredField("instance");
		// setAccessible lets the reflective write through whatever the field's access modifier is.
		instance.setAccessible(true);
		instance.set(null, null);
		ThumbnailLoader loader = ThumbnailLoader.getInstance(RuntimeEnvironment.getApplication());
		String path = "Gallery215526/gallery_1025165_830245_215526/purple.jpg";
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setTag(path);
		// With nothing cached, loadThumbnail returns null and the bitmap reaches the view later
		// through the callback.
		assertNull(loader.loadThumbnail(path, new ThumbnailCallback(view, path)));
		Ui.settle();
		BitmapDrawable loaded = (BitmapDrawable) view.getDrawable();
		assertNotNull(loaded);
		// Once loaded, the same drawable instance comes straight back, so no callback is needed.
		assertSame(loaded, loader.loadThumbnail(path, null));
		ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
		recycled.setTag("Gallery215526/gallery_1025165_830245_215526/teal.jpg");
		// The recycled view's tag names a different photo than the callback's path, so the
		// callback must leave that view unchanged.
		new ThumbnailCallback(recycled, path).onThumbnailLoaded(loaded);
		assertNull(recycled.getDrawable());
	}

	@Test
	public void tappingAThumbnailOpensTheViewerAtIt() throws Exception {
		for (Class<?>[] g : GALLERIES) {
			Activity gallery = open(g[0]);
			entry(gallery, 2).performClick();
			Intent viewer = shadowOf(gallery).getNextStartedActivity();
			assertEquals(g[1].getName(), viewer.getComponent().getClassName());
			// The viewer receives the tapped position, here 2, as the index_position extra.
			assertEquals(2, viewer.getIntExtra("index_position", -1));
		}
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatPhoto() throws Exception {
		for (Class<?>[] g : GALLERIES) {
			List<MenuItem> menu = Ui.longPressMenu(entry(open(g[0]), 1));
			assertEquals(2, menu.size());
			assertEquals("Set as wallpaper", menu.get(0).getTitle().toString());
			assertEquals("Share", menu.get(1).getTitle().toString());
			// Both items carry id 1, so callers tell them apart by title, as pick in
			// ShareWallpaperTest does.
			assertEquals(1, menu.get(0).getItemId());
			assertEquals(1, menu.get(1).getItemId());
		}
	}
}
