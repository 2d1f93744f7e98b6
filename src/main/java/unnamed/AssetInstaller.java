package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled assets out to app storage. Every method reports failure as false instead of
 * throwing.
 */
public class AssetInstaller
{
	private static final String TAG = AssetInstaller.class.getSimpleName();
	private Context context;
	
	public AssetInstaller(Context context)
	{
		this.context = context;
	}
	
	/**
	 * copy the exhibit.zip file
	 * @return return true if file has been copied
	 */
	public boolean copyExhibitArchive()
	{
		// The old file is deleted first, so a failed copy leaves no file rather than the previous
		// one.
		File f = new File(context.getExternalFilesDir(null) + "/renvotia/box/exhibit.zip");			
		if (f.exists())
		{
			f.delete();
		}
		return copyAsset(context.getAssets(), "renvotia/exhibit.zip", context.getExternalFilesDir(null) + "/renvotia/box/exhibit.zip");
	}
	/**
	 * copy the core engine archive from res asset
	 * @return true if the file is copied otherwise false
	 */
	public boolean copyCoreEngineArchive()
	{
		File f = new File(context.getExternalFilesDir(null) + "/renvotia/box/coreengine.zip");			
		if (f.exists())
		{
			f.delete();
		}
		return copyAsset(context.getAssets(), "renvotia/coreengine.zip", context.getExternalFilesDir(null) + "/renvotia/box/coreengine.zip");
	} 
	/**
	 * copy the version file from res asset
	 * @return true if the file is copied otherwise false
	 */
	public boolean copyVersionFile()
	{
		File f = new File(context.getExternalFilesDir(null) + "/renvotia/box/version.json");			
		if (f.exists())
		{
			f.delete();
		}
		return copyAsset(context.getAssets(), "renvotia/version.json", context.getExternalFilesDir(null) + "/renvotia/box/version.json");
	} 
	/**
	 * copy the notifications file from res asset
	 * @return true if the file is copied otherwise false
	 */
	public boolean copyNotificationsFile()
	{
		// Stored outside the box folder, directly under renvotia.
		File f = new File(context.getExternalFilesDir(null) + "/renvotia/"+"notifications.json");			
		if (f.exists())
		{
			f.delete();
		}
		
		return copyAsset(context.getAssets(), "renvotia/"+"notifications.json", f.getAbsolutePath());
	} 
	
	
	/**
	 * copy the map archive from res asset
	 * @return true if the file is copied otherwise false
	 */
	public boolean copyMapArchive()
	{
		File f = new File(context.getExternalFilesDir(null) + "/renvotia/box/map.zip");			
		if (f.exists())
		{
			f.delete();
		}
		return copyAsset(context.getAssets(), "renvotia/map.zip", context.getExternalFilesDir(null) + "/renvotia/box/map.zip");
	} 

	/**
	 * copy user database from asset to app internal database if not existing
	 * @return true if user database exist
	 */
	public boolean ensureUserDatabase()
	{
		// Copied only when missing, so user data on the device is kept.
		File f = new File(context.getDir("databases", Context.MODE_PRIVATE).getParent() + "/databases/PISUserDB.sqlite");
		if (f.exists())
		{
			return true;
		}
		return copyAsset(context.getAssets(), "renvotia/PISUserDB.sqlite", context.getDir("databases", Context.MODE_PRIVATE).getParent() + "/databases/PISUserDB.sqlite");
	}
	
	/**
	 * replace the app internal user database with the copy from asset
	 * @return true if the file is copied otherwise false
	 */
	public boolean replaceUserDatabase()
	{
		// Destructive: existing user data is replaced by the bundled copy.
		File f = new File(context.getDir("databases", Context.MODE_PRIVATE).getParent() + "/databases/PISUserDB.sqlite");
		if (f.exists())
		{
			f.delete();
		}
		return copyAsset(context.getAssets(), "renvotia/PISUserDB.sqlite", context.getDir("databases", Context.MODE_PRIVATE).getParent() + "/databases/PISUserDB.sqlite");
	}
	

	/**
	 * copy the asset (version) file from res asset
	 * @return true if the file is copied otherwise false
	 */
	public boolean copyAssetVersionFile()
	{
		File f = new File(context.getExternalFilesDir(null) + "/renvotia/assetversion.json");			
		if (f.exists())
		{
			f.delete();
		}
		// The same asset as copyVersionFile, stored under a different name for readAssetVersion.
		boolean isJsonAsset=copyAsset(context.getAssets(), "renvotia/version.json", f.getAbsolutePath());
		
		return isJsonAsset;
	} 
	
	public boolean copySdkSettingsFile()
	{
		File f = new File(context.getExternalFilesDir(null) + "/renvotia/assetplanet-intus-sdk-settings.json");			
		if (f.exists())
		{
			f.delete();
		}
		boolean isJsonAsset=copyAsset(context.getAssets(), "renvotia/planet-intus-sdk-settings.json", f.getAbsolutePath());
		
		return isJsonAsset;
	} 
	
	/**
	 * read version file asset copied
	 * @return version asset stored into object
	 */
	public DataVersions readAssetVersion() throws IOException
	{
		ConfigParser mConfigParser = new ConfigParser();
		InputStream ins = null;
		try {
			File f = new File(context.getExternalFilesDir(null) + "/renvotia/assetversion.json");
			if (f.exists()) {
				// This stream is never closed here.
				ins = new FileInputStream(f);
				mConfigParser.parseVersion(ins);
			} else {
				Log.e(TAG, "PIS (intern) error get asset data version");
			}
		} catch (IOException e1) {
			Log.e(TAG, "PIS (intern) error get asset data version:"+ e1.getMessage());
		}
		return mConfigParser.getVersionInfo();
	}
	
	public EngineConfig readAssetSettings() throws IOException
	{
		ConfigParser mConfigParser = new ConfigParser();
		InputStream ins = null;
		try {
			File f = new File(context.getExternalFilesDir(null) + "/renvotia/assetplanet-intus-sdk-settings.json");
			if (f.exists()) {
				ins = new FileInputStream(f);
				mConfigParser.parseSettings(ins);
			} else {
				Log.e(TAG, "PIS (intern) error get asset settings");
			}
		} catch (IOException e1) {
			Log.e(TAG, "PIS (intern) error get asset settings" + e1.getMessage());
		}
		return mConfigParser.getSettings();
	}
	
	/**
	 * copy asset from res asset to destination
	 * @param mAssetManager assetmanager
	 * @param fromAssetPath source path to copy
	 * @param toPath destination 
	 * @return true if asset is copied otherwise false
	 */
	private static boolean copyAsset(AssetManager mAssetManager, String fromAssetPath, String toPath)
	{
		InputStream in = null;
		OutputStream out = null;
		boolean isFileCopied = false;
		try 
		{
			in = mAssetManager.open(fromAssetPath);
			// The destination folder must already exist, or this throws and the method returns
			// false.
			out = new FileOutputStream(toPath);
			copyStream(in, out);
			in.close();
			out.flush();
			out.close();
			isFileCopied = true;
		}
		catch (Exception mException)
		{
			// do not debug
		}
		return isFileCopied;
	}

	/**
	 * read input and write to output (asset to destination file)
	 * @param in source
	 * @param out destination
	 * @throws IOException exception
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}	
}
