package com.renvotia.pisapplication.UpdateManager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ZipExtractor;
import unnamed.DataInstallListener;
import unnamed.ExtractionCallback;

/**
 * Extracts a bundle zip and copies any .sqlite files from its db folder into the app databases
 * directory, reporting through the listener.
 */
public class PISExtractDataBundle implements ExtractionCallback{
	private static final String logTag = PISExtractDataBundle.class.getSimpleName();
	
	DataInstallListener listener;
	ZipExtractor extractor = new ZipExtractor(this);
	
	public DataInstallListener get_Listener() {
		return listener;
	}
	public void set_Listener(DataInstallListener listener) {
		this.listener = listener;
	}

	Context context;
	public PISExtractDataBundle(Context context, DataInstallListener listener){
		this.context = context;
		set_Listener(listener);
	}
	/**
	 * The target folder is the zip name without ".zip" under pathToExtract, for example "city.zip"
	 * into /data/x becomes /data/x/city. Always returns false; completion arrives through
	 * callback.
	 */
	public boolean extract(File bundleZip, File pathToExtract){
		//strip the .zip extension to get the name of the folder to extract into
		String n = bundleZip.getName();
		n = n.replace(".zip", "");
		String folder = pathToExtract.getAbsolutePath()+"/"+n;
		File pathExtracted = new File(folder);
		// Existing data of the same bundle is wiped first so stale files do not mix with the new
		// extraction.
		if(pathExtracted.exists())
		{
			//delete the previously installed data
			deleteRecursively(pathExtracted);
		}
		extractor.extractZip(bundleZip, pathToExtract);
		
		return false;
	}
	
	/**
	 * A failure inside the loop reports 0 and removes the path without reporting 1.
	 */
	private boolean installDatabases(File bundlePath){
		if(bundlePath.isDirectory())
		{
			try{
				for(File db: bundlePath.listFiles()){
					if(db.getName().contains(".sqlite")){//if contains .sqlite
						//copy the file into the databases folder, replacing the previous version
						File af = new File(context.getDir("databases", 0).getParent()+"/databases/"+db.getName());
						if(af.exists())
						{
							af.delete();
						}
						copyFile(db.getAbsolutePath(), context.getDir("databases", 0).getParent()+"/databases/");
					}
				}
			}catch(Exception ex){
				get_Listener().notifyDataInstalled(bundlePath.getParentFile().getName(), 0);
				deleteRecursively(bundlePath);
				return false;
			}
			//remove all the path
			deleteRecursively(bundlePath);
			get_Listener().notifyDataInstalled(bundlePath.getParentFile().getName(), 1);
		}
		
		return true;
	}
	/**
	 * Copies src into the dst folder under the same file name, creating dst if needed; read and
	 * write errors are rethrown as unchecked exceptions.
	 */
	private static void copyFile(String src, String dst)
	{
		//copy the file into the dst folder
		byte[] buffer = new byte[1024];
		
		File af = new File(src);
		File fo = new File(dst);
		
		fo.mkdirs();
		String fileName = af.getName();
		
		InputStream is = null;
		OutputStream os = null;
		try{
			is = new FileInputStream(src);
			os = new FileOutputStream(dst+"/"+fileName);
			
			int c;
			while((c=is.read(buffer)) != -1){
				os.write(buffer,0,c);
			}
			is.close();
			os.flush();
			os.close();
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	/**
	 * listFiles can return null for an unreadable directory, which would throw here. Returns only
	 * whether the top item itself was deleted.
	 */
	private boolean deleteRecursively(File item){
		if(item.isDirectory()){
			for(File subItem: item.listFiles()){
				deleteRecursively(subItem);
			}
		}
		return item.delete();
	}
	@Override
	public void callback(String bundlePath) {
		File bdb = new File(bundlePath+"/db");//path for db
		
		if(bdb.exists()){
			Log.i(logTag, "path db:"+bdb.getAbsolutePath());
			installDatabases(bdb);
		}
		else
		{
			get_Listener().notifyDataInstalled(bundlePath, 1);
		}
		
	}
}
