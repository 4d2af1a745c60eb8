/*
 * Hosts the tutorial-video flow in one fragment container: a playlist list first, then the videos
 * of the tapped playlist. launchActivity passes the playlists as the "EXTRA_BO" extra, and
 * onCreate forwards them to PlaylistsFragment on first creation only. onPlayListSelected swaps in
 * ListYoutubeVideoFragment and sets the title. Back navigation pops the stack and restores the
 * videos title, or finishes the activity when one entry is left.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.videos.ListYoutubeVideoFragment;

import java.util.ArrayList;

public class TutorialVideosActivity extends BaseActivity implements PlaylistsFragment.PlaylistsFragmentListener {

    public static void launchActivity(Context context, ArrayList<PlaylistBO> playlistBO) {
        Intent intent = new Intent(context, TutorialVideosActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_BO", playlistBO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);
        setSupportActionBar((Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the existing fragments, so the list is
        // added only on first creation.
        if (savedInstanceState == null) {
            // The first fragment also goes on the back stack, which is why onBackPressed finishes
            // at a count of one instead of popping to an empty container.
            getSupportFragmentManager().beginTransaction()
                    .replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, PlaylistsFragment
                            .newInstance(getIntent().getParcelableArrayListExtra("EXTRA_BO")))
                    .addToBackStack(PlaylistsFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like back.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The overlay progress is hidden before either path.
        showOverlayProgress(false);
        // Example: with only the playlist list shown the count is 1 and the activity finishes;
        // after a playlist is picked the count is 2, so the video list is popped and the title
        // reset.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
            setTitle(getString(R.string.Vehicle_TechnicalDoc_Videos_Title));
        }
    }

    @Override
    public void onPlayListSelected(PlaylistBO bo) {
        // The toolbar title becomes the chosen playlist's title until back resets it.
        setTitle(bo.getTitle());
        getSupportFragmentManager().beginTransaction()
                .replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, ListYoutubeVideoFragment
                        .newInstance(bo))
                .addToBackStack(PlaylistsFragment.class.getSimpleName())
                .commit();
    }
}
