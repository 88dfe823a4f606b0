package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import im.ene.toro.widget.Container

/**
 * The immersive wall's vertical list: a Toro [Container], so the video row that settles in view
 * plays and the others pause.
 */
class DiscipleVideoContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : Container(context, attrs)
