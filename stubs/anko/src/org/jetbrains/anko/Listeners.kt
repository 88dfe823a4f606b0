// Stand-in for Anko's view listener extensions (org.jetbrains.anko, anko-sdk25), which no registry serves.
package org.jetbrains.anko

import android.view.View
import android.widget.CompoundButton

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener(l)
}

fun CompoundButton.onCheckedChange(l: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener(l)
}

fun View.onFocusChange(l: (v: View, hasFocus: Boolean) -> Unit) {
    setOnFocusChangeListener(l)
}
