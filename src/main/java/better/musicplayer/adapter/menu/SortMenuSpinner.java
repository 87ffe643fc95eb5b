/*
 * Drop-down sort menu built on a ListPopupWindow that opens from an anchor view. bindAnchor makes
 * the anchor open the popup on a click or a drag, sizing its height from the adapter's item count.
 * setAdapter fills the popup and widens it to fit the widest option. Clicks on an item are
 * forwarded to the OnItemSelectedListener. That listener's class is also matched against known
 * screens to log one analytics event each time the menu opens. setAdapter must be called before
 * the anchor is clicked, because the click handler reads the adapter's count.
 */
package better.musicplayer.adapter.menu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import analytics.Analytics;

import app.menu.SortOption;

import better.musicplayer.MainApplication;
import better.musicplayer.activities.AddToPlayListActivity;
import better.musicplayer.fragments.NewDetailListFragment;
import better.musicplayer.fragments.albums.AlbumDetailsFragment;
import better.musicplayer.fragments.albums.AlbumsFragment;
import better.musicplayer.fragments.artists.ArtistDetailsFragment;
import better.musicplayer.fragments.artists.ArtistsFragment;
import better.musicplayer.fragments.folder.AudioFoldersFragment;
import better.musicplayer.fragments.folder.FolderContentFragment;
import better.musicplayer.fragments.genres.GenreDetailsFragment;
import better.musicplayer.fragments.genres.GenresFragment;
import better.musicplayer.fragments.playlists.BuildPlaylistDetailsFragment;
import better.musicplayer.fragments.playlists.PlaylistsFragment;
import better.musicplayer.fragments.songs.SongsFragment;
import better.musicplayer.fragments.video.VideoFragment;
import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public class SortMenuSpinner {

  private View anchorView;
  private ListPopupWindow popupWindow;
  private Context context;
  private AdapterView.OnItemSelectedListener itemSelectedListener;
  SortOptionAdapter adapter;

  public SortMenuSpinner(Context context) {
    this.context = context;
    // The popup is modal, so it takes focus and a touch outside dismisses it instead of reaching
    // the screen below.
    popupWindow = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle);
    popupWindow.setModal(true);
    float density = context.getResources().getDisplayMetrics().density;
    // The default width is 158 dp converted with the display density, for example 474 px at
    // density 3.0.
    int itemWidth = (int) (density * 158);
    popupWindow.setWidth(itemWidth);
    popupWindow.setVerticalOffset((int) (16 * density));
    // A row click is passed on as a selection with the same parent, view, position and id. Nothing
    // happens when no listener has been set.
    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemSelectedListener != null) {
          itemSelectedListener.onItemSelected(parent, view, position, id);
        }
      }
    });
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {

      }
    });
  }

  public void dismiss() {
    if (popupWindow != null)
      popupWindow.dismiss();
  }

  public void setAdapter(SortOptionAdapter adapter) {
    popupWindow.setAdapter(adapter);
    this.adapter = adapter;
    View view;
    TextView titleView;
    // widen the popup so the longest option fits
    int width = (int) (MainApplication.Companion.getInstance().getResources().getDisplayMetrics().density * 158);
    // Each option is inflated into a throwaway row and measured with unspecified specs. The loop
    // keeps the largest of the title's width, the row's width and the running width, so the result
    // never drops below the minimum.
    for (SortOption item : this.adapter.items) {
      view = View.inflate(context, musicplayer.mp3player.musicapp.R.layout.sort_menu_item, null);
      titleView = view.findViewById(musicplayer.mp3player.musicapp.R.id.tv_name);
      titleView.setText(item.getTitle());
      titleView.measure(0, 0);
      int titleWidth = titleView.getMeasuredWidth();
      view.measure(0, 0);
      width = Math.max(width, Math.max(titleWidth, view.getMeasuredWidth()));
    }
    // Sizes the popup from the measured content width rather than the fixed width set in the
    // constructor.
    popupWindow.setContentWidth(width);
  }

  public SortOptionAdapter getAdapter() {
    return adapter;
  }

  public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
    return itemSelectedListener;
  }

  public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener itemSelectedListener) {
    this.itemSelectedListener = itemSelectedListener;
  }

  public void showDropDown(View view) {
    popupWindow.setAnchorView(view);
  }


  public void bindAnchor(View view) {
    this.anchorView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int dp40 = UiUtils.dpToPx(40);
        // The height allows at most ten 40 dp rows, then subtracts 2 dp per item. With 4 options
        // it is 4 × dpToPx(40) − 4 × dpToPx(2). With 12 options it is 10 × dpToPx(40) − 12 ×
        // dpToPx(2).
        int maxHeight = adapter.getCount() > 10 ? 10 * dp40 : adapter.getCount() * dp40;
        popupWindow.setHeight(maxHeight - adapter.getCount() * UiUtils.dpToPx(2));
        // The rounded background is applied on every open, using the anchor's context.
        popupWindow.setBackgroundDrawable(anchorView.getContext().getDrawable(musicplayer.mp3player.musicapp.R.drawable.shape_round_4dp_dialogbg));
        popupWindow.show();
        // The first matching class wins, so order matters when one listener type extends another.
        // A listener of none of these classes logs nothing.
        if(itemSelectedListener instanceof SongsFragment){
          Analytics.getInstance().logEvent("songs_list_sort");
        }
        else if (itemSelectedListener instanceof ArtistsFragment) {
          Analytics.getInstance().logEvent("artists_list_sort");
        }
        else if (itemSelectedListener instanceof AlbumsFragment) {
          Analytics.getInstance().logEvent("album_list_sort");
        }
        else if(itemSelectedListener instanceof ArtistDetailsFragment){
          Analytics.getInstance().logEvent("artist_pg_sort");
        }
        else if(itemSelectedListener instanceof AlbumDetailsFragment){
          Analytics.getInstance().logEvent("album_pg_sort");
        }
        else if(itemSelectedListener instanceof GenreDetailsFragment){
          Analytics.getInstance().logEvent("genre_pg_sort");
        }
        else if(itemSelectedListener instanceof FolderContentFragment){
          Analytics.getInstance().logEvent("folder_pg_sort");
        }else if (itemSelectedListener instanceof AudioFoldersFragment){
          Analytics.getInstance().logEvent("folder_list_sort");
        }

        else if (itemSelectedListener instanceof VideoFragment) {
          Analytics.getInstance().logEvent("vd_pg_sort");
        }
        else if(itemSelectedListener instanceof AddToPlayListActivity){
          Analytics.getInstance().logEvent("songs_select_sort");
        }
        else if(itemSelectedListener instanceof PlaylistsFragment){
          Analytics.getInstance().logEvent("playlist_sort_click");
        }
        else if(itemSelectedListener instanceof BuildPlaylistDetailsFragment){
          Analytics.getInstance().logEvent("own_pg_sort");
        }
        else if (itemSelectedListener instanceof NewDetailListFragment) {
          Analytics.getInstance().logEvent("fav_pg_sort");
        }
        else if (itemSelectedListener instanceof GenresFragment) {
          Analytics.getInstance().logEvent("genre_list_sort");
        }

      }
    });
    // A press on the anchor that drags into the list opens the popup and selects an item in one
    // gesture.
    view.setOnTouchListener(popupWindow.createDragToOpenListener(view));
  }


}
