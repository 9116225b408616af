/*
 * Handles the error alert's Retry button by starting a new FuelPricesTask for the same fragment,
 * because an AsyncTask instance can be executed only once.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class FuelPricesRetryListener implements DialogInterface.OnClickListener {
        final FuelPricesTask task;

        FuelPricesRetryListener(FuelPricesTask task) {
            this.task = task;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            FuelPricesTask fuelPricesTask = new FuelPricesTask(task.fragment);
            fuelPricesTask.execute();

        }
    }
