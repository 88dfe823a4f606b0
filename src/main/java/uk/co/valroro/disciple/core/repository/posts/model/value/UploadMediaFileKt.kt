/*
 * True when any upload in the list has a type other than GIF.
 */
@file:JvmName("UploadMediaFileKt")

package uk.co.valroro.disciple.core.repository.posts.model.value

fun List<UploadMediaFile>.hasLazyMedia() = any { it.type != UploadMediaFileType.GIF }
