package com.valdavik.android;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
        final FuelPricesTask task;

        DismissClickListener2(FuelPricesTask task) {
            this.task = task;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();

        }
    }
