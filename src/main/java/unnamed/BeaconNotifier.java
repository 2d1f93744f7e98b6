/*
 * Turns raw beacon scan results into user notifications. init builds a SystemDbHelper and a
 * TrackingDbHelper, wraps them in a NotificationRepository2 and takes a snapshot of its
 * notifications. Each non-empty raw scan then matches every scanned beacon's map name against
 * every message's comma-separated beacon list. When a message is active at the computed distance
 * and the repository accepts it, a system notification is posted and the application's geo
 * notification listener is told. release drops the repository and the list and closes both
 * databases, so scans produce nothing until init runs again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;
import com.renvotia.pisapplication.PISAppClass;

import java.util.ArrayList;
import java.util.Arrays;

public class BeaconNotifier implements IBeaconScanListener
{
	private static final String TAG = BeaconNotifier.class.getSimpleName();
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static BeaconNotifier INSTANCE = new BeaconNotifier();
	private SystemDbHelper beaconDatabase = null;
	private TrackingDbHelper userDatabase = null;
	private NotificationRepository2 geoMessageRepository = null;
	/**
	 * Null before init and after release, and processBeacons does nothing while it is null or
	 * empty.
	 */
	private ArrayList<GeoMessage> geoMessages = null;
	private Context context;

	public static BeaconNotifier getInstance() 
	{
		return INSTANCE;
	}

	private BeaconNotifier() 
	{
	}

	/**
	 * Database helpers are reused if already present, but the repository and message list are
	 * rebuilt on every call; returns true in every case.
	 */
	public boolean init(Context context)
	{
		this.context = context;
		// beacon database
	    if(beaconDatabase == null){
		beaconDatabase = new SystemDbHelper(context);
	    }
	
	    // user database
	    if(userDatabase == null){
		userDatabase = TrackingDbHelper.getInstance(context);
	    }
	
	    // notification repository
	    if(beaconDatabase != null && userDatabase != null){
		geoMessageRepository =  new NotificationRepository2(beaconDatabase, userDatabase);
		// The repository's collection goes into a new list, and processBeacons iterates this list.
		geoMessages = new ArrayList<GeoMessage>(geoMessageRepository.getNotifications());
	    }
	
	    return true;
	}

	@Override
	public void notifyIBeaconFound(ArrayList<PISScanIBeaconScanRecord> listScan, int nbSample) 
	{	//not used
	}

	@Override
	public void notifyRawIBeaconFound(ArrayList<PISScanIBeaconScanRecord> ibeaconListRaw) 
	{
		// An empty scan is skipped here, which also keeps processBeacons from reading element 0 of
		// an empty list.
		if(ibeaconListRaw.size()>0)
		{
			// The loops run over this copy, so the caller may change its own list afterwards
			// without affecting them.
			ArrayList<PISScanIBeaconScanRecord> ibeaconListRawCpy = new ArrayList<PISScanIBeaconScanRecord>(ibeaconListRaw);
			processBeacons(ibeaconListRawCpy);
		}
	}

	@Override
	public void notifyIBeaconScanQuality(int probabilité, int nbBeaconWdist) {
		//not used
	}

	private void processBeacons(ArrayList<PISScanIBeaconScanRecord> listScan)
	{
		Log.i(TAG,"nb beacon Raw:"+listScan.size());
		if(geoMessages!=null && geoMessages.size() > 0)
		{
			// The first record is the reference: only records with its sample count are matched,
			// e.g. counts 3, 3, 2 match only the first two records.
			PISScanIBeaconScanRecord scanAux = new PISScanIBeaconScanRecord(listScan.get(0));
			for(int i=0;i<listScan.size();i++)
			{
				for(int j=0;j<geoMessages.size();j++)
				{
					if(listScan.get(i).getMapName()!=null && scanAux.getSampleCount() == listScan.get(i).getSampleCount())
					{
						// A code list with an "ALL" entry matches every beacon with a map name;
						// entries are whole codes of the comma-separated list.
						if(Arrays.asList(geoMessages.get(j).getBeaconList().split(",")).contains("ALL"))
						{
							Log.i(TAG,"NOTIFY"+geoMessages.get(j).getSessionType()+" code beacon:"+listScan.get(i).getMapName()+" dist:"+listScan.get(i).computeDistance());
							if(geoMessages.get(j).isActive(listScan.get(i).computeDistance()))
							{
								// The notification is shown and the listener called only when
								// replaceNotification returns true.
								if(geoMessageRepository.replaceNotification(geoMessages.get(j)))
								{
									NotificationHelper.showNotification(context,geoMessages.get(j).getPriority(),geoMessages.get(j));
									if(PISAppClass.getInstance().get_GeoNotificationManagerListener()!=null)
									{
										PISAppClass.getInstance().get_GeoNotificationManagerListener().notifyNewNotificationAvailable();
									}
								}
							}
						}
						else
						{
							if(Arrays.asList(geoMessages.get(j).getBeaconList().split(",")).contains(listScan.get(i).getMapName()))
							{
								Log.i(TAG,"NOTIFY"+geoMessages.get(j).getSessionType()+" code beacon:"+listScan.get(i).getMapName()+" dist:"+listScan.get(i).computeDistance());
								if(geoMessages.get(j).isActive(listScan.get(i).computeDistance()))
								{
									if(geoMessageRepository.replaceNotification(geoMessages.get(j)))
									{
										NotificationHelper.showNotification(context,geoMessages.get(j).getPriority(),geoMessages.get(j));	
										if(PISAppClass.getInstance().get_GeoNotificationManagerListener()!=null)
										{
											PISAppClass.getInstance().get_GeoNotificationManagerListener().notifyNewNotificationAvailable();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}



	/**
	 * Fields are set to null so a later init creates fresh helpers; returns false in every case.
	 */
	public boolean release(Context context) 
	{
	
	    // close notification repository
	    if(geoMessageRepository != null){
		geoMessageRepository = null;
	    }
	
	    // close notifications
	    if(geoMessages != null){
		geoMessages.clear();
		geoMessages = null;
	    }
	
	    // close user database
	    if(userDatabase != null){
		userDatabase.close();
		userDatabase = null;
	    }
	
	    // close beacon database
	    if(beaconDatabase != null){
		beaconDatabase.close();
		beaconDatabase = null;
	    }
	    
	    return false;
	}

}
