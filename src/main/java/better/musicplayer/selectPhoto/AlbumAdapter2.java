/*
 * Shows photo albums as a vertical list, one row per Album2, and reports a tapped album to the
 * listener given at construction. Each row shows a thumbnail loaded from the album's first path,
 * the album name and its path count. The list passed in is held by reference, so changes the owner
 * makes to it appear once the list is rebound. Row 0 is relabelled with the "recent" string on
 * every bind. This matches GalleryAlbumLoader, which places its combined album first.
 */
package better.musicplayer.selectPhoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import musicplayer.mp3player.musicapp.R;

import o4.Album2;

import o4.ImageLoader;

public class AlbumAdapter2 extends RecyclerView.Adapter<AlbumAdapter2.AlbumViewHolder> {
    private LayoutInflater inflater;
    private AlbumClickListener clickListener;

    private ArrayList<Album2> albums;

    private final Context context;

    /**
     * The albums list is stored as given, not copied, so the fragment's later clear and addAll
     * calls change what this adapter shows.
     */
    public AlbumAdapter2(Context context, ArrayList<Album2> albums2, AlbumClickListener clickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.albums = albums2;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        return new AlbumViewHolder(inflater.inflate(R.layout.item_gallery_album_select_file, parent, false));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        // Position 0 is the combined album that GalleryAlbumLoader.queryAlbums inserts at index 0,
        // so its name is replaced with the localized "recent" label each time it binds.
        final Album2 album = albums.get(position);
        if (position == 0) album.setName(context.getResources().getString(R.string.recent));
        if (album != null) {

            // An album with no paths clears the image so that a recycled row does not keep the
            // previous album's thumbnail.
            if (album.getPaths().size() > 0)
                ImageLoader.load(context, holder.thumbnailView, album.getPaths().get(0));
            else
                holder.thumbnailView.setImageBitmap(null);
            holder.titleView.setText(album.getName());
            holder.itemCountView.setText(Integer.toString(album.getPaths().size()));

            // A new listener is set on each bind and captures this album, so a tap always reports
            // the album the row currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onAlbumClick(album);
                    }
                }
            });

        }
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not search the layout
     * again.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private TextView titleView;
        private TextView itemCountView;

        public AlbumViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnailView);
            titleView = (TextView) view.findViewById(R.id.titleView);
            itemCountView = (TextView) view.findViewById(R.id.itemCountView);
        }
    }


    public interface AlbumClickListener {
        void onAlbumClick(Album2 album);
    }

}
