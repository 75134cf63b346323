/*
 * Holds a button bar with back, yes, no and keyword buttons. Each button is registered with the
 * inherited button container so that its text size and style are handled with the others in the
 * base class. Yes and no play fixed sound assets, back asks the activity to go up a level, and the
 * keyword button shows or hides keywords by its checked state. It relies on KPlusFragment.onCreate
 * having created kplusContainer and application before onCreateView.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import hr.fer.tel.ictaac.komunikatorplus.MainIF;
import hr.fer.tel.ictaac.komunikatorplus.R;
import hr.fer.tel.ictaac.komunikatorplus.component.KPlusButton;

public class KPlusBarFragment extends KPlusFragment implements OnClickListener, OnLongClickListener {
	private static final String TAG = "KPlusBarFragment";

	private MainIF mainIF;

	private LinearLayout actionPlusBarLayout;
	
	private KPlusButton btnBack;

	private KPlusButton btnYes;

	private KPlusButton btnNo;

	private KPlusButton btnKeyWords;
	
	private KPlusButton btnMore;

	public KPlusBarFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	public KPlusButton getBtnMore() {
		return btnMore;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Cast here, so the host activity must implement MainIF.
		mainIF = (MainIF) getActivity();

		// root view
		View rootView = inflater.inflate(R.layout.kplus_bar_fragment, container, false);
		actionPlusBarLayout = (LinearLayout) rootView.findViewById(R.id.kplus_bar_layout);
		
		btnBack = (KPlusButton) rootView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		// Registration happens in onCreateView, before the base onViewCreated adjusts text and
		// style, so these buttons are included.
		kplusContainer.registerResizeCandidate(btnBack);
		
		btnYes = (KPlusButton) rootView.findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(this);
		kplusContainer.registerResizeCandidate(btnYes);
		
		btnNo = (KPlusButton) rootView.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(this);
		kplusContainer.registerResizeCandidate(btnNo);

		btnKeyWords = (KPlusButton) rootView.findViewById(R.id.btn_key_words);
		btnKeyWords.setOnClickListener(this);
		kplusContainer.registerResizeCandidate(btnKeyWords);

		return rootView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			// Sounds are played by asset path with no completion callback.
			application.playSound("asset:///sounds/da.mp3", null);
			break;
		case R.id.btn_no:
			application.playSound("asset:///sounds/ne.mp3", null);
			break;
		case R.id.btn_back:
			mainIF.goUpperLevel();
			break;
		case R.id.btn_key_words:
			// Branches on the button's checked state when the click is handled.
			if (btnKeyWords.isChecked()) { // keywords toggled on
				mainIF.showKeywords();
			} else {
				mainIF.hideKeywords();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * btnMore is never assigned in this class, so these calls change nothing unless it is set
	 * somewhere else.
	 */
	public void uncheckBtnMore() {
		if (btnMore != null)
			btnMore.setChecked(false);
	}

	public void checkBtnMore() {
		if (btnMore != null)
			btnMore.setChecked(true);
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}

}
