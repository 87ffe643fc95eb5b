/*
 * Shows a grid of photo thumbnails built from a list of file paths. A photo whose path appears in
 * a separate selected list gets a border and a badge showing how many times the path occurs there.
 * Both lists are copied into lists this adapter owns, at construction and again in updateData.
 * Changes to the caller's lists therefore reach the grid only through updateData. A tap reports
 * the path and its bound position to the PhotoClickListener.
 */
package better.musicplayer.selectPhoto;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

import o4.ImageLoader;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private PhotoClickListener clickListener;

    private List<String> paths = new ArrayList<>();
    private List<String> selectedPaths = new ArrayList<>();

    private final Context context;
    private boolean fitCenter = false;

    public GalleryAdapter(Context context, int selectMode, List<String> paths2, List<String> selected, PhotoClickListener clickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.selectedPaths.clear();
        this.selectedPaths.addAll(selected);
        paths.clear();
        this.paths.addAll(paths2);
    }

    /**
     * Counts duplicates with a linear scan. For example, selected ["a","b","a"] gives 2 for "a"
     * and 0 for "c". onBindViewHolder calls this up to twice per row, so its cost grows with the
     * selection size.
     */
    private int countSelected(String item) {
        int count = 0;
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (item.equals(selectedPaths.get(i))) count++;
        }
        return count;
    }

    /**
     * Replaces both lists and requests a full rebind. It then sets the thumbnail size to a quarter
     * of the screen width, for example 1080 px wide gives 270.
     */
    public void updateData(List<String> paths, List<String> selectedPaths) {
        this.paths.clear();
        this.paths.addAll(paths);
        this.selectedPaths.clear();
        this.selectedPaths.addAll(selectedPaths);
        notifyDataSetChanged();
        thumbSize = (int)(Resources.getSystem().getDisplayMetrics().widthPixels/4f);
    }
    /**
     * Square decode size in pixels for each thumbnail. It holds 360 until the first updateData
     * call.
     */
    private int thumbSize = 360;
    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String item = paths.get(position);
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        if (fitCenter) viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Both branches set all three badge views, because holders are recycled and would
        // otherwise keep a badge from an earlier row.
        if (countSelected(item) > 0) {
            viewHolder.sizeText.setText(Integer.toString(countSelected(item)));
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.imgBorder.setVisibility(View.VISIBLE);
            viewHolder.sizeTextBg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sizeText.setVisibility(View.GONE);
            viewHolder.imgBorder.setVisibility(View.GONE);
            viewHolder.sizeTextBg.setVisibility(View.GONE);
        }
        // Loads at thumbSize by thumbSize, not at full resolution, to keep each grid cell's bitmap
        // small.
        ImageLoader.load(viewHolder.imageView, item, thumbSize, thumbSize);

        // The captured position is the one from bind time. Full rebinds through updateData keep it
        // in step with the list.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPhotoClick(item, position);
                }

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_gallery_fragment_photo, parent, false));
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView sizeText;
        View imgBorder;

        public PhotoViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            sizeText = (TextView) view.findViewById(R.id.size_text);
            sizeTextBg = (View) view.findViewById(R.id.size_text_bg);
            imgBorder = (View) view.findViewById(R.id.img_border);
        }

        View sizeTextBg;
    }


    public interface PhotoClickListener {
        void onPhotoClick(String path, int position);
    }


}
