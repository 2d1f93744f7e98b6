package com.renvotia.pisapplication.UpdateManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvotia.pisapplication.Interfaces.PISUpdateManagerListener;

import java.util.ArrayList;

import unnamed.EngineConfig;

/**
 * Singleton that moves through CHECK, CHECKED, DOWNLOAD, DOWNLOADED and INSTALLED, each step
 * guarded by the current status.
 */
public class PISUpdateManagerClass{

	public enum UpdateStatus{
		CHECK,
		CHECKED,
		DOWNLOAD,
		DOWNLOADED,
		INSTALL,
		INSTALLED
	}
	
	private static final String logTag = PISUpdateManagerClass.class.getName();

	private UpdateStatus status;

	private PISUpdateManagerListener listener;

	private ArrayList<PISUpdateManagerListener> listeners = null;
	private ArrayList<String> listenerTags = null;
	/**
	 * Keeps only one listener: each call replaces the previous one. Ignored until initialize has
	 * created the lists.
	 */
	public void Add_DataUpdateListener(PISUpdateManagerListener pisupdateManagerListener, String tag)
	{
		if(listeners != null && listenerTags != null){
			listenerTags.clear();//one for now
			listeners.clear();
			listenerTags.add(tag);
			listeners.add(pisupdateManagerListener);
			Log.i(logTag, "PIS (intern) Add Data Update listener:"+ tag);
		}
	}
	
	private void dispatchDataAvailableToDownload(int message, ArrayList<CharSequence> listBundles)
	{
		if(listeners != null && listenerTags != null)
		{
			for(int i=0; i<listeners.size();i++){
				Log.i(logTag, "PIS (intern) notify Data Available To Download:"+ listenerTags.get(i));
				listeners.get(i).notifyDataAvailableToDownload(message, listBundles);
			}
		}
	}
	private void dispatchDataAvailableToInstall(int message){
		if(listeners != null && listenerTags != null)
		{
			for(int i=0; i<listeners.size();i++){
				Log.i(logTag, "PIS (intern) notify Data Available To Install:"+ listenerTags.get(i));
				listeners.get(i).notifyDataAvailableToInstall(message); 
			}
		}
	}
	
	private PISUpdateMangerReceiver receiver = null;
	
	
	private static PISUpdateManagerClass instance = new PISUpdateManagerClass();
	private PISUpdateManagerClass(){
		// Starts at INSTALL, so requestCheckUpdate does nothing until set_finished moves the state
		// to INSTALLED.
		setStatus(UpdateStatus.INSTALL);
	}
	
	private Context context = null;
	private Context getContext(){return this.context;}
	private void setContext(Context context){this.context = context;}
	
	public static PISUpdateManagerClass getInstance(){
		return instance;
	}
	/**
	 * Recreating the lists drops any listener added before this call. The receiver is registered
	 * only once, on the first context passed.
	 */
	public void initialize(PISUpdateManagerListener listener, Context context)
	{
		instance.setStatus(UpdateStatus.INSTALL);
		instance.setContext(context);
		instance.setListener(listener);
		
		listeners = new ArrayList<PISUpdateManagerListener>();
		listenerTags = new ArrayList<String>();
		
		if(receiver == null){
			//if doesn't have already registered...
			instance.setReceiver(new PISUpdateMangerReceiver());
			LocalBroadcastManager.getInstance(context).registerReceiver(instance.getReceiver(), PISUpdateManagerIService.makeUpdateManagerIntentFilter());
		}
	}
	
	private PISUpdateMangerReceiver getReceiver(){return receiver;}
	private void setReceiver(PISUpdateMangerReceiver receiver){this.receiver = receiver;}
	
	//for current status of managed object
	public UpdateStatus get_status(){
		return status;
	}
	private void setStatus(UpdateStatus status) {
		this.status = status;
	}
	private void setListener(PISUpdateManagerListener listener){
		this.listener = listener;
	}
	
