/*
 * Lists the device's songs, lets the user preview one through the shared SongPicker player, and
 * finishes with RESULT_OK on Apply or RESULT_CANCELED on back. onCreate sets up the toolbar,
 * initViews wires the list adapter and the bottom bar, and loadSongs then asks SongLoader for
 * every song. The loader callback swaps the songs field, refreshes the adapter and calls
 * syncPlayerState, so the bottom bar matches whatever SongPicker already holds. Row clicks and the
 * play/pause button both drive SongPicker and set PlayPauseView to match, while showSongInfo fills
 * the bottom bar.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import audio.Song;
import audio.SongLoader;
import audio.SongPicker;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;
import com.BelreFen.ImageToVieo.MovieMaker.music.PlayPauseView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mediamakerapp.baseads.AdManager;
import base.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity implements View.OnClickListener, ToolbarView.ToolbarBackListener {
    /**
     * Starts empty, so getCount returns 0 until the loader callback replaces it; SongAdapter reads
     * this field on every call, so replacing it and calling notifyDataSetChanged is enough to show
     * new rows.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private ListView songList;
    private SongAdapter songAdapter;

    private TextView playingSongName;
    private TextView playingArtistName;
    private ImageView bottomAlbumArt;
    private PlayPauseView playPauseView;
    private Button applyButton;
    private ToolbarView toolbar;

    /*
     * Toggles playback between play and pause.
     */
    private void togglePlayback() {
        // onClick calls this only when getCurrentSong is non-null, so both branches act on a real
        // song; the icon is set after the player call so it shows the new state.
        if (SongPicker.getInstance().isPaused()) {
            SongPicker.getInstance().resume(SongPicker.getInstance().getCurrentSong());
            playPauseView.setPlayingState();
        } else {
            SongPicker.getInstance().pause(SongPicker.getInstance().getCurrentSong());
            playPauseView.setPausedState();
        }
    }

    /*
     * Loads all songs from the device library.
     */
    private void loadSongs() {
        SongLoader loader = SongLoader.getInstance();
        // The callback is registered before loadSongs is started, so the result of this load is
        // delivered to it.
        SongLoader.setCallback(new SongLoader.Callback() {
            @Override
            public void onSongsLoaded(ArrayList<Song> songList) {
                songs = songList;
                songAdapter.notifyDataSetChanged();
                // Runs after the list arrives so a song already held by SongPicker from earlier
                // shows in the bottom bar with the right play or pause icon.
                syncPlayerState();
            }
        });
        loader.loadSongs(this, -1, SongLoader.Filter.All, "");
    }

    /*
     * Initializes UI elements and listeners.
     */
    private void initViews() {
        songList = findViewById(R.id.recycler_allSongs);
        songAdapter = new SongAdapter(this);
        songList.setAdapter(songAdapter);
        playingSongName = findViewById(R.id.txt_playesongname);
        playingArtistName = findViewById(R.id.txt_songartistname);
        bottomAlbumArt = findViewById(R.id.img_bottom_slideone);
        playPauseView = findViewById(R.id.bottombar_play);
        playPauseView.setOnClickListener(this);
        applyButton = findViewById(R.id.btnApply);
        applyButton.setOnClickListener(this);
        AdManager.getInstance().loadAd(this, AppConstants.adUnitPreview);
    }

    /*
     * Syncs UI with the currently selected song state.
     */
    private void syncPlayerState() {
        // With no current song nothing is changed, so the bottom bar keeps its layout defaults.
        Song selectedSong = SongPicker.getInstance().getCurrentSong();
        if (selectedSong != null) {
            if (SongPicker.getInstance().isPaused()) {
                playPauseView.setPausedState();
            } else {
                playPauseView.setPlayingState();
            }
            showSongInfo(selectedSong);
        }
    }

    /*
     * Custom adapter to manage and display the list of songs.
     */
    public class SongAdapter extends BaseAdapter {
        /**
         * Glide.with is called once per adapter, so every row reuses the same RequestManager.
         */
        private Context context;
        private LayoutInflater inflater;
        private RequestManager glideRequests;

        public SongAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            glideRequests = Glide.with(this.context);
        }

        @Override
        public int getCount() {
            // Guards against a null list so the ListView sees 0 rows rather than failing.
            return songs != null ? songs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SongViewHolder holder;
            // A fresh row is inflated and its views cached in a holder stored as the tag; a
            // recycled row reuses that holder instead of looking its views up again.
            if (convertView == null) {
                holder = new SongViewHolder();
                convertView = inflater.inflate(R.layout.songs_item, null);
                holder.rowLayout = convertView.findViewById(R.id.inflate_allsong_row);
                holder.titleText = convertView.findViewById(R.id.inflate_allsong_textsongname);
                holder.subtitleText = convertView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                holder.thumbImage = convertView.findViewById(R.id.inflate_allsong_imgSongThumb);
                convertView.setTag(holder);
            } else {
                holder = (SongViewHolder) convertView.getTag();
            }

            // position is within range because getCount returns songs.size().
            Song song = songs.get(position);
            String durationText = "";
            // A duration that is not numeric leaves durationText empty, so the subtitle shows only
            // the artist.
            try {
                durationText = SongLoader.formatDuration(Long.parseLong(song.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // For a formatted duration D and artist A the subtitle reads "D | A"; with an empty
            // durationText it reads just "A".
            holder.subtitleText.setText(((durationText.isEmpty() ? "" : durationText + " | ") + song.getArtist()));
            holder.titleText.setText(song.getTitle());

            // The art URI is built from the song id under the external audio media path, and the
            // placeholder is shown while it loads.
            String albumArtUri = "content://media/external/audio/media/" + song.getId() + "/albumart";

            glideRequests.load(albumArtUri).placeholder(R.mipmap.bg_default_album_art).into(holder.thumbImage);
            // The listener is set on every bind, so a recycled row acts on the position it
            // currently shows rather than the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Song clickedSong = songs.get(position);
                    showSongInfo(clickedSong);

                    if (clickedSong != null) {
                        // Tapping the song that is playing pauses it; tapping another song, or the
                        // current one while paused, hands the whole list and the clicked song to
                        // playSongs.
                        if (SongPicker.getInstance().isCurrentSong(clickedSong) && !SongPicker.getInstance().isPaused()) {
                            SongPicker.getInstance().pause(clickedSong);
                            playPauseView.setPausedState();
                        } else {
                            SongPicker.getInstance().playSongs(songs, clickedSong, SongLoader.Filter.All.ordinal(), -1);
                            playPauseView.setPlayingState();
                        }
                    }
                }
            });

            return convertView;
        }

        class SongViewHolder {
            LinearLayout rowLayout;
            TextView titleText;
            TextView subtitleText;
            ImageView thumbImage;
        }
    }

    /*
     * Displays details of the currently selected song in the bottom view.
     */
    public void showSongInfo(Song song) {
        // Uses the same album art URI scheme as the list rows, letting Glide choose how to cache
        // it on disk.
        String albumArtUri = "content://media/external/audio/media/" + song.getId() + "/albumart";
        Glide.with(this).load(albumArtUri).placeholder(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(bottomAlbumArt);

        playingSongName.setText(song.getTitle());
        playingArtistName.setText(song.getArtist());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the window flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_audio);

        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.music_activity_name));
        toolbar.hideActionButton();

        initViews();
        // Loading starts after initViews has created songAdapter, which the loader callback uses.
        loadSongs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player on destroy only when it is paused.
        if (SongPicker.getInstance().isPaused()) {
            SongPicker.getInstance().stop(this, true, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses a playing song and shows the paused icon, so on return the
        // user presses play to continue.
        if (!SongPicker.getInstance().isPaused()) {
            SongPicker.getInstance().pause(SongPicker.getInstance().getCurrentSong());
            playPauseView.setPausedState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The bottom button does nothing until a song has been picked.
        if (id == R.id.bottombar_play) {
            if (SongPicker.getInstance().getCurrentSong() != null) {
                togglePlayback();
            }
        } else if (id == R.id.btnApply) {
            // A paused player is stopped before finishing; the result intent carries no extras.
            if (SongPicker.getInstance().isPaused()) {
                SongPicker.getInstance().stop(this, true, true);
            }
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the toolbar back (through onBackClick) end here with
        // RESULT_CANCELED.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
