/*
 * Runs a response through each filter in the list, in list order, and passes every filter's output
 * on to the next.
 */
package app.network

import org.json.JSONObject

class ResponseChain : ResponseFilter<JSONObject> {
    val interceptors: MutableList<ResponseFilter<JSONObject>> = mutableListOf()

    override fun transform(response: JSONObject): JSONObject {
        // With an empty list, fold returns the same input object unchanged.
        return interceptors.fold(response) { json, interceptor -> interceptor.transform(json) }
    }
}
