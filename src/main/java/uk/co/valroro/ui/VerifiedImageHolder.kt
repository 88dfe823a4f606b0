package uk.co.valroro.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame around a member's picture in a list row; the picture itself is its child view
 * R.id.verified_image, which the row's holder looks up through it.
 */
class VerifiedImageHolder(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
