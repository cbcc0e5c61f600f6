/*
 * Composite JsonInterceptor that pipes a JSONObject through the chain in insertion order.
 */
package app.ads

import org.json.JSONObject

class JsonInterceptorChain: JsonInterceptor {

    val chain = ArrayList<JsonInterceptor>()

    override fun process(response: JSONObject): JSONObject {
        var jsonResponse = response
        chain.forEach {
            jsonResponse = it.process(jsonResponse)
        }
        // With an empty chain, returns the input object itself.
        return jsonResponse
    }
}
