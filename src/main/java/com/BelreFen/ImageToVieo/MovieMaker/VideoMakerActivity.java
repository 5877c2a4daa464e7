/*
 * Builds a video from numbered images in the temp images folder and lets the user add a song and a
 * border frame and save the result. On start, prepareSlideshow encodes the images into a temporary
 * slideshow, and picking a song runs a second encode that merges audio into another temporary
 * file. Every encode goes through encodeVideo, whose EncodeCallback and EncodeResultTask post a
 * request code back to the handler, which then plays the result or opens the preview. The fields
 * framesVideoPath, audioVideoPath and hasMusic decide which temporary file is shown and saved.
 * Saving copies that file to the output folder or, when a border is set, encodes the border over
 * it there.
 */
package com.BelreFen.ImageToVieo.MovieMaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui.ToolbarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;
import com.mediamakerapp.baseads.AdManager;

import adapter.ThumbnailAdapter;
import base.BaseActivity2;
import config.Settings;
import dialog.Dialog;
import dialog.DialogAction;
import exitdialog.ExitDialog;
import exitdialog.ExitDialogListener;
import common.AppUtils;
import audio.Song;
import audio.SongPicker;
import task.ProcessCallback;
import storage.BitmapLoader;
import utils.FfmpegCommands;
import storage.FileUtils;
import utils.MediaRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own view clicks and both toolbar buttons: back opens the exit dialog and home opens
 * the save-name dialog.
 */
public class VideoMakerActivity extends BaseActivity2 implements View.OnClickListener, ToolbarView.ToolbarBackListener, ToolbarView.ToolbarHomeListener {
    private ExitDialog exitDialog;
    /**
     * Package-private so EncodeResultTask logs under the same tag.
     */
    static final String TAG = "VideoMakerActivity";
    private TextView checkDataView;
    private LinearLayout musicLayout;
    private Button changeMusicButton;
    private Button deleteMusicButton;
    private ImageView albumArtView;
    private TextView songNameView;
    private TextView artistNameView;
    private AppBarLayout frameAppBar;
    private AppBarLayout effectAppBar;
    private BetterVideoPlayer videoPlayer;
    /**
     * Saved in onPause only while the player is playing and sought to in onResume; it stays 0
     * until the first such pause.
     */
    private int playbackPosition;
    /**
     * Set only by burnBorderIntoVideo and read by the handler on request code 113 to open the
     * preview of the bordered file.
     */
    protected String outputPath;

    /**
     * Each index matches the position of the tab added in setupTabs (Theme, Music, Effect);
     * updateToolVisibility compares selectedToolTab against these values.
     */
    private enum ToolMode {
        FRAME(0), MUSIC(1), EFFECT(2);
        public int index;

        public int getIndex() {
            return this.index;
        }

        ToolMode(int index) {
            this.index = index;
        }
    }

    /**
     * Computed once in onCreate and subtracted again when the frame and effect lists are sized, so
     * those lists fill the space left below the video.
     */
    private int toolbarOffset;

    /**
     * Temporary slideshow without audio, set by prepareSlideshow and shown on request code 111.
     */
    private String framesVideoPath=null;
    /**
     * Slideshow merged with the chosen song, set by mergeAudio; it stays null until the first
     * merge starts.
     */
    private String audioVideoPath=null;
    private String pendingPath=null;
    /**
     * Starts at 0, the Theme tab, and is updated only by onTabSelected.
     */
    private int selectedToolTab = 0;
    /**
     * Read from the intent, with 1.0 when the extra is absent; the duration calculation multiplies
     * it by the image count and 1000 to get milliseconds.
     */
    private float speedFactor;
    /**
     * Set by setBorderImage; when true, saveVideo encodes borderPath over the video instead of
     * copying it.
     */
    private boolean hasBorder;
    private String borderPath = "";
    private List<Integer> frameImages;
    /**
     * Decides between audioVideoPath and framesVideoPath whenever a video is shown or saved.
     */
    private boolean hasMusic;
    private List<Integer> effectItems;
    private Song selectedSong;
    /**
     * Becomes true once a preview opens; after that the exit dialog offers sharing and its save
     * button just closes the screen.
     */
    private boolean previewed;
    /**
     * File name without extension, set by the save dialog with all spaces removed.
     */
    private String outputName = "";

