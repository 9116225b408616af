// Stand-in for Play services' "get Play services" button listener: opens the store page of Play services.
package com.google.android.gms.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class g implements View.OnClickListener {

    final Context context;
    final int availability;

    g(Context context, int availability) {
        this.context = context;
        this.availability = availability;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.gms")));
    }
}
