/*
 * Lists folders from a list of paths in a RecyclerView, each row showing the folder name and a
 * delete button. Tapping a row opens SelFolderActivity with the folder's absolute path as the
 * "path" extra. Delete asks for confirmation, removes the folder and its contents, asks the media
 * scanner to recheck each former direct child path, and then reloads the list through
 * CS_Fragment.getFromSdcard.
 */
package video.splitter.split.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import video.splitter.split.Help;
import video.splitter.split.R;
import video.splitter.split.SelFolderActivity;
import video.splitter.split.fragment.CS_Fragment;

public class CS_Adapter extends RecyclerView.Adapter<CS_Adapter.MyViewHolder>{

	/**
	 * Static, so every adapter and holder uses the context passed to the most recent constructor;
	 * the holder needs it to load the font.
	 */
	static Context mContext;
	ArrayList<String> list;


	public CS_Adapter(Context mContext, ArrayList<String> list) {
		CS_Adapter.mContext = mContext;
		this.list = list;
	}

	public static class MyViewHolder extends  RecyclerView.ViewHolder {

		public LinearLayout mainLay;
		public ImageView img,delate;
		public TextView name;

		public MyViewHolder(View view) {
			super(view);

			mainLay = view.findViewById(R.id.mainLay);
			img = view.findViewById(R.id.img);
			name = view.findViewById(R.id.name);
			delate = view.findViewById(R.id.delate);



			Help.setSize(mainLay,1020,150,false);

			Help.setSize(img,103,87,false);

			Help.setSize(delate,94,94,false);

			name.setTypeface(Typeface.createFromAsset(
					mContext.getAssets(), "Sitka.ttc"));
		}
	}


	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View viewItem = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cs_adapter, parent, false);

		return new MyViewHolder(viewItem);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {

		// Each list entry is taken as a folder path; the row shows only its last name part.
		final File path = new File(list.get(position));

		holder.name.setText(path.getName());

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelFolderActivity.class);
				// Lets the activity start from a context that is not itself an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("path", path.getAbsolutePath());
				mContext.startActivity(intent);
			}
		});

		holder.delate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteDialog(path.getAbsolutePath());
			}
		});


		// The last row also gets a bottom margin of 30, leaving space below the end of the list.
		if (position == list.size() - 1) {
			Help.setMargin(holder.mainLay, 0, 30, 0, 30, false);
		} else {
			Help.setMargin(holder.mainLay, 0, 30, 0, 0, false);
		}


	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	void DeleteDialog(final String path) {

		final Dialog dialog = new Dialog(mContext);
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
				File file=new File(path);
				// Children are listed before deletion because the folder is gone afterwards, and
				// only direct children are scanned. listFiles returns null when the path is not a
				// readable folder, a case the null check below covers.
				File[] files=file.listFiles();

				Help.deleteRecursive(file);

				if (null != files) {
					for (int i = 0; i < files.length; i++) {
						MediaScannerConnection.scanFile(mContext, new String[]{
								files[i].getAbsolutePath()}, new String[]{"video/*"},
								null);
					}
				}

				// Reloads the folder list after the deletion.
				CS_Fragment.getFromSdcard();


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
}
