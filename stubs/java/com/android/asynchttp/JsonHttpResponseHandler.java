/*
 * Stand-in for the HTTP library's JSON handler, which no registry serves: the body is parsed and
 * handed to onSuccess(JSONObject); a body that is not a JSON object goes to onFailure.
 */
package com.android.asynchttp;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(String content) {
		JSONObject response;
		try {
			response = new JSONObject(content);
		} catch (JSONException e) {
			onFailure(e);
			return;
		}
		onSuccess(response);
	}

	public void onSuccess(JSONObject response) {
	}
}
