package app.analytics

import app.resources.result.Result
import app.resources.domain.service.analytics.AnalyticsDataSource
import l.c.g_2
import l.c.p.f_2
import p.g0
import s.t_2
import uk.co.valroro.disciple.backend.service.analytics.AnalyticsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

class AnalyticsRemoteSource(private val retrofit: AnalyticsServiceRetrofit) : AnalyticsDataSource {

    /**
     * redirectParams may be null and is forwarded unchanged; an empty string is appended as the
     * final argument.
     */
    override fun sendLegacyEvent(eventType: String, resourceType: String, resourceId: String, redirectParams: Map<String, String>?): g_2<Result<BasicError, g0>> {
        return retrofit.sendEventOld(eventType, resourceType, resourceId, redirectParams, "")
                .F(ResponseMapper)
    }

    /**
     * The response is mapped by AvatarResponseMapper, so the Success value holds a
     * CreateAvatarResponseDto even though the declared type says g0.
     */
    override fun sendEvent(url: String, analyticsDataDto: SendAnalyticsDataDto): g_2<Result<BasicError, g0>> {
        return retrofit.sendEvent(url, analyticsDataDto)
                .F(AvatarResponseMapper)
    }

    /**
     * The cast is unchecked: a Success holding a CreateAvatarResponseDto is treated as holding g0,
     * so code that reads the value as g0 can fail at run time.
     */
    object AvatarResponseMapper : f_2<CreateAvatarResponseDto, Result<BasicError, g0>> {
        override fun apply(it: CreateAvatarResponseDto): Result<BasicError, g0> {
            return Result.Success(it) as Result<BasicError, g0>
        }
    }

    /**
     * Likewise wraps the whole t_2 wrapper, not its g0 body, behind an unchecked cast.
     */
    object ResponseMapper : f_2<t_2<g0>, Result<BasicError, g0>> {
        override fun apply(it: t_2<g0>): Result<BasicError, g0> {
            return Result.Success(it) as Result<BasicError, g0>
        }
    }
}
