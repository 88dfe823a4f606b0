/*
 * An abstract holder with one open no-op hook, so subclasses override bindCustomView only if they
 * render something.
 */
package uk.co.valroro.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.mapping.Identifiable

/**
 * Row holder of [app.adapter.EndlessListAdapter]: the adapter hands each row's element to
 * [bindCustomView]; shimmer, empty, header and footer rows bind nothing. Written once, without type
 * parameters, in the form most holders override (`bindCustomView(element: Identifiable?, viewState: Any?)`).
 */
abstract class BaseEndlessListViewHolder2(root: View) : RecyclerView.ViewHolder(root) {

    /**
     * Both element and viewState may be null, and the default ignores them.
     */
    open fun bindCustomView(element: Identifiable?, viewState: Any?) {
    }
}
