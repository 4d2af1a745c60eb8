/*
 * Builds a two-video playlist, attaches ListYoutubeVideoFragment to a bare AppCompatActivity under
 * Robolectric, and checks the row count, the title bound to the second row and the VIEW intent
 * that a click on that row starts. The fragment's root view is cast straight to a RecyclerView, so
 * the test expects the fragment's layout root to be the list itself.
 */
package com.peldeto.mym.activity.videos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.bouser.mym.bo.VideoBO;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A playlist's video list shows each video's title; a tap opens that video on YouTube. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListYoutubeVideoFragmentTest {

    @Test
    public void tapOpensTheVideoOnYoutube() {
        ArrayList<VideoBO> videos = new ArrayList<>();
        videos.add(video("abc123", "Start the car"));
        videos.add(video("xyz789", "Fold the seats"));
        PlaylistBO playlist = new PlaylistBO();
        playlist.setTitle("Guide");
        playlist.setVideos(videos);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListYoutubeVideoFragment fragment = ListYoutubeVideoFragment.newInstance(playlist);
        // commitNow runs the transaction at once, so the fragment's view exists when getView is
        // read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView();
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Each row's itemView is cast to a TextView, so a row is expected to be a bare TextView
        // holding the title.
        assertEquals("Fold the seats", ((android.widget.TextView) second.itemView).getText().toString());
        second.itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The id of the second video, xyz789, is appended to the watch URL; the first video's id
        // must not appear, which shows that the click used the row's own position.
        assertEquals("https://www.youtube.com/watch?v=xyz789", started.getDataString());
    }

    /**
     * Sets only id and title, the two fields this test reads back.
     */
    private static VideoBO video(String id, String title) {
        VideoBO video = new VideoBO();
        video.setId(id);
        video.setTitle(title);
        return video;
    }
}
