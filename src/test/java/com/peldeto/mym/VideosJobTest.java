/*
 * Signs in with one car, reaches the car's documentation from the home tabs, and from there opens
 * the tutorial videos screen. The screens fill from the local server's answers. The test waits for
 * the two playlists and opens the first one. It then waits for that playlist's two videos and
 * checks that tapping the first video starts a view intent for it. The CarInAccount helpers wait
 * for conditions, hand over each newly started screen and find fragments, and writePng saves a
 * screenshot of the playlist step.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.fragment;
import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.TutorialVideosActivity;
import com.peldeto.mym.activity.videos.ListYoutubeVideoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The tutorial videos from the start: the car's documentation asks the back office for its model's
 * playlists; a playlist lists its videos and a video opens for watching.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class VideosJobTest {

    /**
     * The rule is an instance field, so JUnit builds a new local server for each test; the
     * playlist and video titles checked below are what the screens show from its answers.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theModelsPlaylistsListTheirVideosAndAVideoOpens() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The documentation item sits on one of the tabs, so each tab is selected in turn until
        // the item is shown; idling the main looper lets each switch lay out before the next
        // check.
        for (int i = 0; i < tabs.getTabCount() && !shown(main.findViewById(R.id.item_documentation)); i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop can end with every tab tried, so the item is still waited for before it is
        // clicked.
        until(() -> shown(main.findViewById(R.id.item_documentation)), "the car's documentation item");
        main.findViewById(R.id.item_documentation).performClick();
        // Hands over the screen the click just started; each later click that opens a screen is
        // followed by the same call.
        Activity documentation = openNext("videos");
        until(() -> shown(documentation.findViewById(R.id.item_video)), "the videos item");
        documentation.findViewById(R.id.item_video).performClick();
        Activity videos = openNext("videos");
        assertEquals(TutorialVideosActivity.class, videos.getClass());

        RecyclerView playlists = videos.findViewById(R.id.recyclerView);
        // The rows appear only once the server has answered, so the count of two is awaited rather
        // than read at once.
        until(() -> playlists.getChildCount() == 2, "the model's two playlists");
        assertEquals("Getting started", ((TextView) playlists.getChildAt(0)).getText().toString());
        playlists.getChildAt(0).performClick();
        // The fragment's root view is itself the list, so the wait needs both the fragment
        // attached and its two rows bound.
        until(() -> fragment(videos, ListYoutubeVideoFragment.class) != null
                && ((RecyclerView) fragment(videos, ListYoutubeVideoFragment.class).requireView()).getChildCount() == 2, "the playlist's videos");
        writePng(videos, "videos-playlist");
        RecyclerView list = (RecyclerView) fragment(videos, ListYoutubeVideoFragment.class).requireView();
        assertEquals("Adjusting the seats and mirrors", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        // The tap hands the video to an outside view intent, whose data address must end with the
        // video's id.
        Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertTrue(watch.getDataString(), watch.getDataString().endsWith("vid-aa-1"));
    }

    /**
     * Null when the current layout lacks the view; isShown also requires every ancestor to be
     * visible.
     */
    private static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
