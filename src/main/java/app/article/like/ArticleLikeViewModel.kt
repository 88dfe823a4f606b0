/*
 * Keeps an article asset's like state for observers. Each action calls the likes service, posts
 * the successful result into LiveData, then calls updateCounts for a fresh count. Every failure
 * goes to a handler that does nothing, so a failed call leaves the LiveData as it was.
 */
package app.article.like

import article.repository.ArticleLikesService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset

class ArticleLikeViewModel(
        private val articleRepository: ArticleLikesService
) : ViewModel() {

    /**
     * After a like, this is posted twice: once directly and once more when updateCounts succeeds.
     */
    private val likesLiveData = MutableLiveData<Int>()
    private val assetLiveData = MutableLiveData<ArticleAsset>()
    private val countLiveData = MutableLiveData<Int>()

    fun likeAsset(assetId: String, articleId: String) {
        articleRepository
                .createLike(assetId, articleId)
                .subscribe { result ->
                    result.fold(LikeErrorIgnorer.instance) { asset ->
                        likesLiveData.postValue(asset.likesCount)
                        // assetId must be numeric text, or toLong throws NumberFormatException
                        // inside the subscriber.
                        updateCounts(assetId.toLong(), asset.likesCount)
                    }
                }
    }

    fun loadAsset(articleId: String) {
        articleRepository
                .getArticle(articleId)
                .subscribe { result ->
                    result.fold(AssetErrorIgnorer.instance) { asset ->
                        assetLiveData.postValue(asset)
                        // The count lookup uses asset.id from the loaded asset, not the articleId
                        // argument.
                        updateCounts(asset.id, asset.likesCount)
                    }
                }
    }

    fun getLikesLiveData(): MutableLiveData<Int> {
        return likesLiveData
    }

    fun getAssetLiveData(): MutableLiveData<ArticleAsset> {
        return assetLiveData
    }

    fun getCountLiveData(): MutableLiveData<Int> {
        return countLiveData
    }

    /**
     * Both values are posted only if the count fetch succeeds. For example, updateCounts(7, 3)
     * with a fetched count of 5 posts 5 and 3, while a failure posts neither.
     */
    fun updateCounts(assetId: Long, likesCount: Int) {
        articleRepository
                .getLikesCount(assetId)
                .subscribe { result ->
                    result.fold(CountErrorIgnorer.instance) { count ->
                        countLiveData.postValue(count)
                        likesLiveData.postValue(likesCount)
                    }
                }
    }

    /**
     * Unlike posts no likes value itself; likesLiveData changes only through updateCounts.
     */
    fun unlikeAsset(assetId: String, articleId: String) {
        articleRepository
                .deleteLike(assetId, articleId)
                .subscribe { result ->
                    result.fold(UnlikeErrorIgnorer.instance) { asset ->
                        updateCounts(assetId.toLong(), asset.likesCount)
                    }
                }
    }
}
