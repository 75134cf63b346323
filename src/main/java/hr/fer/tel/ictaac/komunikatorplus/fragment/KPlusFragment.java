/*
 * Base fragment that creates a KplusButtonContainer and takes the application in onCreate, so
 * subclasses can register buttons in onCreateView. Once the view exists it passes the root to
 * adjustTextWhenReady and applies the holo or plain style that the application reports.
 * onChangeKplusBtnStyle reapplies the style on demand, and does nothing if onCreate has not yet
 * created the container.
 */
package hr.fer.tel.ictaac.komunikatorplus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import hr.fer.tel.ictaac.komunikatorplus.KomunikatorPlusApplication;
import hr.fer.tel.ictaac.komunikatorplus.component.KplusButtonContainer;

public class KPlusFragment extends Fragment implements OnChangeKPlusBtnStyle {
	private static final String TAG = "KPlusBarFragment";
	
	protected KplusButtonContainer kplusContainer;
	
	protected KomunikatorPlusApplication application;

	public KPlusFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.kplusContainer = new KplusButtonContainer();
		this.application = (KomunikatorPlusApplication) getActivity().getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.kplusContainer.adjustTextWhenReady(view);
		this.kplusContainer.refreshBtnStyle(application.isHoloMode());
	}

	@Override
	public void onChangeKplusBtnStyle() {
		if (this.kplusContainer != null) {
			this.kplusContainer.refreshBtnStyle(application.isHoloMode());
		}
	}

}