	//update status to check if is available on the server
	public void requestCheckUpdate(){
		Log.i(logTag, "PIS request check update ("+ instance.get_status().toString() +")");
		// A check starts only from INSTALLED with a context and a stored config; otherwise the
		// call is ignored.
		if(instance.get_status() == UpdateStatus.INSTALLED && instance.getContext() != null)//set that is installed to check if available data on the server
		{
			EngineConfig config = EngineConfig.loadFromPreferences(instance.getContext());
			if(config != null){
				//requets update --> must be notified when the check is done
				instance.setStatus(UpdateStatus.CHECK);
				Log.i(logTag, "PIS Proceed to check ("+ instance.get_status().toString() +")");
				PISUpdateManagerIService.startCheckUpdate(instance.getContext(), config.getBundleUpdateUrl());
			}
		}
	}
	//callback to set if was checked
	public void set_checked(){
		Log.i(logTag, "PIS Set to be checked ("+ instance.get_status().toString() +")");
		if( instance.get_status() == UpdateStatus.CHECK && instance.getContext() != null)
		{
			instance.setStatus(UpdateStatus.CHECKED);
			Log.i(logTag, "PIS available update checked ("+ instance.get_status().toString() +")");
		}
	}
	
	//Set to download available data
	public void requestDownloadUpdate() {
		Log.i(logTag, "PIS request to download ("+ instance.get_status().toString() +")");
		if(instance.get_status() == UpdateStatus.CHECKED && instance.getContext() != null){
			//if the check procedure is done and we have a context... request to start download process
			EngineConfig config = EngineConfig.loadFromPreferences(instance.getContext());
			if(config != null){
				Log.i(logTag, "PIS proceed to download ("+ instance.get_status().toString() +")");
				PISUpdateManagerIService.requestToDownload(instance.getContext(), config.getBundleUpdateUrl());
				// Status is set after the service request, and only when a config loaded, so a
				// missing config leaves the state CHECKED.
				instance.setStatus(UpdateStatus.DOWNLOAD); //set to download
			}
		}
	}
	
	//method to be called by Receiver to set to be downloaded
	public void set_downloaded(){
		Log.i(logTag, "PIS Set be downloaded ("+ instance.get_status().toString() +")");
		if(instance.get_status() == UpdateStatus.DOWNLOAD && instance.getContext() != null){
			instance.setStatus(UpdateStatus.DOWNLOADED);
			Log.i(logTag, "PIS update were downloaded ("+ instance.get_status().toString() +")");
		}
	}
	
	/**
	 * Unlike the other setters, this accepts any current status and forces INSTALLED.
	 */
	public void set_finished() {
		Log.i(logTag, "PIS End install ("+ instance.get_status().toString() +")");
		if(instance.getContext() != null)
		{
			instance.setStatus(UpdateStatus.INSTALLED);
			Log.i(logTag, "PIS Data installed ("+ instance.get_status().toString() +")");
		}
	}
	
	public class PISUpdateMangerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent i) {
			String action = i.getAction();
			Log.i(PISUpdateManagerClass.logTag, "PIS Update action:"+ action);
			// An empty or missing bundle list means nothing to update, so the state returns to
			// INSTALLED and listeners are not told.
			if(PISUpdateManagerConstants.ACTION_UPDATETODOWNLOAD.contentEquals(action))
			{
				//receives the list of bundles to update and notifies it to the listeners
				ArrayList<CharSequence> listBundles = i.getCharSequenceArrayListExtra(PISUpdateManagerConstants.EXTRA_LISTFILETOUPDATE);
				if(listBundles != null){
					if(listBundles.size() > 0){
						//there is data to update
						set_checked(); //set to checked
						//notify
						dispatchDataAvailableToDownload(1, listBundles);
					}else{
						//nothing to update, set to be installed
						set_finished();
					}
				}
				else{
					//get list null, set to be installed
					set_finished();
				}
			}
			if(PISUpdateManagerConstants.ACTION_UPDATEDOWNLOADED.contentEquals(action)){
				//data downloaded, do procedure to install
				set_downloaded();
				// Listeners are notified even when set_downloaded ignored the event because the
				// state was not DOWNLOAD.
				dispatchDataAvailableToInstall(1);
			}
		}
		
		@Override
        public IBinder peekService(Context myContext, Intent service) {
			return super.peekService(myContext, service);
        }		
	}
}
