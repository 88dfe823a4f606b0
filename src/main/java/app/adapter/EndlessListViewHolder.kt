/*
 * Binds items of any Identifiable type by passing the root view and click listener unchanged to
 * BaseEndlessListViewHolder, adding nothing else.
 */
package app.adapter

import android.view.View
import app.account.mapping.Identifiable
import uk.co.valroro.adapter.BaseEndlessListViewHolder

class EndlessListViewHolder<T : Identifiable>(root: View, listener: (T, Int) -> Unit) : BaseEndlessListViewHolder<T>(root, listener)
