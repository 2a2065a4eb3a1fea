/*
 * Implements the app's data access on top of ORMLite DAOs obtained from the OrmHelper. It creates,
 * loads, finds and saves tracks, playlists with their entries, waveforms and the current-tracks
 * row. Tracks it returns are passed through the Android injector so their injected fields are set.
 * SQL errors are caught and logged with Timber, so callers get null, empty or partly filled
 * results. The IllegalArgumentException checks on finder kind and playlist id are the deliberate
 * throws.
 */
package com.inqbarna.splyce.model;

import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.model.controller.OrmHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import dagger.android.AndroidInjector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import timber.log.Timber;

public class DataFactoryImpl implements DataFactory {
	
	private final OrmHelper ormHelper;
	/**
	 * Injects every track this class returns from creating, loading or finding.
	 */
	private final AndroidInjector<Object> component;
	
	public DataFactoryImpl(OrmHelper ormHelper, AndroidInjector<Object> component) {
		this.ormHelper = ormHelper;
		this.component = component;
	}

	@Override
	public Track newTrack() {
		final Dao<Track, Long> trackDao = ormHelper.getCustomDao(Track.class);
		Track track = new Track();
		
		try {
			int value = trackDao.create(track);
            if (value != 1) {
                Timber.tag("SplyceDB").e("Error allocating new track on DB");
                return null;
            }
        } catch (SQLException e) {
            Timber.e(e, "Auto-captured error log block");
        }
		
		component.inject(track);
		
		return track;
	}

	@Override
	public Track[] newTracks(final int count) {
		final Dao<Track, Long> trackDao = ormHelper.getCustomDao(Track.class);
		
		Track[] trackArray = new Track[0];
		
		try {
			trackArray = trackDao.callBatchTasks(() -> {
				Track[] res = new Track[count];

				for (int i = 0; i < res.length; i++) {
					Track track = res[i] = new Track();
					try {
						trackDao.create(track);
					} catch (SQLException e) {
						Timber.e(e, "Auto-captured error log block");
					}
					component.inject(track);
				}

				return res;
			});
		} catch (Exception e) {
			Timber.e(e, "Auto-captured error log block");
		}

		return trackArray;
	}

	@Override
	public void saveTracks(final Track[] tracks) {
		final Dao<Track, Long> trackDao = ormHelper.getCustomDao(Track.class);		
		
		try {
			// Every createOrUpdate runs inside one batch. An exception stops the loop, so the
			// remaining tracks are not saved and the error is logged.
			trackDao.callBatchTasks(() -> {
                for (int i = 0; i < tracks.length; i++) {
                    trackDao.createOrUpdate(tracks[i]);
                }
                return null;
            });
		} catch (Exception e) {
			Timber.e(e, "Auto-captured error log block");
		}
	}

	@Override
	public void saveTracks(final List<Track> tracks) {
		// Null or empty lists return before any DAO work.
		if(tracks == null || tracks.isEmpty())
			return;
		
		saveTracks(tracks.toArray(new Track[tracks.size()]));
	}

