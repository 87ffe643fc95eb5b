/*
 * Shows a preview of the play page in the rectangle style. It uses the same layout and the same
 * steps as the pod preview, with a different background drawable and different vertical offsets.
 * Title and artist come from the song current at view creation, and their fonts are scaled. The
 * text block and play/pause button are placed once, after the first measured layout, relative to
 * the centred background image and in proportion to its displayed height.
 */
package better.musicplayer.fragments.playtheme

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MiniPlayerBinding2
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.FontUtils
import better.musicplayer.util.UiUtils
import musicplayer.mp3player.musicapp.R

class PlaybackPreviewRetangleFragment : PreviewBaseFragment(R.layout.theme_play_page_layout) {
    /**
     * Never cleared here; the layout listener relies on it being non-null through !!.
     */
    private var binding: MiniPlayerBinding2? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = MiniPlayerBinding2.bind(view)
        val backgroundImageDrawable = R.drawable.play_theme_bg1
        binding!!.bgTexture.setImageResource(backgroundImageDrawable)

        val song = MusicPlayerRemote.currentSong
        binding!!.tvTitle.text = song.title
        binding!!.tvArtist.text = song.artistName

        FontUtils.applyFontScale(16, binding!!.tvTitle)
        FontUtils.applyFontScale(9, binding!!.tvArtist)

        // Wait for layout to be measured to get image dimensions
        binding!!.bgTexture.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Detaching here stops the margin updates below from re-running this callback on
                // every later layout pass.
                binding!!.bgTexture.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val screenWidth = UiUtils.getScreenWidth()
                val imageWidth = binding!!.bgTexture.width
                val imageHeight = binding!!.bgTexture.height
                val margin = ((screenWidth - imageWidth) / 2)
                val screenHeight = binding!!.root.height
                // Half the leftover root height above the image; a root of 1200 px with a 960 px
                // image gives 120.
                val imageTop = ((screenHeight - binding!!.bgTexture.height) / 2)

                // Scale positions to the displayed image height
                val title_text_top = imageTop + (286 * imageHeight / 480)
                UiUtils.dpToPx(240)
                val layoutParams = binding!!.clText.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = title_text_top
                binding!!.clText.layoutParams = layoutParams

                // For the example sizes: 120 + 399*960/480 = 918 px.
                val play_pause_button_top = imageTop + (399 * imageHeight / 480)
                val playPauseLayoutParams = binding!!.playPauseButton.layoutParams as ConstraintLayout.LayoutParams
                playPauseLayoutParams.topMargin = play_pause_button_top
                // Setting layoutParams again is what makes the changed margin apply.
                binding!!.playPauseButton.layoutParams = playPauseLayoutParams
            }
        })


    }

    /**
     * Key naming the rectangle style.
     */
    override fun getStyleName(): String {
        return "style_rectangle"
    }
}
