/*
 * Renders a preview of the turntable-with-stylus play style using the shared
 * theme_play_page_layout layout. onViewCreated binds the layout, sets a style-specific background,
 * shows the current song's title and artist and scales their fonts. It then defers positioning to
 * a global-layout callback. That callback runs once: it measures the background view and moves the
 * text block and play/pause button to top margins proportional to the background's height, offset
 * by the gap between the root and background heights.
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

/**
 * 转盘唱针风格
 */
class PlaybackPreviewCircleStylusFragment : PreviewBaseFragment(R.layout.theme_play_page_layout) {
    /**
     * Kept nullable and filled in onViewCreated; every later access uses !!, so code that runs
     * before binding would throw.
     */
    private var binding: MiniPlayerBinding2? = null
    override fun getStyleName(): String {
        return "style_circle_stylus"
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 绑定视图
        binding = MiniPlayerBinding2.bind(view)

        // 设置背景图片
        binding!!.bgTexture.setImageResource(R.drawable.play_theme_bg4)
        // 加载当前歌曲信息
        val currentSong = MusicPlayerRemote.currentSong

        // 设置歌曲信息文本
        binding!!.tvTitle.text = currentSong.title
        binding!!.tvArtist.text = currentSong.artistName

        // Title and artist get scale values 16 and 9, the same pair the multi-ring and full-screen
        // previews use, applied only after their text is set.
        FontUtils.applyFontScale(16, binding!!.tvTitle)
        FontUtils.applyFontScale(9, binding!!.tvArtist)


        // 延迟更新布局，确保背景图片已经完成布局
        binding!!.bgTexture.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener at the start keeps the callback to a single run even
                // though the layoutParams assignments below request a new layout.
                binding!!.bgTexture.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val screenWidth = UiUtils.getScreenWidth()
                // 获取背景图片的宽度
                val backgroundWidth = binding!!.bgTexture.width
                // 获取背景图片的高度
                val backgroundHeight = binding!!.bgTexture.height
                // 背景图片左侧与屏幕左侧的距离
                val leftOffset = (screenWidth - backgroundWidth) / 2
                // 背景图片顶部与根布局顶部的距离
                val topOffset = (binding!!.root.height - binding!!.bgTexture.height) / 2
                // topOffset is half the height difference between root and background. The product
                // is taken before dividing by 480, so a 720 px background in a 1000 px root gives
                // 287*720/480 = 430 (truncated) + 140 = 570.
                val textMarginTop = 287 * backgroundHeight / 480 + topOffset
                val textMarginBottom = UiUtils.dpToPx(240)

                // 更新文字部分的顶部位置
                val textLayoutParams =
                    binding!!.clText.layoutParams as ConstraintLayout.LayoutParams
                textLayoutParams.topMargin = textMarginTop
                binding!!.clText.layoutParams = textLayoutParams

                // 更新播放/暂停按钮的顶部位置
                val playButtonTop = 399 * backgroundHeight / 480 + topOffset
                val playButtonLayoutParams =
                    binding!!.playPauseButton.layoutParams as ConstraintLayout.LayoutParams
                // For the same example the button margin is 399*720/480 = 598 + 140 = 738; the
                // value only takes effect through the layoutParams reassignment on the next line.
                playButtonLayoutParams.topMargin = playButtonTop
                binding!!.playPauseButton.layoutParams = playButtonLayoutParams
            }
        }
        )
    }
}
