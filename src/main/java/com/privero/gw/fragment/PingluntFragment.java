/*
 * Shows a single TextView with a fixed label as its whole view and loads no data.
 */
package com.privero.gw.fragment;

import android.view.View;
import android.widget.TextView;

public class PingluntFragment extends BaseFragment {


	@Override
	public View initView() {
		TextView view = new TextView(getActivity());
		view.setText("评论页");
		return view;
	}

	@Override
	public void initdata() {
	}

}
