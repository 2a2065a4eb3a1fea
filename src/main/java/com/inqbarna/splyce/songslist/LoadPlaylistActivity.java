/*
 * Shows the playlist list screen by hosting one PlaylistsFragment in the activity_playlists
 * layout. Callers start it with the intent from getCallingIntent, and onCreate adds the fragment
 * only when none with its tag is already attached.
 */
package com.inqbarna.splyce.songslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.inqbarna.splyce.FancyActivity;
import com.inqbarna.splyce.R;

public class LoadPlaylistActivity extends FancyActivity{

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, LoadPlaylistActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlists);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The lookup by tag comes first so that, after recreation, the restored fragment is reused
        // instead of a second copy being added to the placeholder.
        PlaylistsFragment fragment = (PlaylistsFragment) fragmentManager.findFragmentByTag(PlaylistsFragment.TAG);
        if(fragment == null) {
            fragment = PlaylistsFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.placeholder, fragment, PlaylistsFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }
}
