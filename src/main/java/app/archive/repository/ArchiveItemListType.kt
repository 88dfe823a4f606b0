package app.archive.repository

import com.google.gson.reflect.TypeToken

import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem

// Gson type token for deserializing a stored list of archive items.
class ArchiveItemListType() : TypeToken<List<ArchiveItem>>()
