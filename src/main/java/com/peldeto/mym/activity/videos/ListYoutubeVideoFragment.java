/*
 * Builds a plain RecyclerView in code from the playlist passed in the arguments and binds one text
 * row per video. A tap starts a view intent on the video's watch address, which the system hands
 * to whichever app handles it. The playlist travels as a parcelable, so it is still there when the
 * fragment is recreated.
 */
package com.peldeto.mym.activity.videos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.bouser.mym.bo.VideoBO;
import com.peldeto.mym.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of one playlist; a tap opens the video on YouTube (its app or the browser).
 */
public class ListYoutubeVideoFragment extends Fragment {

    private static final String EXTRA_BO = "EXTRA_BO";
    static final String YOUTUBE_WATCH_URL = "https://www.youtube.com/watch?v=";

    /**
     * Use this factory rather than the constructor, since onCreateView reads the playlist only
     * from the arguments.
     */
    public static ListYoutubeVideoFragment newInstance(PlaylistBO playlist) {
        ListYoutubeVideoFragment fragment = new ListYoutubeVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, playlist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        PlaylistBO playlist = getArguments() != null ? getArguments().getParcelable(EXTRA_BO) : null;
        // No arguments, no playlist or no video list all give an empty list, so the screen shows
        // no rows instead of failing.
        List<VideoBO> videos = playlist != null && playlist.getVideos() != null ? playlist.getVideos() : new ArrayList<>();
        list.setAdapter(new VideosAdapter(videos));
        return list;
    }

    private void openVideo(VideoBO video) {
        // The video id is appended as is to the watch address; for the id abc the intent opens the
        // watch page with v=abc.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_WATCH_URL + video.getId())));
    }

    private class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
        /**
         * Holds the list it is given, not a copy.
         */
        private final List<VideoBO> videos;

        VideosAdapter(List<VideoBO> videos) {
            this.videos = videos;
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row layout's root must be a TextView, since it is cast directly and used as the
            // holder's text.
            return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playlist_selection, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final VideoBO video = videos.get(position);
            holder.textView.setText(video.getTitle());
            // The listener is set again on each bind and captures the video at that position, so a
            // recycled row opens its current video.
            holder.itemView.setOnClickListener(v -> openVideo(video));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView textView;

            ViewHolder(TextView itemView) {
                super(itemView);
                textView = itemView;
            }
        }
    }
}
