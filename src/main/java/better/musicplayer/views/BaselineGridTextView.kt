package better.musicplayer.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView

/** The text view of the list and permission rows. */
class BaselineGridTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : MaterialTextView(context, attrs, defStyleAttr)
