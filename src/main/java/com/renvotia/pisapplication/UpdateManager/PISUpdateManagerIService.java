/*
 * Checks a remote server for newer data packages (core engine, map, exhibit) and downloads them
 * into the app's external files directory under /renvotia/box. A check-update intent fetches the
 * remote version.json and a settings file. It compares the remote versions with the version.json
 * already on disk, or else with the versions kept in preferences. It then broadcasts, through
 * LocalBroadcastManager, a list of newer packages with their sizes. A request-to-download intent
 * sets per-package flags in instance fields and starts a DownloadTask, which reads those flags,
 * baseUrl, downloadDir and retriesLeft. The task streams each file to disk and either retries on
 * read/write errors or broadcasts that the update was downloaded.
 */
package com.renvotia.pisapplication.UpdateManager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvotia.pisapplication.PISAppClass;
import com.renvotia.pisapplication.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import unnamed.ConfigParser;
import unnamed.EngineConfig;
import unnamed.DataVersions;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class PISUpdateManagerIService extends IntentService {

	/**
	 * Attempts still allowed for the current download. It is set to 5 by the request action and
	 * decremented by startDownload before each attempt.
	 */
	private int retriesLeft;
	

	private static final String logTag = PISUpdateManagerIService.class
			.getName();

	/**
	 * Result codes returned by DownloadTask.downloadFiles and handled in onDownloadResult. Only
	 * RESULT_ERROR_READ_WRITE triggers a retry, and only RESULT_OK triggers the downloaded
	 * broadcast.
	 */
	public static final int RESULT_CONNECTION_FAIL = 2;
	public static final int RESULT_CONNECTION_TIMEOUT = 3;
	public static final int RESULT_DOWNLOAD_PATH_INVALID = 4;
	public static final int RESULT_MALFORMED_URL = 5;
	public static final int RESULT_INVALID_AUTHENTICATION = 6;
	public static final int RESULT_ERROR_READ_WRITE = 7;
	public static final int RESULT_OK = -1;

	/**
	 * Which files the next startDownload call asks for. They are set by the request action and all
	 * cleared once a download attempt ends without a retry.
	 */
	private boolean coreEngineNeeded;
	private boolean mapNeeded;
	private boolean exhibitNeeded;
	private boolean versionNeeded;

	/**
	 * Target folder for downloads, recomputed at the start of every handled intent. File names
	 * starting with "/" are appended to it directly.
	 */
	private String downloadDir;
	/**
	 * Server folder that all package and version file names are appended to. It is stored by both
	 * actions and read later on the DownloadTask's background thread.
	 */
	private String baseUrl;

	private DownloadTask downloadTask = null;
	private String pendingUrl;

	/**
	 * Versions announced by the server. A fetch failure replaces them with a default-constructed
	 * DataVersions.
	 */
	private DataVersions remoteVersion;

	/**
	 * Versions read from preferences, never left null after loading because a default instance
	 * replaces a missing one.
	 */
	private DataVersions localVersion;

	/**
	 * Versions parsed from the version.json previously downloaded into downloadDir, or null when
	 * that file is absent or unreadable. When present, it takes priority over localVersion.
	 */
	private DataVersions downloadedVersion;

	public PISUpdateManagerIService() {
		// IntentService uses this name for its worker thread, where each queued intent is handled
		// one at a time.
		super("PISUpdateManagerIService");

		downloadDir = null;
		downloadTask = null;
		pendingUrl = null;

	}
	
	/**
	 * Starts this service to perform action CheckUpdate with the given
	 * parameters. If the service is already performing a task this action will
	 * be queued.
	 * 
	 * @see IntentService
	 */
	public static void startCheckUpdate(Context context, String url) {
		// The intent is queued by IntentService and handled later in onHandleIntent on the worker
		// thread, so this returns immediately.
		Log.i(logTag, "PIS (intern) start Check Update");
		Intent intent = new Intent(context, PISUpdateManagerIService.class);
		intent.setAction(ACTION_CHECKUPDATE);
		intent.putExtra(EXTRA_URL, url);

		context.startService(intent);
	}

	public void notifyUpdateToDownload(Context context,
			ArrayList<String> filesToUpdate) {
		Log.i(logTag, "PIS (intern) notify Update To Download");
		// putCharSequenceArrayListExtra needs an ArrayList of CharSequence, hence the copy.
		// Entries look like "map:2441"; an empty list means nothing is newer.
		ArrayList<CharSequence> copy = new ArrayList<CharSequence>(
				filesToUpdate);
		Intent intent = new Intent();

		intent.setAction(ACTION_UPDATETODOWNLOAD);
		intent.putCharSequenceArrayListExtra(EXTRA_LISTFILETOUPDATE, copy);
		

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Starts this service to perform action RequestToDownload with the given
	 * parameters. If the service is already performing a task this action will
	 * be queued.
	 * 
	 * @see IntentService
	 */
	public static void requestToDownload(Context context, String url) {
		// Queued like startCheckUpdate. The url must be the same base folder, because file names
		// such as "/map.zip" are appended to it.
		Log.i(logTag, "PIS (intern) request To Download");
		Intent intent = new Intent(context, PISUpdateManagerIService.class);
		intent.setAction(ACTION_REQUESTTODOWNLOAD);
		intent.putExtra(EXTRA_URL, url);

		context.startService(intent);
	}

	/**
	 * Sent only after a download attempt returns RESULT_OK.
	 */
	public void notifyDownloaded(Context context) {
		Log.i(logTag, "Test envoie");
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATEDOWNLOADED);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Registers all four actions. This class broadcasts UPDATETODOWNLOAD and UPDATEDOWNLOADED; the
	 * other two actions reach the service through startService.
	 */
	public static IntentFilter makeUpdateManagerIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATETODOWNLOAD);
		intentFilter.addAction(ACTION_REQUESTTODOWNLOAD);
		intentFilter.addAction(ACTION_CHECKUPDATE);
		intentFilter.addAction(PISUpdateManagerIService.ACTION_UPDATEDOWNLOADED);
		return intentFilter;
	}

	private static final String ACTION_UPDATETODOWNLOAD = "com.renvotia.pisapplication.UpdateManager.action.UPDATETODOWNLOAD";
	private static final String ACTION_UPDATEDOWNLOADED = "com.renvotia.pisapplication.UpdateManager.action.UPDATEDOWNLOADED";
	private static final String ACTION_REQUESTTODOWNLOAD = "com.renvotia.pisapplication.UpdateManager.action.REQUESTTODOWNLOAD";
	private static final String ACTION_CHECKUPDATE = "com.renvotia.pisapplication.UpdateManager.action.CHECKUPDATE";

	private static final String EXTRA_LISTFILETOUPDATE = "com.renvotia.pisapplication.UpdateManager.extra.LISTFILETOUPDATE";
	private static final String EXTRA_URL = "com.renvotia.pisapplication.UpdateManager.extra.URL";

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// Recomputed for every intent, so both actions write to and read from the same box
			// folder.
			downloadDir = this.getExternalFilesDir(null) + "/renvotia/box";
			final String action = intent.getAction();
			if (ACTION_CHECKUPDATE.equals(action)) {
				final ArrayList<String> sizeFileToUpdate = new ArrayList<String>();
				final String url = intent.getStringExtra(EXTRA_URL);
				String versionUrl = url + "/version.json";
				String remoteSettings = url + "/planet-intus-sdk-settings.json";

				try {
					Log.i(logTag, "PIS ask check data version:" + versionUrl);
					remoteVersion = new DataVersions(fetchVersion(versionUrl));

					Log.i(logTag, "PIS ask check settings:" + remoteSettings);
					EngineConfig newSettings = new EngineConfig(fetchSettings(remoteSettings));
					// New settings are saved only when they carry a non-empty bundle update URL,
					// so an empty or unparsed settings file leaves the stored preferences
					// untouched.
					if (newSettings.getBundleUpdateUrl() != null
							&& newSettings.getBundleUpdateUrl().contentEquals(
									"") == false) {
						// apply changes
						newSettings.saveToPreferences(getApplicationContext());
					}
					Log.i(logTag, "PIS Application settings updated");
				} catch (IOException e) {
					// Keeps a non-null object so the comparisons below can still run after a
					// failed fetch.
					remoteVersion = new DataVersions(); // no version
																// available
					e.printStackTrace();
				}
				baseUrl = url;

				localVersion = DataVersions.loadFromPreferences(getApplicationContext());
				if(localVersion == null)
					localVersion = new DataVersions();
				
				// This is the same path the DownloadTask writes "/version.json" to, so a previous
				// successful download is detected here.
				String settingsFile = this.getExternalFilesDir(null)
						+ "/renvotia/box/version.json";
				File versionFile = new File(settingsFile);
				downloadedVersion = null;

				if (versionFile.exists()) {
					ConfigParser parser = new ConfigParser();
					try {
						FileInputStream fin = new FileInputStream(versionFile);
						parser.parseVersion(fin);
						downloadedVersion = parser.getVersionInfo();
						fin.close();
					} catch (IOException e) {
						Log.e(logTag, e.getMessage());
						downloadedVersion = null;
					}
				}

				Log.i(logTag,
						"version local ce:" + localVersion.getCoreEngineVersion());
				Log.i(logTag,
						"version local m:" + localVersion.getMapVersion());
				Log.i(logTag,
						"version local ex:" + localVersion.getExhibitVersion());

				// A version.json on disk wins over the preferences values as the baseline for
				// comparison.
				if(downloadedVersion != null) {
					Log.i(logTag, "PIS version downloaded not null");
					// Up to date only if every remote component version is less than or equal to
					// the baseline. An empty list is then broadcast so listeners still get an
					// answer.
					if (remoteVersion.getCoreEngineVersion() <= downloadedVersion.getCoreEngineVersion() 
							&& remoteVersion.getMapVersion() <= downloadedVersion.getMapVersion()
							&& remoteVersion.getExhibitVersion() <= downloadedVersion.getExhibitVersion()) {
						Log.i(logTag, "Ok good for me");
						notifyUpdateToDownload(getApplicationContext(), sizeFileToUpdate);
					} else {
						
						// Only components with a newer remote version are sized. For example, a
						// remote map version of 4 against a local 3 adds "map:<kb>". A size of 0
						// or less, from unknown length or a failed connection, is left out of the
						// list.
						int size;
						if (remoteVersion.getCoreEngineVersion() > downloadedVersion.getCoreEngineVersion()) {
							size = getFileSizeKb(baseUrl + "/coreengine.zip");
							Log.i(logTag, "PIS coreengine updated");
							if (size > 0) {
								sizeFileToUpdate.add("coreengine:" + size);
							}
						}
						
						if (remoteVersion.getMapVersion() > downloadedVersion.getMapVersion()) {
							size = getFileSizeKb(baseUrl + "/map.zip");
							Log.i(logTag, "PIS map updated");
							if (size > 0) {
								sizeFileToUpdate.add("map:" + size);
							}
						}
						
						if (remoteVersion.getExhibitVersion() > downloadedVersion.getExhibitVersion()) {
							size = getFileSizeKb(baseUrl + "/exhibit.zip");
							Log.i(logTag, "PIS exhibit updated");
							if (size > 0) {
								sizeFileToUpdate.add("exhibit:" + size);
							}
						}
						Log.i(logTag, "update available");
						notifyUpdateToDownload(getApplicationContext(), sizeFileToUpdate);
					}
				} else if (localVersion != null) {
					Log.i(logTag, "PIS version local not null");
					if (remoteVersion.getCoreEngineVersion() <= localVersion.getCoreEngineVersion() 
							&& remoteVersion.getMapVersion() <= localVersion.getMapVersion()
							&& remoteVersion.getExhibitVersion() <= localVersion.getExhibitVersion()) {
						Log.i(logTag, "Ok good for me");
						notifyUpdateToDownload(getApplicationContext(), sizeFileToUpdate);
					} else {

						int size;
						if (remoteVersion.getCoreEngineVersion() > localVersion.getCoreEngineVersion()) {
							size = getFileSizeKb(baseUrl + "/coreengine.zip");
							Log.i(logTag, "PIS coreengine updated");
							if (size > 0) {
								sizeFileToUpdate.add("coreengine:" + size);
							}
						}
						
						if (remoteVersion.getMapVersion() > localVersion.getMapVersion()) {
							size = getFileSizeKb(baseUrl + "/map.zip");
							Log.i(logTag, "PIS map updated");
							if (size > 0) {
								sizeFileToUpdate.add("map:" + size);
							}
						}
						
						if (remoteVersion.getExhibitVersion() > localVersion.getExhibitVersion()) {
							size = getFileSizeKb(baseUrl + "/exhibit.zip");
							Log.i(logTag, "PIS exhibit updated");
							if (size > 0) {
								sizeFileToUpdate.add("exhibit:" + size);
							}
						}
						
						Log.i(logTag, "update available");
						notifyUpdateToDownload(getApplicationContext(), sizeFileToUpdate);
					}
				} else {
					if (PISAppClass.getInstance().get_UpdateManager() != null)
						PISAppClass.getInstance().get_UpdateManager()
								.set_finished();
					Log.i(logTag, "error local version");
				}
			} else if (ACTION_REQUESTTODOWNLOAD.equals(action)) {
				Log.i(logTag, "PIS request to download data update");
				final String url = intent.getStringExtra(EXTRA_URL);
				String versionUrl = url + "/version.json";

				try {
					// Unlike the check action, a failure here is not printed. The default versions
					// then make no package look newer.
					remoteVersion = new DataVersions(fetchVersion(versionUrl));
				} catch (IOException e) {
					remoteVersion = new DataVersions(); // no version
																// available
				}
				baseUrl = url;

				localVersion = DataVersions.loadFromPreferences(getApplicationContext());
				if(localVersion == null)
					localVersion = new DataVersions();
				
				String settingsFile = this.getExternalFilesDir(null)
						+ "/renvotia/box/version.json";
				File versionFile = new File(settingsFile);
				downloadedVersion = null;

				if (versionFile.exists()) {
					ConfigParser parser = new ConfigParser();
					try {
						FileInputStream fin = new FileInputStream(versionFile);
						parser.parseVersion(fin);
						downloadedVersion = parser.getVersionInfo();
						fin.close();
					} catch (IOException e) {
						Log.e(logTag, e.getMessage());
						downloadedVersion = null;
					}
				}

				// The flags are reset first, so packages requested by an earlier intent are not
				// carried over.
				if (downloadedVersion != null) {
					coreEngineNeeded = false;
					mapNeeded = false;
					exhibitNeeded = false;

					if (remoteVersion.getCoreEngineVersion() > downloadedVersion
							.getCoreEngineVersion()) {
						Log.i(logTag, "PIS request to download coreengine");
						coreEngineNeeded = true;
					}
					if (remoteVersion.getMapVersion() > downloadedVersion
							.getMapVersion()) {
						Log.i(logTag, "PIS request to download map");
						mapNeeded = true;
					}
					if (remoteVersion.getExhibitVersion() > downloadedVersion
							.getExhibitVersion()) {
						Log.i(logTag, "PIS request to download exhibit");
						exhibitNeeded = true;
					}

					// version.json is always requested, even when no archive is newer. The on-disk
					// version file is therefore refreshed on every download request.
					versionNeeded = true;
					// Allows up to five attempts in total, because startDownload decrements before
					// each attempt.
					retriesLeft = 5;
					startDownload();
				} else if (localVersion != null) {
					coreEngineNeeded = false;
					mapNeeded = false;
					exhibitNeeded = false;

					if (remoteVersion.getCoreEngineVersion() > localVersion
							.getCoreEngineVersion()) {
						Log.i(logTag, "PIS request to download coreengine");
						coreEngineNeeded = true;
					}
					if (remoteVersion.getMapVersion() > localVersion
							.getMapVersion()) {
						Log.i(logTag, "PIS request to download map");
						mapNeeded = true;
					}
					if (remoteVersion.getExhibitVersion() > localVersion
							.getExhibitVersion()) {
						Log.i(logTag, "PIS request to download exhibit");
						exhibitNeeded = true;
					}

					versionNeeded = true;
					retriesLeft = 5;
					startDownload();
				}
			}
		}
	}

	/**
	 * Any IOException from connecting or parsing is caught and printed here, so the parser's
	 * result is returned whatever happened. The throws clause is never triggered by this body.
	 */
	private DataVersions fetchVersion(String versionUrl) throws IOException {
		ConfigParser versionInfo = new ConfigParser();
		try {
			URL url = new URL(versionUrl);
			URLConnection ucon = url.openConnection();
			ucon.connect();
			if(ucon.getInputStream() != null)
				versionInfo.parseVersion(ucon.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return versionInfo.getVersionInfo();
	}
	
	/**
	 * Same pattern as fetchVersion but parses engine settings; IOExceptions are caught and
	 * printed, not thrown.
	 */
	private EngineConfig fetchSettings(String versionUrl) throws IOException {
		ConfigParser versionInfo = new ConfigParser();
		try {
			URL url = new URL(versionUrl);
			URLConnection ucon = url.openConnection();
			ucon.connect();
			if(ucon.getInputStream() != null)
				versionInfo.parseSettings(ucon.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return versionInfo.getSettings();
	}

	/**
	 * Builds four relative paths in a fixed order: core engine, map, exhibit, version. Unneeded
	 * ones stay null and are skipped by downloadFiles. Because version.json comes last, it is
	 * rewritten only after every earlier archive has been fully downloaded.
	 */
	private void startDownload() {
		String coreengineFile = null;
		String mapFile = null;
		String exhibitFile = null;
		String versionFile = null;

		if (coreEngineNeeded)
			coreengineFile = "/coreengine.zip";
		if (mapNeeded)
			mapFile = "/map.zip";
		if (exhibitNeeded)
			exhibitFile = "/exhibit.zip";
		if(versionNeeded)
			versionFile = "/version.json";
		
		
		// Decremented before the attempt. For example, 5 becomes 4 on the first try, and after the
		// fifth try it reaches 0, so onDownloadResult stops retrying.
		retriesLeft--;
		
		downloadTask = new DownloadTask();
		downloadTask.execute(coreengineFile, mapFile, exhibitFile, versionFile);

	}

	/**
	 * Returns the size in kilobytes of the remote file, -1 for a malformed URL
	 * and -2 when the connection fails.
	 */
	private int getFileSizeKb(String fileUrl) {

		URL url = null;
		try {
			if(fileUrl != null) {
				url = new URL(fileUrl);
				// The multi-argument URI constructor quotes illegal characters, such as spaces in
				// the path, before converting back to a URL.
				URI uri = new URI(url.getProtocol(), url.getUserInfo(),
						url.getHost(), url.getPort(), url.getPath(),
						url.getQuery(), url.getRef());
				url = uri.toURL();
			}
		} catch (MalformedURLException e) {
			Log.i(logTag, "The url to download is malformed: " + fileUrl);
			return -1;
		} catch (URISyntaxException e) {
			Log.i(logTag, "The url to download is malformed: " + fileUrl);
			return -1;
		}
		
		int totalSize = 0;
		
		// A null fileUrl leaves url null, so the method returns 0.
		if (url != null) {
			Log.i(logTag, "Downloading file " + url.toString()
					+ " ...");

			HttpURLConnection urlConnection;
			String protocolName = url.getProtocol();
			try {
				if (protocolName.contentEquals("https")) {
					HttpsURLConnection httpsConn = (HttpsURLConnection) url
							.openConnection();
					urlConnection = httpsConn;
				} else {
					HttpURLConnection httpConn = (HttpURLConnection) url
							.openConnection();
					urlConnection = httpConn;
				}
				urlConnection.setConnectTimeout(30000); // 30 secnds
														// timeout
														// connection
				urlConnection.setReadTimeout(60000); // 60 seconds read
														// timeout
				urlConnection.connect();
			} catch (SocketTimeoutException e) {
				Log.i(logTag, "Timeout occuring on connection: "
						+ url.toString());
				return -2;
			} catch (IOException e) {
				Log.i(logTag, "An error occurred connecting to resource: "
								+ url.toString());
				return -2;
			}

			// Obtain a file size
			int fileSize = urlConnection.getContentLength();
			// getContentLength returns -1 when the length is unknown, and -1/1024 is 0 in integer
			// division. Callers drop any size that is not positive.
			totalSize += fileSize;
			String fileName = url.getFile();
			Log.i(logTag, " - Length of file: " + fileSize);
			Log.i(logTag, " - File name: " + fileName);
			urlConnection.disconnect();
		}
		// Integer division truncates. For example, 2,500,000 bytes gives 2441 KB.
		return totalSize/1024;
	}

	/**
	 * An AsyncTask whose doInBackground runs downloadFiles off the main thread, while
	 * onPostExecute delivers the result code to onDownloadResult on the main thread.
	 */
	class DownloadTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// Prepare the task
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Start downloading the files
			return downloadFiles(params);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Update progress
			reportProgress(progress);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Finished the download - handle the result
			onDownloadResult(result);
		}

		/**
		 * Works in three passes. First it resolves each non-null name into a URL, then it connects
		 * once per file to sum the content lengths for the notification total, then it connects
		 * again to stream each file to disk. Any failure returns a result code at once and
		 * abandons the remaining files.
		 */
		protected Integer downloadFiles(String... Urls) {
			ArrayList<URL> fileUrls = new ArrayList<URL>();
			ArrayList<String> fileNames = new ArrayList<String>();

			String pendingUrl = null;
			try {
				// fileNames is kept parallel to fileUrls so index i gives both the URL and the
				// local file name in the download loop.
				for (int i = 0; i < Urls.length; ++i) {
					if (Urls[i] != null) {
						pendingUrl = baseUrl + Urls[i];
						URL url = new URL(pendingUrl);
						URI uri = new URI(url.getProtocol(), url.getUserInfo(),
								url.getHost(), url.getPort(), url.getPath(),
								url.getQuery(), url.getRef());
						url = uri.toURL();
						fileUrls.add(url);
						fileNames.add(Urls[i]);
					}
				}

			} catch (MalformedURLException e) {
				Log.i(logTag, "The url to download is malformed: "
						+ pendingUrl);
				return RESULT_MALFORMED_URL;
			} catch (URISyntaxException e) {
				Log.i(logTag, "The url to download is malformed: "
						+ pendingUrl);
				return RESULT_MALFORMED_URL;
			}

			// Shows a preparing notification while the sizes are still unknown.
			PISDownloadNotification.showNotification(getApplicationContext(),
					R.string.PISapp_name, getResources().getString(
							R.string.PISDownloadNotificationPrepare),100,100);
			
			int maxSize = 0;
			
			for (int i = 0; i < fileUrls.size(); ++i) {

				URL url = fileUrls.get(i);

				if (url != null) {
					Log.i(logTag, "Downloading file " + url.toString()
							+ " ...");

					HttpURLConnection urlConnection;
					String protocolName = url.getProtocol();
					try {
						if (protocolName.contentEquals("https")) {
							HttpsURLConnection httpsConn = (HttpsURLConnection) url
									.openConnection();
							urlConnection = httpsConn;
						} else {
							HttpURLConnection httpConn = (HttpURLConnection) url
									.openConnection();
							urlConnection = httpConn;
						}
						urlConnection.setConnectTimeout(30000); // 30 secnds
																// timeout
																// connection
						urlConnection.setReadTimeout(60000); // 60 seconds read
																// timeout
						urlConnection.connect();
					} catch (SocketTimeoutException e) {
						Log.i(logTag, "Timeout occuring on connection: "
								+ url.toString());
						return RESULT_CONNECTION_TIMEOUT;
					} catch (IOException e) {
						Log.i(logTag, "An error occurred connecting to resource: "
										+ url.toString());
						return RESULT_CONNECTION_FAIL;
					}

					// Obtain a file size
					int fileSize = urlConnection.getContentLength();
					// Sums raw byte lengths of all files. An unknown length contributes -1.
					maxSize += fileSize;
					String fileName = url.getFile();
					Log.i(logTag, " - Length of file: " + fileSize);
					Log.i(logTag, " - File name: " + fileName);
					urlConnection.disconnect();
				}
			}
			
			// For example, files of 3,000,000 and 1,000,000 bytes give 4,000,000/1024 = 3906 KB as
			// the notification maximum.
			maxSize = maxSize/1024;
			Log.i(logTag, " - MaxSize: " + maxSize);
			PISDownloadNotification.showNotification(getApplicationContext(), R.string.PISapp_name, "0ko/"+maxSize+"ko", maxSize, 0);
			
			int fileSizeDownloaded = 0;
			// Second connection per file, this time reading the body. Files are written in the
			// order given by startDownload.
			for (int i = 0; i < fileUrls.size(); ++i) {

				URL url = fileUrls.get(i);

				if (url != null) {
					Log.i(logTag, "Downloading file " + url.toString()
							+ " ...");

					HttpURLConnection urlConnection;
					String protocolName = url.getProtocol();
					try {
						if (protocolName.contentEquals("https")) {
							HttpsURLConnection httpsConn = (HttpsURLConnection) url
									.openConnection();
							urlConnection = httpsConn;
						} else {
							HttpURLConnection httpConn = (HttpURLConnection) url
									.openConnection();
							urlConnection = httpConn;
						}
						urlConnection.setConnectTimeout(30000); // 30 secnds
																// timeout
																// connection
						urlConnection.setReadTimeout(60000); // 60 seconds read
																// timeout
						urlConnection.connect();
					} catch (SocketTimeoutException e) {
						Log.i(logTag, "Timeout occuring on connection: "
								+ url.toString());
						return RESULT_CONNECTION_TIMEOUT;
					} catch (IOException e) {
						Log.i(logTag, "An error occurred connecting to resource: "
										+ url.toString());
						return RESULT_CONNECTION_FAIL;
					}

					// Obtain a file size
					int fileSize = urlConnection.getContentLength();

					InputStream input;
					// Any IOException while opening the response stream, including HTTP error
					// statuses that HttpURLConnection raises here, is reported as
					// RESULT_INVALID_AUTHENTICATION.
					try {
						input = new BufferedInputStream(urlConnection
								.getInputStream());
					} catch (IOException e) {
						Log.i(logTag,
								"The username or password are invalid.");
						return RESULT_INVALID_AUTHENTICATION;
					}
					OutputStream output;
					try {
						// Creates the box folder and any missing parents before the file inside it
						// is created.
						File file = new File(downloadDir);
						file.mkdirs();

						file = new File(downloadDir + fileNames.get(i));
						// An existing file with the same name is removed, so the new download
						// replaces it.
						if (file.exists()) {
							file.delete();
						}

						file.createNewFile();
						output = new FileOutputStream(downloadDir
								+ fileNames.get(i));
					} catch (FileNotFoundException e) {
						Log.i(logTag, "File download stream doesn't exist and couldn't be created: "
										+ downloadDir + fileNames.get(i));
						return RESULT_DOWNLOAD_PATH_INVALID;
					} catch (IOException e) {
						Log.i(logTag, "The file could not be created: "
										+ downloadDir + fileNames.get(i));
						return RESULT_DOWNLOAD_PATH_INVALID;
					}

					// Start to download the data
					byte data[] = new byte[8192];
					long total = 0;
					int count;
					// Counts the half-file marks already notified: 0 at the start, then 1 at 50%
					// and 2 at 100%.
					int currentMedian = 0;
					try {
						while ((count = input.read(data)) != -1) {
							total += count;
							fileSizeDownloaded += count;
							// Replace fileSize here if server fails in sending
							// file-length header !
							int progress = (int) ((total / (float) fileSize) * 100);
							publishProgress(progress);
							// Refresh the notification at every half of the current file
							if (progress / 50 > currentMedian) {
								// The notification text uses the running total across all files in
								// KB, not the per-file percentage.
								PISDownloadNotification.showNotification(getApplicationContext(), R.string.PISapp_name, fileSizeDownloaded/1024+"ko/"+maxSize+"ko", maxSize, fileSizeDownloaded/1024);
								currentMedian = progress / 50;
							}
							// Write incoming data to file
							output.write(data, 0, count);
						}
						// Streams are closed only after the whole body is written. A read or write
						// failure skips them and returns RESULT_ERROR_READ_WRITE, the only code
						// that leads to a retry.
						output.flush();
						output.close();
						input.close();
					} catch (IOException e) {
						Log.i(logTag, "A stream error occured whilst writing to file");
						PISDownloadNotification.hideNotification();
						return RESULT_ERROR_READ_WRITE;
					}
					urlConnection.disconnect();
				}
			}
			// Reached only when every requested file was downloaded without an early return.
			PISDownloadNotification.hideNotification();
			return RESULT_OK;
		}

		protected void reportProgress(Integer... progress) {
		}

		/**
		 * Runs on the main thread. A read/write error with attempts left restarts the whole set of
		 * files from the first one, using the flags still set from the request.
		 */
		protected void onDownloadResult(Integer result) {
			if(result == RESULT_ERROR_READ_WRITE && retriesLeft > 0) {
				startDownload();
				return;
			}

			// The flags are cleared only once no retry follows, so a retry reuses the same
			// selection.
			coreEngineNeeded = false;
			mapNeeded = false;
			exhibitNeeded = false;
			versionNeeded = false;
			if (result == RESULT_OK)
				notifyDownloaded(getApplicationContext());

		}
	}

}
