/*
 * Lists every stored playlist with its name and a summary line, and shows the empty view when
 * there are none. The list is read from DataFactory when the view is created. Tapping a row opens
 * PlaylistActivity for that playlist's id. Whenever any activity result comes back, the list is
 * read again and the adapter is refreshed, so renames and deletions made there show up.
 */
package com.inqbarna.splyce.songslist;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.model.utils.Finders;

import dagger.android.support.DaggerFragment;

import java.util.List;

import javax.inject.Inject;

public class PlaylistsFragment extends DaggerFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "PlaylistsFragment";

    private MyPlaylistsAdapter adapter;

    @BindView(R.id.title) TextView title;
    @BindView(R.id.subtitle) TextView subtitle;
    @BindView(R.id.list) ListView listView;
    @BindView(R.id.empty) View emptyView;

    @Inject DataFactory dataFactory;

    public static PlaylistsFragment newInstance() {
        return new PlaylistsFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlists, container, false);
        ButterKnife.bind(this, view);
        // The font is loaded from assets on every onCreateView and applied to both headings.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/p22upro_light.otf");
        title.setTypeface(typeface, Typeface.NORMAL);
        subtitle.setTypeface(typeface, Typeface.NORMAL);
        listView.setOnItemClickListener(this);
        // ListView shows emptyView instead of the list whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPlaylists();
    }

    /**
     * Builds a new adapter each call instead of refreshing the existing one.
     */
    public void setPlaylists() {
        List<Playlist> playlists = dataFactory.findMany(Playlist.class, new Finders.GetAllItems<>(Playlist.class));
        adapter = new MyPlaylistsAdapter(playlists);
        listView.setAdapter(adapter);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code or result triggers a reload, since the playlist screen may have
        // renamed, deleted or switched playlists.
        super.onActivityResult(requestCode, resultCode, data);
        List<Playlist> playlists = dataFactory.findMany(Playlist.class, new Finders.GetAllItems<>(Playlist.class));

        if(this.adapter != null) {
            adapter.setPlaylists(playlists);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MyPlaylistsAdapter(playlists);
            listView.setAdapter(adapter);
        }
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The id comes from the adapter's getItemId, which is the playlist's stored id; the
        // request code 0 is not checked on return.
        startActivityForResult(PlaylistActivity.getCallingIntent(getActivity(), id), 0);
    }

    public class MyPlaylistsAdapter extends BaseAdapter {
        class ViewHolder {
            TextView namePlaylist;
            TextView info;
        }

        /**
         * Not final, so setPlaylists can swap the backing list; callers must call
         * notifyDataSetChanged afterwards.
         */
        private List<Playlist> playlists;

        public MyPlaylistsAdapter(List<Playlist> playlists) {
            this.playlists = playlists;
        }

        @Override
        public int getCount() {
            return playlists.size();
        }

        @Override
        public Playlist getItem(int i) {
            return playlists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return playlists.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its holder cached only when there is no recycled view.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.row_playlist, parent, false);
                holder = new ViewHolder();
                holder.namePlaylist = view.findViewById(R.id.name);
                holder.info = view.findViewById(R.id.info);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.namePlaylist.setText(getItem(i).getName());
            holder.info.setText(getInfo(i));

            return view;
        }

        /**
         * Builds a string like "12 songs | 45 minutes | 118 - 130 BPM", where the wording comes
         * from resources. The duration is truncated, so 45.9 gives 45.
         */
        private String getInfo(int i) {
            StringBuilder sb = new StringBuilder();
            Playlist playlist = getItem(i);
            Resources r = getResources();
            sb.append(r.getString(R.string.songs_count, playlist.getEntries().size()));
            sb.append(" | ");
            sb.append(String.format(r.getString(R.string.minutes_count), (int)playlist.getEstimatedDuration()));

            int minbpm = playlist.getMinBPM();
            int maxBPM = playlist.getMaxBPM();
            // The BPM part is left out when both values are 0 or less. When only one is positive,
            // that one is shown alone, for example "130 BPM".
            if(minbpm > 0 || maxBPM > 0) {
                sb.append(" | ");
                if(minbpm > 0) {
                    sb.append(minbpm);
                    if (maxBPM > 0)  {

                        sb.append(" - ");
                        sb.append(maxBPM);
                    }
                } else {
                    sb.append(maxBPM);
                }
                sb.append(" BPM");
            }

            return sb.toString();
        }

        public void setPlaylists(List<Playlist> playlists){
            this.playlists = playlists;
        }


    }


}
