/*
 * Converts a service image DTO into the kernel ImageFromApi model. The id is turned into a string,
 * and each entry of the versions map is passed through toImageVersion to build a keyed
 * ImageVersion2 map.
 */
package app.image.map

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.service.common.CommonImageVersionDto
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

object ImageMapper {

	fun toImage(image: CommonImageVersionsDto): ImageFromApi {
		return ImageFromApi(
			id = image.id.toString(),
			versions = ImageVersions2(
				versions = image.versions.entries.associate(::toImageVersion)
			)
		)
	}

	/**
	 * A null entry value still yields a version under its key. Its strings fall back to empty and
	 * its width and height to 0.
	 */
	fun toImageVersion(entry: Map.Entry<String, CommonImageVersionDto?>): Pair<String, ImageVersion2> {
		return Pair(
			first = entry.key,
			second = ImageVersion2(
				baseUrl = entry.value?.baseUrl.orEmpty(),
				thumbnailUrl = entry.value?.thumbnailUrl.orEmpty(),
				extension = entry.value?.extension.orEmpty(),
				mimeType = entry.value?.mimeType.orEmpty(),
				width = entry.value?.width ?: 0,
				height = entry.value?.height ?: 0
			)
		)
	}

}
