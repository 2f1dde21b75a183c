/*
 * Robolectric tests for the two photo viewer activities. open() starts a viewer with an optional
 * index_position extra, calls Ui.settle and returns the controller, so a test can recreate the
 * activity. page() reaches the view of the fragment the pager holds at a position. The tests check
 * the opening page, its title, caption text and photo, the captions toggle across pages and
 * recreation, the long-press menu and the detail style.
 */
package com.mivorio.dev830245.app1025165;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	private static final Class<?>[] VIEWERS = { Gallery215525_Content.class, Gallery215526_Content.class };
	/**
	 * Titles are listed in page order for each viewer; the caption text in the first test is built
	 * from them.
	 */
	private static final String[][] TITLES = { { "Red", "Green", "Blue" }, { "Orange", "Purple", "Teal" } };

	private static ActivityController<? extends Activity> open(Class<?> viewer, int position) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer);
		// A negative position leaves the extra out, to test which page opens by default.
		if (position >= 0) {
			intent.putExtra("index_position", position);
		}
		// The controller is returned instead of the activity so that the captions test can call
		// recreate() on it.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(viewer.asSubclass(Activity.class), intent).setup();
		Ui.settle();
		return controller;
	}

	/** The page that the pager shows at that position. */
	private static View page(Activity viewer, int position) {
		ViewPager pager = viewer.findViewById(R.id.pager);
		return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	private static boolean captionShown(Activity viewer, int position) {
		return page(viewer, position).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
	}

	@Test
	public void viewerOpensAtTheTappedPhotoWithItsTitleAndCaption() throws Exception {
		for (int v = 0; v < 2; v++) {
			Activity viewer = open(VIEWERS[v], 1).get();
			assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
			View page = page(viewer, 1);
			assertEquals(TITLES[v][1], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
			// The caption puts the title in lower case inside a fixed sentence: "Green" gives "A
			// plain green placeholder photo".
			assertEquals("A plain " + TITLES[v][1].toLowerCase() + " placeholder photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
			assertTrue(((ImageView) page.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);
			// With no index_position extra the viewer opens at the first page.
			assertEquals(0, ((ViewPager) open(VIEWERS[v], -1).get().findViewById(R.id.pager)).getCurrentItem());
		}
	}

	@Test
	public void captionsToggleOnEveryPageAndSurviveRecreation() throws Exception {
		for (int v = 0; v < 2; v++) {
			ActivityController<? extends Activity> controller = open(VIEWERS[v], 0);
			assertTrue(captionShown(controller.get(), 0));
			assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
			Ui.settle();
			// Page 1 already exists next to page 0, so the toggle must reach pages that were built
			// before it, not only the one on screen.
			assertTrue(!captionShown(controller.get(), 0) && !captionShown(controller.get(), 1));
			// Swiping to a page made after the toggle shows it in the new state.
			((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2, false);
			Ui.settle();
			assertTrue(!captionShown(controller.get(), 2));
			// Recreating the activity must keep the hidden state; the page is checked again once
			// Ui.settle returns.
			controller.recreate();
			Ui.settle();
			assertTrue(!captionShown(controller.get(), 2));
			assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
			Ui.settle();
			// Toggling again shows the captions on both the current page and its neighbour.
			assertTrue(captionShown(controller.get(), 2) && captionShown(controller.get(), 1));
		}
	}

	@Test
	public void longPressOnThePhotoOpensTheActivitysMenu() throws Exception {
		for (Class<?> viewer : VIEWERS) {
			Activity activity = open(viewer, 2).get();
			List<MenuItem> menu = Ui.longPressMenu(page(activity, 2).findViewById(R.id.photo));
			assertEquals("Set as wallpaper", menu.get(0).getTitle().toString());
			assertEquals("Share", menu.get(1).getTitle().toString());
		}
	}

	@Test
	public void detailScreensUseThePinnedAppBar() throws Exception {
		Gallery215526_Content viewer = (Gallery215526_Content) open(Gallery215526_Content.class, 0).get();
		// The Gallery215526 viewer must use the pinned app bar style with no image.
		assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
	}
}
