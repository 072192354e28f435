/*
 * Shows the about page, filling its version line with the installed version name that UVersionUtil
 * reads, formatted through the about_version string resource.
 */
package com.renmerex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevia.uuttools.UVersionUtil;

public class AboutFragment extends BaseFragment {

	private View rootView;

	private TextView versionText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call, and later calls reuse it, so the lookup and
		// text update below run against the same view every time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_about, container,
					false);
		}

		versionText = (TextView) rootView.findViewById(R.id.about_version);
		UVersionUtil vu = new UVersionUtil(getActivity());
		versionText.setText(getString(R.string.about_version, vu.getVersionName()));

		return rootView;
	}

}
