/*
 * Shows picked local media as a photo grid. The base adapter holds the item list and calls convert
 * for each bound cell, which uses Glide to load the item's real file path into the cell's image
 * view.
 */
package better.musicplayer.activities.changecover;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;

import musicplayer.mp3player.musicapp.R;

public class PhotoGridAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    private Context context;

    public PhotoGridAdapter(Context context) {
        super(R.layout.item_photo_grid);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, LocalMedia item) {
        Glide.with(context).load(item.getRealPath()).into((ImageView) holder.getView(R.id.ivPicture));
    }
}
