/*
 * Stores archive items as JSON strings in the app's default SharedPreferences. A Gson instance
 * with Joda-Time adapters handles LocalDate, LocalTime and DateTime fields. Single items and lists
 * use separate key prefixes, each followed by an id the caller supplies, so a load must pass the
 * same suffix that the matching save used.
 */
package app.archive.repository

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

import uk.co.valroro.disciple.core.kernel.serialization.DateTimeSerializer
import uk.co.valroro.disciple.core.kernel.serialization.LocalDateSerializer
import uk.co.valroro.disciple.core.kernel.serialization.LocalTimeSerializer
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem

class ArchiveStorage(private val application: Application) {

    private val archiveItemsKey = "ARCHIVE_ITEMS"
    private val archiveItemKey = "ARCHIVE_ITEM"

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
        .registerTypeAdapter(LocalTime::class.java, LocalTimeSerializer())
        .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
        .create()

    /**
     * A null folderId is joined as the text "null", so saving with null and loading with "null"
     * reach the same entry.
     */
    fun saveArchiveItem(archveItem: ArchiveItem, folderId: String?) {
        val json = gson.toJson(archveItem)
        val editor = preferences.edit().putString(archiveItemKey + folderId, json)
        // commit writes synchronously and blocks the calling thread until the write finishes; its
        // boolean result is ignored.
        editor.commit()
    }

    fun saveArchiveItems(archiveItems: List<ArchiveItem>, key: String) {
        val json = gson.toJson(archiveItems)
        val editor = preferences.edit().putString(archiveItemsKey + key, json)
        editor.commit()
    }


    fun loadArchiveItem(id: String): ArchiveItem? {
        // No entry under the prefix plus id gives null here, and the method then returns null.
        val json = preferences.getString(archiveItemKey + id, null)
        if (json != null) {
            return gson.fromJson(json, ArchiveItem::class.java)
        }
        return null
    }

    fun loadArchiveItems(key: String): List<ArchiveItem> {
        // With no stored entry, the default "[]" parses to an empty list, so a missing key yields
        // an empty result rather than null.
        val json = preferences.getString(archiveItemsKey + key, "[]")
        val listType = ArchiveItemListType()
        // The cast depends on ArchiveItemListType carrying the generic element type, so Gson
        // builds ArchiveItem objects rather than plain maps.
        return gson.fromJson<Any>(json, listType.type) as List<ArchiveItem>
    }
}
