/*
 * Mutable holder for a list of music albums, empty by default.
 */
package app.music.album

import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class AlbumList(var musicAlbums: List<MusicAlbum> = ArrayList())
