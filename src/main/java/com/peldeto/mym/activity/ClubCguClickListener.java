/*
 * Dialog button handler that opens the club CGU screen from the main tab activity, passing
 * ARG_IGNOR as false, and starts it for a result so the outcome returns to that activity.
 */
package com.peldeto.mym.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.peldeto.mym.activity.clubs.ClubCGUActivity;

class ClubCguClickListener implements DialogInterface.OnClickListener {
    final MainTabActivity mainTabActivity;

    ClubCguClickListener(MainTabActivity mainTabActivity) {
        this.mainTabActivity = mainTabActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent clubCguActivity = new Intent(mainTabActivity, ClubCGUActivity.class);
        clubCguActivity.putExtra("ARG_IGNOR", false);
        // The result reaches MainTabActivity's onActivityResult under request code 2001, so the
        // code checked there has to stay the same.
        mainTabActivity.startActivityForResult(clubCguActivity, 2001);
    }
}
