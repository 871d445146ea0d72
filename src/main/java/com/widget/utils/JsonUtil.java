/*
 * Posts form parameters to a URL and returns the response body as text, and separately flattens a
 * JSON object into a four-key string map. An instance is set up with setUrl and addParams before
 * getJsonObject sends the request. The parameter list lives as long as the instance and is never
 * cleared, so a second call sends the same parameters again.
 */
package com.widget.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/***
 * json解析
 */
public class JsonUtil {
	private String url;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/***
	 * 获得JsonObject
	 * 
	 * @return
	 */
	public String getJsonObject() {
		// Stays empty unless the server answers 200, and also on any exception, so callers cannot
		// tell a failure from an empty body.
		String result = "";
		try {
			FileUtil.StrictMode();
			HttpClient hc = new DefaultHttpClient();
			HttpPost hp = new HttpPost(url);
			// With no parameters, the POST carries no body.
			if (params.size() > 0) {
				hp.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			// Runs on the calling thread and blocks until the response arrives.
			HttpResponse hr = hc.execute(hp);
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(hr.getEntity(), HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/***
	 * add param to request
	 * 
	 * @param name
	 * @param value
	 */
	public void addParams(String name, Object value) {
		// Any value is stored as its String.valueOf text, so null becomes "null".
		params.add(new BasicNameValuePair(name, String.valueOf(value)));
	}

	/***
	 * 获成Map<String, String>s
	 * 
	 * @param JSONStr
	 * @return
	 */
	public static HashMap<String, String> getJsonExtras(String JSONStr) {
		HashMap<String, String> hm = new HashMap<String, String>();
		String name = null;
		String url = null;
		String pic = null;
		String type = null;

		try {
			JSONTokener jsonParser = new JSONTokener(JSONStr);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject.has("url")) {
				url = jsonObject.getString("url");
				if ("".equals(url)) {
					url = null;
				}
			}
			if (jsonObject.has("name")) {
				name = jsonObject.getString("name");
				if ("".equals(name)) {
					name = null;
				}
			}

			if (jsonObject.has("pic")) {
				pic = jsonObject.getString("pic");
				if ("".equals(pic)) {
					pic = null;
				}
			}
			if (jsonObject.has("type")) {
				type = jsonObject.getString("type");
				if ("".equals(type)) {
					type = null;
				}
			}
			// All four keys are put even when absent, so missing or empty fields read back as
			// null: {"url":"","name":"a"} gives name "a" and null for the rest. A parse error
			// skips these puts and leaves the map empty.
			hm.put("type", type);
			hm.put("url", url);
			hm.put("pic", pic);
			hm.put("name", name);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return hm;
	}
}
