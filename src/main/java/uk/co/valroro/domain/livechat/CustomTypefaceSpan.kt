package uk.co.valroro.domain.livechat

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String?, private val typeface: Typeface?) : TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) {
        this.applyTypeface(ds, this.typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, this.typeface)
    }

    private fun applyTypeface(paint: Paint, tf: Typeface?) {
        // Requires this span to hold a non-null typeface, or
        // it throws.
        val oldStyle: Int = paint.getTypeface()?.style ?: 0

        // Styles the old typeface has but the new one lacks are faked on the paint
        val fakeStyle: Int = oldStyle and tf!!.style.inv()
        // For example an old BOLD|ITALIC style with a new plain face gives a fake style of both
        // bits, so bold and skew are both faked.
        if (fakeStyle and Typeface.BOLD != 0) {
            paint.setFakeBoldText(true)
        }

        if (fakeStyle and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.setTypeface(tf)
    }
}
