package video.splitter.split;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import video.splitter.split.adapter.Image_Adapter;

/**
 * Shows the videos of the folder in the "path" extra in a grid. A tap plays one.
 */
public class SelFolderActivity extends AppCompatActivity {

    String path;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_folder);
        Help.FS(this);

        path = getIntent().getStringExtra("path");
        TextView title = findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "SitkaB.ttc"));
        title.setText(new File(path).getName());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every return, so a video deleted in the player is gone.
        File[] files = new File(path).listFiles();
        // In the order they were cut: a shorter name first puts cut_2 before cut_10.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int diff = a.getName().length() - b.getName().length();
                return diff != 0 ? diff : a.getName().compareTo(b.getName());
            }
        });
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            list.add(files[i].getAbsolutePath());
        }
        recyclerView.setAdapter(new Image_Adapter(this, list, true));
    }
}
