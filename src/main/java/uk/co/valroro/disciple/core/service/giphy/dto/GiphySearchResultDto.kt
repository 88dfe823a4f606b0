/*
 * Models one page of GIF results, where each GIF may hold a fixed-width image URL.
 */
package uk.co.valroro.disciple.core.service.giphy.dto

/**
 * One page of the GIF service's search or trending answer: the GIFs and where the page ends.
 */
data class GiphySearchResultDto(
        val data: List<GifDto>,
        val pagination: PaginationDto?
) {
    /**
     * Reaching a GIF's URL takes three nullable steps: images, then fixedWidth, then url.
     */
    data class GifDto(val id: String, val images: ImagesDto?)

    data class ImagesDto(val fixedWidth: ImageDto?)

    data class ImageDto(val url: String?)

    data class PaginationDto(val offset: Int, val count: Int, val totalCount: Int)
}
