/*
 * Plays one video from the "m_url" argument in an ExoMedia VideoView. The media is set when the
 * view is created, set again and started each time the fragment becomes the visible page, and
 * paused when the page is hidden or the fragment pauses.
 */
package com.alrevio.news.view.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrevio.news.R;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

public class MediaPlayerFragment extends Fragment {

    private VideoView videoView;
    private String mUrl = "";
    Activity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before the view exists so that initVideo in onViewCreated has the address.
        mUrl = getArguments().getString("m_url");
        return inflater.inflate(R.layout.fragment_media_player, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        activity = getActivity();

        videoView = view.findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {

            }
        });

        initVideo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint can arrive before onViewCreated has found the view, so it is ignored
        // until then.
        if (videoView != null) {
            if (isVisibleToUser) {
                initVideo();
                videoView.start();
            } else {
                videoView.pause();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Playback stops whenever the host pauses, whichever page is showing.
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initVideo() {
        videoView.setMedia(Uri.parse(mUrl));
    }
}
