/*
 * Uploads a device report once, until a success is recorded. logDeviceInfo checks a private
 * preference flag and, if it is unset, posts the JSON from getPhoneInfoString on a new thread. The
 * flag is set only after an HTTP 200, so failed or rejected uploads are tried again on the next
 * call. getPhoneInfoString adds a type tag and the saved device id from AppUtils.getDeviceUUID to
 * the caller's JSON.
 */
package com.almevia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class DeviceInfo
{
	private static final String KEY_LOG_DEVICE = "logDevice";

	public static String sGpuModel = null;

	public static void logDeviceInfo(final Activity activity, final String jsonInfo)
	{
		final SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		// The flag is read before the thread starts, so calls made while an upload is still
		// running each start another upload.
		if (!pref.getBoolean(KEY_LOG_DEVICE, false))
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// A null from getPhoneInfoString throws here, inside the try, so nothing
						// is sent and the flag stays unset.
						String str = getPhoneInfoString(activity, jsonInfo).toString();
						String data = URLEncoder.encode(str, "UTF-8");

						URL url = new URL(URL_LOG_DEVICE_INFO);
		                HttpURLConnection conn = (HttpURLConnection)url.openConnection();

		                conn.setRequestMethod("POST");
		                conn.setDoOutput(true);

		                OutputStream out = conn.getOutputStream();

		                // The body is form-style: "json=" followed by the URL-encoded JSON.
		                out.write(("json=" + data).getBytes("UTF-8"));
		                out.close();

		                // getResponseCode sends the request and waits for the status; any network
		                // error jumps to the empty catch.
		                int status = conn.getResponseCode();
		                conn.disconnect();

		                if (status == HttpURLConnection.HTTP_OK)
		                {
		                	SharedPreferences.Editor editor = pref.edit();
		                    editor.putBoolean(KEY_LOG_DEVICE, true);
		                    // commit writes synchronously; this runs on the worker thread, not the
		                    // UI thread.
		                    editor.commit();
		                }
					}
					catch (Exception e)
					{
					}
				}
			}.start();
		}
	}

	/**
	 * Returns null when jsonInfo does not parse as a JSON object; existing "type" and "device_id"
	 * keys are overwritten.
	 */
	public static String getPhoneInfoString(Activity activity, String jsonInfo)
	{
		try
    	{
    		JSONObject json = new JSONObject(jsonInfo);
    		json.put("type", "logDeviceInfo");
    		json.put("device_id", AppUtils.getDeviceUUID(activity));

			return json.toString();
    	}
		catch (Exception e)
    	{
    		return null;
    	}
	}

	private static final String URL_LOG_DEVICE_INFO =  "http://log.studio.example/p16s/p16s_main/logInfo.php";
}
