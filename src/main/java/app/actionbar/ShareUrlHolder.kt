package app.actionbar

/**
 * Receives a URL and title to share (a null URL hides the share button); the text colour id defaults
 * to the top bar text colour.
 */
public interface ShareUrlHolder {
    fun setShareUrl(url: String?, title: String?, textColourId : String = "top_bar_text")
}
