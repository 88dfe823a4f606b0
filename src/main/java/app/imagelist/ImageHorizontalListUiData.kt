/*
 * Media view models for a horizontal image list, plus whether dots show.
 */
package app.imagelist

import ui.media.MediaViewModel

data class ImageHorizontalListUiData(var showDots: Boolean, var urls: List<MediaViewModel>)
