package video.splitter.split.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import video.splitter.split.Help;
import video.splitter.split.R;
import video.splitter.split.adapter.CS_Adapter;

/**
 * The custom split folders, newest first. Static, so that CS_Adapter can reload the list after a
 * delete.
 */
public class CS_Fragment extends Fragment {

    static Activity mContext;
    static ArrayList<String> list = new ArrayList<>();
    static CS_Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CS_Adapter(mContext, list);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so a split made meanwhile shows.
        getFromSdcard();
    }

    public static void getFromSdcard() {
        list.clear();
        File[] folders = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2)).listFiles();
        if (folders != null) {
            // The folder names end in the time of the split.
            Arrays.sort(folders, Collections.<File>reverseOrder());
            for (int i = 0; i < folders.length; i++) {
                list.add(folders[i].getAbsolutePath());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
