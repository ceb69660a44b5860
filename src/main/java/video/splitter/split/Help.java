package video.splitter.split;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

/**
 * Shared helpers of every screen. Sizes are given for a 1080 x 1920 design and scaled to the
 * screen.
 */
public class Help {

    /** The video that the cut screen and the player open. */
    public static String mVideoPath;
    /** The output of the current single cut. */
    public static String mTempPath;

    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Milliseconds as HH:mm:ss, the form ffmpeg reads for -ss and -t. */
    public static String getDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String getFolderPath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + context.getString(R.string.app_name);
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String message) {
        Log.d("VideoSplitter", message);
    }

    /** A width of the 1080 wide design on this screen. */
    public static int w(int size) {
        return size * Resources.getSystem().getDisplayMetrics().widthPixels / 1080;
    }

    /** A height of the 1920 high design on this screen. */
    static int h(int size, boolean byHeight) {
        return byHeight ? size * Resources.getSystem().getDisplayMetrics().heightPixels / 1920 : w(size);
    }

    public static void setSize(View view, int width, int height, boolean byHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w(width);
        params.height = h(height, byHeight);
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom, boolean byHeight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(w(left), h(top, byHeight), w(right), h(bottom, byHeight));
        view.setLayoutParams(params);
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    /** Starts the activity as a new task, so the context need not be an activity. */
    public static void nextwithnew(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyFile(File source, File target) throws IOException {
        FileChannel in = new FileInputStream(source).getChannel();
        FileChannel out = new FileOutputStream(target).getChannel();
        try {
            long position = 0;
            while (position < in.size()) {
                position += in.transferTo(position, in.size() - position, out);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteRecursive(children[i]);
            }
        }
        file.delete();
    }
}
