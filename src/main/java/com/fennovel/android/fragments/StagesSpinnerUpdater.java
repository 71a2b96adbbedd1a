/*
 * UI-thread step that shows the stages built by StagesCallback: it binds subPages to the stage
 * spinner, makes the fragment the selection listener and reveals the stage controls.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.widget.ArrayAdapter;

import com.fennovel.android.R;
import com.fennovel.android.api.subpages.SubPageVO;

final class StagesSpinnerUpdater implements Runnable {
	private final StagesCallback parent;
	StagesSpinnerUpdater(StagesCallback parent) {
		this.parent = parent;
	}
	@Override
	public final void run() {
		// ArrayAdapter labels each row with SubPageVO.toString(), and with no field id the
		// dropdown layout's root must be a TextView.
		ArrayAdapter<SubPageVO> stagesAdapter = new ArrayAdapter<SubPageVO>(parent.parent.fragment.getActivity(), 
				R.layout.rm_simple_spinner_dropdown_item, 
				parent.parent.fragment.subPages);
				parent.parent.fragment.mStagesSpinner.setAdapter(stagesAdapter );
				
				// The fragment itself handles stage selection.
				parent.parent.fragment.mStagesSpinner.setOnItemSelectedListener(parent.parent.fragment);
			
				parent.parent.fragment.mStageFunctions.setVisibility(View.VISIBLE);		
		
	}

}
