/*
 * Receives either a nullable error message or a nullable JSON click payload.
 */
package app.network

import org.json.JSONObject

interface ClickCallback {
    fun onError(errorMsg: String?)
    fun onClick(clickJson: JSONObject?)
}
