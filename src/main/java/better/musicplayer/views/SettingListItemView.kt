/*
 * Setting row whose binding is inflated in the property initializer, before init runs, and
 * attached as the only child. init then fills the icon, the icon's circle colour, the title and
 * the text from styled attributes.
 */
package better.musicplayer.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import musicplayer.mp3player.musicapp.R
import app.binding.SettingItemBinding

class SettingListItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1,
    defStyleRes: Int = -1,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: SettingItemBinding= SettingItemBinding.inflate(LayoutInflater.from(context))
    init {
        addView(binding.root)
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SettingListItemView
        )
        val src = binding.icon
        // Without attribute 0 the icon keeps the drawable set in the item layout.
        if (typedArray.hasValue(0)) {
            binding.icon.setImageDrawable(
                typedArray
                    .getDrawable(0)
            )
        }
        // The circle colour defaults to white when unset and is always applied, so the icon tints
        // are recomputed on every inflation.
        binding.icon.setIconBackgroundColor(typedArray.getColor(
                1,
                Color.WHITE
            ))
        binding.title.text = typedArray.getText(3)
        binding.text.text = typedArray.getText(2)
        typedArray.recycle()
    }

}
