package app.util

import android.view.View

/** Makes [view] GONE (the hide(view) form callers import from app.util). */
fun hide(view: View) = view.setGone()

/** Makes [view] VISIBLE (the show(view) form callers import from app.util). */
fun show(view: View) = view.setVisible()
