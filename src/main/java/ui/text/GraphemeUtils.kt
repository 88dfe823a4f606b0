/*
 * Splits text into emoji-aware units by code point and offers NFC normalization.
 */
package ui.text

import java.text.Normalizer

class GraphemeUtils {
    /**
     * Returns, for each grapheme of [text], its length in chars minus one.
     */
    fun findGraphemeEnds(text: String): List<Int> {
        val result = mutableListOf<Int>()
        var i = 0
        while (i < text.length) {
            var codePoint: Int = text.codePointAt(i)
            var charCount: Int = Character.charCount(codePoint)
            // Check if this is a regional indicator
            var isRegional = false
            // A regional indicator is counted with its partner, so the step covers two surrogate
            // pairs: 2×2 = 4 chars, giving an entry of 3.
            if (isRegionalIndicator(codePoint)) {
                charCount *= 2
                isRegional = true
            }
            if (!isRegional && codePoint == GraphemeUtils.WHITE_FLAG) {
                charCount += 1
            }
            var zwjSuffixLength: Int = 0
            if (i + charCount < text.length) {
                codePoint = text.codePointAt(i + charCount)
                // A following joiner is absorbed together with the one code point after it, but
                // only when that code point exists. For example, a one-char symbol, a joiner and a
                // one-char symbol give 3 chars and an entry of 2; longer joined chains continue as
                // new entries.
                if (codePoint == ZWJ && i + charCount + 1 < text.length) {
                    charCount += 1
                    zwjSuffixLength += Character.charCount(text.codePointAt(i + charCount))
                }
            }
            result.add(charCount + zwjSuffixLength - 1)
            i += charCount + zwjSuffixLength
        }
        return result
    }

    fun isRegionalIndicator(codePoint: Int): Boolean {
        return codePoint >= REGIONAL_INDICATOR_MIN && codePoint <= REGIONAL_INDICATOR_MAX
    }

    fun normalizeNfc(text: String): String {
        // NFC composes sequences such as e plus a combining acute accent into one char, which
        // changes the lengths findGraphemeEnds reports.
        return Normalizer.normalize(text, Normalizer.Form.NFC)
    }

    companion object {
        const val ZWJ = 0x200D
        const val WHITE_FLAG = 127987
        const val REGIONAL_INDICATOR_MIN = 127462  // '\uD83C\uDDE6'
        const val REGIONAL_INDICATOR_MAX = 127487  // '\uD83C\uDDFF'
    }
}
