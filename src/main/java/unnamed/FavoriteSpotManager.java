/*
 * Eager singleton that exposes at most one favorite spot, read from preferences through
 * PISFavoriteSpot, and can clear it. setContext must be called first, since both operations do
 * nothing while the context is null.
 */
package unnamed;

import android.content.Context;

import com.renvotia.CoreEngine.DataManager.bo.PISFavoriteSpot;

import java.util.ArrayList;

public class FavoriteSpotManager {
	public static String TAG = FavoriteSpotManager.class.getName();
	
	private Context context = null;
	
	private static FavoriteSpotManager INSTANCE = new FavoriteSpotManager();

    public static FavoriteSpotManager getInstance() {
        return INSTANCE;
    }
    
    private FavoriteSpotManager() {
    }
    
    public void setContext(Context context) {
    	this.context = context;
    }
    
    /**
     * Returns null rather than an empty list when no context is set or nothing is stored;
     * companyId and sessionId are not used.
     */
    public ArrayList<PISFavoriteSpot> getFavoriteSpots(int companyId, String sessionId) {
    	ArrayList<PISFavoriteSpot> favoriteSpots = null;
    	if (context != null) {
    		PISFavoriteSpot favoriteSpot = PISFavoriteSpot.getFromPreferences(context);
    		if (favoriteSpot != null) {
    			favoriteSpots = new ArrayList<PISFavoriteSpot>();
    			favoriteSpots.add(favoriteSpot);
    		}    		
    	}

    	return favoriteSpots;
    }
    

    public void clearFavoriteSpots(int companyId, String sessionId) {
    	if (context != null) {
    		PISFavoriteSpot.reset(context);
    	}
    }

}
