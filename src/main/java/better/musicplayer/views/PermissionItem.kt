/*
 * Permission-request row: an inflated layout with a number badge, title, summary, action button
 * and check image, all filled from styled attributes at construction. The badge and button are
 * coloured from the theme and accent. Callers attach the button action through setButtonClick and
 * reach the check image through checkImage.
 */
package better.musicplayer.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import musicplayer.mp3player.musicapp.R
import app.binding.PermissionItemBinding
import colors.AccentColors
import colors.ThemeColorProvider
import colors.ColorShades

class PermissionItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1, defStyleRes: Int = -1,
) :
    FrameLayout(context, attrs, defStyle, defStyleRes) {
    private val binding  : PermissionItemBinding
    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PermissionItem, 0, 0
        )
        binding = PermissionItemBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        binding.title.text = typedArray.getText(2)
        binding.summary.text = typedArray.getText(4)
        binding.number.text = typedArray.getText(3)
        binding.button.text = typedArray.getText(0)
        // The button icon falls back to the album drawable when attribute 1 is absent.
        binding.button.setIconResource(
            typedArray.getResourceId(
                1,
                R.drawable.ic_album
            )
        )
        ThemeColorProvider.run {
            val color = context.themeColor
            // The badge background is the theme colour shaded by 0.22.
            binding.number.backgroundTintList = ColorStateList.valueOf(ColorShades.shade(color, 0.22f))
        }
        AccentColors.applyAccentButtonStyle(binding.button)
        typedArray.recycle()
    }

    val checkImage: ImageView
        get() = binding.checkImage

    /**
     * Each call replaces the previous click listener; the clicked view is ignored and only the
     * callback runs.
     */
    fun setButtonClick(callBack: () -> Unit) {
        binding.button.setOnClickListener { v -> callBack() }
    }
}
