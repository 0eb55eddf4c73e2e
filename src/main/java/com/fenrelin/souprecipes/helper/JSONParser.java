package com.fenrelin.souprecipes.helper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	// Downloads the given URL and parses the body; an empty object when it can't be read,
	// so that the callers' JSONException handling takes the failure
	public JSONObject getJSONFromUrl(String url) {
		try {
			// Android refuses network access on the main thread, so call this from a background
			// task.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream is = conn.getInputStream()) {
				byte[] buffer = new byte[8192];
				for (int n; (n = is.read(buffer)) != -1;)
					body.write(buffer, 0, n);
			}
			// The whole body is read first and decoded as UTF-8, whatever charset the response
			// declares.
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			Log.e("JSON Parser", "Error reading " + url + ": " + e);
			return new JSONObject();
		}
	}
}