    public VideoMakerActivity() {
        toolbarOffset = 0;
        speedFactor = 1.0F;
        hasBorder = false;
        frameImages = new ArrayList<>();
        hasMusic = false;
        effectItems = new ArrayList<>();
        previewed = false;
    }

    // 111: slideshow encoded, 112: music merged, 113: final video written
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 112) {
                // Music is flagged as present before the merged file plays, so a later border
                // removal or save picks the merged file.
                hasMusic = true;
                setVideoSource(audioVideoPath);
            } else if (msg.what == 113) {
                // The bordered video is already written to the output folder, so this goes
                // straight to the ad and the preview.
                showPreviewWithAd(outputPath);
            } else if (msg.what == 111) {
                setVideoSource(framesVideoPath);
            } else {
                Log.e(TAG, "Nothing!");
            }

        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // AppUtils is initialised ahead of everything else; the screen and video view heights read
        // a few lines below come from it.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView and throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Settings.inMaker = true;
        this.setContentView(R.layout.activity_video_maker);
        ToolbarView toolbarView = this.findViewById(R.id.mMainToolbar);
        toolbarView.setBackListener(this).setHomeListener(this);
        toolbarView.setTitle(this.getString(R.string.video_maker_name));
        toolbarView.setRightButtonText(this.getString(R.string.strSave));
        // For example, with a screen height of 1920, a video view height of 1080 and the two dp
        // heights at 150 and 180 px, the offset is (1920 - 1410) / 2 = 255.
        this.toolbarOffset = (AppUtils.screenHeight - (AppUtils.videoViewHeight + dpToPx(50.0F) + dpToPx(60.0F))) / 2;
        this.initViews();
    }

    /**
     * Order matters here: checkDataView must exist before loadFrames and the later tool switches
     * use it, and toolbarOffset from onCreate must already be set when the lists are sized.
     */
    private void initViews() {
        this.frameAppBar = this.findViewById(R.id.appBarFrame);
        this.musicLayout = this.findViewById(R.id.llVideoMusic);
        this.effectAppBar = this.findViewById(R.id.appBarEffect);
        this.checkDataView = this.findViewById(R.id.tvCheckData);
        this.checkDataView.setOnClickListener(this);
        this.setupTabs();
        this.initMusicControls();
        this.loadFrames();
        this.loadEffects();
        this.initPreviewLayout();
        this.exitDialog = new ExitDialog(this);
        // Loading the preview ad now lets showPreviewWithAd show it before the preview opens.
        AdManager.getInstance().loadAd(this, AppConstants.adUnitPreview);
        AdManager.getInstance().loadExitAd(this, AppConstants.adUnitExit);
        this.onViewsInitialized();
    }

    private void initMusicControls() {
        this.findViewById(R.id.rlAddMusic).setOnClickListener(this);
        this.changeMusicButton = this.findViewById(R.id.btnMusicChange);
        this.deleteMusicButton = this.findViewById(R.id.btnDeleteMusic);
        this.deleteMusicButton.setOnClickListener(this);
        // hasMusic is still false from the constructor at this point, so the delete button always
        // starts hidden.
        if (!this.hasMusic) {
            this.deleteMusicButton.setVisibility(View.GONE);
        }

        this.changeMusicButton.setOnClickListener(this);
        this.songNameView = this.findViewById(R.id.txt_playesongname);
        this.artistNameView = this.findViewById(R.id.txt_songartistname);
        this.albumArtView = this.findViewById(R.id.img_bottom_slideone);
    }

    private void initPreviewLayout() {
        this.findViewById(R.id.rlVideoView).getLayoutParams().height = AppUtils.videoViewHeight;
        this.initVideoPlayer();
        // The player is created first because the slideshow encode finishes through the handler,
        // which loads the result into the player.
        this.prepareSlideshow();
    }

    private void setupTabs() {
        TabLayout tabLayout = this.findViewById(R.id.tabsToolsMenu);
        // Without the tab layout, no listener is attached, and selectedToolTab stays on the Theme
        // tool.
        if (tabLayout != null) {
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
            tabLayout.addTab(tabLayout.newTab().setText("Theme").setIcon(R.drawable.ic_palette));
            tabLayout.addTab(tabLayout.newTab().setText("Music").setIcon(R.drawable.ic_music_maker));
            tabLayout.addTab(tabLayout.newTab().setText("Effect").setIcon(R.drawable.ic_invert_colors));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting a tab reapplies its controls without changing selectedToolTab.
                    updateToolVisibility();
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedToolTab = tab.getPosition();
                    updateToolVisibility();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            });
        }

    }

    private void initVideoPlayer() {
        this.videoPlayer = this.findViewById(R.id.videoView);
        this.videoPlayer.setAutoPlay(true);
    }

    private void loadFrames() {
        this.frameImages.clear();
        // Frame ids come from media group 0 and effect ids from group 1; the list is replaced by
        // the repository's result.
        this.frameImages = MediaRepository.getIds(MediaRepository.getGroups().get(0).getItems());
        this.setupFrameList();
    }

    /**
     * Takes a name of up to 30 characters and loops back to itself until the name does not match
     * an existing .mp4 in the output folder; Cancel only dismisses the dialog.
     */
    private void showSaveDialog() {
        (new Dialog.Builder(this)).title(R.string.type_name_video).inputRange(0, 30, R.color.colorAccent).negativeText(R.string.cancel).input(this.getString(R.string.app_name), null, new Dialog.InputCallback() {
            @Override
            public void onInput(Dialog dialog, CharSequence input) {
                // An empty name becomes the app name without spaces plus the current time in
                // milliseconds; every space is removed, so the output path passed into the FFmpeg
                // command string by burnBorderIntoVideo has none.
                outputName = (input.length() == 0 ? getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis() : input.toString().replace(" ", ""));
                if (new File(FileUtils.getOutputFolder() + "/" + outputName + ".mp4").exists()) {
                    showMessage(getString(R.string.type_name_exited));
                    showSaveDialog();
                } else {
                    saveVideo();
                }

            }
        }).onNegative(new Dialog.ButtonCallback() {
            @Override
            public void onClick(Dialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void loadEffects() {
        this.effectItems.clear();
        this.effectItems = MediaRepository.getIds(MediaRepository.getGroups().get(1).getItems());
        this.setupEffectList();
    }

    private void setupFrameList() {
        // At least two frames are needed; with one or none the list is never attached, and
        // showFrameControls shows the check-data view instead.
        if (this.frameImages.size() > 1) {
            this.checkDataView.setVisibility(View.GONE);
            // Everything left below the video; with the numbers from onCreate this is 1920 - (150
            // + 180 + 255 + 1080) = 255, the same as the offset.
            int grVideoHeight = AppUtils.screenHeight - (this.dpToPx(50.0F) + this.dpToPx(60.0F) + this.toolbarOffset + AppUtils.videoViewHeight);
            RecyclerView recyclerView = this.findViewById(R.id.recycler_frame_video);
            recyclerView.getLayoutParams().height = grVideoHeight;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ThumbnailAdapter adapter = new ThumbnailAdapter(this, this.frameImages, grVideoHeight, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }

    }

    private void setupEffectList() {
        // Unlike the frame list, this list is set up regardless of how many effects there are.
        int grVideoHeight = AppUtils.screenHeight - (this.dpToPx(50.0F) + this.dpToPx(60.0F) + this.toolbarOffset + AppUtils.videoViewHeight);
        RecyclerView recyclerView = this.findViewById(R.id.recycler_filter_video);
        recyclerView.getLayoutParams().height = grVideoHeight;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ThumbnailAdapter adapter = new ThumbnailAdapter(this, this.effectItems, grVideoHeight, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * A song loads its cover from the MediaStore album-art URI for its id and swaps the change
     * button for the delete button; null resets the art and text but leaves the buttons to the
     * caller.
     */
    public void showSongInfo(Song song) {
        if (song != null) {
            String cover = "content://media/external/audio/media/" + song.getId() + "/albumart";
            Glide.with(this).load(cover).placeholder(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.albumArtView);
            this.songNameView.setText(song.getTitle());
            this.artistNameView.setText(song.getArtist());
            this.deleteMusicButton.setVisibility(View.VISIBLE);
            this.changeMusicButton.setVisibility(View.GONE);
            this.hasMusic = true;
        } else {
            Glide.with(this).load(R.mipmap.bg_default_album_art).placeholder(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.albumArtView);
            this.songNameView.setText("");
            this.artistNameView.setText("");
            // Also cleared by the delete handler, so either path leaves hasMusic false.
            this.hasMusic = false;
        }

    }

    /**
     * No other panel is hidden; the music panel is simply raised above the frame and effect
     * panels.
     */
    private void showMusicControls() {
        this.musicLayout.setVisibility(View.VISIBLE);
        this.musicLayout.bringToFront();
    }

    private void showEffectControls() {
        // Like the frame tool, this needs at least two items; otherwise the check-data view is
        // raised so the user can reload.
        if (this.effectItems.size() > 1) {
            this.checkDataView.setVisibility(View.GONE);
            this.effectAppBar.setVisibility(View.VISIBLE);
            this.effectAppBar.bringToFront();
        } else {
            this.checkDataView.setVisibility(View.VISIBLE);
            this.checkDataView.bringToFront();
        }

    }

    /**
     * Null removes the overlay and reloads the current temporary video, with or without music; a
     * path loads the bitmap onto the player and keeps the path for the save encode.
     */
    public void setBorderImage(String imagePath) {
        if (imagePath == null) {
            this.videoPlayer.setBorder(0);
            this.hasBorder = false;
            setVideoSource(hasMusic ? audioVideoPath : framesVideoPath);

        } else {
            this.hasBorder = true;
            this.borderPath = imagePath;
            Bitmap border = BitmapLoader.load(imagePath);
            this.videoPlayer.setBorder(border);
        }

    }

    private void showFrameControls() {
        if (this.frameImages.size() > 1) {
            this.checkDataView.setVisibility(View.GONE);
            this.frameAppBar.setVisibility(View.VISIBLE);
            this.frameAppBar.bringToFront();
        } else {
            this.checkDataView.setVisibility(View.VISIBLE);
            this.checkDataView.bringToFront();
        }

    }

    /**
     * Frames and effects fall back to the check-data view when they have fewer than two items;
     * music always shows its panel.
     */
    private void updateToolVisibility() {
        if (this.selectedToolTab == ToolMode.FRAME.getIndex()) {
            this.showFrameControls();
        } else if (this.selectedToolTab == ToolMode.MUSIC.getIndex()) {
            this.showMusicControls();
        } else if (this.selectedToolTab == ToolMode.EFFECT.getIndex()) {
            this.showEffectControls();
        }
    }

    /**
     * With a border, saving is an encode (request 113) written straight to the output folder;
     * without one, the current temporary file is copied in the background, and the preview opens
     * on completion.
     */
    private void saveVideo() {
        if (this.hasBorder) {
            this.burnBorderIntoVideo(hasMusic ? this.audioVideoPath : framesVideoPath);
        } else {
            final String outputFile = FileUtils.getOutputFolder() + "/" + this.outputName + ".mp4";
            this.showProgress(this.getString(R.string.str_create_complete));
            this.runAsync(new ProcessCallback() {
                @Override
                public void process(boolean isAsynctask) {
                    FileUtils.copyFile(hasMusic ? audioVideoPath : framesVideoPath, outputFile);
                }

                @Override
                public void onComplete() {
                    hideProgress();
                    showPreviewWithAd(outputFile);
                }
            });
        }

    }


    private void showPreviewWithAd(final String outputFile) {
        // Temporary files are cleared before the ad, and the preview activity starts only from the
        // ad's completion callback.
        FileUtils.clearTempFiles();
        AdManager.getInstance().showAd(this, () -> openPreview(outputFile));
    }

    private void openPreview(String videoPath) {
        // From here on, back-navigation treats the video as saved.
        this.previewed = true;
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra(AppConstants.EXTRA_PATH, videoPath);
        intent.putExtra(AppConstants.EXTRA_IS_MAKER, true);
        this.startActivity(intent);
    }

    /**
     * The encoder reads the images through the numbered pattern .%d.jpg, so they must run from
     * .0.jpg without gaps; the file count only picks the command and sets the duration.
     */
    private void prepareSlideshow() {
        FileUtils.createFolder(FileUtils.getVideoTmpFolder());
        File folder = new File(FileUtils.getTmpImagesFolder());
        File[] tmpImages = folder.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and that case is
        // counted as zero images.
        int tmpImgsSize = tmpImages != null ? tmpImages.length : 0;
        Log.e(TAG, "Size images: " + tmpImgsSize);
        List<String> inputsList = new ArrayList();

        for(int i = 0; i < tmpImgsSize; ++i) {
            inputsList.add(FileUtils.getTmpImagesFolder() + "/." + i + ".jpg");
        }

        this.speedFactor = this.getIntent().getFloatExtra(SortAndEditActivity.EXTRA_SENT_DURATION, 1.0F);
        // Duration in ms; any non-default speed adds 0.1 s per image for the transitions
        if (this.speedFactor == 1.0F) {
            // For example, 5 images at the default factor give 5 × 1.0 × 1000 = 5000 ms.
            this.totalDuration = (int)(1.0F * tmpImgsSize * this.speedFactor * 1000.0F);
        } else {
            // For example, 5 images at factor 2.0 give 10000 + 500 = 10500 ms.
            this.totalDuration = (int)(1.0F * tmpImgsSize * this.speedFactor * 1000.0F + 0.1F * tmpImgsSize * 1000.0F);
        }

        this.framesVideoPath = FileUtils.getVideoTmpFolder() + "/" + ".slide_video_tmp.mp4";
        String ffmpegCmd;
        // Exactly one image uses the single-image command on .0.jpg; every other count, zero
        // included, uses the numbered-pattern command.
        if (tmpImgsSize == 1) {
            ffmpegCmd = FfmpegCommands.singleImageVideo(FileUtils.getTmpImagesFolder() + "/" + ".0.jpg", this.framesVideoPath, this.speedFactor, AppConstants.previewSize);
        } else {
            String input = FileUtils.getTmpImagesFolder() + "/" + ".%d.jpg";
            ffmpegCmd = FfmpegCommands.slideshowVideo(this.speedFactor, 0.2F, input, this.framesVideoPath, AppConstants.previewSize);
        }

        // Request code 111 makes the handler load framesVideoPath into the player once the encode
        // succeeds.
        this.encodeVideo(ffmpegCmd, 111);
    }

    /**
     * Shows a progress indicator and starts FFmpeg with a callback that hides it again and, on
     * success, passes requestCode to the handler.
     */
    public void encodeVideo(String ffmpegCmd, int requestCode) {
        this.showProgress("Encoding video");
        executeFfmpeg(new EncodeCallback(this, requestCode), ffmpegCmd);
    }

    private void setVideoSource(String path) {
        // A null path is ignored, for example audioVideoPath before any song has been merged.
        if (path != null) {
            videoPlayer.reset();
            videoPlayer.setSource(Uri.fromFile(new File(path)));
            // The player was reset first so the new file replaces the old one, and auto play (set
            // in initVideoPlayer) starts it once prepared.
            videoPlayer.prepare();
        }

    }

    private void openMusicPicker() {
        Intent intent = new Intent(this, MusicActivity.class);
        // Request code 3 is the one onActivityResult checks for.
        this.startActivityForResult(intent, 3);
    }


    /**
     * Always merges onto the given video and writes to one fixed temporary name, deleting the
     * previous merge first; autoLooped selects the looping command instead of the trimming one.
     */
    public void mergeAudio(String videoPath, boolean autoLooped) {
        FileUtils.deleteFile(this.audioVideoPath);
        this.audioVideoPath = FileUtils.getVideoTmpFolder() + "/" + ".temp_video_audio.mp4";
        // The command is built as one string, so a path containing spaces is wrapped in quotes to
        // stay one argument. The Song itself keeps its plain path.
        String songPath = selectedSong.getPath();
        if (songPath.contains(" ")) {
            songPath = "\"" + songPath + "\"";
        }

        String ffmpegCommand;
        if (autoLooped) {
            ffmpegCommand = FfmpegCommands.mergeAudioLooped(videoPath, songPath, this.audioVideoPath);
        } else {
            ffmpegCommand = FfmpegCommands.mergeAudioTrimmed(videoPath, songPath, this.audioVideoPath);
        }

        // Request code 112 makes the handler set hasMusic and play audioVideoPath.
        this.encodeVideo(ffmpegCommand, 112);
    }

    /**
     * Writes straight into the output folder under outputName, so the save dialog must set the
     * name first, which it does on every path into saveVideo.
     */
    public void burnBorderIntoVideo(String videoPath) {
        String borderedVideo = FileUtils.getOutputFolder() + "/" + this.outputName + ".mp4";
        // Kept so the handler can open the preview of this file on request code 113.
        this.outputPath = borderedVideo;
        String ffmpegCommand = FfmpegCommands.burnOverlay(videoPath, this.borderPath, borderedVideo);
        this.encodeVideo(ffmpegCommand, 113);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The song is taken from the SongPicker singleton rather than from the returned intent.
        if (data != null && resultCode == RESULT_OK && requestCode == 3) {
            this.selectedSong = SongPicker.getInstance().getCurrentSong();
            if (this.selectedSong != null) {
                this.showSongInfo(this.selectedSong);
                // The song duration string is parsed as a long and compared with totalDuration, so
                // a duration of 4000 against a 10500 slideshow loops, while 12000 is trimmed; a
                // non-numeric duration makes parseLong throw NumberFormatException.
                this.mergeAudio(this.framesVideoPath, Long.parseLong(this.selectedSong.getDuration()) < this.totalDuration);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Sharing is offered only after a preview has been opened.
        exitDialog.setShowShare(this.previewed);
        exitDialog.setListener(new ExitDialogListener() {
            @Override
            public void onExit() {
                if (videoPlayer != null) {
                    videoPlayer.release();
                }

                finish();
            }

            @Override
            public void onSave() {
                // A preview only opens after a save, so in that case save just releases the player
                // and closes; otherwise the name dialog starts a save.
                if (previewed) {
                    if (videoPlayer != null) {
                        videoPlayer.release();
                    }

                    finish();
                } else {
                    showSaveDialog();
                }

            }
        });
        exitDialog.show();
    }

    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onHomeClicked() {
        this.showSaveDialog();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnDeleteMusic:
                this.deleteMusicButton.setVisibility(View.GONE);
                this.changeMusicButton.setVisibility(View.VISIBLE);
                // This also clears hasMusic; the merged temporary file stays on disk but is no
                // longer shown.
                this.showSongInfo(null);
                this.setVideoSource(this.framesVideoPath);
                this.hasMusic = false;
                break;
            case R.id.btnMusicChange:
            case R.id.rlAddMusic:
                this.openMusicPicker();
                break;
            // Reloads both lists, for when the repository had too few items earlier.
            case R.id.tvCheckData:
                this.loadEffects();
                this.loadFrames();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only if the player was playing, so a video that was already paused
        // resumes from its last saved position.
        if (this.videoPlayer != null && this.videoPlayer.isPlaying()) {
            this.playbackPosition = this.videoPlayer.getCurrentPosition();
            this.videoPlayer.pause();
        }

    }

    @Override
    protected void onResume() {
        // Storage is checked before super.onResume, and the player is then always sought and
        // restarted, even on the first resume when the position is still 0.
        this.checkStorage();
        super.onResume();
        if (this.videoPlayer != null) {
            this.videoPlayer.seekTo(this.playbackPosition);
            this.videoPlayer.start();
        }

    }
}
