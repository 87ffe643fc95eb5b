/*
 * Shared view holder for media list rows. It looks up every child view a row layout might contain
 * and wires the row's clicks. findViewById returns null for ids missing from the inflated layout,
 * so which fields are filled depends on the row type. The menu button, the play button (when
 * present) and the whole row send clicks to onClick, and the row sends long presses to
 * onLongClick. Both are public, non-final methods that a subclass can override.
 */
package better.musicplayer.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import musicplayer.mp3player.musicapp.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.checkbox.MaterialCheckBox;

public class BaseMediaEntryViewHolder extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener{
  /**
   * Any of these fields may be null when the row's layout has no view with the matching id.
   */
  public TextView title, text, subtitle, numberText, instTitle, colorsText;
  public AppCompatImageView favoriteIcon;
  public ImageView image, playingIcon;
  public View playButton, dragView, dummyView, queueRoot, divider;
  public TextView duration;
  public AppCompatImageView menuButton;
    public BaseMediaEntryViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.title);
      text = itemView.findViewById(R.id.text);
      subtitle = itemView.findViewById(R.id.text2);
      numberText = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.tv_num);
      favoriteIcon = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.iv_fav);
      // This check box, imageText, imageTextContainer and recyclerView are held only in locals
      // inside the constructor.
      MaterialCheckBox mcbCard = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.mcb_select);
      image = itemView.findViewById(R.id.image);
      instTitle = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.tv_title_ins);
      colorsText = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.tv_colors);
      duration = itemView.findViewById(R.id.time);
      divider = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.divider);
      TextView imageText = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.imageText);
      CardView imageTextContainer = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.imageTextContainer);
      menuButton = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.menu);
      playButton = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.iv_play);
      dragView = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.drag_view);
      playingIcon = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.iv_playing);
      RecyclerView recyclerView = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.recycler_view);
      dummyView = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.dummy_view);
      queueRoot = itemView.findViewById(musicplayer.mp3player.musicapp.R.id.queue_root);
      // These null checks are needed because not every row layout has a menu or play button. The
      // row view itself always exists, so its listeners are set unconditionally.
      if (menuButton != null) {
        menuButton.setOnClickListener(this);
      }
      if (playButton != null) {
        playButton.setOnClickListener(this);
      }
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
      // Returning false leaves the long press unconsumed, so the system does not treat it as
      // handled.
      return false;
    }
}
