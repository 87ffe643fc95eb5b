package app.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import musicplayer.mp3player.musicapp.R;

/**
 * Holder for the rows of an ItemAdapter. Each view is null when the row's layout lacks its id; the
 * row routes its clicks and long presses to the holder.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    @Nullable public final TextView titleText;
    @Nullable public final TextView subtitleText;
    @Nullable public final View menu;
    @Nullable public final ImageView coverImage;
    @Nullable public final ImageView createIcon;
    @Nullable public final ImageView favoriteIcon;
    @Nullable public final CardView cardView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.title);
        subtitleText = itemView.findViewById(R.id.text);
        menu = itemView.findViewById(R.id.menu);
        coverImage = itemView.findViewById(R.id.image);
        createIcon = itemView.findViewById(R.id.iv_create);
        favoriteIcon = itemView.findViewById(R.id.iv_fav);
        cardView = itemView.findViewById(R.id.card_view);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
