/*
 * Material card that measures itself square, so its height follows whatever width the parent
 * offers.
 */
package better.musicplayer.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

class WidthFitSquareCardView : MaterialCardView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyles: Int) : super(context, attrs, defStyles)
    // Square: the width spec is used for both dimensions
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // An exact 300px width yields a 300x300 card, whatever height was requested.
        super.onMeasure(widthSpec, widthSpec)
    }
}
