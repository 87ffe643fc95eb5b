/*
 * Settings-style row that inflates a no-card list item layout into itself and fills its icon,
 * title and summary from styled attributes. Every constructor routes through applyAttributes,
 * which also creates the binding, so setSummary is usable as soon as construction ends.
 */
package better.musicplayer.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import musicplayer.mp3player.musicapp.R
import app.binding.ListItemNoCardBinding
import extensions.ViewUtils

class ListItemView : FrameLayout {
    private lateinit var binding: ListItemNoCardBinding
    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(
        context: Context,
        attrs: AttributeSet?,
    ) {
        // Inflated without a parent and then added as the only child, so the item layout's own
        // root layout params are not applied.
        binding = ListItemNoCardBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)

        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ListItemView
        )
        // Missing attributes, or all of them when attrs is null, hide the icon and the summary;
        // the title is set either way and stays empty when absent.
        if (typedArray.hasValue(0))
            binding.icon.setImageDrawable(typedArray.getDrawable(0))
        else
            ViewUtils.hide(binding.icon)
        binding.title.text = typedArray.getText(2)
        if (typedArray.hasValue(1))
            binding.summary.text = typedArray.getText(1)
        else ViewUtils.hide(binding.summary)
        typedArray.recycle()
    }

    /**
     * Makes the summary visible again even if it was hidden at inflation, then sets its text.
     */
    fun setSummary(appVersion: String) {
        ViewUtils.show(binding.summary)
        binding.summary.text = appVersion
    }
}
