/*
 * Stores the city the user picks in the spinner as selectedCityId. It looks the position up in
 * cityIds, which LoadAccountTask fills in the same order as the spinner's names.
 */
package com.valdavik.android;

import android.view.View;
import android.widget.AdapterView;

final class CitySelectionListener implements AdapterView.OnItemSelectedListener {
	
	final LoadAccountTask task;
	
	CitySelectionListener(LoadAccountTask anchor) {
		task = anchor;
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		task.activity.selectedCityId = task.activity.cityIds.get(pos);
    }

	public void onNothingSelected(AdapterView<?> parent) {
    }
}
