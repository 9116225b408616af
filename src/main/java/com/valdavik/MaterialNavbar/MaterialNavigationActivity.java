package com.valdavik.MaterialNavbar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.valdavik.android.CngAvailabilityFragment;
import com.valdavik.android.FuelPricesFragment;
import com.valdavik.android.FuelStationLocationFragment;
import com.valdavik.android.R;
import com.valdavik.android.SettingsActivity;

/*
 * Main screen of signed in users: navigation between fuel prices, CNG availability and nearby stations
 */
public class MaterialNavigationActivity extends Activity {

    /**
     * <p>Shows fuel prices first and closes the logged out screens.</p>
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_navigation);
        sendBroadcast(new Intent("ACTION_FINISH_LOGIN"));
        if (savedInstanceState == null) {
            showSection(new FuelPricesFragment());
        }
    }

    /**
     * <p>Called when a section button is clicked. Shows that section.</p>
     */
    public void select_section(View view) {
        switch (view.getId()) {
            case R.id.section_cng:
                showSection(new CngAvailabilityFragment());
                break;
            case R.id.section_stations:
                showSection(new FuelStationLocationFragment());
                break;
            default:
                showSection(new FuelPricesFragment());
                break;
        }
    }

    private void showSection(final Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * <p>Opens the settings; the sections handle their own actions.</p>
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
