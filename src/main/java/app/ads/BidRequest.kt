/*
 * Specialises BaseRequest into two behaviours, chosen by which constructor runs. The six-argument
 * constructor sets variant 0, which sends the JSON body as UTF-8 with JSON headers. The
 * seven-argument constructor sets variant 1, which reads the reply as a JSON object and turns a
 * parse failure into a no-bid error. Every other path falls through to BaseRequest.
 */
package app.ads

import app.errors.ErrorCode
import app.network.ParsedResponse
import app.render.ElementFactory
import com.chartboost.sdk.internal.Model.CBError
import org.json.JSONException
import org.json.JSONObject

class BidRequest : BaseRequest {

    // 0: request that sends the JSON body, 1: request that parses the bid response
    val variant: Int

    constructor(
        path: String,
        httpMethod: String,
        body: RequestCallback2?,
        maxAttempts: Int,
        react: RequestCallback,
        scoreWeighted: EventSource
    ) : super(path, httpMethod, body, maxAttempts, react, scoreWeighted) {
        // Set once here; the when branches below read it to pick their behaviour.
        variant = 0
    }

    constructor(
        path: String,
        httpMethod: String,
        body: RequestCallback2?,
        maxAttempts: Int,
        react: RequestCallback,
        scoreWeighted: EventSource,
        parametric: Int
    ) : super(path, httpMethod, body, maxAttempts, react, scoreWeighted, parametric) {
        // The extra parametric argument goes on to the base constructor, and only this form
        // selects response parsing.
        variant = 1
    }

    override fun buildRequest(): ElementFactory {
        return when(variant) {
            0 -> {
                val headers = mapOf(
                    "Accept" to "application/json",
                    "X-Chartboost-Client" to "Chartboost-Android-SDK  9.8.3",
                    "X-Chartboost-API" to "9.8.3"
                )

                // A null jsonBody gives a null body array, so the request goes out with no body.
                ElementFactory(headers, jsonBody?.toString()?.toByteArray(Charsets.UTF_8), "application/json")
            }
            else -> super.buildRequest()
        }
    }

    override fun parseServerResponse(response: HttpResponse?): ParsedResponse {
        return when(variant) {
            1 -> {
                try {
                    // A null response or null data parses an empty string, which throws
                    // JSONException and so lands in the no-bid branch.
                    val jsonBR =  JSONObject(String(response?.data ?: ByteArray(0), Charsets.UTF_8))
                    ParsedResponse(3, jsonBR, null)
                } catch (e: JSONException) {
                    SdkLog.logWarning("parseServerResponse", e)
                    // A malformed body becomes HTTP_NOT_FOUND with a null JSON; both outcomes keep
                    // the same first ParsedResponse argument.
                    val error = CBError(ErrorCode.HTTP_NOT_FOUND, "No Bid")
                    ParsedResponse(3, null, error)
                }
            }
            else -> super.parseServerResponse(response)
        }
    }

    private fun prepare() {

    }

    override fun finish() {
        when(variant) {
            1 -> {
                // the bid response variant has nothing to finish
            }
            else -> super.finish()
        }
    }
}
