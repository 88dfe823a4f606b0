// Stand-in for Anko's custom view properties (org.jetbrains.anko, anko-commons), which no registry serves.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

var View.backgroundDrawable: Drawable?
    inline get() = background
    set(value) = setBackgroundDrawable(value)

var View.horizontalPadding: Int
    @Deprecated(AnkoInternals.NO_GETTER, level = DeprecationLevel.ERROR) get() = AnkoInternals.noGetter()
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var ImageView.image: Drawable?
    inline get() = drawable
    inline set(value) = setImageDrawable(value)
