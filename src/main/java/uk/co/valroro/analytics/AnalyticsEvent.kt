/*
 * Holds a named analytics event with string attributes, a random id and a creation time in
 * milliseconds, and lets Android pass it between components as a Parcelable. The Parcel
 * constructor must read fields in the same order writeToParcel writes them: name, attributes, id,
 * then time.
 */
package uk.co.valroro.analytics

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/***
 * This class is responsible for storing the data to be used for collecting the analytics
 */
class AnalyticsEvent(val name: String, private var attributes: HashMap<String, String> = HashMap()) : Parcelable{

    fun getAttributes() = attributes

    fun setAttributes(attributesList: HashMap<String, String>) {

        attributes = attributesList
    }

    public var id = UUID.randomUUID().toString()
    private var at = System.currentTimeMillis()

    constructor(source: Parcel): this(
            source.readString()!!,
            source.readSerializable() as HashMap<String, String>) {
        // Construction gives every event a fresh id and timestamp, so these reads overwrite them
        // and a restored event keeps the values it was written with.
        id = source.readString()!!
        at = source.readLong()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeSerializable(attributes)
        writeString(id)
        writeLong(at)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnalyticsEvent> = object : Parcelable.Creator<AnalyticsEvent> {
            override fun createFromParcel(source: Parcel): AnalyticsEvent = AnalyticsEvent(source)
            override fun newArray(size: Int): Array<AnalyticsEvent?> = arrayOfNulls(size)
        }
    }
}
