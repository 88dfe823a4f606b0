/*
 * Image view whose height follows its width at a 1.77 width-to-height ratio, capped by maxHeight;
 * for example a 1080px width gives an exact height of 610px.
 */
package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class LinkPreviewImage(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(
                        min((View.MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).toInt(), maxHeight),
                        View.MeasureSpec.EXACTLY
                )
        )
    }

    private var aspectRatio = 1.77f
}
