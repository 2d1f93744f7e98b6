/*
 * Describes a saved favourite location: the position data handled by PISPosition, plus a site id,
 * a place id and a type string of its own that overrides the parent's. As a Parcelable it writes
 * the parent's fields first, then its own three fields in a fixed order. It can also be kept as a
 * single favourite in a private SharedPreferences file named after the app package. save fills
 * that file, getFromPreferences reads it back only when the set flag is true, and reset clears it.
 */
package com.renvotia.CoreEngine.DataManager.bo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public class PISFavoriteSpot extends PISPosition implements Parcelable {

	public static final String _tblFavorite = "FavoriteSpots";

	/**
	 * These column-name constants also serve as the preference keys used by save,
	 * getFromPreferences and reset.
	 */
	public static final String _col_FavoriteSpots_id_ParkSpot = "id_FavoriteSpot";
	public static final String _col_FavoriteSpots_MapPlaceId = "MapPlaceId";
	public static final String _col_FavoriteSpots_id_Site = "id_Site";
	public static final String _col_FavoriteSpots_Type = "type";
	public static final String _col_FavoriteSpots_MapFloorAlias = "MapFloorAlias";
	public static final String _col_FavoriteSpots_MapFloor = "MapFloor";
	public static final String _col_FavoriteSpots_MapCoordX = "MapCoordX";
	public static final String _col_FavoriteSpots_MapCoordY = "MapCoordY";
	public static final String _col_FavoriteSpots_MapCoordZ = "MapCoordZ";

	public static final String _col_FavoriteSpots_GeoCoordX = "GeoCoordX";
	public static final String _col_FavoriteSpots_GeoCoordY = "GeoCoordY";
	public static final String _col_FavoriteSpots_GeoCoordZ = "GeoCoordZ";

	// Pref store required info
	public static final String _is_PrefSet = "isPrefSet";

	private int siteId;
	private String placeId;
	private String spotType; // own type, returned by the overridden get_type()
	
	/**
	 * -1 stands for no site, and null for no place and no type.
	 */
	private void resetDefaults() {
		placeId = null;
		siteId = -1;
		spotType = null;
	}

	public PISFavoriteSpot() {
		super();
		this.resetDefaults();
	}


	
	/**
	 * Copies the place and site ids only. The type stays at the null set by resetDefaults.
	 */
	public PISFavoriteSpot(PISFavoriteSpot aPosToClone) {
		super(aPosToClone);
		this.resetDefaults();
		
		if(aPosToClone != null){
			this.set_placeId(aPosToClone.get_placeId());
			this.set_siteId(aPosToClone.get_siteId());
		}		
	}

	/**
	 * Only the parent copies data from the given position; the site, place and type start unset.
	 */
	public PISFavoriteSpot(PISPosition aPosToClone) {
		super(aPosToClone);
		this.resetDefaults();
	}


	
	public int get_siteId() {
		return siteId;
	}

	public void set_siteId(int aSiteId) {
		this.siteId = aSiteId;
	}

	public String get_placeId() {
		return placeId;
	}

	public void set_placeId(String aPlaceId) {
		this.placeId = aPlaceId;
	}

	@Override
	public String get_type() {
		return spotType;
	}

	@Override
	public void set_type(String aType) {
		this.spotType = aType;
	}

	/**
	 * Reached from CREATOR. super(in) consumes the parent's values first, then the site id, place
	 * id and type are read in the order writeToParcel writes them; a mismatch would shift every
	 * later value.
	 */
	PISFavoriteSpot(Parcel in) {
		// place here in the same order
		super(in);
		this.resetDefaults();
		set_siteId(in.readInt());
		set_placeId(in.readString());
		set_type(in.readString());
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// place here in the same order as in constructor
		super.writeToParcel(dest, flags);
		dest.writeInt(get_siteId());
		dest.writeString(get_placeId());
		dest.writeString(get_type());
	}

	/**
	 * Parcelable needs this to rebuild objects. newArray returns an array of nulls of the
	 * requested length.
	 */
	public static final Parcelable.Creator<PISFavoriteSpot> CREATOR = new Parcelable.Creator<PISFavoriteSpot>() {

		@Override
		public PISFavoriteSpot createFromParcel(Parcel arg0) {
			return new PISFavoriteSpot(arg0);
		}

		@Override
		public PISFavoriteSpot[] newArray(int arg0) {
			return new PISFavoriteSpot[arg0];
		}

	};

	/**
	 * save object in preferences
	 * 
	 * @param context
	 */
	public void save(Context context) {
		SharedPreferences settings = context.getSharedPreferences(context
				.getApplicationInfo().packageName + ".PISFavoriteSpots", 0);
		SharedPreferences.Editor editor = settings.edit();

		// and save all fields of object
		editor.putString(_col_FavoriteSpots_MapPlaceId, this.get_placeId());
		editor.putInt(_col_FavoriteSpots_id_Site, this.get_siteId());
		editor.putString(_col_FavoriteSpots_Type, this.get_type());
		editor.putString(_col_FavoriteSpots_MapFloorAlias,
				this.get_aliasfloor());
		editor.putInt(_col_FavoriteSpots_MapFloor, this.get_floor());
		// SharedPreferences offers putFloat but no putDouble, so each coordinate is cast to float
		// before storing.
		editor.putFloat(_col_FavoriteSpots_MapCoordX, (float) this.get_x());
		editor.putFloat(_col_FavoriteSpots_MapCoordY, (float) this.get_y());
		editor.putFloat(_col_FavoriteSpots_MapCoordZ, (float) this.get_z());

		editor.putFloat(_col_FavoriteSpots_GeoCoordX, (float) this.get_geox());
		editor.putFloat(_col_FavoriteSpots_GeoCoordY, (float) this.get_geoy());
		editor.putFloat(_col_FavoriteSpots_GeoCoordZ, (float) this.get_geoz());

		// Set in the same edit as the values, so getFromPreferences sees the flag and the values
		// together.
		editor.putBoolean(_is_PrefSet, true);
		editor.apply();
	}

	/**
	 * load object from preferences
	 * 
	 * @param context
	 * @return the saved spot, or null if none was saved
	 */
	static public PISFavoriteSpot getFromPreferences(Context context) {
		PISFavoriteSpot result = null;

		SharedPreferences settings = context.getSharedPreferences(context
				.getApplicationInfo().packageName + ".PISFavoriteSpots", 0);
		// There is a single slot: each save replaces the previous favourite, and without the flag
		// the method returns null.
		boolean isPrefSet = settings.getBoolean(_is_PrefSet, false);

		if (isPrefSet) {
			// create new object
			result = new PISFavoriteSpot();

			result.set_placeId(settings.getString(
					_col_FavoriteSpots_MapPlaceId, null));
			// Missing keys fall back to the same unset values that resetDefaults and reset use:
			// -1, null and NaN.
			result.set_siteId(settings.getInt(_col_FavoriteSpots_id_Site, -1));
			result.set_type(settings.getString(_col_FavoriteSpots_Type, null));
			result.set_aliasfloor(settings.getString(
					_col_FavoriteSpots_MapFloorAlias, null));
			result.set_floor(settings.getInt(_col_FavoriteSpots_MapFloor, -1));
			result.set_x(settings.getFloat(_col_FavoriteSpots_MapCoordX,
					Float.NaN));
			result.set_y(settings.getFloat(_col_FavoriteSpots_MapCoordY,
					Float.NaN));
			result.set_z(settings.getFloat(_col_FavoriteSpots_MapCoordZ,
					Float.NaN));

			result.set_geox(settings.getFloat(_col_FavoriteSpots_GeoCoordX,
					Float.NaN));
			result.set_geoy(settings.getFloat(_col_FavoriteSpots_GeoCoordY,
					Float.NaN));
			result.set_geoz(settings.getFloat(_col_FavoriteSpots_GeoCoordZ,
					Float.NaN));
		}
		return result;
	}

	/*
	 * reset preferences
	 * 
	 * @param context
	 */
	public static void reset(Context context) {
		SharedPreferences settings = context.getSharedPreferences(context
				.getApplicationInfo().packageName + ".PISFavoriteSpots", 0);
		SharedPreferences.Editor editor = settings.edit();

		// unset the currently saved spot
		editor.putString(_col_FavoriteSpots_MapPlaceId, null);
		editor.putInt(_col_FavoriteSpots_id_Site, -1);
		editor.putString(_col_FavoriteSpots_Type, null);
		editor.putString(_col_FavoriteSpots_MapFloorAlias, null);
		editor.putInt(_col_FavoriteSpots_MapFloor, -1);
		editor.putFloat(_col_FavoriteSpots_MapCoordX, Float.NaN);
		editor.putFloat(_col_FavoriteSpots_MapCoordY, Float.NaN);
		editor.putFloat(_col_FavoriteSpots_MapCoordZ, Float.NaN);
		editor.putFloat(_col_FavoriteSpots_GeoCoordX, Float.NaN);
		editor.putFloat(_col_FavoriteSpots_GeoCoordY, Float.NaN);
		editor.putFloat(_col_FavoriteSpots_GeoCoordZ, Float.NaN);

		// Clearing the flag is what makes getFromPreferences return null.
		editor.putBoolean(_is_PrefSet, false);
		editor.apply();
	}

}
