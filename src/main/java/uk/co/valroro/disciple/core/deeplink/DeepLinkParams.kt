/*
 * Turns a parsed deep-link path into a typed parameter object chosen by request type. create looks
 * up a constructor in paramsFactory and falls back to GenericId for any type not listed. Each
 * subclass then reads its values from the path segments by index, so segment 1 (the one after the
 * first) usually carries the id or key.
 */
package uk.co.valroro.disciple.core.deeplink

sealed class DeepLinkParams(val path: DeepLinkPath) {
    abstract val id: Long?

    class Messages(path: DeepLinkPath) : DeepLinkParams(path) {
        // For segments [messages, 15], conversationId is 15; a missing or non-numeric segment
        // gives null.
        val conversationId: Long? = path.safeLongParam(1)
        override val id: Long? = conversationId
    }

    class Friends(path: DeepLinkPath) : DeepLinkParams(path) {
        val friendId: Long? = path.safeLongParam(1)
        override val id: Long? = friendId
    }

    class Wall(path: DeepLinkPath, override val id: Long? = null) : DeepLinkParams(path) {
        val key: String? = path.safeParam(1)
    }

    class Post(path: DeepLinkPath) : DeepLinkParams(path) {
        override val id: Long? = path.safeParam(1)?.toLongOrNull()
        /**
         * For segments [posts, 42, comments, 7], id is 42 and commentId is "7"; segment 2 is never
         * read.
         */
        val commentId: String? = path.safeParam(3)
    }

    class Archive(path: DeepLinkPath) : DeepLinkParams(path) {
        /**
         * The id and the allcontent marker share segment 1, so "allcontent" yields a null id while
         * allContent() returns true.
         */
        override val id: Long? = path.safeLongParam(1)
        fun allContent(): Boolean = ALL_CONTENT == path.safeParam(1)
        fun hasParams(): Boolean = path.safeParam(1) != null
        companion object {
            private const val ALL_CONTENT = "allcontent"
        }
    }

    class HashTag(path: DeepLinkPath, override val id: Long? = null) : DeepLinkParams(path) {
        /**
         * Adds a leading '#' only when the segment contains none anywhere: "cats" becomes "#cats",
         * while "a#b" is returned unchanged.
         */
        fun hash(): String? = path.safeParam(1)?.let {
            if (!it.contains("#")) {
                "#$it"
            } else {
                it
            }
        }
    }

    class GenericId(path: DeepLinkPath) : DeepLinkParams(path) {
        override val id: Long? = path.safeLongParam(1)
    }

    companion object {
        /**
         * The lambdas pass only the path, so Wall and HashTag built here always keep their default
         * null id.
         */
        private val paramsFactory: Map<DeepLinkRequestType, (DeepLinkPath) -> DeepLinkParams> = mapOf(
            DeepLinkRequestType.MESSAGES to ::Messages,
            DeepLinkRequestType.FRIENDS to ::Friends,
            DeepLinkRequestType.WALLS to { path -> Wall(path) },
            DeepLinkRequestType.POSTS to ::Post,
            DeepLinkRequestType.FAN_WALLS to { path -> Wall(path) },
            DeepLinkRequestType.GROUPS to { path -> Wall(path) },
            DeepLinkRequestType.IMMERSIVE to { path -> Wall(path) },
            DeepLinkRequestType.ARCHIVE to ::Archive,
            DeepLinkRequestType.HASH_TAGS to { path -> HashTag(path) })

        private fun genericFactory(path: DeepLinkPath): DeepLinkParams = GenericId(path)

        /**
         * A type absent from paramsFactory resolves to genericFactory, producing a GenericId whose
         * id is the numeric segment 1 or null.
         */
        fun create(type: DeepLinkRequestType, path: DeepLinkPath): DeepLinkParams =
            paramsFactory.getOrElse(type, { ::genericFactory })(path)
    }
}
