/*
 * Shows a recorded video file, whose path arrives as an intent extra, in a PlayerView and offers
 * menu actions to save it to the device media store or share it. initializePlayer builds a player
 * and releasePlayer tears it down step by step; they are tied to onStart and onStop, and onResume
 * builds one only when mPlayer is null. Saving copies the file on a new thread and reports back
 * through runOnUiThread to handleSaveResult, which checks mActivityDestroyed first. The activity
 * result tells the caller whether the file may still be read elsewhere: RESULT_VIDEO_FILE_IN_USE
 * once shared or while saving, RESULT_VIDEO_FILE_RELEASED otherwise.
 */
package com.tallevel.unity.videopreview;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.a7;
import unnamed.aw0;
import unnamed.ch0;
import unnamed.cs0;
import unnamed.ct;
import unnamed.dh0;
import unnamed.dt;
import unnamed.eh0;
import unnamed.f70;
import unnamed.fh0;
import unnamed.g4;
import unnamed.g7;
import unnamed.g70;
import unnamed.h70;
import unnamed.hh0;
import unnamed.i4;
import unnamed.i95;
import unnamed.ih0;
import unnamed.ja0;
import unnamed.jb;
import unnamed.jh0;
import unnamed.kh0;
import unnamed.la0;
import unnamed.mu0;
import unnamed.my0;
import unnamed.na0;
import unnamed.np;
import unnamed.nt;
import unnamed.oa0;
import unnamed.oc0;
import unnamed.px0;
import unnamed.qa0;
import unnamed.ro;
import unnamed.ry0;
import unnamed.ta0;
import unnamed.tn;
import unnamed.tt;
import unnamed.u11;
import unnamed.ut;
import unnamed.uv2;
import unnamed.v21;
import unnamed.vy0;
import unnamed.w9;
import unnamed.yl0;
import unnamed.zy0;

public class VideoActivity extends Activity {
    private static final String TAG = VideoActivity.class.getSimpleName();

    public static final String EXTRA_VIDEO_FILE_PATH = "videoFilePath";

    /**
     * Result codes for the caller: 100 means neither this activity nor a share target is still
     * reading the file, and 200 means a share target or the background copy may still read it.
     */
    public static final int RESULT_VIDEO_FILE_RELEASED = 100;
    public static final int RESULT_VIDEO_FILE_IN_USE = 200;

    /**
     * Never reset once set, so after any share every later setResult reports the file as in use.
     */
    protected boolean mVideoHasBeenShared;
    /**
     * These two flags decide whether the save menu item is visible, and either one being true
     * hides it.
     */
    protected boolean mVideoHasBeenSaved;
    protected boolean mVideoIsSaving;
    /**
     * Set in onDestroy and read on the UI thread by handleSaveResult, so a copy that finishes
     * after destruction shows nothing.
     */
    protected boolean mActivityDestroyed;

    protected String mVideoFilePath;
    /**
     * Null between releasePlayer and the next initializePlayer; releasePlayer casts it to cs0, so
     * it must hold the object built in initializePlayer.
     */
    protected dt mPlayer;
    protected PlayerView mVideoView;

    protected SimpleRuntimePermissions mPermissionsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        mPermissionsHelper = new SimpleRuntimePermissions(R.string.settings);

        mVideoHasBeenShared = false;
        mVideoHasBeenSaved = false;
        mVideoIsSaving = false;
        mActivityDestroyed = false;
        // Without the extra, the literal fallback path goes through the same existence check
        // below.
        mVideoFilePath = getIntent().hasExtra(EXTRA_VIDEO_FILE_PATH) ? getIntent().getStringExtra(EXTRA_VIDEO_FILE_PATH) : "file-not-exists";

        File file = new File(mVideoFilePath);
        if (!file.exists()){
            Log.e(TAG, "File '" + mVideoFilePath + "' does not exist");
            // finish() only schedules the close, so the rest of onCreate still runs and mVideoView
            // and the result are still set.
            finish();
        }

        mVideoView = findViewById(R.id.videoView);

        // The default result says the file is free; share and save replace it while the file may
        // still be read.
        setResult(RESULT_VIDEO_FILE_RELEASED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.video_menu, menu);

