/*
 * Sends one URL-encoded form POST on an AsyncTask and reports either a parsed JSON object or an
 * error string through a callback on the main thread. sendRequest starts HttpRequestAsyncTask,
 * whose doInBackground builds the shared _httpPost, picks a plain or HTTPS client and parses a 200
 * response. onPostExecute or onCancelled then delivers the outcome. When the timeout is positive,
 * a Timer calls abort, which aborts the in-flight post and cancels the task, so the caller sees an
 * abort failure. _httpPost, _asyncTask and _timer are touched by the worker thread, the timer
 * thread and the main thread.
 */
package com.evvinex.playparksdk.internal.utils.http;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.RalvitecSDKInternal;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest {

	public static final String LOG_TAG = "HttpRequest";
	private HttpPost _httpPost;
	private HttpRequestAsyncTask _asyncTask;
	/**
	 * Delay in milliseconds handed to Timer.schedule; 0 or a negative value means no timer is
	 * started.
	 */
	private int _requestTimeOut = 0;
	private Timer _timer;
	/**
	 * Fixed at construction; true routes every request through getHttpsClient.
	 */
	private boolean _isHttpSecureMode = false;

	public HttpRequest(boolean isHttpSecureMode) {
		_isHttpSecureMode = isHttpSecureMode;
	}

	public int getTimeout() {
		return _requestTimeOut;
	}

	public void setTimeout(int timeout) {
		this._requestTimeOut = timeout;
	}

	public void sendRequest(String url, List<NameValuePair> nameValuePairs,
			HttpRequestCallback callback) {
		// Each call replaces _asyncTask, so abort only reaches the most recently started request.
		_asyncTask = new HttpRequestAsyncTask(url, nameValuePairs, callback);
		_asyncTask.execute();
	}

	public void abort() {
		// If no post has been built yet, or a finished request has cleared it, abort does nothing,
		// not even cancelling the task.
		if (_httpPost != null) {
			_httpPost.abort();
			if (_asyncTask != null) {
				// Once cancelled, AsyncTask runs onCancelled instead of onPostExecute, so the
				// callback receives the abort error even if doInBackground still returns a result.
				_asyncTask.cancel(true);
			}
		}
	}

	/**
	 * Registers only the https scheme on port 443, with the platform's default SSL socket factory
	 * and a single-connection manager; any failure while building it falls back to a default
	 * client.
	 */
	private HttpClient getHttpsClient() {
		HttpClient client;
		try {
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			registry.register(new Scheme("https", socketFactory, 443));
			HttpParams params = new BasicHttpParams();
			SingleClientConnManager clientConnManager = new SingleClientConnManager(params,
					registry);
			client = new DefaultHttpClient(clientConnManager, params);
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "getHttpsClient.exeption : ", e);
			client = new DefaultHttpClient();
		}

		return client;
	}

	private void startRequestTimeoutTask() {
		// Cancelling any previous timer first keeps at most one pending timeout per instance.
		stopRequestTimeoutTask();
		_timer = new Timer();
		_timer.schedule(new RequestTimeoutTask(), _requestTimeOut);
	}

	private void stopRequestTimeoutTask() {
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}

	}

	private class RequestTimeoutTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own thread, not on the main thread.
			abort();
		}

	}

	private class HttpRequestAsyncTask extends AsyncTask<Void, Void, JsonObject> {
		String url;
		HttpRequestCallback callback;
		List<NameValuePair> nameValuePairs;
		String errorMessage;

		public HttpRequestAsyncTask(String url, List<NameValuePair> nameValuePairs,
				final HttpRequestCallback callback) {
			this.url = url;
			this.nameValuePairs = nameValuePairs;
			this.callback = callback;
		}

		@Override
		protected JsonObject doInBackground(Void... params) {

			Log.d(LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> url: " + url);

			// A task cancelled before it starts skips the request entirely, and the cancellation
			// is reported through onCancelled.
			if (isCancelled()) {
				return null;
			}

			JsonObject jsonObj = null;

			if (_requestTimeOut > 0) {
				startRequestTimeoutTask();
			}

			_httpPost = new HttpPost(url);
			_httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;");

			HttpClient client = null;
			try {
				// The encoding constructor can throw UnsupportedEncodingException, which is an
				// IOException and is handled below.
				_httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				if (_isHttpSecureMode) {
					client = getHttpsClient();
				}
				else {
					client = new DefaultHttpClient();
				}

				// Blocking call; aborting _httpPost from the timer thread makes it throw, and the
				// exception lands in one of the catch blocks.
				HttpResponse httpResponse = client.execute(_httpPost);
				StatusLine statusLine = httpResponse.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				Log.d(LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> statusCode: " + statusCode);

				// Any status other than 200 leaves jsonObj null with no errorMessage, so the
				// caller gets the ERROR_CODE_HTTP_TIME_OUT message.
				switch (statusCode) {
				case HttpStatus.SC_OK:
					HttpEntity httpEntity = httpResponse.getEntity();
					if (httpEntity != null) {
						String responseBody = EntityUtils.toString(httpEntity);
						Log.d(LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> responseBody: "
								+ responseBody);

						try {
							JsonParser jsonParser = new JsonParser();
							JsonElement jsonElem = jsonParser.parse(responseBody);

							if (jsonElem != null) {
								// getAsJsonObject throws IllegalStateException when the body is
								// valid JSON but not an object, such as an array, and the
								// RuntimeException catch below handles that.
								jsonObj = jsonElem.getAsJsonObject();
							}

						}
						catch (JsonParseException e) {
							_httpPost.abort();
							errorMessage = RalvitecSDKInternal.INSTANCE
									.getFailureMessage(
											PPSConstants.ERROR_CODE_EXCEPTION,
											e.getMessage());
							Log.e(LOG_TAG,
									"HttpRequestAsyncTask.doInBackground ==> Json parsing error: "
											+ url, e);
						}
					}
				default:
					break;
				}
			}
			catch (IOException e1) {
				_httpPost.abort();
				errorMessage = RalvitecSDKInternal.INSTANCE.getFailureMessage(
						PPSConstants.ERROR_CODE_EXCEPTION, e1.getMessage());
				Log.e(LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> IOException for URL: "
						+ url, e1);
			}
			catch (RuntimeException e2) {
				_httpPost.abort();
				errorMessage = RalvitecSDKInternal.INSTANCE.getFailureMessage(
						PPSConstants.ERROR_CODE_EXCEPTION, e2.getMessage());
				Log.e(LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> RuntimeException for URL: "
						+ url, e2);
			}
			catch (Exception ex) {
				_httpPost.abort();
				errorMessage = RalvitecSDKInternal.INSTANCE.getFailureMessage(
						PPSConstants.ERROR_CODE_EXCEPTION, ex.getMessage());
				Log.e(LOG_TAG, "HttpRequestAsyncTask.doInBackground ==> Exception for URL: " + url,
						ex);
			}
			finally {
				if (client != null) {
					// A new client is created for every request, so shutting down its connection
					// manager here releases its connections whether the request succeeded or
					// failed.
					client.getConnectionManager().shutdown();
				}
			}

			return jsonObj;

		}

		@Override
		protected void onPostExecute(JsonObject result) {
			// Runs on the main thread; stopping the timer first keeps it from aborting a request
			// that has already finished.
			stopRequestTimeoutTask();
			if (callback != null) {
				if (result != null) {
					callback.onSuccess(result);
				} else {
					String error;
					if (errorMessage != null) {
						error = errorMessage;
					} else {
						// Also reached for a 200 response with no entity, since that path neither
						// sets errorMessage nor produces an object.
						error = RalvitecSDKInternal.INSTANCE
								.getFailureMessage(
										PPSConstants.ERROR_CODE_HTTP_TIME_OUT,
										"Server unreachable, please checking network connection");
					}

					callback.onFailure(error);
				}
			}
			// Cleared so that a later abort call finds no post and does nothing.
			_httpPost = null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			stopRequestTimeoutTask();
			if (callback != null) {
				String errorMsg = RalvitecSDKInternal.INSTANCE.getFailureMessage(
						PPSConstants.ERROR_CODE_HTTP_ABORT, "Http request is abort");
				callback.onFailure(errorMsg);
			}
			_httpPost = null;
			_asyncTask = null;
		}

	}

	/**
	 * Subclasses must implement onSuccess, while onFailure by default only logs, so a caller has
	 * to override it to react to errors; both are invoked on the main thread.
	 */
	public static abstract class HttpRequestCallback {
		public abstract void onSuccess(JsonObject jsonObj);

		public void onFailure(String error) {
			Log.e(LOG_TAG, "onFailure: " + error);
		}
	}

}
