/*
 * Shows the mixer's playback state (title, artist, BPM, elapsed and remaining time, and the
 * waveforms of the current track and, during a transition, the incoming one) and turns the
 * play/pause toggle and forward button into MixerController calls. In onResume, mixerListener is
 * registered with the controller and the controller's current state is replayed through it. Its
 * callbacks attach one of three TrackInfoListeners to the current, exiting or entering
 * TrackPlayInfo, and those listeners push positions and BPM progress into the views until the
 * track is invalidated or onPause detaches them. Expansion goes through the Otto bus, which is
 * registered only between onViewCreated and onDestroyView.
 */
package com.inqbarna.splyce.songslist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.soundlib.automixer.AutoMixer;
import com.inqbarna.soundlib.automixer.TrackWaveformSegmentation;
import com.inqbarna.soundlib.automixer.Transition;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.events.WaveformExpandEvent;
import com.inqbarna.splyce.events.WaveformTryExpandEvent;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.model.Waveform;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.music.TrackPlayInfo;
import com.inqbarna.splyce.music.observer.IMixerListener;
import com.inqbarna.splyce.ui.WaveformGroupLayout;
import com.inqbarna.splyce.utils.Utils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

import timber.log.Timber;

public class PlayerFragment extends DaggerFragment
{
	public static final String TAG = "PlayerFragment";

	@BindView(R.id.title)               TextSwitcher title;
	/**
	 * Shows either the artist or the next track's title; setArtist and setNextTitle choose between
	 * replacing and switching the text based on which child is displayed.
	 */
	@BindView(R.id.secondaryText)       TextSwitcher secondary;

	@BindView(R.id.timeLeft)            TextView timeLeft;
	@BindView(R.id.bpms)                TextView bpm;
	@BindView(R.id.timeRight)           TextView timeRight;


	@BindView(R.id.playPause)           ToggleButton playPause;
	@BindView(R.id.forward)             View forward;

