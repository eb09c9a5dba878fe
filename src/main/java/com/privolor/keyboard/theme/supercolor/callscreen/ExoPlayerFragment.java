/*
 * Plays a muted, looping video over a preview image and reports on a state stream when the preview
 * has loaded and when the first video frame has drawn. Both sources come from the arguments set by
 * newInstance; each view gets its own player, which is released with the view.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class ExoPlayerFragment extends Fragment {

    public enum State {
        PREVIEW_IMAGE,
        RENDERED_FIRST_FRAME
    }

    /**
     * A BehaviorSubject replays the latest state, so a late subscriber still learns that the first
     * frame has already rendered.
     */
    private final BehaviorSubject<State> state = BehaviorSubject.create();
    private SimpleExoPlayer player;

    public static ExoPlayerFragment newInstance(String videoPath, String previewSource) {
        Bundle args = new Bundle();
        args.putString("video_path", videoPath);
        args.putString("preview_source", previewSource);
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public Observable<State> getStateObservable() {
        return state;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        ImageView preview = new ImageView(requireContext());
        TextureView video = new TextureView(requireContext());
        root.addView(preview);
        // Added second, the video texture draws over the preview.
        root.addView(video);

        // A path starting with a slash loads as a file and anything else as a resource;
        // getIdentifier with no type or package needs the full package:type/name form and gives 0
        // when nothing matches.
        String source = requireArguments().getString("preview_source");
        (source.startsWith("/") ? Picasso.get().load(new File(source))
            : Picasso.get().load(getResources().getIdentifier(source, null, null))).into(preview, new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    state.onNext(State.PREVIEW_IMAGE);
                }
            });

        player = new SimpleExoPlayer.Builder(requireContext()).build();
        player.setVideoTextureView(video);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(0f);
        player.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                state.onNext(State.RENDERED_FIRST_FRAME);
            }
        });
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(requireArguments().getString("video_path")))));
        player.prepare();
        player.play();
        return root;
    }

    @Override
    public void onDestroyView() {
        // onCreateView builds a new player each time, so each one must be released here.
        player.release();
        super.onDestroyView();
    }
}
