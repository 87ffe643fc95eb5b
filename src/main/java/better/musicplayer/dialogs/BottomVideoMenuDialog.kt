/*
 * Builds a bottom-anchored menu dialog for one video: `newInstance` packs the menu type and video
 * into the fragment arguments and stores a click listener, and `onCreateDialog` reads them back to
 * show the video's image and title and a list of menu entries. Tapping a menu entry passes it to
 * the stored listener and then dismisses the dialog. Tapping the info view opens the song
 * information screen instead.
 */
package better.musicplayer.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.VideoBottomMenuBinding
import bundle.pairsToBundle
import app.menu.BottomMenu
import better.musicplayer.activities.SongInformationActivity
import better.musicplayer.adapter.song.SongMenuAdapter
import better.musicplayer.model.Video
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import glide.ImageLoader
import ui.clicklisteners.MediaItemClickListener
import analytics.Analytics

class BottomVideoMenuDialog :
  DialogFragment() {
  private var _binding: VideoBottomMenuBinding? = null
  /**
   * Throws if read before `onCreateDialog` sets `_binding` or after `onDestroyView` clears it.
   */
  private val binding get() = _binding!!
  private var listener: MediaItemClickListener? = null

  /**
   * Sends the video and a true `extra_from` flag to the information screen, logs the event, then
   * closes this dialog.
   */
  private fun openSongInfo(video: Video?, menuView: View) {
    val intent = Intent(activity, SongInformationActivity::class.java)
    intent.putExtra("extra_video", video)
    intent.putExtra("extra_from", true)
    activity?.startActivity(intent)

    Analytics.getInstance().logEvent("song_menu_song_info")

    dismiss()
  }


  fun setListener(listener: MediaItemClickListener?) {
    this.listener = listener
  }

  fun getListener(): MediaItemClickListener? {
    return listener
  }


  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    _binding = VideoBottomMenuBinding.inflate(layoutInflater)
    // Argument values of the wrong type are treated as missing
    val type = lazy {
      val value = arguments?.get("type")
      if (value !is Int) null else value
    }.value!!
    val video = lazy {
      val value = arguments?.get("extra_video")
      if (value !is Video) null else value
    }.value

    activity?.let {
      ImageLoader.with(it)
        .load(video?.data)
        .into(binding.image)
    }

    binding.title.text = video?.title
    binding.info.setOnClickListener {
      openSongInfo(video, it)
    }

    FontUtils.applyFontScale(14,binding.title)

    val rootView = binding.root
    // The dialog returned here is the one the menu clicks dismiss and the one this method returns.
    val builder = DialogUtils.showDialogView(
      activity, rootView, 0,
      0, DismissButtonListener()
    )

    val recyclerView = binding.menu
    recyclerView.run {
      layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
      setHasFixedSize(false)
      adapter = SongMenuAdapter(
        requireActivity(),
        SongMenuAdapter.getItemsForMenu(type),
        object : MediaItemClickListener {
          override fun onItemClick(menu: BottomMenu, menuView: View) {
            // Without a listener set, a click only dismisses the dialog.
            getListener()?.onItemClick(menu, menuView)
            builder.dismiss()
          }
        }
      )
    }
    builder.setCanceledOnTouchOutside(true)
    builder.window?.let {
      try {
        // Anchors the dialog to the bottom of the screen; any exception is ignored so the dialog
        // still shows.
        it.setGravity(Gravity.BOTTOM)
      } catch (e: Exception) {
      }
    }

    return builder
  }


  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  companion object {
    fun newInstance(type: Int, song: Video?, listener: MediaItemClickListener): BottomVideoMenuDialog {
      val frag = BottomVideoMenuDialog()
      // The listener is kept in a field rather than in this bundle.
      frag.arguments = pairsToBundle("type" to type, "extra_video" to song)
      frag.setListener(listener)
      return frag
    }
  }

}
