/*
 * Robolectric tests for the Dashboard_000 activity. Each test builds it through start(), which
 * runs the full setup lifecycle, then checks its toolbar, its grid of gallery cards, the ad slot
 * and the share action. Card taps are checked against the two gallery activities and against the
 * static DashboardState scroll fields, which the test sets before each tap. The last two tests
 * build a gallery and a detail activity instead, to check where Up leads from each.
 */
package com.mivorio.dev830245.app1025165;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	private Dashboard_000 start() {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// before the caller looks at them.
		return Robolectric.buildActivity(Dashboard_000.class).setup().get();
	}

	@Test
	public void startListsOneCardPerGalleryAt16By9() {
		Dashboard_000 dashboard = start();
		assertEquals("Galleries", dashboard.toolbar.getTitle());
		// The dashboard has no Up arrow; the gallery test in PhotoIndexTest checks the same flag
		// the other way.
		assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		RecyclerView recycler = dashboard.findViewById(R.id.recycler);
		assertTrue(recycler instanceof DetachingRecyclerView);
		assertEquals(2, recycler.getAdapter().getItemCount());
		String[] titles = { "Gallery One", "Gallery Two" };
		int[] colours = new int[2];
		for (int i = 0; i < 2; i++) {
			ViewGroup card = (ViewGroup) recycler.getLayoutManager().findViewByPosition(i);
			assertEquals(titles[i], ((TextView) card.findViewById(R.id.item_title)).getText().toString());
			ImageView image = card.findViewById(R.id.item_image);
			// The image height follows from its width at 16:9, rounded: a width of 320 px gives
			// 320 * 9 / 16 = 180 px.
			assertEquals(Math.round(image.getWidth() * 9 / 16f), image.getHeight());
			colours[i] = ((ColorDrawable) image.getDrawable()).getColor();
		}
		// The two cards must get different placeholder colours, not one shared colour.
		assertNotEquals(colours[0], colours[1]);
	}

	/**
	 * The qualifiers change the emulated screen for this test only, here to a 400dp-wide portrait
	 * screen.
	 */
	@Test
	@Config(qualifiers = "w400dp-h700dp")
	public void cardsAreAtLeastTheMinimumSpanSizeWide() {
		RecyclerView recycler = start().findViewById(R.id.recycler);
		assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
	}

	@Test
	@Config(qualifiers = "w1200dp-h700dp-land")
	public void cardsARowStayWithinTheColumns() {
		RecyclerView recycler = start().findViewById(R.id.recycler);
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
	}

	@Test
	public void adSlotIsFilledShortlyAfterStart() throws Exception {
		Dashboard_000 dashboard = start();
		ViewGroup adSlot = dashboard.findViewById(R.id.contentAdLayout);
		// The slot is still empty straight after setup; the ad view is there only after Ui.settle.
		assertEquals(0, adSlot.getChildCount());
		Ui.settle();
		assertEquals("Ad", ((TextView) adSlot.getChildAt(0)).getText().toString());
	}

	@Test
	public void shareActionSendsTheAppName() {
		Dashboard_000 dashboard = start();
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		// The share action goes through a chooser, so the SEND intent is read from its
		// EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Photo Gallery", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tappingACardStartsItsGalleryAndResetsTheScrollState() {
		Dashboard_000 dashboard = start();
		RecyclerView recycler = dashboard.findViewById(R.id.recycler);
		String[] galleries = { Gallery215525.class.getName(), Gallery215526.class.getName() };
		for (int i = 0; i < 2; i++) {
			// Both fields get non-default values before each tap, so the reset after the tap can
			// be seen.
			DashboardState.restoreScrollPosition = true;
			DashboardState.scrollPosition = 7;
			recycler.getLayoutManager().findViewByPosition(i).performClick();
			assertEquals(galleries[i], shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
			assertFalse(DashboardState.restoreScrollPosition);
			assertEquals(0, DashboardState.scrollPosition);
		}
	}

	@Test
	public void aPositionPastTheClassListStartsNothing() {
		Dashboard_000 dashboard = start();
		// Position 2 is one past the last of the two gallery classes, so the click has no activity
		// to start.
		dashboard.onItemClick(null, 2, 2, null);
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void upFromAGalleryReturnsToTheOneDashboard() {
		Gallery215526 gallery = Robolectric.buildActivity(Gallery215526.class).setup().get();
		assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Dashboard_000.class.getName(), up.getComponent().getClassName());
		// CLEAR_TOP takes the task back to the existing dashboard, so a second dashboard is not
		// stacked above the gallery.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void upFromADetailActivityGoesBackToTheScreenBelow() {
		Gallery215525_Content viewer = Robolectric.buildActivity(Gallery215525_Content.class).setup().get();
		assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
		// From a detail screen, Up finishes the activity and starts nothing new.
		assertTrue(viewer.isFinishing());
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}
}