	@BindView(R.id.waveforms_container)
	WaveformGroupLayout waveformGroup;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.titleNext)
    TextView titleNext;
    @BindView(R.id.artist)
    TextView artist;


    /**
     * Child index of secondary that is treated as showing the next title; setNextTitle and
     * setArtist compare getDisplayedChild() against it.
     */
    private static final int NEXT_TITLE_TEXT_IDX = 0;

	@Inject Bus bus;
	@Inject DataFactory dataFactory;
	@Inject MixerController controller;

	/**
	 * Without this flag, each play state reported by the mixer would reach the toggle's listener
	 * and be sent back to the controller as play() or pause().
	 */
	private boolean inhibitPlayButton = false;

	/**
	 * Each of these three fields is set by a mixer callback, cleared by its own listener's
	 * onTrackInvalidated, and detached in onPause if it is non-null.
	 */
	private TrackPlayInfo currentTrackInfo = null;
	private TrackPlayInfo enterTrackInfo = null;
	private TrackPlayInfo exitTrackInfo = null;

	/**
	 * Non-null only between onTransitionStarted and onTransitionEnded; while it is set, the exit
	 * listener counts down the transition instead of the track.
	 */
	private Transition currentTransition = null;

	private final TrackPlayInfo.TrackInfoListener currentTrackInfoListener = new TrackPlayInfo.TrackInfoListener()
	{
		@Override
		public void onTrackUpdated(TrackPlayInfo trackInfo)
		{
			timeLeft.setText(Utils.formatIntoMMSS((int) Math.round(trackInfo.getPosition())));
			timeRight.setText("- " + Utils.formatIntoMMSS((int) Math.round(trackInfo.getTrackRemaining())));
			// Fraction of the track covered by elapsed plus remaining time, for example (60 + 120)
			// / 200 = 0.9.
			final float playableLengthPercent = (float) ((trackInfo.getPosition() + trackInfo.getTrackRemaining()) / trackInfo.getDuration());
			waveformGroup.setCurrentTrackPlayPercent(trackInfo.getProgress(), playableLengthPercent);
		}

		@Override
		public void onTrackInvalidated(TrackPlayInfo trackInfo)
		{
			// Dropping the field also stops the view click handler from expanding, because it
			// checks currentTrackInfo.
			currentTrackInfo = null;
			trackInfo.setTrackInfoListener(null);
		}

		@Override
		public void onTrackBPMComputationUpdated(TrackPlayInfo trackInfo)
		{
			waveformGroup.setCurrentTrackBPMComputationPercent(trackInfo.getBPMComputationProgress());
		}

		@Override
		public void onTrackBPMComputationFinished(TrackPlayInfo trackInfo)
		{
			// Rebuilds the labels and the segmentation without animation, so the newly computed
			// BPM and beat grid are shown.
			setSong(trackInfo, false);
		}
	};

	private final TrackPlayInfo.TrackInfoListener trackInfoListenerExit = new TrackPlayInfo.TrackInfoListener()
	{
		@Override
		public void onTrackUpdated(TrackPlayInfo trackInfo)
		{
			if (currentTransition != null)
			{
				// For example, a transition of duration 16 at position 5 shows a countdown of 11
				// seconds.
				timeLeft.setText("- " + Utils.formatIntoMMSS((int) Math.round(currentTransition.getDuration() - currentTransition.getPosition())));
			}
			else
			{
				timeLeft.setText("- " + Utils.formatIntoMMSS((int) Math.round(trackInfo.getTrackRemaining())));
			}

			// -1 is passed when no time remains, so the ratio is not computed for a track that has
			// run out.
			final float playableLengthPercent = trackInfo.getTrackRemaining() > 0? (float) ((trackInfo.getPosition() + trackInfo.getTrackRemaining()) / trackInfo.getDuration()) : -1;
			waveformGroup.setCurrentTrackPlayPercent(trackInfo.getProgress(), playableLengthPercent);
		}

		@Override
		public void onTrackInvalidated(TrackPlayInfo trackInfo)
		{
			exitTrackInfo = null;
			trackInfo.setTrackInfoListener(null);
		}

		@Override
		public void onTrackBPMComputationUpdated(TrackPlayInfo trackInfo)
		{
			waveformGroup.setCurrentTrackBPMComputationPercent(trackInfo.getBPMComputationProgress());
		}

		@Override
		public void onTrackBPMComputationFinished(TrackPlayInfo trackInfo) { }
	};

	private final TrackPlayInfo.TrackInfoListener trackInfoListenerEnter = new TrackPlayInfo.TrackInfoListener()
	{
		@Override
		public void onTrackUpdated(TrackPlayInfo trackInfo)
		{
			// The right label shows the incoming track's elapsed time, while the exit listener
			// uses the left label for the countdown.
			timeRight.setText(Utils.formatIntoMMSS((int)Math.round(trackInfo.getPosition())));
			final float playableLengthPercent = (float) (trackInfo.getTrackRemaining() > 0? (trackInfo.getPosition() + trackInfo.getTrackRemaining()) / trackInfo.getDuration() : -1);
			waveformGroup.setNextTrackPlayPercent(trackInfo.getProgress(), playableLengthPercent);
		}

		@Override
		public void onTrackInvalidated(TrackPlayInfo trackInfo)
		{
			enterTrackInfo = null;
			trackInfo.setTrackInfoListener(null);
		}

		@Override
		public void onTrackBPMComputationUpdated(TrackPlayInfo trackInfo)
		{
			waveformGroup.setNextTrackBPMComputationPercent(trackInfo.getBPMComputationProgress());
		}

		@Override
		public void onTrackBPMComputationFinished(TrackPlayInfo trackInfo)
		{
			// The next waveform is built again once the entering track's BPM is known.
			setupNextWaveform(trackInfo);
		}
	};

	private final IMixerListener mixerListener = new IMixerListener()
	{
		@Override
		public void onCurrentTrackChanged(TrackPlayInfo trackInfo)
		{
			Timber.tag(TAG).d("Current >> %s", trackInfo);

			// The field is set before setSong so that later invalidation and the expand check
			// refer to this track; the listener is attached afterwards, so setSong sets the
			// initial state and the listener sends the updates after it.
			currentTrackInfo = trackInfo;
			setSong(trackInfo, true);

			trackInfo.setTrackInfoListener(currentTrackInfoListener);
		}

		@Override
		public void onTransitionStarted(Transition transition, TrackPlayInfo infoExit, TrackPlayInfo infoEnter)
        {
			Timber.tag(TAG).d("Transition Started. Mode = %s, From: %s to %s", transition, infoExit, infoEnter);

			// Stored so the exit listener can show the transition's remaining time.
			currentTransition = transition;

			setNextTitle(infoEnter.getTitle());

			exitTrackInfo = infoExit;
			enterTrackInfo = infoEnter;

			// Each side gets its own listener: the exit track drives the current waveform and the
			// left label, and the enter track drives the next waveform and the right label.
			exitTrackInfo.setTrackInfoListener(trackInfoListenerExit);
			enterTrackInfo.setTrackInfoListener(trackInfoListenerEnter);

			// Both listeners and the next waveform are set up before startTransition is called on
			// the waveform group.
			setupNextWaveform(infoEnter);

			waveformGroup.setTransitionIcon(transition);
			waveformGroup.startTransition();
		}

		@Override
		public void onTransitionEnded(Transition transition, TrackPlayInfo exit, TrackPlayInfo mainInfo)
		{
			Timber.tag(TAG).d("Transition Ended from: " + exit + " to " + mainInfo);

			currentTransition = null;

			// With a null mainInfo, only the transition reference is cleared and the views are
			// left as they are.
			if (mainInfo != null)
			{
				waveformGroup.endTransition();
				setPlayStateButton(false);
				timeLeft.setText(Utils.formatIntoMMSS(0));
				timeRight.setText(Utils.formatIntoMMSS(0));
			}
		}

		@Override
		public void onMixerStateChange(AutoMixer.AutoMixerState newState)
		{
			switch (newState)
			{
				// Ready resets every label, both segmentations and the expansion; states that are
				// not listed leave the UI unchanged.
				case Ready:
					setPlayStateButton(false);
					timeLeft.setText(Utils.formatIntoMMSS(0));
					timeRight.setText(Utils.formatIntoMMSS(0));
					bpm.setText("");
					title.setText("");
					setArtist("");
					waveformGroup.toggle();
					waveformGroup.clearCurrentTrackWaveformSegmentation();
					waveformGroup.clearNextTrackWaveformSegmentation();
					collapse();
					break;
				case PlayingCurrent:
				case PlayingCurrentNextLoaded:
					setPlayStateButton(true);
					break;
			}
		}

		@Override
		public void onNextTrackRequested(Track nextTrack)
		{
			// Previews the requested track's title and artist only when nothing is playing yet.
			if (controller.getCurrentPlaying() == null)
			{
				title.setText(nextTrack.getTitle());
				setArtist(nextTrack.getArtist());
			}
		}

		@Override
		public void onPlayPauseStateChanged(boolean isPlaying)
		{
			setPlayStateButton(isPlaying);
		}

		@Override
		public void onBackgroundState(boolean inBackground) { }
	};

	public static PlayerFragment newInstance()
	{
		return new PlayerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_player, container, false);

		ButterKnife.bind(this, v);

        // The three typefaces are loaded from assets each time the view is created.
        Typeface fontLight = Typeface.createFromAsset(getResources().getAssets(),  "fonts/p22upro_light.otf");
        Typeface fontBook = Typeface.createFromAsset(getResources().getAssets(),  "fonts/p22upro_book.otf");
        Typeface fontHeavy = Typeface.createFromAsset(getResources().getAssets(),  "fonts/p22upro_heavy.otf");

        timeRight.setTypeface(fontLight, Typeface.NORMAL);
        timeLeft.setTypeface(fontLight, Typeface.NORMAL);
        bpm.setTypeface(fontHeavy, Typeface.NORMAL);
        title1.setTypeface(fontBook, Typeface.NORMAL);
        title2.setTypeface(fontBook, Typeface.NORMAL);
        titleNext.setTypeface(fontBook, Typeface.NORMAL);
        artist.setTypeface(fontHeavy, Typeface.NORMAL);

		// Skipping is delegated to the controller, which reports the resulting track change back
		// through mixerListener.
		forward.setOnClickListener((v2) -> controller.next());

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A tap on the root collapses when expanded; otherwise it asks to expand only if a current
		// track exists.
		view.setOnClickListener((v) -> {
			if (waveformGroup.isExpanded()) {
				collapse();
			} else if (currentTrackInfo != null) {
				expand();
			}
		});

		// Registered with the view's lifetime, so the WaveformExpandEvent subscriber only runs
		// while the bound views exist.
		bus.register(this);
	}

	@Override
	public void onDestroyView()
	{
		bus.unregister(this);
		super.onDestroyView();
	}

	private void setPlayStateButton(boolean isPlaying)
	{
		// Suppress the checked-change listener while the state is updated programmatically
		inhibitPlayButton = true;
		playPause.setChecked(isPlaying);
		inhibitPlayButton = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The listener is added first, and then the current state is replayed through it, so a
		// resumed fragment catches up as if it had received the live callbacks.
		controller.addAutoMixerListener(mixerListener);

		waveformGroup.reset();
		TrackPlayInfo trackInfo = controller.getCurrentPlaying();
		if (trackInfo != null)
		{
			mixerListener.onCurrentTrackChanged(trackInfo);
			// During a transition, the replay calls onTransitionStarted with the current track as
			// the exiting one and the next track as the entering one.
			if (controller.inTransition())
			{
				trackInfo = controller.getNextPlaying();
				if (trackInfo != null)
				{
					mixerListener.onTransitionStarted(controller.getCurrentTransition(), controller.getCurrentPlaying(), trackInfo);
				}
			}
		}

		// The toggle's listener is installed last and removed in onPause, so user taps reach the
		// controller only while the fragment is resumed.
		playPause.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (inhibitPlayButton) return;

			Timber.tag(TAG).v("OnCheckChanged: %s", isChecked);
			if (isChecked)
			{
				controller.play();
			}
			else
			{
				controller.pause();
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// This mirrors onResume: the fields stay set, but none of the TrackPlayInfo objects keeps
		// a listener that would update the views while paused.
		controller.removeAutoMixerListener(mixerListener);
		if (currentTrackInfo != null) currentTrackInfo.setTrackInfoListener(null);
		if (enterTrackInfo != null) enterTrackInfo.setTrackInfoListener(null);
		if (exitTrackInfo != null) exitTrackInfo.setTrackInfoListener(null);

		playPause.setOnCheckedChangeListener(null);
	}

	public void expand()
	{
		if (!waveformGroup.isExpanded())
		{
			// Nothing is expanded here; the waveform expands only when a WaveformExpandEvent
			// reaches the subscriber below.
			bus.post(new WaveformTryExpandEvent());
		}
	}

	@Subscribe
	public void expand(WaveformExpandEvent event)
	{
		waveformGroup.expand();
	}

	public void collapse()
	{
		waveformGroup.collapse();
	}

	private void setSong(TrackPlayInfo trackInfo, boolean animate)
	{
		// Goes through mixerListener so the toggle is updated on the inhibited path and no play or
		// pause call is sent back.
		mixerListener.onPlayPauseStateChanged(trackInfo.isPlaying());
		title.setText(trackInfo.getTitle());
		setArtist(trackInfo.getArtist());
		// A BPM that is zero, negative or NaN leaves the label blank; otherwise it is rounded, for
		// example 127.6 becomes "128 BPM".
		if (trackInfo.getLocalBpm() <= 0 || Float.isNaN((float)trackInfo.getLocalBpm()))
		{
			bpm.setText("");
		}
		else
		{
			bpm.setText(String.format("%d BPM", Math.round(trackInfo.getLocalBpm())));
		}

		setupCurrentWaveform(trackInfo, animate);
	}

	/**
	 * A null segmentation is passed when there is no waveform or the duration is not a positive
	 * finite number. This also keeps the playableLengthPercent division below off zero.
	 */
	private void setupCurrentWaveform(TrackPlayInfo trackInfo, boolean animate)
	{
		Waveform waveform = trackInfo.getWaveform();
		float duration = (float)trackInfo.getDuration();
		if (waveform == null || duration <= 0 || Float.isNaN(duration) || Float.isInfinite(duration))
		{
			waveformGroup.setCurrentTrackWaveformSegmentation(null, animate);
		}
		else
		{
			// fetchData is called on the waveform before getData() is read for the segmentation.
			dataFactory.fetchData(Waveform.class, waveform);
			TrackWaveformSegmentation segmentation = new TrackWaveformSegmentation(waveform.getData(), (float)trackInfo.getLocalBpm(), (float)trackInfo.getFirstBeat(), duration);
			waveformGroup.setCurrentTrackWaveformSegmentation(segmentation, animate);

			final float playableLengthPercent = (float) ((trackInfo.getPosition() + trackInfo.getTrackRemaining()) / trackInfo.getDuration());
			waveformGroup.setCurrentTrackPlayPercent(trackInfo.getProgress(), playableLengthPercent);
		}
	}

	private void setupNextWaveform(TrackPlayInfo trackInfo)
	{
		// The entering track can be null, for example when called from a BPM listener after
		// invalidation; in that case the next waveform is left untouched.
		if (trackInfo == null) return;

		Waveform waveform = trackInfo.getWaveform();
		float duration = (float)trackInfo.getDuration();
		// The same checks as for the current waveform apply, and failing any of them clears the
		// next segmentation.
		if (waveform == null || duration <= 0 || Float.isNaN(duration) || Float.isInfinite(duration))
		{
			waveformGroup.setNextTrackWaveformSegmentation(null);
		}
		else
		{
			dataFactory.fetchData(Waveform.class, waveform);
			TrackWaveformSegmentation segmentation = new TrackWaveformSegmentation(waveform.getData(), (float)trackInfo.getLocalBpm(), (float)trackInfo.getFirstBeat(), duration);
			waveformGroup.setNextTrackWaveformSegmentation(segmentation);

			final float playableLengthPercent = (float) ((trackInfo.getPosition() + trackInfo.getTrackRemaining()) / trackInfo.getDuration());
			waveformGroup.setNextTrackPlayPercent(trackInfo.getProgress(), playableLengthPercent);
		}
	}

	private void setNextTitle(CharSequence text)
	{
		// When the next-title child is displayed, the text is replaced in place; otherwise setText
		// switches the switcher over to it.
		int currentIdx = secondary.getDisplayedChild();
        if (currentIdx == NEXT_TITLE_TEXT_IDX)
        {
			secondary.setCurrentText(text);
        }
        else
        {
			secondary.setText(text);
        }
	}

	private void setArtist(CharSequence text)
    {
        // This is the inverse of setNextTitle: from the next-title child it switches to the
        // artist, and otherwise it replaces the artist in place.
        int currentIdx = secondary.getDisplayedChild();
        if (currentIdx == NEXT_TITLE_TEXT_IDX) {
            secondary.setText(text);
        } else {
            secondary.setCurrentText(text);
        }
    }

	public boolean isExpanded()
	{
		return waveformGroup.isExpanded();
	}
}
