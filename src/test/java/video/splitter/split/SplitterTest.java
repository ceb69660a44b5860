/*
 * Drives the screens as a user would: picking, cutting, playing, sharing, deleting and browsing
 * folders. The test calls the VideoView's prepared, error and completion listeners itself in place
 * of the host's player. Input videos come from ffmpeg's lavfi test source, and ffprobe measures
 * each output, so both tools must be on the PATH. The cut helper goes from the main screen to the
 * cut screen and then calls prepare. The next helper pumps the main looper until a screen starts
 * or a toast shows. Assertions read back the static Help.mVideoPath that the screens set.
 */
package video.splitter.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import video.splitter.split.view.VideoSliceSeekBar;

/**
 * The jobs, started as a user gets to them. The test plays the host's part: ffmpeg makes the
 * input videos and the test reports them prepared, as the host's player would.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitterTest {

    /**
     * The rule creates a fresh folder for each test and deletes it afterwards, so videos and
     * folders made with it do not leak between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File video(int seconds) throws Exception {
        File file = tmp.newFile(seconds + "s.mp4");
        // testsrc draws 32x32 frames at 2 per second for the given seconds. -y lets ffmpeg
        // overwrite the empty file that newFile has already created.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=32x32:rate=2:duration=" + seconds, file.getPath());
        return file;
    }

    static String run(String... command) throws Exception {
        // stderr is merged into stdout so a single stream is read. Reading everything before
        // waitFor keeps the child from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Trimmed so that parseDouble in length gets the bare number, with no trailing newline.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }

    static double length(File file) throws Exception {
        // With csv=p=0, ffprobe prints only the container duration, such as 10.000000.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()));
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup runs create, start and resume and makes the screen visible, so views are laid out
        // and click handlers are set.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due in that span,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Idles the main looper while ffmpeg runs, until a screen is started (or a toast shows). */
    static Intent next(Activity activity) throws Exception {
        // At most 600 rounds of 50 ms, about 30 seconds. The loop also stops once any toast
        // exists, because the error paths show a toast instead of starting a screen. Tests
        // therefore call ShadowToast.reset before expecting a new one; a leftover toast would end
        // the wait at once.
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
            // Runs whatever was posted to the main looper meanwhile, so work handed back from
            // another thread gets handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /** Picks the video on the main screen; the host then reports it prepared with that length. */
    VideoCutActivity cut(File video, final int millis) {
        MainActivity main = start(MainActivity.class, null);
        // Drops anything started during creation, so the next started intent read is the picker.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.split_video).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals("video/*", pick.getType());
        // A file: Uri makes onActivityResult take its file-scheme branch, which sets the path
        // without a media store query.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // Builds the cut screen from the intent the main screen started, as a device would.
        VideoCutActivity cut = start(VideoCutActivity.class, shadowOf(main).getNextStartedActivity());
        prepare(cut, millis);
        return cut;
    }

    /** The host reports the video prepared with that length, as it does again on a return. */
    static void prepare(VideoCutActivity cut, final int millis) {
        VideoView view = cut.findViewById(R.id.videoView);
        // Only getDuration is overridden, so the cut screen sees millis as the length whatever the
        // file really holds.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getDuration() {
                return millis;
            }
        });
        // Lets anything the prepared handling posted, up to a second ahead, run before the caller
        // continues.
        idle(1000);
    }

    /** Presses the bar at one value and drags to another. */
    static void drag(VideoSliceSeekBar bar, int from, int to) {
        // Mirrors the bar's radius and toX. On a 440x40 bar with max 10, r is 10 and the track is
        // 420, so value 9 maps to x 388.
        float r = bar.getHeight() / 4f;
        float width = bar.getWidth() - 2 * r;
        // DOWN chooses the thumb and MOVE moves it. No UP is sent, since the bar ignores it
        // anyway.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r + width * from / bar.getMaxValue(), r, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, r + width * to / bar.getMaxValue(), r, 0));
    }

    @Test
    public void launcherOpensTheMainScreen() {
        SplashActivity splash = start(SplashActivity.class, null);
        // This test run was not installed by Google Play, so the flag is false and, per the splash
        // screen, no ads are requested later.
        assertFalse(SplashActivity.isFromPlayStore);
        assertTrue(splash.isFinishing());
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity main = start(MainActivity.class, intent);
        // The fragment's view is the RecyclerView it builds itself, so the folder list is in place
        // on the main screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.cs_fragment).getView() instanceof RecyclerView);
    }

    @Test
    public void pickedVideoOpensOnTheCutScreen() throws Exception {
        File video = video(3);
        VideoCutActivity cut = cut(video, 3000);
        assertEquals(video.getPath(), Help.mVideoPath);
        // 3000 ms is 3 whole seconds, which getDuration formats as 00:00:03.
        assertEquals("00:00:03", text(cut, R.id.v_duration).getText());
        // The latest dialog must be closed once the video is reported prepared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.c_seek).getVisibility());

        cut.findViewById(R.id.txt_ssplit).performClick();
        // Single split reloads the video, so the host reports it prepared again. After that the
        // custom split's bar is hidden.
        prepare(cut, 3000);
        assertEquals(View.GONE, cut.findViewById(R.id.c_seek).getVisibility());
    }

    @Test
    public void singleSplitCutsTheChosenRange() throws Exception {
        VideoCutActivity cut = cut(video(10), 10000);
        cut.findViewById(R.id.txt_ssplit).performClick();
        VideoSliceSeekBar bar = cut.findViewById(R.id.seek_bar);
        // Pressing at 0 takes the left thumb and moves it to 2.
        drag(bar, 0, 2);
        // Pressing at 10 takes the right thumb, since |10 - 10| is less than |10 - 2|, and moves
        // it to 8.
        drag(bar, 10, 8);
        assertEquals("00:00:02", text(cut, R.id.leftTime).getText());
        assertEquals("00:00:08", text(cut, R.id.rightTime).getText());

        VideoView view = cut.findViewById(R.id.videoView);
        cut.findViewById(R.id.play_pause).performClick();
        // Preview playback starts at the left thumb, 2 s = 2000 ms.
        assertEquals(2000, view.getCurrentPosition());
        assertTrue(view.isPlaying());
        view.seekTo(8000);
        idle(10);
        // Once the position reaches the right thumb, playback stops within the next looper turn,
        // so the preview stays inside the range.
        assertFalse(view.isPlaying());

        cut.findViewById(R.id.done).performClick();
        assertEquals(Video_Player.class.getName(), next(cut).getComponent().getClassName());
        assertTrue(Help.mVideoPath.contains("/Single Split/cut_"));
        // 8 - 2 = 6 seconds. The 0.6 tolerance covers the 0.5 s frame spacing of a 2 fps source.
        assertEquals(6, length(new File(Help.mVideoPath)), 0.6);
    }

    @Test
    public void singleSplitOfTheWholeRangeCopiesTheFile() throws Exception {
        File video = video(3);
        VideoCutActivity cut = cut(video, 3000);
        cut.findViewById(R.id.txt_ssplit).performClick();
        // With both thumbs left at the ends, the whole video is the range.
        cut.findViewById(R.id.done).performClick();
        assertEquals(Video_Player.class.getName(), next(cut).getComponent().getClassName());
        assertTrue(Help.mVideoPath.contains("/WhatsApp Split/cut_"));
        // The whole range is expected to be a byte-for-byte copy of the input, written under
        // WhatsApp Split.
        assertTrue(Arrays.equals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(Help.mVideoPath).toPath())));
    }

    @Test
    public void whatsAppSplitCutsThirtySecondsFromTheStart() throws Exception {
        VideoCutActivity cut = cut(video(35), 35000);
        cut.findViewById(R.id.txt_wsplit).performClick();
        ((SeekBar) cut.findViewById(R.id.w_seek)).setProgress(3);
        cut.findViewById(R.id.done).performClick();
        assertEquals(Video_Player.class.getName(), next(cut).getComponent().getClassName());
        assertTrue(Help.mVideoPath.contains("/WhatsApp Split/cut_"));
        assertEquals(30, length(new File(Help.mVideoPath)), 0.6);
    }

    /** Cuts a video of that length in pieces and returns the folder screen's intent. */
    Intent customSplit(int seconds, int piece) throws Exception {
        VideoCutActivity cut = cut(video(seconds), seconds * 1000);
        ((SeekBar) cut.findViewById(R.id.c_seek)).setProgress(piece);
        cut.findViewById(R.id.done).performClick();
        // Returns null when no screen starts, for instance when an error toast shows instead.
        return next(cut);
    }

    @Test
    public void customSplitCutsPiecesAndALeftover() throws Exception {
        Intent intent = customSplit(25, 10);
        assertEquals(SelFolderActivity.class.getName(), intent.getComponent().getClassName());
        File folder = new File(intent.getStringExtra("path"));
        assertTrue(folder.getPath().contains("/Custom Split/Video Splitter_"));
        // 25 s in 10 s pieces: the folder is expected to hold 3 files, two full pieces and a 5 s
        // leftover.
        assertEquals(3, folder.list().length);
        assertEquals(10, length(new File(folder, "cut_1.mp4")), 0.6);
        // cut_2 is the leftover: 25 - 2 * 10 = 5 seconds.
        assertEquals(5, length(new File(folder, "cut_2.mp4")), 0.6);

        folder = new File(customSplit(20, 10).getStringExtra("path"));
        // 20 s divides evenly into 10 s pieces, so there is no leftover file and only 2 entries.
        assertEquals(2, folder.list().length);
        assertEquals(10, length(new File(folder, "cut_1.mp4")), 0.6);
    }

    @Test
    public void errorsAreShown() throws Exception {
        // A piece length of 0 starts no screen; the wait ends on the toast.
        assertNull(customSplit(3, 0));
        assertEquals("Duration must be grater than 0", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A reported length of 500 ms must be refused with a toast, and the screen closes.
        VideoCutActivity cut = cut(video(1), 500);
        assertEquals("Video Not Supported", ShadowToast.getTextOfLatestToast());
        assertTrue(cut.isFinishing());
        assertEquals("single", cut.mode);

        ShadowToast.reset();
        // An empty file makes ffmpeg fail. The user sees Saved Failed, no player opens, and the
        // progress dialog is closed.
        File broken = tmp.newFile("broken.mp4");
        cut = cut(broken, 10000);
        cut.findViewById(R.id.txt_ssplit).performClick();
        drag((VideoSliceSeekBar) cut.findViewById(R.id.seek_bar), 0, 2);
        cut.findViewById(R.id.done).performClick();
        assertNull(next(cut));
        assertEquals("Saved Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Help.mVideoPath = broken.getPath();
        // Started without an intent, the cut screen reads the path straight from Help.mVideoPath.
        cut = start(VideoCutActivity.class, null);
        // Calling the error listener must close the dialog that loading opened.
        shadowOf((VideoView) cut.findViewById(R.id.videoView)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the player on a video in the app's folder, where the cuts lie. */
    Video_Player player() throws Exception {
        // As on a device, the public folders lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Placed under the app's folder, where the cuts lie, since the share test expects the path
        // to end in the app folder's name.
        File file = new File(Help.getFolderPath(RuntimeEnvironment.getApplication()), "played.mp4");
        file.getParentFile().mkdirs();
        Files.copy(video(2).toPath(), file.toPath());
        Help.mVideoPath = file.getPath();
        Video_Player player = start(Video_Player.class, null);
        // The shadow player reports no length of its own, so 2000 ms is set for the time labels
        // and the seek bar.
        shadowOf((VideoView) player.findViewById(R.id.bg_video)).setDuration(2000);
        return player;
    }

    @Test
    public void playerPlaysPausesAndReplays() throws Exception {
        Video_Player player = player();
        VideoView view = player.findViewById(R.id.bg_video);
        // The player starts playing as soon as it opens.
        assertTrue(view.isPlaying());
        view.seekTo(1000);
        idle(10);
        // After a 10 ms idle, the periodic update has shown the new position of 1000 ms as
        // 00:00:01.
        assertEquals("00:00:01", text(player, R.id.start_time).getText());
        assertEquals("00:00:02", text(player, R.id.end_time).getText());
        player.findViewById(R.id.play_pause).performClick();
        assertFalse(view.isPlaying());

        // After completion, the next play press restarts from 0 and resets the seek bar as well.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        player.findViewById(R.id.play_pause).performClick();
        assertTrue(view.isPlaying());
        assertEquals(0, view.getCurrentPosition());
        assertEquals(0, ((SeekBar) player.findViewById(R.id.player_seek)).getProgress());
    }

    @Test
    public void playerSharesTheFile() throws Exception {
        Video_Player player = player();
        player.findViewById(R.id.share).performClick();
        // Share opens a chooser; the real send intent rides in the chooser's EXTRA_INTENT.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // A file: Uri may not leave the app since Android 7; the receiver reads a granted content: Uri.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content: Uri still ends in the app folder and file name, so the receiver gets this
        // exact file.
        assertTrue(stream.getPath().endsWith("/Video Splitter/played.mp4"));
    }

    @Test
    public void playerDeletesTheFileOnYesOnly() throws Exception {
        Video_Player player = player();
        File file = new File(Help.mVideoPath);
        player.findViewById(R.id.delete).performClick();
        // No keeps both the file and the player; only Yes deletes, shows the toast and closes the
        // player.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(file.exists());
        assertFalse(player.isFinishing());

        player.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(file.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerBackFinishesWithoutAds() throws Exception {
        // A video outside the app's folder is enough here, since only back and cleanup are
        // checked.
        Help.mVideoPath = video(2).getPath();
        ActivityController<Video_Player> controller = Robolectric.buildActivity(Video_Player.class).setup();
        Video_Player player = controller.get();
        // No ad view is added, because the launcher did not see a Google Play install.
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.ad_view_container)).getChildCount());
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, no run callback is left queued on seekHandler, so the timer stops with
        // the screen.
        assertFalse(player.seekHandler.hasCallbacks(player.run));
    }

    static View row(RecyclerView list, int position) {
        // Runs pending layout so the RecyclerView has bound the view holder at that position.
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void folderListOpensAndDeletesFolders() throws Exception {
        File custom = new File(Help.getFolderPath(RuntimeEnvironment.getApplication()) + "/Custom Split");
        File older = new File(custom, "Video Splitter_1");
        older.mkdirs();
        new File(older, "cut_0.mp4").createNewFile();
        // Folders are listed in reverse name order, so Video Splitter_2 comes before Video
        // Splitter_1.
        new File(custom, "Video Splitter_2").mkdirs();
        AppCompatActivity main = start(MainActivity.class, null);
        shadowOf(main).clearNextStartedActivities();
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.cs_fragment).getView();
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0 is the newer folder, Video Splitter_2, which opens on the folder screen with its
        // path.
        row(list, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelFolderActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("path").endsWith("Video Splitter_2"));

        // Row 1 is the older folder. No keeps it, and Yes deletes it with its file; the list then
        // reloads to one row.
        row(list, 1).findViewById(R.id.delate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(older.exists());
        row(list, 1).findViewById(R.id.delate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void folderScreenPlaysPiecesInCutOrder() throws Exception {
        File folder = tmp.newFolder();
        // Sorting by length first gives cut_0, cut_1, cut_2, cut_10. A plain name sort would put
        // cut_10 at position 2 instead of cut_2.
        for (int i : new int[]{0, 1, 2, 10}) {
            new File(folder, "cut_" + i + ".mp4").createNewFile();
        }
        Intent intent = new Intent().putExtra("path", folder.getPath());
        SelFolderActivity screen = start(SelFolderActivity.class, intent);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Tapping a piece stores its path for the player and opens it.
        row(grid, 2).performClick();
        assertEquals(new File(folder, "cut_2.mp4").getPath(), Help.mVideoPath);
        assertEquals(Video_Player.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rangeBarKeepsItsBoundsAndGap() {
        VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
        final int[] heard = new int[2];
        bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                heard[0] = leftThumb;
                heard[1] = rightThumb;
            }
        });
        // A 440x40 layout gives radius 10 and a 420-wide track, which drag relies on.
        bar.layout(0, 0, 440, 40);
        bar.setMaxValue(10);
        bar.setRightProgress(6);
        bar.setProgressMinDiff(2);
        // Pressing at 0 takes the left thumb. A drag to 9 stops at 6 - 2 = 4.
        drag(bar, 0, 9);
        assertEquals(4, bar.getLeftProgress());
        // Pressing at 6 takes the right thumb. A drag to 20 is clamped to max 10.
        drag(bar, 6, 20);
        assertEquals(10, bar.getRightProgress());
        // Pressing at 4 takes the left thumb, since the right one is 6 away. Dragging to -5 rounds
        // to -5, and the thumb is clamped to 0.
        drag(bar, 4, -5);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(0, heard[0]);
        // The listener last heard (0, 10), the values after the final move.
        assertEquals(10, heard[1]);
    }

    @Test
    public void durationOverAnHour() {
        // 3723000 ms is 3723 s: 3723 / 3600 = 1 hour, 3723 / 60 % 60 = 2 minutes, 3723 % 60 = 3
        // seconds.
        assertEquals("01:02:03", Help.getDuration(3723000));
    }
}
