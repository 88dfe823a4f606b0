/*
 * Model for the loading-more post placeholder, carrying only its fixed id.
 */
package app.wall.shimmer

import app.account.mapping.Identifiable

class LoadingMorePostVm (
        override val id: String = "LOADING_MORE_POST_WIDGET"
): Identifiable {

}
