/*
 * A single tutorial page. newInstance stores the page's 0-based number in the fragment arguments,
 * and onCreateView picks one of six layouts by that number. If the inflated layout has a view with
 * id start, clicking it finishes the hosting activity.
 */
package com.inqbarna.splyce.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.inqbarna.splyce.R;

public class TutorialFragmentPage extends Fragment{

	public static final String EXTRA_NUM_PAGE = "extraNumPage";

	public static TutorialFragmentPage newInstance(int numPage) {
		final TutorialFragmentPage fragment = new TutorialFragmentPage();
		final Bundle arguments = new Bundle();
		arguments.putInt(EXTRA_NUM_PAGE, numPage);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requireArguments throws if the fragment was created without arguments; a bundle without
		// the key gives page 0.
		final int page = requireArguments().getInt(EXTRA_NUM_PAGE, 0);

		int layout;
		switch (page) {
			case 0:
				layout = R.layout.tutorial_page1;
				break;
			case 1:
				layout = R.layout.tutorial_page2;
				break;
			case 2:
				layout = R.layout.tutorial_page3;
				break;
			case 3:
				layout = R.layout.tutorial_page4;
				break;
			case 4:
				layout = R.layout.tutorial_page5;
				break;
			// Page 5 and any other unexpected value, including negative numbers, fall back to the
			// sixth layout.
			default:
				layout = R.layout.tutorial_page6;
				break;
		}

		return inflater.inflate(layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		View start = view.findViewById(R.id.start);
		// Only layouts that contain a start view get the finish action; on the other pages the
		// lookup returns null.
		if (start != null) {
			start.setOnClickListener(v -> requireActivity().finish());
		}
	}
}
