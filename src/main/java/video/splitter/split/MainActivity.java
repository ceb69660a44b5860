/*
 * Lets the user pick a video from the media store and opens the cut screen on it. Storage and
 * video permissions are requested once at creation; the pick result is turned into a file path in
 * Help.mVideoPath before VideoCutActivity starts, so the cut screen finds the path already set.
 */
package video.splitter.split;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main screen: picks a video to split and shows the custom split folders (CS_Fragment in the
 * layout).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The picked video is read, and the splits are written, by file path.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO}, 1);

        findViewById(R.id.split_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                // Request code 1 is not checked in onActivityResult, so any result arriving there
                // is treated as this pick.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here and leaves Help.mVideoPath as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        // A file: Uri already carries the path. Any other Uri is resolved through the media
        // store's DATA column, which holds the file path.
        if ("file".equals(uri.getScheme())) {
            Help.mVideoPath = uri.getPath();
        } else {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            // Only one column is projected, so column 0 of the first row is the path.
            cursor.moveToFirst();
            Help.mVideoPath = cursor.getString(0);
            cursor.close();
        }
        // Started only after the path is stored, because the cut screen opens whatever
        // Help.mVideoPath holds.
        startActivity(new Intent(this, VideoCutActivity.class));
    }
}
