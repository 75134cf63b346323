/*
 * Groups KPlusButtons so that registered switchers act like radio buttons and a wider set of
 * resize candidates shares one text size and icon style. Registering a switcher links it back to
 * this container, so its click checks it and calls onSwitch to uncheck the rest.
 * adjustTextWhenReady waits for one layout pass and then caps every candidate at the smallest text
 * size found.
 */
package hr.fer.tel.ictaac.komunikatorplus.component;

import android.view.View;
import android.view.ViewTreeObserver;

import hr.fer.tel.ictaac.komunikatorplus.fragment.CentralPhraseFragment;

import java.util.ArrayList;
import java.util.List;

public class KplusButtonContainer {
	private List<KPlusButton> buttons;
	/**
	 * Holds every registered switcher plus any buttons added only as resize candidates.
	 */
	private List<KPlusButton> resizers;

	public KplusButtonContainer() {
		buttons = new ArrayList<KPlusButton>();
		resizers = new ArrayList<KPlusButton>();
	}
	
	public void registerSwitcher(KPlusButton btn) {
		this.buttons.add(btn);
		btn.setSwitcherContainer(this);
		registerResizeCandidate(btn);
	}
	
	public void registerResizeCandidate(KPlusButton btn) {
		resizers.add(btn);
	}
	
	public void onSwitch(KPlusButton btnFrom) {
		for (KPlusButton btn : buttons) {
			// Buttons are matched by id, so two buttons with equal ids, including two without an
			// id, are never unchecked against each other.
			if (btnFrom.getId()!=btn.getId() && btn.isChecked()) {
				btn.uncheck();
			}
		}
	}
	
	public List<KPlusButton> getButtons() {
		return this.buttons;
	}
	public void adjustTextWhenReady(final View v) {
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the cap is computed after the first layout
				// only. For example, sizes 30, 24 and 28 cap all three at 24.
				CentralPhraseFragment.removeOnGlobalLayoutListener(v, this);
				// Every resize candidate is capped at the smallest text size after layout, so all
				// of them end up the same size. The starting value of 1000 means an empty list
				// changes nothing.
				float min = 1000f;
				for (KPlusButton btn : resizers) {
					float btnTextDim = btn.getTextView().getTextSize();
					if (min > btnTextDim) min = btnTextDim;
				}
				for (KPlusButton btn : resizers) {
					btn.getTextView().setMaxTextSize(min);
				}
			}
		});
	}
	public void refreshBtnStyle(boolean holo) {
		// Covers the resize candidates, which include every switcher.
		for (KPlusButton btn : resizers) {
			if (!holo)
				btn.disableHolo();
			else
				btn.enableHolo();
		}
	}
}
