/*
 * Keeps an image's versions in a map keyed by name and writes them to a Parcel by hand as a count
 * followed by key/version pairs. The Parcel constructor reads them back in that order through
 * readMapFromParcel. The images getter builds a height-sorted list once and caches it.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.internal.LinkedTreeMap
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap

class ImageVersions2 : Parcelable {

  /**
   * Transient, so the cache is left out of serialization; images rebuilds it on first use.
   */
  @Transient
  private var imageVersionList: List<ImageVersion2>? = null

  val versions: MutableMap<String, ImageVersion2> = LinkedTreeMap()

  constructor()

  constructor (versions: Map<String, ImageVersion2>) {
    setVersions(versions)
  }

  constructor (parcel: Parcel) {
    setVersions(readMapFromParcel(parcel))
  }

  fun setVersions(versions: Map<String, ImageVersion2>) {
    this.versions.clear()
    this.versions.putAll(versions)
  }

  /**
   * The list is built only on the first call, so a later setVersions does not change what this
   * returns.
   */
  val images: List<ImageVersion2>?
    get() {
    if (imageVersionList == null) {
      imageVersionList = ArrayList(versions.values)

      Collections.sort(imageVersionList!!, ImageVersionHeightComparator())
    }

    return imageVersionList
  }

  class ImageVersionHeightComparator : Comparator<ImageVersion2> {
    override fun compare(lhs: ImageVersion2, rhs: ImageVersion2): Int {
      // Sorts by height, smallest first: heights 720, 240, 480 come out as 240, 480, 720.
      return if (lhs.height < rhs.height) -1 else if (lhs.height == rhs.height) 0 else 1
    }
  }

  fun readMapFromParcel(input: Parcel): Map<String, ImageVersion2> {

    val providers = HashMap<String, ImageVersion2>()

    val n = input.readInt()

    // Pairs with a null key or version are dropped, so the map may hold fewer than n entries.
    for (i in 0..n - 1) {
      val key = input.readString()
      val value = input.readParcelable<ImageVersion2>(ImageVersion2::class.java.classLoader)
      if (key != null && value != null) {
        providers[key] = value
      }
    }

    return providers
  }

  fun writeMapToParcel(out: Parcel, map: Map<String, Parcelable>, flags: Int) {
    val size = map.size
    out.writeInt(size)

    for ((key, value) in map) {
      out.writeString(key)
      out.writeParcelable(value, flags)
    }
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    writeMapToParcel(parcel, versions, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Equality and hash use only the versions map, not the cached list.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ImageVersions2

    if (versions != other.versions) return false

    return true
  }

  override fun hashCode(): Int {
    return versions.hashCode()
  }

  override fun toString(): String {
    return "ImageVersions2(versions=$versions, imageVersionList=$imageVersionList)"
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<ImageVersions2> = object : Parcelable.Creator<ImageVersions2> {
      override fun createFromParcel(parcelable: Parcel): ImageVersions2 {
        return ImageVersions2(parcelable)
      }

      override fun newArray(size: Int): Array<ImageVersions2?> {
        return arrayOfNulls(size)
      }
    }
  }
}
