/*
 * One poll option with its text, a mutable vote count and a voted flag.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class Question(val id: Long,
               val content: String ,
               var voted: Boolean,
               var votesCount: Int)
