/*
 * One pager page that shows a moo's image and plays its sound. newInstance stores the MooItem in
 * the arguments, and onAttach reads it back and loads the sound into a SoundPool owned by this
 * fragment. onDetach releases that pool, while the bitmap lives from onViewCreated to
 * onDestroyView. playSound therefore depends on the fragment being attached, and it waits briefly
 * while the sound is still loading.
 */
package com.alsadex.extras.moobox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;

public class MooFragment extends Fragment {

	private MooItem moo;
	private ImageView imageView;

	private Bitmap bitmap;

	private ImageView soundButton;

	private SoundPool soundPool;
	private int soundId;
	private boolean soundLoaded;

	public MooFragment() {}

	public static MooFragment newInstance(MooItem moo) {
		MooFragment fragment = new MooFragment();
		Bundle args = new Bundle();
		// Passing the MooItem as a Serializable argument under KEY_MOO lets it survive fragment
		// recreation through the no-argument constructor.
		args.putSerializable("KEY_MOO", moo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Get the moo instance
		moo = (MooItem) getArguments().getSerializable("KEY_MOO");
		// Reset on each attach; the load-complete callback below sets it once the pool reports the
		// sample loaded.
		soundLoaded = false;

		// Create a SoundPool for each moo
		soundPool = new SoundPool(5, AudioManager.STREAM_RING, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundLoaded = true;
			}

		});

		// The sound resource is found by name in raw; the returned id is what play uses later.
		soundId = soundPool.load(activity, activity.getResources().getIdentifier(moo.getSound(), "raw", activity.getPackageName()), 1);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		if (soundPool != null) {
			soundPool.release();
		}
		// Nulled after release so a later attach builds a fresh pool.
		soundPool = null;
		soundLoaded = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.moo_fragment, container, false);

		imageView = (ImageView) v.findViewById(R.id.imageview_moo);
		soundButton = (ImageView) v.findViewById(R.id.imageview_moo_sound);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Decoded again each time the view is created, because onDestroyView recycles the previous
		// bitmap.
		bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(moo.getImage(), "raw", getActivity().getPackageName()));
		imageView.setImageBitmap((bitmap));

		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks this moo's id against the current event.
				MooAvailabilityChecker checker = new MooAvailabilityChecker(getActivity(), Application.getInstance()
						.getCurrentEventId());

				checker.isUnlocked(moo.getId());
			}
		});
	}

	@Override
	public void onDestroyView() {
		bitmap.recycle();
		bitmap = null;
		super.onDestroyView();
	}

	public void playSound() {
		if (soundLoaded) {
			AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_RING);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
			// Ring volume as a fraction of its maximum: at level 3 of 7, both channels play at
			// about 0.43.
			float streamVolume = streamVolumeCurrent / streamVolumeMax;
			// Arguments are priority 1, no loop (0), and normal rate 1.0.
			soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0f);
		} else {
			// Not loaded yet: retries once after 50 ms, and if the sound is still not loaded then,
			// nothing plays.
			Handler handler = new Handler(Looper.myLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (soundLoaded) {
						AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
						float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_RING);
						float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
						float streamVolume = streamVolumeCurrent / streamVolumeMax;
						soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0f);
					}
				}
			}, 50);
		}
	}

}
