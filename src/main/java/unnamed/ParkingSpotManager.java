package unnamed;

import android.content.Context;

import com.renvotia.CoreEngine.DataManager.bo.PISFavoriteSpot;
import com.renvotia.ParkingManager.PISParkingManagerListener;

import java.util.ArrayList;

/**
 * Singleton wrapper over the favourite-spot store, limited to the "PARKINGSPOT" category.
 */
public class ParkingSpotManager {
	private static ParkingSpotManager INSTANCE = new ParkingSpotManager();
	private FavoriteSpotManager store = null;
	private ArrayList<String> listenerKeys;
	private ArrayList<PISParkingManagerListener> listeners;
	private Context context = null;

	public static ParkingSpotManager getInstance() {
		return INSTANCE;
	}

	private ParkingSpotManager() {
	}

	/**
	 * init context parkingspot manager
	 * 
	 * @param context
	 *            applicationContext
	 */
	public void init(Context context) {
		this.context = context;
		if (INSTANCE.store == null) {
			INSTANCE.store = FavoriteSpotManager.getInstance();
			INSTANCE.store.setContext(context);
		} else {
			INSTANCE.store.setContext(context);
		}

		if (listeners == null) {
			listeners = new ArrayList<PISParkingManagerListener>();
		}
		if (listenerKeys == null) {
			listenerKeys = new ArrayList<String>();
		}
	}

	/**
	 * get parkingSpot saved
	 * 
	 * @param floorid
	 *            plan id associated with parkingspot
	 * @return parking spot saved by user
	 */
	public PISFavoriteSpot getParkingSpot(int floorid) {
		PISFavoriteSpot parkingSpotToReturn = null;
		if (INSTANCE.store != null) {
			ArrayList<PISFavoriteSpot> parkingL = store.getFavoriteSpots(floorid,
					"PARKINGSPOT");
			if (parkingL != null && parkingL.size() > 0) {
				// Only the first stored spot counts. The caller gets a copy.
				parkingSpotToReturn = new PISFavoriteSpot(parkingL.get(0));
			}
		}
		return parkingSpotToReturn;
	}

	public void clearParkingSpot(int floorid) {
		if (INSTANCE.store != null) {
			INSTANCE.store.clearFavoriteSpots(floorid, "PARKINGSPOT");
			// Listeners receive null, meaning no parking spot is set.
			INSTANCE.notifyListeners(null);
		}
	}

	/**
	 * add a listener to the singleton parking spot manager do not add several
	 * times the same class
	 * 
	 * @param pListener
	 *            listener implementing {@link PISParkingManagerListener}
	 * @param keyClass
	 *            unique id, key of class
	 */
	public void addListener(PISParkingManagerListener pListener, String keyClass) {
		// Deduplicated by key, not by listener identity. A second listener under an existing key
		// replaces the earlier one.
		if (!listenerKeys.contains(keyClass)) {
			listenerKeys.add(keyClass);
			listeners.add(pListener);
		} else {
			listeners.set(listenerKeys.indexOf(keyClass), pListener);
		}
	}

	/**
	 * notify that parking position has changed
	 * 
	 * @param mParkingSpot
	 *            geo coords parking spot and associated floor id
	 */
	private void notifyListeners(PISFavoriteSpot mParkingSpot) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).notifyParkingSpaceDidChange(mParkingSpot);
		}
	}
}
