/*
 * Stores the city id for the chosen spinner row. It relies on cityIds being in the same order as
 * the spinner's cityNames, so position 1 yields the second id.
 */
package com.valdavik.android;

import android.view.View;
import android.widget.AdapterView;

class CitySelectedListener implements AdapterView.OnItemSelectedListener
{
    private final CityLoadTask owner;

    CitySelectedListener(CityLoadTask cityLoadTask)
    {
        this.owner = cityLoadTask;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        owner.signUpActivity.selectedCityId = owner.signUpActivity.cityIds.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
