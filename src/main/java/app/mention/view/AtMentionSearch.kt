/*
 * Holds a parsed query and its start position, and swaps the typed query in an edit text for the
 * chosen name plus a space.
 */
package app.mention.view

import android.widget.EditText

data class AtMentionSearch(val searchString: CharSequence, val position: Int, val containsSpace: Boolean) {

    fun replaceText(editText: EditText, name: String, typedText: String) {
        val text = editText.text.toString()

        // End spans typedText plus one character; position 3 with "bob" gives 7, replacing 3 to 6,
        // clamped to the text length.
        val end = position + typedText.length + 1
        val validated = if(end > text.length) text.length else end

        editText.setText(editText.text.replace(position, validated, "$name "))
        editText.setSelection(position + name.length + 1)
    }
}