        MenuItem saveMenuItem = menu.findItem(R.id.saveMenu);
        // This runs again after each invalidateOptionsMenu call, so the item hides while a save
        // runs and stays hidden after a success.
        saveMenuItem.setVisible(!mVideoHasBeenSaved && !mVideoIsSaving);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so a pending save result posted to the UI thread sees it.
        this.mActivityDestroyed = true;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
            return true;
        }
        else if (id == R.id.saveMenu){
            // With scoped storage the save starts at once with no permission request; otherwise
            // saveVideo runs only from the grant callback.
            if (FilePaths.isScopedStorageEnabled()){
                saveVideo();
                return true;
            }

            SimpleRuntimePermissions.Request request = new SimpleRuntimePermissions.Request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            request.setRationale(getString(R.string.save_video_permission));
            request.setOnPermissionGranted(() -> saveVideo());
            mPermissionsHelper.requestPermission(this, request);

            return true;
        }
        else if (id == R.id.shareMenu){
            mVideoHasBeenShared = true;
            // Set before the chooser opens because the target app may read the file after this
            // activity ends.
            setResult(RESULT_VIDEO_FILE_IN_USE);

            Uri uri = FilePaths.fileToUri(this, new File(mVideoFilePath));
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,uri);
            sendIntent.setDataAndType(uri, "video/mp4");
            // The URI is also set as ClipData, so FLAG_GRANT_READ_URI_PERMISSION covers it when
            // the chooser passes the intent on.
            sendIntent.setClipData(ClipData.newRawUri("", uri));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, null));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result is forwarded to the helper that issued the request in
        // onOptionsItemSelected.
        mPermissionsHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onStart always runs before onResume and builds the player, so this builds one only when
        // mPlayer is still null.
        if (mPlayer == null){
            initializePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here and nulling mPlayer means every onStart begins with no live player.
        releasePlayer();
    }

    /**
     * Runs on the thread started by saveVideo; a null return from copyVideoToMediaStore counts as
     * failure, and the result goes back to the UI thread because handleSaveResult shows toasts and
     * refreshes the menu.
     */
    private void copyVideoInBackground(){
        final File src = new File(mVideoFilePath);
        boolean saved = MediaStoreManager.copyVideoToMediaStore(this, src, src.getName()) != null;

        runOnUiThread(() -> handleSaveResult(saved));
    }

    private void handleSaveResult(boolean saved){
        // Process save video result only if the activity
        // has not been destroyed.
        if (this.mActivityDestroyed){
            return;
        }

        if (saved){
            this.mVideoHasBeenSaved = true;
            Toast.makeText(this,
                    getString(R.string.video_added_to_gallery),
                    Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(this,
                    getString(R.string.error),
                    Toast.LENGTH_LONG).show();
        }

        // Cleared on both outcomes, so after a failure the save item shows again and the user can
        // retry.
        this.mVideoIsSaving = false;
        invalidateOptionsMenu();

        // Saving no longer reads the file, so the result falls back to released unless a share
        // happened earlier.
        setResult(mVideoHasBeenShared ? RESULT_VIDEO_FILE_IN_USE : RESULT_VIDEO_FILE_RELEASED);
    }

    private void saveVideo(){
        // The flag and the menu refresh come first so the save item is hidden for as long as the
        // copy runs.
        mVideoIsSaving = true;
        invalidateOptionsMenu();

        // Marks the file in use for as long as the copy may read it.
        setResult(RESULT_VIDEO_FILE_IN_USE);

        new Thread(() -> copyVideoInBackground()).start();
    }

    /**
     * Builds a player, attaches it to mVideoView, gives it one media item for the video file's URI
     * and adds a listener that keeps the screen on only while playing.
     */
    public void initializePlayer() {
        ct playerBuilder = new ct(this);
        // The builder's r flag is passed to uv2.d while still false and then set to true before
        // the builder goes to cs0.
        uv2.d(!playerBuilder.r);
        playerBuilder.r = true;
        cs0 playerExoPlayer = new cs0(playerBuilder);

        mPlayer = playerExoPlayer;
        mVideoView.setPlayer(playerExoPlayer);

        Uri mediaUri = FilePaths.fileToUri(this, new File(mVideoFilePath));
        ja0 propertiesBuilder = new ja0();
        List emptyList = Collections.EMPTY_LIST;
        yl0 entries = yl0.e;
        // When fileToUri yields null, the item is built with no local configuration instead of one
        // holding the URI.
        oa0 localConfig = mediaUri != null ? new oa0(mediaUri, null, emptyList, entries) : null;
        // The item has an empty id and metadata ta0.X; na0 gets Long.MIN_VALUE + 1 three times and
        // -Float.MAX_VALUE twice, passed as given.
        qa0 mediaItem = new qa0("", new la0(propertiesBuilder), localConfig,
                new na0(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -Float.MAX_VALUE,
                        -Float.MAX_VALUE), ta0.X);

        // A one-element list holds the item, so the playlist is just this video.
        playerExoPlayer.J(Collections.singletonList(mediaItem));

        playerExoPlayer.a();

        // Of all these callbacks only onIsPlayingChanged acts; the rest are empty.
        playerExoPlayer.i(new ih0() {
            public void onAudioAttributesChanged(a7 audioAttributes) {
            }

            public void onAudioSessionIdChanged(int audioSessionId) {
            }

            @Override
            public void onAvailableCommandsChanged(fh0 availableCommands) {
            }

            @Override
            public void onCues(List cues) {
            }

            @Override
            public void onDeviceInfoChanged(np deviceInfo) {
            }

            @Override
            public void onDeviceVolumeChanged(int volume, boolean muted) {
            }

            @Override
            public void onEvents(kh0 player, hh0 events) {
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Keeping the screen on only while playing lets the display time out when playback
                // pauses or ends.
                if (isPlaying) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean isLoading) {
            }

            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
            }

            @Override
            public void onMediaItemTransition(qa0 mediaItem, int reason) {
            }

            @Override
            public void onMediaMetadataChanged(ta0 mediaMetadata) {
            }

            @Override
            public void onMetadata(oc0 metadata) {
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(eh0 playbackParameters) {
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            }

            @Override
            public void onPlayerError(ch0 error) {
            }

            @Override
            public void onPlayerErrorChanged(ch0 error) {
            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            public void onPlaylistMetadataChanged(ta0 playlistMetadata) {
            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onRenderedFirstFrame() {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
            }

            public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
            }

            @Override
            @Deprecated
            public void onSeekProcessed() {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
            }

            @Override
            public void onTimelineChanged(px0 timeline, int reason) {
            }

            public void onTrackSelectionParametersChanged(vy0 parameters) {
            }

            @Override
            @Deprecated
            public void onTracksChanged(my0 trackGroups, ry0 trackSelections) {
            }

            @Override
            public void onTracksInfoChanged(zy0 tracksInfo) {
            }

            @Override
            public void onVideoSizeChanged(v21 videoSize) {
            }

            public void onVolumeChanged(float volume) {
            }

            @Override
            public void onPositionDiscontinuity(jh0 oldPosition, jh0 newPosition, int reason) {
            }
        });
    }

    public void releasePlayer(){
        // mPlayer must not be null here, since it is cast and its fields are used at once.
        cs0 player = (cs0) mPlayer;
        player.L0();
        // This AudioTrack is released and cleared only when u11.a is below LOLLIPOP. Otherwise it
        // is left as it is.
        if (u11.a < Build.VERSION_CODES.LOLLIPOP) {
            AudioTrack audioTrack = player.F;
            if (audioTrack != null) {
                audioTrack.release();
                player.F = null;
            }
        }
        player.i.a();

        mu0 volumeManager = player.B;
        jb volumeReceiver = volumeManager.e;
        if (volumeReceiver != null) {
            // A RuntimeException from unregisterReceiver is logged and ignored so the remaining
            // teardown still runs; e is nulled either way, so a later pass skips this block.
            try {
                volumeManager.a.unregisterReceiver(volumeReceiver);
            } catch (RuntimeException e) {
                i95.i("StreamVolumeManager", "Error unregistering stream volume receiver", e);
            }
            volumeManager.e = null;
        }

        g7 focusManager = player.j;
        // c is cleared before a() is called on the same object.
        focusManager.c = null;
        focusManager.a();

        nt playerImpl = player.d;
        // The log names the instance by its identity hash in hex, so a hash of 1234 shows as 4d2.
        String instanceHash = Integer.toHexString(System.identityHashCode(playerImpl));
        String deviceDescription = u11.e;
        String modules;
        // ut.b is read inside synchronized (ut.class), so the read sees writes made under that
        // same lock.
        synchronized (ut.class) {
            modules = ut.b;
        }
        Log.i("ExoPlayerImpl",
                "Release " + instanceHash + " [ExoPlayerLib/2.16.0] [" + deviceDescription + "] [" + modules + "]");

        tt internalPlayer = playerImpl.g;
        boolean released;
        // The check and the release request happen under internalPlayer's lock; released is true
        // when P was already set or thread i is no longer alive, and otherwise takes P's value
        // after f0 returns.
        synchronized (internalPlayer) {
            if (!internalPlayer.P && internalPlayer.i.isAlive()) {
                internalPlayer.h.c(7);
                internalPlayer.f0(new tn(3, internalPlayer), internalPlayer.L);
                released = internalPlayer.P;
            } else {
                released = true;
            }
        }
        // Only when released is still false does the listener set get event 10 with ro(8),
        // followed by a call to its a().
        if (!released) {
            h70 listenerSet = playerImpl.h;
            listenerSet.b(10, new ro(8));
            listenerSet.a();
        }

        h70 listenerSet = playerImpl.h;
        CopyOnWriteArraySet<g70> listenerEntries = listenerSet.e;
        // Each entry gets d set to true, and an entry whose c is true also passes a and b.b() to
        // the set's d; the set is emptied only after the loop, and its a flag is then set.
        for (g70 entry : listenerEntries) {
            f70 finishedEvent = listenerSet.d;
            entry.d = true;
            if (entry.c) {
                finishedEvent.d(entry.a, entry.b.b());
            }
        }
        listenerEntries.clear();
        listenerSet.a = true;

        // removeCallbacksAndMessages(null) drops every pending callback and message on that
        // handler.
        playerImpl.e.a.removeCallbacksAndMessages(null);

        i4 attachedCollector = playerImpl.E;
        if (attachedCollector != null) {
            // Removing inside the loop is allowed because a CopyOnWriteArrayList iterator walks a
            // snapshot; each w9 whose b is the attached collector gets c set and is removed.
            CopyOnWriteArrayList<w9> collectorListeners = playerImpl.G.b.b;
            for (w9 listener : collectorListeners) {
                if (listener.b == attachedCollector) {
                    listener.c = true;
                    collectorListeners.remove(listener);
                }
            }
        }

        // U is replaced twice, first by f(1) and then by a(b) on that result; q then takes the
        // value of s, and r is zeroed on the final object.
        dh0 playbackInfo = playerImpl.U.f(1);
        playerImpl.U = playbackInfo;
        dh0 updatedPlaybackInfo = playbackInfo.a(playbackInfo.b);
        playerImpl.U = updatedPlaybackInfo;
        updatedPlaybackInfo.q = updatedPlaybackInfo.s;
        playerImpl.U.r = 0L;

        i4 playerCollector = player.h;
        aw0 collectorHandler = playerCollector.h;
        uv2.e(collectorHandler);
        g4 releaseTask = new g4(0, playerCollector);
        // The g4 task is posted rather than run here, so it executes later through
        // collectorHandler.a.
        collectorHandler.a.post(releaseTask);

        player.G0();

        // The Surface in H is released and H is cleared, and R becomes the shared empty list.
        Surface surface = player.H;
        if (surface != null) {
            surface.release();
            player.H = null;
        }
        player.R = Collections.EMPTY_LIST;

        // The released player reports no stop, so the screen is no longer kept on here.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A null mPlayer lets onResume's null check build a fresh player.
        mPlayer = null;
    }
}
