/*
 * Plays one video whose path is read from Help.mVideoPath when the screen is created, with a
 * play/pause button, a seek bar and elapsed and total time labels. A Handler loop, started in
 * onCreate and restarted on each play, calls seekUpdation every 10 ms to move the bar and labels,
 * and onDestroy stops it. The complete flag links the completion listener to the play button so a
 * finished video restarts from zero. Share and back first show an interstitial if one is loaded
 * and carry on when it closes. Delete asks for confirmation, removes the file and then leaves
 * through onBackPressed.
 */
package video.splitter.split;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Video_Player extends Activity {
    /**
     * Taken from Help.mVideoPath in onCreate and used for playback, the still frame, sharing and
     * deletion.
     */
    String videoPath;
    ImageView share, delete, back, play_pause;
    VideoView bg_video;
    TextView title, start_time,end_time;
    SeekBar player_seek;
    Handler seekHandler = new Handler();

    RelativeLayout center_lay;
    /**
     * Set by the completion listener and cleared when play restarts from zero; tells the play
     * button to rewind before starting.
     */
    boolean complete;
    /**
     * Frame taken near the start of the video in onCreate; shown behind the paused video in
     * onPause and removed when play resumes.
     */
    Bitmap bitmap;
    Activity mActivity;
    InterstitialAd interstitialAd;

    /**
     * Posted by seekUpdation, which in turn posts it again, forming the repeating progress loop.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);

        // Created before the click handlers are set, so interstitialAd is not null when share or
        // back checks it.
        loadInterstitial();

        if (SplashActivity.isFromPlayStore)
            loadAdaptiveBanner();

        mActivity = this;
        Help.FS(this);

        bg_video = findViewById(R.id.bg_video);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        center_lay = findViewById(R.id.center_lay);

        videoPath = Help.mVideoPath;


        bg_video.setVideoPath(videoPath);
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_pause.setImageResource(R.drawable.play_button);
            }
        });

        bg_video.start();

        // Starts false for the new playback and turns true only when the listener below fires at
        // the end of the video.
        complete = false;
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                complete = true;
                play_pause.setImageResource(R.drawable.play_button);
            }
        });

        seekHandler.removeCallbacksAndMessages(null);
        seekUpdation();

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a loaded ad the chooser opens at once; with one, the chooser opens only
                // after the ad is closed, from onAdClosed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            // FileProvider turns the file path into a content URI under this
                            // authority, and the read grant added below lets the receiving app
                            // open it.
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity,
                                    "video.splitter.split.provider", new File(videoPath)));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(share, "Share bg_video"));
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity,
                            "video.splitter.split.provider", new File(videoPath)));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share bg_video"));
                }
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Removes the still frame that onPause put behind the video so the playing picture
                // is visible again.
                bg_video.setBackgroundDrawable(null);

                if (bg_video.isPlaying()) {

                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play_button);
                } else {

                    // After the video has ended, playback and the bar go back to 0 before
                    // starting; a video that was only paused resumes where it stopped.
                    if (complete) {
                        bg_video.seekTo(0);
                        player_seek.setProgress(0);
                        complete = false;
                    }

                    seekHandler.removeCallbacksAndMessages(null);
                    seekUpdation();

                    bg_video.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pauses playback and puts up the still frame and play icon while the dialog is
                // open.
                onPause();

                DeleteDialog();
            }
        });

        try {

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so 1000 asks for the frame at 1 ms. If the source
            // cannot be read, the exception is dropped and bitmap stays null.
            bitmap = metaRetriever.getFrameAtTime(1000);
            metaRetriever.release();
        } catch (Exception ex) {

            ex.toString();
        }

        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek the video; progress set by seekUpdation also fires this
                // callback and is ignored here.
                if (fromUser) {

                    bg_video.seekTo(progress);
                }
            }
        });

        setLayout();
    }

    @Override
    protected void onPause() {

        bg_video.pause();

        // Shows the saved frame behind the video while it is paused.
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));

        play_pause.setImageResource(R.drawable.play_button);

        super.onPause();
    }

    /**
     * Applies the asset fonts and the Help size and margin values to the header buttons and the
     * central video area.
     */
    void setLayout() {

        Typeface t = Typeface.createFromAsset(getAssets(),
                "SitkaB.ttc");
        title.setTypeface(t);

        t = Typeface.createFromAsset(getAssets(),
                "Sitka.ttc");

        start_time.setTypeface(t);
        end_time.setTypeface(t);


        Help.setSize(back, 90, 90, false);
        Help.setMargin(back, 60, 0, 0, 0, false);

        Help.setSize(play_pause, 89, 89, false);

        Help.setSize(delete, 90, 90, false);
        Help.setSize(share, 90, 90, false);

        Help.setMargin(delete, 40, 0, 0, 0, false);

        Help.setSize(center_lay, 1050, 941, false);
        Help.setMargin(center_lay, 0, 50, 0, 50, false);

        int padding = Help.w(5);
        center_lay.setPadding(padding, padding, padding, padding);

    }


    @Override
    public void onBackPressed() {
        // Stops playback before any ad appears so the video does not keep playing behind it.
        bg_video.stopPlayback();

        // With a loaded ad the screen closes only when the ad is closed; otherwise it closes at
        // once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Video_Player.this.finish();
                }
            });
            interstitialAd.show();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the seek bar loop, which would otherwise run on after the screen is gone.
        seekHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void seekUpdation() {

        // The maximum follows the duration on each tick, so the bar runs in the same millisecond
        // units that seekTo takes.
        player_seek.setMax(bg_video.getDuration());

        String time = Help.getDuration(bg_video.getCurrentPosition());

        start_time.setText(time);

        time = Help.getDuration(bg_video.getDuration());

        end_time.setText(time);


        // Only moves the bar forward: if a tick reports 4000 ms while the bar shows 5000, the bar
        // keeps 5000. It goes back only through a user drag or the rewind in the play button.
        if (bg_video.getCurrentPosition() > player_seek.getProgress()) {

            player_seek.setProgress(bg_video.getCurrentPosition());
        }

        // Reposts itself every 10 ms until onDestroy. Callers clear pending posts first so the
        // chains do not pile up.
        seekHandler.postDelayed(run, 10);
    }

    /**
     * Shows the confirmation dialog for deleting the current video file.
     */
    void DeleteDialog() {

        final Dialog dialog = new Dialog(Video_Player.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);

        LinearLayout main_lay = dialog.findViewById(R.id.mainLay);
        Help.setSize(main_lay, 888, 637, false);

        final ImageView yes = dialog.findViewById(R.id.yes);
        final ImageView no = dialog.findViewById(R.id.no);

        Help.setMargin(yes, 70, 0, 0, 0, false);

        Help.setSize(yes, 295, 100, false);
        Help.setSize(no, 295, 100, false);

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On success the media scanner is told about the removed path and a toast is
                // shown; either way the screen then closes through onBackPressed.
                boolean deleted = new File(videoPath).delete();

                if (deleted) {

                    MediaScannerConnection.scanFile(Video_Player.this, new String[]{
                            videoPath}, new String[]{"video/*"}, null);

                    Toast.makeText(Video_Player.this, "File Deleted", Toast.LENGTH_SHORT).show();
                }

                onBackPressed();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The ad object always exists but loads only for Play Store installs; otherwise isLoaded stays
     * false and share and back skip the ad.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.split_play_intertial));

        if (SplashActivity.isFromPlayStore)
            interstitialAd.loadAd(ConsentSDK.getAdRequest(Video_Player.this));

    }

    FrameLayout adContainerView;
    private AdView adView;

    /**
     * Fills ad_view_container with a banner sized to the screen width; onCreate calls this only
     * for Play Store installs.
     */
    private void loadAdaptiveBanner() {

        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.split_play_banner));
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        // Set the ad size.
        adView.setAdSize(adSize);

        // Load the adaptive ad.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the
        // ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, for example 1080 px at density 3.0 gives
        // 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
