/*
 * newInstance puts the page's path, title, caption and caption visibility into the arguments and
 * hands the loader over through a field. The caption flag is read back in onCreate, and
 * onCreateView tags the photo with its path before asking the loader, so a late ThumbnailCallback
 * sets only a photo still showing that path. The caption view is held only between onCreateView
 * and onDestroyView, and setCaptionsVisible always records the flag but touches the view only
 * while it exists.
 */
package com.mivorio.dev830245.app1025165;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, with its title and caption over it. A long press on the
 * photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	/**
	 * The same key serves both the arguments and the saved state.
	 */
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	/**
	 * Held in memory only; it is not in the bundle, so onCreate gets the shared loader when none
	 * was handed over.
	 */
	private ThumbnailLoader loader;
	private boolean captionsVisible;
	private View caption;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ThumbnailLoader loader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		fragment.loader = loader;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state comes first, so a caption toggle made after creation outlives recreation
		// rather than reverting to the argument.
		captionsVisible = (savedInstanceState != null ? savedInstanceState : getArguments()).getBoolean(ARG_CAPTIONS_VISIBLE);
		if (loader == null) {
			// A page that the pager restores after recreation is not handed a loader.
			loader = ThumbnailLoader.getInstance(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
		String path = getArguments().getString(ARG_PATH);
		ImageView photo = page.findViewById(R.id.photo);
		// The tag must be set before loading, since a cached photo is returned at once and a late
		// one is checked against this tag.
		photo.setTag(path);
		BitmapDrawable drawable = loader.loadThumbnail(path, new ThumbnailCallback(photo, path));
		// Null means the photo is still loading; the callback sets it later.
		if (drawable != null) {
			photo.setImageDrawable(drawable);
		}
		// Registering the photo is what makes a long press on it open the activity's context menu.
		registerForContextMenu(photo);
		((TextView) page.findViewById(R.id.photo_title)).setText(getArguments().getString(ARG_TITLE));
		((TextView) page.findViewById(R.id.photo_caption)).setText(getArguments().getString(ARG_CAPTION));
		caption = page.findViewById(R.id.caption);
		caption.setVisibility(captionsVisible ? View.VISIBLE : View.GONE);
		return page;
	}

	@Override
	public void onDestroyView() {
		// Dropped so that a later setCaptionsVisible, with no view, only records the flag.
		caption = null;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
	}

	/**
	 * Shows or hides the caption, fading it when animate is set.
	 */
	public void setCaptionsVisible(final boolean visible, boolean animate) {
		// Recorded even with no view, so the next onCreateView and onSaveInstanceState use it.
		captionsVisible = visible;
		if (caption == null) {
			return;
		}
		// A cancelled fade's end action does not run, so an earlier fade cannot apply its old
		// visibility after this one.
		caption.animate().cancel();
		// The caption must be visible for either fade to show: from GONE when showing, and until
		// the end when hiding.
		caption.setVisibility(View.VISIBLE);
		if (animate) {
			// Showing fades 0 to 1 and hiding 1 to 0; each starts from its own end so it runs its
			// full range.
			caption.setAlpha(visible ? 0f : 1f);
			caption.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
				@Override
				public void run() {
					showCaption(visible);
				}
			});
		} else {
			showCaption(visible);
		}
	}

	private void showCaption(boolean visible) {
		if (caption != null) {
			// Alpha goes back to 1 so that a caption faded out and later shown without animation
			// is not left transparent.
			caption.setAlpha(1f);
			caption.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
