/*
 * Hosts a PlaylistFragment for one playlist, whose id is passed through the intent extra built by
 * getCallingIntent.
 */
package com.inqbarna.splyce.songslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.inqbarna.splyce.FancyActivity;
import com.inqbarna.splyce.R;

public class PlaylistActivity extends FancyActivity
{
	private static final String EXTRA_PLAYLIST_ID = "playlistId";

	/**
	 * Callers should build the launch intent here so that the extra key matches the one onCreate
	 * reads.
	 */
	public static Intent getCallingIntent(Context context, long playlistId)
	{
		Intent newIntent = new Intent(context, PlaylistActivity.class);
		newIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

		return newIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlists);

		FragmentManager mgr = getSupportFragmentManager();
		// The fragment is looked up by tag first, so a recreated activity reuses the fragment that
		// was restored instead of adding a second one.
		PlaylistFragment current = (PlaylistFragment) mgr.findFragmentByTag(PlaylistsFragment.TAG);
		if (current == null)
		{
			// A missing extra gives -1 as the playlist id.
			current = PlaylistFragment.newInstance(getIntent().getLongExtra(EXTRA_PLAYLIST_ID, -1));
			// commitAllowingStateLoss lets the commit go through even after the state has been
			// saved, at the risk of the transaction not being restored.
			mgr.beginTransaction().replace(R.id.placeholder, current, PlaylistsFragment.TAG).commitAllowingStateLoss();
		}
	}
}
