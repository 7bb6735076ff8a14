/*
 * Sends blocking HTTP GET, POST, PUT, DELETE and multipart POST requests with Apache HttpClient
 * and returns the response body as text. connect is the entry point: with no handler it calls
 * originalProcess on the caller's thread. originalProcess builds a client with timeouts, picks a
 * send method by type, which adds the app headers and body, and reads the body through getResult.
 * When no response is obtained, a retry popup is posted to the main looper and "" is returned.
 * Header values come from MainActivity statics and Prefs, and the shared sdf formatter is guarded
 * by synchronizing on it.
 */
package com.alnolia.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.alnolia.constructures.PopData;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.CommonUtil;
import com.alnolia.gajuna.utils.Logger;
import com.alnolia.gajuna.utils.PopupDialog;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.gajuna.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RestClient {
	
	// connection types.
	public static final int HTTP_TYPE_GET 				= 1;
	public static final int HTTP_TYPE_POST 				= 2;
	public static final int HTTP_TYPE_PUT 				= 3;
	public static final int HTTP_TYPE_DELETE 			= 4;
	
	// dialog message.
	public static final int PROGRESS_DIALOG_ID			= 1201;
	
	// socket timeout type.
	private static final int TIMEOUT_TYPE_CONNECTION		= 1000 * 10;

	// Progress Dialog
	public static ProgressDialog progressDialog = null;
	/**
	 * SimpleDateFormat is not thread-safe, so its one use in sendMultipart locks on it. SS prints
	 * milliseconds with at least two digits, so 7 ms gives "07" and 123 ms gives "123", and the
	 * name length varies.
	 */
	private static final SimpleDateFormat sdf 		= new SimpleDateFormat("yyyyMMddHHmmssSS");

	/**
	 * Adds three headers: platform "A;" plus the OS release, the device id from
	 * MainActivity.regid, and the user id stored under USER_ID (default ""). It reads
	 * MainActivity.mContext, not the context passed in.
	 */
	private static void setHeader(Context context, HttpUriRequest request) {
		request.addHeader("X-App-Platform", "A;" + Build.VERSION.RELEASE);
		request.addHeader("X-App-Device-ID", MainActivity.regid);
		request.addHeader("X-App-User-ID", Prefs.getString(MainActivity.mContext, "USER_ID", ""));
		
		Logger.i("heylee", "- Header device-Id " + MainActivity.regid +  " /  id : " + Prefs.getString(MainActivity.mContext, "USER_ID", "") +  " / OS : " + Build.VERSION.RELEASE);
	}
	
	/**
	 * Builds the same three header values as setHeader, as a map; changes to the headers have to
	 * be made in both places to stay matched.
	 */
	public static Map<String, String> getHeader(){
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("X-App-Platform", "A;" + Build.VERSION.RELEASE);
		headerMap.put("X-App-Device-ID", MainActivity.regid);
		headerMap.put("X-App-User-ID", Prefs.getString(MainActivity.mContext, "USER_ID", ""));
		return headerMap;
	}

	private static HttpClient createHttpClient(Context context,
			boolean isMultipart) {
		return getDefaultHttpClient(isMultipart);
	}

	/**
	 * Multipart uploads get 20 s for both connect and socket read, other requests 10 s. Turning
	 * expect-continue off sends the body without waiting for a 100 Continue reply.
	 */
	private static HttpClient getDefaultHttpClient(boolean isMultipart) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();

		params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		params.setParameter("http.protocol.expect-continue", false);

		int connectionTimeout = TIMEOUT_TYPE_CONNECTION;
		if (isMultipart) {
			connectionTimeout = 1000 * 20;
		}
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, connectionTimeout);
		params.setParameter("http.connection.timeout", connectionTimeout);
		params.setParameter("http.socket.timeout", connectionTimeout);
		return httpClient;
	}
	
	/**
	 * Blocking call, so callers on the UI thread would block it. Work is done only when handler is
	 * null; otherwise null is returned at once. Protocol or IO errors also give null, a missing
	 * response gives "", and otherwise the result is the body text.
	 */
	public static String connect(final Context context,
			 final String url,
			final int type,
			final Map<String, String> params,
			final boolean isMultipart,
			final Handler handler) {
		
		String result = null;
		
		// not use the thread.
		if (handler == null) {
			try {
				result = originalProcess(context, url, type, params,
						isMultipart);
			} catch (SocketTimeoutException e) {
				socketTimeout(context, e, url, type, params, isMultipart,
						handler);
			} catch (ClientProtocolException e) {
                   e.printStackTrace();
			} catch (IOException e) {
                  e.printStackTrace();	
			} 
		}
		return result;
	}

	// show a network error popup offering a retry.
	private static void reconnect(final Context context,
			final String url,
			final int type,
			final Map<String, String> params,
			final boolean isMultipart,
			final Handler handler) {
		// The handler is bound to the main looper so that the dialog is built on the UI thread.
		// sendEmptyMessage(100) runs handleMessage, and removeMessages(100) drops any copies
		// already queued. context must be a FragmentActivity to show the dialog and a MainActivity
		// for the close button, otherwise a ClassCastException is thrown.
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				PopData popData = new PopData(-1, context.getString(R.string.notice), context
						.getString(R.string.popup_network_error),
						context.getString(R.string.retry),
						context.getString(R.string.close), null, false);
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
				dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {		
					@Override
					public void Positive(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Retry runs connect again with the same arguments.
						connect(context, url, type, params, isMultipart, handler);
					}
					
					@Override
					public void Negative(DialogInterface dialog, int id) {
						// Close dismisses the dialog and ends the activity.
						dialog.dismiss();
						((MainActivity)context).finish();
					}
				});
				dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
				removeMessages(100);
			}

		}.sendEmptyMessage(100);
	}

	// default process on socket connection.
	private static String originalProcess(final Context context,
			final String url,
			final int type,
			final Map<String, String> params,
			final boolean isMultipart) throws ClientProtocolException, IOException {

		// create http client.
		final HttpClient httpClient = createHttpClient(context, isMultipart);

		HttpRequest request = null;
		HttpResponse response = null;
		
		String result = "";		

		// The trimmed URL is the one every send method and the log use.
		String trimStrUrl = url.trim();

		// Any type other than the four constants leaves response null, which leads to the retry
		// popup.
		switch (type) {
		case RestClient.HTTP_TYPE_GET:
			response = sendGet(context, httpClient, request, trimStrUrl);
			break;
		case RestClient.HTTP_TYPE_POST:
			if (isMultipart) {
				response = sendMultipart(context, httpClient, request, trimStrUrl,
						params);
			} else {
				response = sendPost(context, httpClient, request, trimStrUrl, params);
			}
			break;
		case RestClient.HTTP_TYPE_PUT:
			response = sendPut(context, httpClient, request, trimStrUrl, params);
			break;
		case RestClient.HTTP_TYPE_DELETE:
			response = sendDelete(context, httpClient, request, trimStrUrl);
			break;
		default:
			break;
		}
		
		// A non-200 response still counts as a response here: getResult returns "" for it and no
		// popup appears.
		if(response != null){
		Logger.d("heylee", "url " + trimStrUrl);
		// get result through string.
		result = getResult(context, response, trimStrUrl.trim(), null);

		Logger.d("heylee","result "+result);
		// close a connection.
		closeRequest(request);
		}else{
			// set callback on each Ui thread.
			reconnect(context, trimStrUrl, type, params, isMultipart, null);
			// The popup is posted asynchronously, so the caller gets "" before the user chooses
			// retry or close.
			return "";
		}

		return result;
	}

	// connection close.
	private static void closeRequest(HttpRequest request) {
		// close http connection.
		if (request instanceof HttpGet) {
			if (request != null) {
				((HttpGet) request).abort();
			}
		} else if (request instanceof HttpPost) {
			if (request != null) {
				((HttpPost) request).abort();
				
			}
		} else if (request instanceof HttpPut) {
			if (request != null) {
				((HttpPut) request).abort();
				
			}
		} else if (request instanceof HttpDelete) {
			if (request != null) {
				((HttpDelete) request).abort();
				
			}
		}
	}

	// get result from http response information.
	protected static String getResult(Context context,
			HttpResponse response, String url, Handler handler) {
		String result = "";

		// get status code.
		StatusLine statusLine = response.getStatusLine();
		// Only status 200 reads the body; a 404 or 500 returns "", the same as an empty 200 body.
		// A read error is printed and leaves "".
		int statusCode = statusLine.getStatusCode();
		Logger.d("heylee", "status Code " + statusCode);
		// check valid.
		if (statusCode == HttpStatus.SC_OK) {
			// when you GET from a server.
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					result = inputStreamToString(entity.getContent());
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		} 

		return result;
	}

	// set handler...
	private static void returnHandler(Map<String, Object> action, Handler handler) {
		// The map goes into a Bundle under "result". The cast requires a HashMap, so any other Map
		// type throws ClassCastException.
		if (handler != null) {
			Bundle data = new Bundle();
			Message message = handler.obtainMessage();
			data.putSerializable("result", (HashMap<String, Object>) action);
			message.setData(data);
			handler.sendMessage(message);
		}
	}

	private static void socketTimeout(Context context,
			SocketTimeoutException e, String url, int type, Map<String, String> params,
			boolean isMultipart, Handler handler) {

		// Does nothing without a handler. With one, it logs the timeout, creating a placeholder
		// exception if e is null, and offers the retry popup.
		if (handler != null) {
			Logger.log(e == null ? new SocketTimeoutException(
					"Network access failure.") : e);

			// set callback on each Ui thread.
			reconnect(context, url, type, params, isMultipart, handler);
		}
	}

	public static HttpResponse sendGet(Context context, HttpClient httpClient,
			HttpRequest request, String strUrl) throws ClientProtocolException, IOException {

		// The RuntimeException is only passed to Logger.log to record the URL; it is never thrown.
		Logger.log(new RuntimeException("Get URL : " + strUrl));

		request = new HttpGet(strUrl);
		setHeader(context, (HttpGet)request);
		
		return httpClient.execute((HttpGet) request);
	}

	public static HttpResponse sendPost(Context context, HttpClient httpClient,
			HttpRequest request, String strUrl, Map<String, String> params)
			throws ClientProtocolException, IOException {
		
		request = new HttpPost(strUrl);
		setHeader(context, (HttpPost)request);
		
		try {
			// setting parameters
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// params must be non-null and contain no null values, or toString throws. Values are
			// trimmed and form-encoded as UTF-8, so {"q":" a b "} is sent as q=a+b.
			Set<String> keys = params.keySet();
			StringBuilder sb = new StringBuilder();
			sb.append("Post params\n");
			for (String key : keys) {
				String value = params.get(key).toString().trim();
				nameValuePairs.add(new BasicNameValuePair(key, value));
				sb.append("key : ").append(key).append(", value : ")
						.append(value).append("\n");
			}

			Logger.log(new RuntimeException(sb.toString()));
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			
			((HttpPost) request).setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpClient.execute((HttpPost) request);
	}

	public static HttpResponse sendPut(Context context, HttpClient httpClient,
			HttpRequest request, String strUrl, Map<String, String> params)
			throws ClientProtocolException, IOException {

		request = new HttpPut(strUrl);
		setHeader(context, (HttpPut)request);
		
		try {
			// setting parameters
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Same as sendPost, but the body goes in a PUT request.
			Set<String> keys = params.keySet();
			StringBuilder sb = new StringBuilder();
			sb.append("Put params\n");
			for (String key : keys) {
				String value = params.get(key).toString().trim();
				nameValuePairs.add(new BasicNameValuePair(key, value));
				sb.append("key : ").append(key).append(", value : ")
						.append(value).append("\n");
			}

			Logger.log(new RuntimeException(sb.toString()));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			((HttpPut) request).setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpClient.execute((HttpPut) request);
	}

	public static HttpResponse sendDelete(Context context, HttpClient httpClient,
			HttpRequest request, String strUrl) throws ClientProtocolException, IOException {

		// DELETE carries no body, only the URL and headers.
		request = new HttpDelete(strUrl);

		Logger.log(new RuntimeException("Delete URL : " + strUrl));

		setHeader(context, (HttpDelete) request);
		
		return httpClient.execute((HttpDelete) request);
	}

	public static HttpResponse sendMultipart(Context context,
			HttpClient httpClient, HttpRequest request, String strUrl,
			Map<String, String> params) 
			throws ClientProtocolException, IOException {
		
		request = new HttpPost(strUrl);
		setHeader(context, (HttpPost)request);
		// Keep-Alive is requested only for multipart uploads, alongside their longer 20 s timeout.
		request.addHeader("Connection", "Keep-Alive");
		try {
			// A null boundary lets the library generate one, and browser-compatible mode with
			// UTF-8 sets how part headers are written.
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, 
					null, Charset.forName("UTF-8"));
			// The "image" text is decoded to a Bitmap, re-encoded as JPEG and attached as a file
			// named after the current timestamp. The loop below also sends it as an ordinary text
			// field.
			String strImage = params.get("image");
			
			// the image file for upload.
			if (strImage != null) {
				Bitmap bmImage = CommonUtil.StringToBitMap(strImage);
				String strName;
				synchronized (sdf) { strName = sdf.format(new Date()) + ".jpg"; }
				ByteArrayBody bimg = new ByteArrayBody(BitmapByteArray(bmImage), strName);
				multipartEntity.addPart("image", bimg);
			}

			Set<String> keys = params.keySet();
			StringBuilder sb = new StringBuilder();
			sb.append("Multipart form data\n");
			for (String key : keys) {
				// Unlike sendPost, values are not trimmed here, but keys are.
				String value = params.get(key).toString();
				multipartEntity.addPart(key.trim(), new StringBody(value,
						Charset.forName("UTF-8")));
				sb.append("key : ").append(key).append(", value : ")
						.append(value).append("\n");
			}
			Logger.log(new RuntimeException(sb.toString()));

			((HttpPost) request).setEntity(multipartEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpClient.execute((HttpPost) request);
	}

	private static boolean canNetworkAccess(Context context) {
		return Utils.isConnected(context);
	}

	private static boolean isAirplaneMode(Context context) {
		boolean isAirplane = false;
		try {
			// A non-zero airplane_mode_on setting means airplane mode is on. A missing setting
			// reads as 0, and any error is logged and gives false.
			int settings = Settings.System.getInt(context.getContentResolver(),
					"airplane_mode_on", 0);
			isAirplane = settings != 0;
		} catch (Exception e) {
			Logger.log(e);
			e.printStackTrace();
		}
		return isAirplane;
	}

	public static byte[] fileToByteArray(File file) {
		byte[] buffer = null;

		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// The buffer is the file's exact length, and the loop repeats because one read may
			// return fewer bytes than asked for.
			long length = file.length();

			if(length > Integer.MAX_VALUE) {
			    // File is too large
				Logger.log(new RuntimeException("File is too large."));
			}

			buffer = new byte[(int)length];

			// read until the buffer is full or the stream ends
			int offset = 0;
			int numRead = 0;
			while (offset < buffer.length
			&& (numRead=is.read(buffer, offset, buffer.length-offset)) >= 0) {
			    offset += numRead;
			}

			if (offset < buffer.length) {
			    // This exception is caught below, so a short read returns the partly filled
			    // buffer. A missing file returns null.
			    throw new IOException("Could not completely read file "+file.getName());
			}
		}
		catch(FileNotFoundException e)
		{
			Logger.log(e);
			e.printStackTrace();
		}
		catch(IOException e)
		{
			Logger.log(e);
			e.printStackTrace();
		} finally{
			if (is != null) {
				try {
					is.close();
				}
				catch(IOException e) {
					Logger.log(e);
					e.printStackTrace();
				}
			}
		}
			
		return buffer;
	}

	public static byte[] BitmapByteArray(Bitmap bmImage) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail, so uploads are larger. A null bitmap throws
		// NullPointerException here.
		bmImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static String inputStreamToString(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = "";
		// Reads UTF-8 line by line and ends each line with "\n", so "a\r\nb" becomes "a\nb\n".
		// Every line is also logged. Closing the reader also closes the stream.
		while ((line = br.readLine()) != null) {
			Logger.d(line);
			sb.append(line + "\n");
		}
		br.close();
		return sb.toString();
	}
}
