/*
 * Lists video playlists in a RecyclerView and reports the tapped one to the hosting activity.
 * newInstance stores the playlists as a parcelable list in the arguments. onCreateView binds the
 * RecyclerView, and onActivityCreated casts the activity to PlaylistsFragmentListener, reads the
 * list back and wires the adapter, layout manager, item animator and divider. Each row's click
 * hands its PlaylistBO to the listener held by the adapter. onStart logs an open-screen tagging
 * event.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.PlaylistBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsFragment extends BaseFragment {
    /**
     * Arguments key for the playlist list; TutorialVideosActivity uses the same literal for its
     * intent extra.
     */
    private static final String EXTRA_BO = "EXTRA_BO";

    private PlaylistsFragmentListener mListener;
    private RecyclerView recyclerView;

    public PlaylistsFragment() {
        // Required empty public constructor
    }

    /**
     * The playlists travel as parcelables in the arguments bundle, which the fragment manager
     * keeps when it recreates the fragment.
     */
    public static PlaylistsFragment newInstance(@NonNull ArrayList<PlaylistBO> playlists) {
        PlaylistsFragment fragment = new PlaylistsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_BO, playlists);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_video_playlist_selection, container, false);
        recyclerView = viewGroup.findViewById(R.id.recyclerView);
        return viewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The host activity must implement PlaylistsFragmentListener; a failed cast is
            // rethrown with the activity's simple name in the message.
            mListener = (PlaylistsFragmentListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName()
                    + " must implement Step1FragmentListener");
        }

        ArrayList<PlaylistBO> playlistBOS = getArguments().getParcelableArrayList(EXTRA_BO);
        // If the arguments hold no list, the RecyclerView gets no adapter and shows nothing.
        if (playlistBOS != null) {
            PlaylistArrayAdapter playlistArrayAdapter = new PlaylistArrayAdapter(playlistBOS, mListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Rows are separated by the divider_light drawable.
            recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_light), true, true));
            recyclerView.setAdapter(playlistArrayAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("VIDEOHELP_PLAYLIST", "");
    }

    interface PlaylistsFragmentListener {
        void onPlayListSelected(PlaylistBO bo);
    }

    /**
     * Binds each PlaylistBO's title to one row and forwards taps to the listener given at
     * construction.
     */
    static class PlaylistArrayAdapter extends RecyclerView.Adapter<PlaylistArrayAdapter.ViewHolder> {

        private List<PlaylistBO> itemList;
        private final PlaylistsFragmentListener listener;

        PlaylistArrayAdapter(List<PlaylistBO> itemList, final PlaylistsFragmentListener listener) {
            this.itemList = itemList;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so nothing is bound.
            return itemList == null ? 0 : itemList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playlist_selection, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final TextView textView = holder.textView;
            final PlaylistBO playlistBO = itemList.get(position);
            textView.setText(playlistBO.getTitle());
            // A new click listener is set on every bind and captures the playlist at this
            // position, so a recycled row reports the item it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPlayListSelected(playlistBO);
                }
            });
        }

        static class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;


            ViewHolder(final View itemView) {
                super(itemView);
                // The cast requires the root of item_video_playlist_selection to be a TextView;
                // any other root throws ClassCastException when the holder is created.
                this.textView = (TextView) itemView;
            }
        }

    }

}
