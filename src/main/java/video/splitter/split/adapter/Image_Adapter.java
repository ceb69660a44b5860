/*
 * Shows a grid of thumbnails from a list of file paths, loaded with Glide with memory and disk
 * caching turned off, so each bind reads the file again. When isVideo is true each item shows a
 * play icon, and a tap stores its path in Help.mVideoPath and opens Video_Player, which reads that
 * path in onCreate. For images the icon is hidden and taps do nothing.
 */
package video.splitter.split.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import video.splitter.split.Help;
import video.splitter.split.R;
import video.splitter.split.Video_Player;

public class Image_Adapter extends RecyclerView.Adapter<Image_Adapter.MyViewHolder>{

	/**
	 * Static and shared by all instances; each constructor call overwrites it.
	 */
	static Context mContext;
	ArrayList<String> list;
	boolean isVideo;


	public Image_Adapter(Context mContext, ArrayList<String> list, boolean isVideo) {
		Image_Adapter.mContext = mContext;
		this.list = list;
		this.isVideo = isVideo;
	}

	public static class MyViewHolder extends  RecyclerView.ViewHolder {

		public LinearLayout mainLay;
		public RoundedImageView img;
		public ImageView play_icon;

		public MyViewHolder(View view) {
			super(view);

			mainLay = view.findViewById(R.id.mainLay);
			img = view.findViewById(R.id.img);
			play_icon = view.findViewById(R.id.play_icon);

			img.setCornerRadius(Help.w(15));

			Help.setSize(mainLay,484,484,false);

			Help.setSize(play_icon,89,89,false);

			int padding = Help.w(3);
			img.setPadding(padding,padding,padding,padding);

		}
	}


	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View viewItem = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.image_adapter, parent, false);

		return new MyViewHolder(viewItem);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {

		final String path = list.get(position);

		try {
			// With caching off, a thumbnail always comes from the file as it is now on disk rather
			// than from an earlier copy.
			Glide.with(mContext).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.img);
		}catch (Exception ex){
			ex.toString();
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(isVideo) {
					Help.mVideoPath = path;
					Help.nextwithnew(mContext, Video_Player.class);
				}
			}
		});

		if(isVideo)
			Help.visible(holder.play_icon);
		else
			Help.invisible(holder.play_icon);

		// The last item also gets a bottom margin of 30.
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

}
