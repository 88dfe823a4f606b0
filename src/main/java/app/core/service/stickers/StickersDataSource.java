/*
 * Fetches every sticker pack in a single response DTO, wrapped in a Result so failures can arrive
 * as BasicError values.
 */
package app.core.service.stickers;

import app.resources.result.Result;
import io.reactivex.Single;
import uk.co.valroro.disciple.core.kernel.model.value.BasicError;
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto;

/**
 * The sticker packs as the server sends them (StickersRemoteSource). One interface under many names:
 * app.resources.domain.service.stickers and app.service.stickers import it too; Kotlin callers read
 * getStickerPacks() as the property stickerPacks.
 */
public interface StickersDataSource {
    Single<Result<BasicError, StickerPackResponseDto>> getStickerPacks();
}
