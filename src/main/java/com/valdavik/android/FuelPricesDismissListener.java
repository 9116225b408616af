/*
 * Handles a click on the error alert's Dismiss button by closing that dialog, with no other effect
 * on the task or fragment.
 */
package com.valdavik.android;

import android.content.DialogInterface;

class FuelPricesDismissListener implements DialogInterface.OnClickListener {
        final FuelPricesTask task;

        FuelPricesDismissListener(FuelPricesTask task) {
            this.task = task;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();

        }
    }
