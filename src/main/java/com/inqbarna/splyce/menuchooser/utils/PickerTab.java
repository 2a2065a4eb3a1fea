/*
 * Describes one picker tab by its title and a FragmentTag, and builds the tab's fragment on
 * demand: createFragment maps the tag to the matching list fragment's factory and forwards the
 * saved scroll position.
 */
package com.inqbarna.splyce.menuchooser.utils;

import androidx.fragment.app.Fragment;

import com.inqbarna.splyce.menuchooser.AlbumListFragment;
import com.inqbarna.splyce.menuchooser.ArtistListFragment;
import com.inqbarna.splyce.menuchooser.BpmListFragment;
import com.inqbarna.splyce.menuchooser.PlaylistListFragment;
import com.inqbarna.splyce.menuchooser.PurchaseBpmFragment;
import com.inqbarna.splyce.menuchooser.SongListFragment;
import com.inqbarna.splyce.menuchooser.folders.FoldersFragment;

public class PickerTab {

	/**
	 * Selects which fragment createFragment builds, and each constant has its own case below.
	 */
	public enum FragmentTag {
		ARTISTS_LIST,
		SONGS_LIST,
		ALBUMS_LIST,
		BPMS_LIST,
		PURCHASE_BPMS_LIST,
		PLAYLISTS_LIST,
		FOLDERS
	}

	/**
	 * Title of the tab
	 */
	private final String title;

	/**
	 * A tag to specify which fragment will be created
	 */
	private final FragmentTag fragmentTag;

	public PickerTab(String title, FragmentTag fragmentTag) {
		this.title = title;
		this.fragmentTag = fragmentTag;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Builds a new fragment on each call. secondTime matters only for FOLDERS, e.g. (12, true)
	 * gives position 0 and (12, false) gives 12.
	 */
	public Fragment createFragment(int scrollPosition, boolean secondTime) {
		// This stays null only if no case matches, and each of the seven constants is handled.
		Fragment fragment = null;

		switch (fragmentTag) {
		case ARTISTS_LIST:
			fragment = ArtistListFragment.newInstance(scrollPosition);
			break;

		case SONGS_LIST:
			// The song list gets null for its two other arguments, so only the scroll position is
			// set.
			fragment = SongListFragment.newInstance(null, null, scrollPosition); 
			break;

		case ALBUMS_LIST:
			fragment = AlbumListFragment.newInstance(scrollPosition);
			break;
			
		case BPMS_LIST:
			fragment = BpmListFragment.newInstance(scrollPosition);
			break;

		case PLAYLISTS_LIST:
			fragment = PlaylistListFragment.newInstance(scrollPosition);
			break;
			
		case PURCHASE_BPMS_LIST:
			// The only tab whose fragment ignores scrollPosition.
			fragment = PurchaseBpmFragment.newInstance();
			break;

		case FOLDERS:
			// After the tabs are rebuilt, scroll position 0 is passed instead of the given one
			fragment = FoldersFragment.newInstance(null, secondTime ? 0 : scrollPosition);
			break;
			
		}

		return fragment;
	}
}
