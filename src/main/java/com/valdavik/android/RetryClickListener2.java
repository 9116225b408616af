package com.valdavik.android;

import android.content.DialogInterface;

class RetryClickListener2 implements DialogInterface.OnClickListener {
        final FuelPricesTask task;

        RetryClickListener2(FuelPricesTask task) {
            this.task = task;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            FuelPricesTask fuelPricesTask = new FuelPricesTask(task.fragment);
            fuelPricesTask.execute();

        }
    }
