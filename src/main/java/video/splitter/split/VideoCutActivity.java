/*
 * Lets the user cut the chosen video in one of three modes and hands the result to the next
 * screen. A VideoSliceSeekBar range drives the "single" trim, a SeekBar start point drives the
 * "whats" mode's fixed 30-second clip, and a second SeekBar sets the piece length in seconds for
 * the "cust" mode, which splits the whole video into consecutive pieces. Cuts run as ffmpeg
 * commands through CommandExecutor; custom pieces are cut one after another, each success starting
 * the next, with counter, times, mytimes, current, pro and carry shared between the done handler
 * and CustomCutVideo. A clip that needs no cutting is copied by the CopyFiles task instead, and
 * mDialog holds the latest progress dialog that the callbacks dismiss.
 */
package video.splitter.split;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.netcompss.ffmpeg4android.CommandExecutor;
import com.netcompss.ffmpeg4android.FfResponse;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import video.splitter.split.view.VideoSliceSeekBar;

public class VideoCutActivity extends AppCompatActivity {

    Activity mContext;
    String path;
    ImageView done, back;
    TextView title;
    VideoView videoView;
    ImageView play_pause;
    TextView leftTime, v_duration, rightTime;
    VideoSliceSeekBar seek_bar;
    ImageView videoThumb, txt_ssplit, txt_wsplit, txt_csplit, txt;
    /**
     * Active mode, one of "single", "whats" or "cust"; the done and play handlers compare it with
     * equals, and any value other than the first two takes the custom branch.
     */
    String mode;
    SeekBar w_seek, c_seek;
    RelativeLayout center_lay;
    LinearLayout bot_lay;
    /**
     * Set when the prepared video is shorter than 30 seconds; the 30-second mode then copies the
     * whole file and keeps its start slider hidden.
     */
    boolean below_30;
    boolean prepared;
    Dialog mDialog;
    /**
     * Custom-split values in milliseconds: pro is the piece length, current the start of the
     * leftover after the full pieces, carry the leftover length.
     */
    long pro, current, carry;
    /**
     * Formatted start time of each full piece, indexed by piece number.
     */
    String[] mytimes;
    /**
     * times is the number of pieces to create, including any leftover piece; counter is the number
     * finished so far.
     */
    int times, counter, totalDur;
    File outputDir;
    /**
     * Read by CustomCutVideo to decide whether the last index is cut from current and carry.
     */
    boolean hasRemainder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);
        mContext = this;
        Help.FS(this);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        title = findViewById(R.id.title);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Pauses playback and shows the thumbnail through the activity's own onPause
                // before any cut starts.
                onPause();

                if (mode.equals("single")) {

                    // Slider values are whole seconds, and multiplying by 1000 gives the
                    // milliseconds Help.getDuration takes; the second value is the span length
                    // because ffmpeg's -t takes a duration, not an end time.
                    String s = Help.getDuration(seek_bar.getLeftProgress() * 1000);
                    String e = Help.getDuration((seek_bar.getRightProgress() - seek_bar.getLeftProgress()) * 1000);
                    // A range covering the whole video is copied as-is rather than re-encoded.
                    if ((seek_bar.getRightProgress() - seek_bar.getLeftProgress()) == seek_bar.getMaxValue()) {

                        new CopyFiles(Help.mVideoPath).execute();

                    } else {

                        SingleCutVideo(s, e);
                    }
                } else if (mode.equals("whats")) {
                    if (below_30) {

                        new CopyFiles(Help.mVideoPath).execute();


                    } else {

                        // Cuts 30 seconds from the slider position; w_seek's max is duration minus
                        // 30, so for a 95-second video the start is at most 65 and the clip ends
                        // by 95.
                        String s = Help.getDuration(w_seek.getProgress() * 1000);
                        String e = Help.getDuration(30 * 1000);
                        SingleCutVideo(s, e);

                    }
                } else {

                    if (c_seek.getProgress() > 0) {

                        counter = 0;
                        pro = c_seek.getProgress() * 1000;

                        // Example: a 95-second video with 20-second pieces gives pro 20000, times
                        // 95000 / 20000 = 4 and carry 15000; mytimes holds the starts 0, 20000,
                        // 40000 and 60000 ms, and current ends at 80000, where the leftover piece
                        // starts.
                        times = (int) ((seek_bar.getMaxValue() * 1000) / pro);
                        carry = (seek_bar.getMaxValue() * 1000) % pro;
                        mytimes = new String[times];
                        current = 0;
                        for (int i = 0; i < times; i++) {
                            mytimes[i] = Help.getDuration(current);
                            current = current + pro;
                        }

                        Help.showLog("Done " + times + " : " + carry);


                        // a leftover of at least one second becomes an extra split
                        hasRemainder = false;
                        if (carry >= 1000) {

                            // times grows but mytimes keeps its length, so the last piece is cut
                            // from current and carry instead of being read from mytimes; in the
                            // example times becomes 5.
                            times = times + 1;
                            hasRemainder = true;
                        }


                        showProgress("Creating Splits...");
                        // A timestamped folder gives every run its own directory, so the
                        // cut_<index>.mp4 names of separate runs never collide.
                        outputDir = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Video Splitter_" + System.currentTimeMillis());
                        // Only the first piece starts here; each success in CustomCutVideo starts
                        // the next.
                        CustomCutVideo(0, mytimes[0], Help.getDuration(pro));

                    } else {


                        // A zero piece length would make the times division above divide by zero,
                        // so it is refused.
                        Help.Toast(mContext, "Duration must be grater than 0");

                    }
                }
            }
        });

        path = Help.mVideoPath;
        // Starts as "single", but the prepared listener later clicks the custom button, so custom
        // mode is the one first shown.
        mode = "single";
        below_30 = false;
        // init must run before setClick: it finds the views the listeners use and shows the
        // "Loading..." dialog that the prepared and error listeners dismiss.
        init();
        setClick();
        setLay();

    }

    void init() {

        videoView = findViewById(R.id.videoView);
        videoThumb = findViewById(R.id.videoThumb);
        leftTime = findViewById(R.id.leftTime);
        rightTime = findViewById(R.id.rightTime);
        seek_bar = findViewById(R.id.seek_bar);
        play_pause = findViewById(R.id.play_pause);
        showProgress("Loading...");
        // The thumbnail covers the video view until playback or seeking hides it.
        Glide.with(mContext)
                .load(path)
                .into(videoThumb);

        txt_ssplit = findViewById(R.id.txt_ssplit);
        txt_wsplit = findViewById(R.id.txt_wsplit);
        txt_csplit = findViewById(R.id.txt_csplit);
        txt = findViewById(R.id.txt);
        w_seek = findViewById(R.id.w_seek);
        c_seek = findViewById(R.id.c_seek);
        v_duration = findViewById(R.id.v_duration);
        center_lay = findViewById(R.id.center_lay);

        bot_lay = findViewById(R.id.bot_lay);
    }

    void setClick() {

        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The view prepares again when the app comes back from the background; the
                // screen is set up only the first time, so the user's choices and dialogs stay.
                if (prepared) {
                    return;
                }
                prepared = true;
                // Integer division drops the fraction, so 95400 ms becomes 95 seconds and all
                // sliders work in whole seconds.
                final int duration = mediaPlayer.getDuration() / 1000;
                // duration in millisec, we want in sec
                rightTime.setText(Help.getDuration(duration * 1000));
                v_duration.setText(Help.getDuration(duration * 1000));

                seek_bar.setMaxValue(duration);
                if (duration < 30) {

                    below_30 = true;

                }
                // For videos under 30 seconds this max is negative; that slider is then never
                // shown because below_30 is set.
                w_seek.setMax(duration - 30);

                c_seek.setMax(duration);
                // Default piece length is one second.
                c_seek.setProgress(1);

                seek_bar.setLeftProgress(0);
                seek_bar.setRightProgress(duration);
                seek_bar.setProgressMinDiff(0);
                // A zero length, such as a video under one second, cannot be cut, so the screen
                // closes after dismissing the loading dialog.
                if (duration == 0) {

                    Help.Toast(mContext, "Video Not Supported");
                    mDialog.dismiss();
                    onBackPressed();
                    return;

                }
                // Delayed by one second, these steps set the right thumb again, select custom mode
                // through a posted click, and only then close the loading dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        rightTime.setText(Help.getDuration(duration * 1000));
                        seek_bar.setRightProgress(duration);

                        txt_csplit.post(new Runnable() {
                            @Override
                            public void run() {

                                txt_csplit.performClick();

                            }
                        });

                        mDialog.dismiss();

                    }
                }, 1000);

            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // The video never prepares, so "Loading..." is closed here.
                mDialog.dismiss();
                // Returning false lets VideoView's own error handling run as well.
                return false;
            }
        });

        seek_bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                videoThumb.setVisibility(View.GONE);
                // Each change seeks to the left thumb, converted to milliseconds, so the preview
                // frame matches the cut start.
                videoView.seekTo(leftThumb * 1000);
                rightTime.setText(Help.getDuration(rightThumb * 1000));
                leftTime.setText(Help.getDuration(leftThumb * 1000));

            }

        });


        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (videoView.isPlaying()) {


                    stopplay();

                } else {

                    // Only single mode starts seekUpdation, which stops playback at the right
                    // thumb; the other modes play on from their start point.
                    if (mode.equals("single")) {
                        videoView.seekTo(seek_bar.getLeftProgress() * 1000);
                        seekUpdation();
                    } else if (mode.equals("whats")) {

                        videoView.seekTo(w_seek.getProgress() * 1000);

                    } else {

                        videoView.seekTo(0);
                    }
                    videoThumb.setVisibility(View.GONE);
                    videoView.start();
                    play_pause.setImageResource(R.drawable.pause_button);
                }
            }
        });
        txt_ssplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = "single";

                unselectAll();
                txt_ssplit.setImageResource(R.drawable.ss_pressed);

                Help.visible(seek_bar);
                Help.visible(rightTime);

                leftTime.setText(Help.getDuration(seek_bar.getLeftProgress() * 1000));


            }
        });
        txt_wsplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = "whats";

                unselectAll();
                txt_wsplit.setImageResource(R.drawable.ws_pressed);

                Help.visible(txt);
                txt.setImageResource(R.drawable.text1);
                if (!below_30) {

                    Help.visible(w_seek);

                }

                leftTime.setText(Help.getDuration(w_seek.getProgress() * 1000));


            }
        });
        txt_csplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mode = "cust";

                unselectAll();
                txt_csplit.setImageResource(R.drawable.cs_pressed);


                Help.visible(txt);
                txt.setImageResource(R.drawable.text);
                Help.visible(c_seek);

                // Custom mode shows the piece length as a plain number of seconds, matching the
                // c_seek listener below.
                leftTime.setText("" + c_seek.getProgress());
            }
        });
        w_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                videoThumb.setVisibility(View.GONE);
                videoView.seekTo(i * 1000);
                leftTime.setText(Help.getDuration(i * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        c_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                leftTime.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Applies fonts from the app's assets and sizes the controls through Help; it runs after init,
     * whose views it uses.
     */
    private void setLay() {
        title.setTypeface(Typeface.createFromAsset(getAssets(), "SitkaB.ttc"));
        v_duration.setTypeface(Typeface.createFromAsset(getAssets(), "SitkaB.ttc"));
        leftTime.setTypeface(Typeface.createFromAsset(getAssets(), "Sitka.ttc"));
        rightTime.setTypeface(Typeface.createFromAsset(getAssets(), "Sitka.ttc"));

        Help.setSize(back, 90, 90, false);
        Help.setMargin(back, 60, 0, 0, 0, false);
        Help.setSize(done, 230, 84, false);


        Help.setSize(play_pause, 89, 89, false);

        Help.setSize(txt_csplit, 330, 100, false);

        Help.setSize(txt_ssplit, 330, 100, false);

        Help.setSize(txt_wsplit, 370, 100, false);
        Help.setMargin(txt_csplit, 10, 0, 0, 0, false);
        Help.setMargin(txt_wsplit, 10, 0, 0, 0, false);


        Help.setSize(txt, 926, 86, false);

        Help.setSize(bot_lay, 1080, 180, false);

        Help.setSize(center_lay, 1050, 941, true);
        int padding = Help.w(5);
        center_lay.setPadding(padding, padding, padding, padding);

    }


    @Override
    protected void onPause() {
        super.onPause();

        // The thumbnail covers the paused video, and stopplay also ends the position polling.
        videoThumb.setVisibility(View.VISIBLE);
        stopplay();

    }

    @Override
    public void onBackPressed() {

        // Stops playback before leaving; the done flows likewise call stopPlayback before opening
        // the next screen.
        videoView.stopPlayback();

        super.onBackPressed();

    }

    Handler seekHandler = new Handler();

    /**
     * Polls the playing position every 10 ms through seekHandler and run, moving the seek bar's
     * playing marker in whole seconds, and stops once the position reaches the right thumb; with
     * the right thumb at 40, polling ends at 40000 ms.
     */
    public void seekUpdation() {
        int currentPosition = videoView.getCurrentPosition();
        if (currentPosition < seek_bar.getRightProgress() * 1000) {
            seek_bar.videoPlayingProgress(currentPosition / 1000);
            seekHandler.postDelayed(run, 10);
        } else {

            stopplay();
        }
    }

    Runnable run = new Runnable() {

        @Override
        public void run() {
            seekUpdation();
        }
    };

    void stopplay() {

        // Removing every queued callback ends the seekUpdation loop, which would otherwise keep
        // reposting itself after a pause.
        seekHandler.removeCallbacksAndMessages(null);
        videoView.pause();
        play_pause.setImageResource(R.drawable.play_button);
        seek_bar.removeVideoStatusThumb();


    }


    /**
     * Cuts one clip into the folder for the current mode: single mode uses the R.string.ssplit
     * folder, every other mode the R.string.wsplit one. The path is also stored in Help.mTempPath,
     * which onSuccess reads.
     */
    void SingleCutVideo(String start, String duration) {
        File f;
        if (mode.equals("single")) {

            f = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.ssplit));


        } else {
            f = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.wsplit));

        }

        f.mkdirs();
        final String mTempPath = f.getAbsolutePath() + "/cut_" + System.currentTimeMillis() + ".mp4";


        File out = new File(mTempPath);
        if (out.exists()) {
            out.delete();
        }

        Help.mTempPath = mTempPath;
        // -ss before -i seeks the input to start, -y overwrites, and -t limits the clip to
        // duration; video is re-encoded as MPEG-4 at 2097152 bit/s and audio as stereo 22050 Hz at
        // 48000 bit/s.
        String[] complexCommand = {"ffmpeg", "-ss", start, "-y", "-i", Help.mVideoPath, "-t", duration, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset","ultrafast",mTempPath};

        CommandExecutor commandExecutor = new CommandExecutor(mContext, complexCommand, new FfResponse() {
            @Override
            public void onStart() {

                Help.showLog("Start Single");

                // The progress dialog appears only once ffmpeg starts, replacing mDialog.
                showProgress("Cutting...");

            }

            @Override
            public void onSuccess() {

                mDialog.dismiss();

                Help.showLog("Single Success");
                videoView.stopPlayback();

                Next(Help.mTempPath);


            }

            @Override
            public void onError(String e) {
                Help.showLog("" + e);


                // The toast and dialog dismissal are moved onto the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Help.Toast(mContext, "Saved Failed");
                        mDialog.dismiss();
                    }
                });

            }

            @Override
            public void onStop() {

            }
        });
        commandExecutor.execute();
    }

    /**
     * Cuts piece c into outputDir as cut_<c>.mp4 and, on success, starts the next piece, so pieces
     * are made one at a time in index order. Before the first call, the custom branch of the done
     * handler must set counter, times, mytimes, current, pro, carry, hasRemainder and outputDir
     * and show the dialog.
     */
    void CustomCutVideo(final int c, String start, String duration) {
        outputDir.mkdirs();
        final String mTempPath = outputDir.getAbsolutePath() + "/cut_" + c + ".mp4";


        File sf = new File(mTempPath);
        if (sf.exists()) {
            sf.delete();
        }

        // totalDur is the leftover in seconds for the last piece, falling back to the full piece
        // length when there is none; in the example it is 15 for the fifth piece and 20 for the
        // others.
        if (counter == (times - 1)) {

            totalDur = (int) (carry / 1000);
            if (totalDur == 0) {

                totalDur = (int) (pro / 1000);

            }

        } else {

            totalDur = (int) (pro / 1000);
        }


        String[] complexCommand = {"ffmpeg", "-ss", start, "-y", "-i", Help.mVideoPath, "-t", duration, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050","-preset","ultrafast", mTempPath};

        CommandExecutor commandExecutor = new CommandExecutor(mContext, complexCommand, new FfResponse() {
            @Override
            public void onStart() {

                Help.showLog("Start Custom");


            }

            @Override
            public void onSuccess() {


                Help.showLog("Custom Success");

                // Each finished piece is passed to the media scanner at once, so it is indexed
                // even if a later piece fails.
                MediaScannerConnection.scanFile(mContext, new String[]{mTempPath}, new String[]{"video/*"}, null);

                counter++;
                // When counter reaches times, all pieces are done and the folder screen opens with
                // the folder path as its "path" extra.
                if (counter == times) {
                    mDialog.dismiss();
                    videoView.stopPlayback();

                    Intent i = new Intent(mContext, SelFolderActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("path", outputDir.getAbsolutePath());
                    startActivity(i);
                    finish();
                } else {

                    // With a remainder, the final piece starts at current and lasts carry ms,
                    // 80000 and 15000 in the example; other pieces read their start from mytimes,
                    // whose indexes cover only the full pieces.
                    if ((counter == (times - 1)) && hasRemainder) {


                        CustomCutVideo(counter, Help.getDuration(current), Help.getDuration(carry));

                    } else {

                        CustomCutVideo(counter, mytimes[counter], Help.getDuration(pro));

                    }


                }


            }

            @Override
            public void onError(String e) {
                Help.showLog("" + e);


                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A failed piece ends the chain: no further piece starts, and pieces
                        // already cut stay in outputDir.
                        Help.Toast(mContext, "Saved Failed");
                        mDialog.dismiss();
                    }
                });

            }

            @Override
            public void onStop() {

            }
        });
        commandExecutor.execute();
    }

    /**
     * Lets the media scanner index the output, makes it the video in Help.mVideoPath so the player
     * screen opens it, then finishes this activity.
     */
    void Next(String add) {


        MediaScannerConnection.scanFile(mContext, new String[]{add}, new String[]{"video/*"}, null);

        Help.mVideoPath = add;
        Help.nextwithnew(mContext, Video_Player.class);
        finish();

    }


    /**
     * Hides every mode-specific control and resets the three mode buttons; each mode handler then
     * shows only its own controls.
     */
    void unselectAll() {

        Help.gone(seek_bar);
        Help.gone(txt);
        Help.gone(rightTime);
        Help.gone(w_seek);
        Help.gone(c_seek);


        txt_ssplit.setImageResource(R.drawable.ss_unpressed);
        txt_csplit.setImageResource(R.drawable.cs_unpressed);
        txt_wsplit.setImageResource(R.drawable.ws_unpressed);
    }


    /**
     * Builds and shows a new non-cancelable progress dialog with the given title and stores it in
     * mDialog, through which callers later close it.
     */
    void showProgress(String s) {


        mDialog = new Dialog(this);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.progress_dialog);
        mDialog.setCancelable(false);

        LinearLayout mainLay = mDialog.findViewById(R.id.mainLay);

        Help.setSize(mainLay, 888, 688, false);
        TextView title = mDialog.findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "SitkaB.ttc"));
        title.setText(s);

        GifImageView play_gif = mDialog.findViewById(R.id.play_gif);
        Help.setSize(play_gif, 500, 500, false);

        mDialog.show();


    }

    /**
     * Background copy used when no cut is needed: the source is copied whole to a timestamped file
     * in the R.string.wsplit folder, in both single and 30-second modes. The result travels in the
     * file field, not the return value: it holds the new path on success and null on failure.
     */
    class CopyFiles extends AsyncTask<String, String, String> {


        String file;

        public CopyFiles(String item) {

            file = item;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress("Cutting...");

        }

        @Override
        protected String doInBackground(String... strings) {


            String folderName = Help.getString(mContext, R.string.wsplit);


            File f1 = new File(file);

            File folder = new File(Help.getFolderPath(mContext) + "/" + folderName);
            folder.mkdirs();

            String fileName = "/cut_" + System.currentTimeMillis() + ".mp4";

            File f = new File(folder, fileName);
            try {
                Help.copyFile(f1, f);
                file = f.getAbsolutePath();

            } catch (Exception e) {

                Help.showLog(e.toString());
                file = null;

            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after the copy; cancel closes the "Cutting..." dialog opened
            // in onPreExecute.
            mDialog.cancel();
            if (file == null) {
                Help.Toast(mContext, "Saved Failed");
            } else {
                Next(file);
            }

        }
    }


}
