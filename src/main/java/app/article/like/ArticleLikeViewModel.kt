package app.article.like

import article.repository.ArticleLikesService
import f.q.c0
import f.q.u_2
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset

/**
 * Exposes like count, asset and total count as observable values fed by repository results.
 */
class ArticleLikeViewModel(
        private val articleRepository: ArticleLikesService
) : c0() {

    private val likesLiveData = u_2<Int>()
    private val assetLiveData = u_2<ArticleAsset>()
    private val countLiveData = u_2<Int>()

    fun likeAsset(assetId: String, articleId: String) {
        articleRepository
                .createLike(assetId, articleId)
                .P { result ->
                    result.fold(LikeErrorIgnorer.instance) { asset ->
                        likesLiveData.l(asset.likesCount)
                        // assetId must parse as a Long here, or toLong throws.
                        updateCounts(assetId.toLong(), asset.likesCount)
                    }
                }
    }

    fun loadAsset(articleId: String) {
        articleRepository
                .getArticle(articleId)
                .P { result ->
                    result.fold(AssetErrorIgnorer.instance) { asset ->
                        assetLiveData.l(asset)
                        // The returned likes count is published again once the total count
                        // arrives.
                        updateCounts(asset.id, asset.likesCount)
                    }
                }
    }

    fun getLikesLiveData(): u_2<Int> {
        return likesLiveData
    }

    fun getAssetLiveData(): u_2<ArticleAsset> {
        return assetLiveData
    }

    fun getCountLiveData(): u_2<Int> {
        return countLiveData
    }

    /**
     * likesCount is posted only after the count succeeds, so a failed count leaves it unchanged.
     */
    fun updateCounts(assetId: Long, likesCount: Int) {
        articleRepository
                .getLikesCount(assetId)
                .P { result ->
                    result.fold(CountErrorIgnorer.instance) { count ->
                        countLiveData.l(count)
                        likesLiveData.l(likesCount)
                    }
                }
    }

    /**
     * The unlike result reaches the UI only through updateCounts, not posted directly.
     */
    fun unlikeAsset(assetId: String, articleId: String) {
        articleRepository
                .deleteLike(assetId, articleId)
                .P { result ->
                    result.fold(UnlikeErrorIgnorer.instance) { asset ->
                        updateCounts(assetId.toLong(), asset.likesCount)
                    }
                }
    }
}