	@Override
	public Track loadTrack(final long trackId) {
		final Dao<Track, Long> trackDao = ormHelper.getCustomDao(Track.class);
		Track track = null;
		
		try {
			track = trackDao.queryForId(trackId);
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
		
		if(track != null) {
			component.inject(track);
		}
		
		return track;
	}

	@Override
	public MultiLoadResult<Track> loadTracks(final List<Long> trackIds) {
		List<Track> tracks = new ArrayList<Track>();
		List<Long> notFound = new ArrayList<Long>();

		// Each id is looked up on its own, so n ids cost n queries. Ids whose lookup gave null,
		// including failed queries, go to notFound, and both lists keep the order of trackIds.
		for(Long id : trackIds) {
			Track track = loadTrack(id);
			
			if(track != null) {
				tracks.add(track);
			} else {
				notFound.add(id);
			}
		}
		
		return new MultiLoadResult<Track>(notFound, tracks);
	}

	@Override
	public List<Track> findTracks(final Finder<Track> finder) {
		// On SQL error findMany gives an empty list, so no track is injected and the empty list is
		// returned.
		final List<Track> tracks = findMany(Track.class, finder);
		
		for(Track track : tracks) {
			component.inject(track);
		}
		
		return tracks;
	}

	@Override
	public Track findTrack(final Finder<Track> finder) {
		Track track = findSingle(Track.class, finder);
		
		if(track != null) {
			component.inject(track);
		}
		
		return track;
	}

	@Override
	public <T> List<T> findMany(Class<T> type, Finder<T> finder) {
		// Checked before any query. findSingle performs the opposite check.
		if(finder.isSingleResult()) {
			throw new IllegalArgumentException("Expected a finder which would produce multi-row result");
		}
		
		// This stays the result when the query throws, so callers get an empty list rather than
		// null.
		List<T> data = new ArrayList<>();
		
		try {
			data = ormHelper.getCustomDao(type).query(finder.getQuery(ormHelper));
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
		
		return data;
	}

	@Override
	public <T> T findSingle(Class<T> type, Finder<T> finder) {
		if(!finder.isSingleResult()) {
			throw new IllegalArgumentException("Expected a finder which would produce single-row result");
		}
		
		T data = null;
		
		try {
            // queryForFirst yields only the first matching row, or null when none matches.
            data = ormHelper.getCustomDao(type).queryForFirst(finder.getQuery(ormHelper));
        } catch (SQLException e) {
            Timber.e(e, "Auto-captured error log block");
        }
		
		return data;
	}

	@Override
	public Playlist newPlaylist() {
		// Only builds the object in memory and does not store it.
		return new Playlist();
	}

	@Override
	public void saveEntries(List<Track> tracks, Playlist playlist) {
		final Dao<PlaylistEntry, Long> dao = ormHelper.getCustomDao(PlaylistEntry.class);		
		
		// Checked before deleting, because entries are matched by playlist_id.
		if(playlist.getId() <= 0) {
			throw new IllegalArgumentException("Expected an existing playlist (id > 0)");
		}

		// Duration and bpm range of the playlist are computed while the entries are created.
		double estimatedDuration = 0;
		// These sentinels survive only when no track has a bpm. In that case the setters below are
		// skipped and the playlist keeps its old range.
		int maxBPM = Integer.MIN_VALUE;
        int minBPM = Integer.MAX_VALUE;
		
		try {
			DeleteBuilder<PlaylistEntry, Long> builder = dao.deleteBuilder();
			builder.where().eq("playlist_id", playlist.getId());
			builder.delete();
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
		
		ListIterator<Track> iter = tracks.listIterator();
		int pos = 0;
		
		while(iter.hasNext()) {
			Track track = iter.next();
			PlaylistEntry entry = new PlaylistEntry();
			
			entry.setTrack(track);
			entry.setPosition(pos);
			entry.setPlaylist(playlist);
			
			try {
				dao.create(entry);
			} catch (SQLException e) {
				Timber.e(e, "Auto-captured error log block");
			}
			
			estimatedDuration += track.getDuration();
			
			if(track.hasBpm()) {
				// The bpm is truncated, e.g. 127.9 counts as 127.
				int bpm = (int) track.getBpm();
				
				if(bpm > maxBPM) {
					maxBPM = bpm;
				}

                if(bpm < minBPM) {
                    minBPM = bpm;
                }
			}
			
			pos += 1;
		}
		
		// Convert duration to minutes
		estimatedDuration /= 60.0;
		
		playlist.setEstimatedDuration(estimatedDuration);

        if(minBPM != Integer.MAX_VALUE) {
            playlist.setMinBPM(minBPM);
        }

		if(maxBPM != Integer.MIN_VALUE) {
			playlist.setMaxBPM(maxBPM);
		}
		
		// We've updated playlist information, so we have to "sync" the db version
		try {
			// update writes the whole playlist row, so any other unsaved changes on the object are
			// stored as well.
			ormHelper.getCustomDao(Playlist.class).update(playlist);
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
	}

	@Override
	public Playlist savePlaylist(Playlist data) {
		final Dao<Playlist, Long> dao = ormHelper.getCustomDao(Playlist.class);
		
		try {
			dao.createOrUpdate(data);
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}

		return data;
	}

	@Override
	public <T> void fetchData(Class<T> type, T data) {
		final Dao<T, Long> dao = ormHelper.getCustomDao(type);

		try {
			dao.refresh(data);
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
	}

	@Override
	public void deletePlaylist(Playlist playlist) {
		final Dao<PlaylistEntry, Long> entryDao = ormHelper.getCustomDao(PlaylistEntry.class);
		
		if(playlist.getId() <= 0) {
			throw new IllegalArgumentException("Expected an existing playlist (id > 0)");
		}
		
		try {
			DeleteBuilder<PlaylistEntry, Long> builder = entryDao.deleteBuilder();
			builder.where().eq("playlist_id", playlist.getId());
			builder.delete();
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
		
		final Dao<Playlist, Long> playlistDao = ormHelper.getCustomDao(Playlist.class);
		
		try {
			playlistDao.deleteById(playlist.getId());
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
	}

	@Override
	public Waveform newWaveform() {
		final Dao<Waveform, Long> waveformDao = ormHelper.getCustomDao(Waveform.class);
		Waveform waveform = new Waveform();
		
		try {
			int value = waveformDao.create(waveform);
			
			if(value != 1) {
				Timber.tag("SplyceDB").e("Error allocating new waveform on DB");
			}
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
		
		return waveform; 
	}

	@Override
	public void saveWaveform(Waveform waveform) {
		try {
			ormHelper.getCustomDao(Waveform.class).update(waveform);
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
	}

	@Override
	public void saveCurrentTracks(CurrentTracks tracks) {
		final Dao<CurrentTracks, Long> dao = ormHelper.getCustomDao(CurrentTracks.class);

		try {
			dao.createOrUpdate(tracks);
		} catch (SQLException e) {
			Timber.e(e, "Auto-captured error log block");
		}
	}
}
