package com.evtelin;

import android.util.Log;

import com.evtelin.Reachability.NetworkStatus;
import com.evtelin.Tracker.OfflineMode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * public class to track informations
 */
public class TrackingParams extends LinkedHashMap<String, String> {

	private Timer refreshTimer = null;

	public ArrayList<TrackingItem> items = new ArrayList<TrackingItem>();

	/**
	 * reference to the keys of the parameters.
	 */
	public static final class ParamKeys {
		public static String language = "lng";
		public static String model = "mdl";
		public static String operatingSystem = "os";
		public static String campaign = "cn";
		public static String appVersion = "apvr";
		public static String clientId = "idclient";
		public static String secondarySite = "s2";
		public static String site = "s";
		public static String page = "p";
		public static String pageId = "pid";
		public static String pageChapter = "pchap";
		public static String pageIdType = "pidt";
		public static String timestamp = "na";
		public static String timeOfDay = "hl";
		public static String timeout = "xto";
		public static String xValue = "x";
		public static String format = "f";
		public static String mediaCode = "mc";
		public static String mediaPart = "np";
		public static String click = "clic";
		public static String type = "type";
		public static String actionInteraction = "ati";
		public static String actionConversion = "atc";
		public static String publisher = "pub";
		public static String player = "plyr";
		public static String action = "a";
		public static String refresh = "rfsh";
		public static String measure1 = "m1";
		public static String measure3 = "m3";
		public static String measure4 = "m4";
		public static String measure5 = "m5";
		public static String measure6 = "m6";
		public static String measure7 = "m7";
		public static String measure8 = "m8";
		public static String cartId = "idcart";
		public static String command = "cmd";
		public static String roiAmount = "roimt";
		public static String amountExclTax = "mtht";
		public static String amountInclTax = "mtttc";
		public static String productFp = "fp";
		public static String productFpExclTax = "fpht";
		public static String tax = "tax";
		public static String mediaProduct = "mp";
		public static String detailLevel = "dl";
		public static String step = "st";
		public static String newCustomer = "newcus";

		public static String productCode = "pcd";
		public static String productDetail = "pdt";
		public static String quantity = "qte";
		public static String amount = "mt";

		public static String discount = "dsc";
		public static String discountExclTax = "dscht";
		public static String promoCode = "pcode";

		public static String internalType = "INT";
		public static String typeNumeric = "N";
		public static String typeText = "T";
		public static String typeSelect = "S";
		public static String typeAction = "A";

		public static String audio = "audio";
		public static String video = "video";
		public static String animation = "animation";
		public static String internal = "int";
		public static String external = "ext";

		public static String commandId = "ID_COMMANDC";
		public static String productName = "PRODUCT_NAME";
		public static String quantityKey = "QUANTITY";
		public static String price = "PRICE";
		public static String priceWithTaxes = "PRICE_TAXES";
		public static String taxes = "TAXES";
		public static String discountKey = "DS";
		public static String discountCode = "DSCC";
		public static String discountCodeName = "DISCOUNT_CODE";

		public static String geoY = "gy";
		public static String geoX = "gx";

		public static String mediaFormatMode = "mfmd";
	}

	/**
	 * set the campaign
	 * 
	 * @param campaign
	 */
	public void setCampaign(String campaign) {
		put(ParamKeys.campaign, campaign);
	}

	/**
	 * Describe the network state
	 * 
	 * @param offlineMode
	 *            the current offline mode
	 * @param netState
	 *            the current network state
	 */
	public void setNetworkState(OfflineMode offlineMode,
			NetworkStatus netState) {
		try {
			if (offlineMode == OfflineMode.OfflineModeAlways) {
				this.setCampaign("offline");
			} else {
				if (netState == NetworkStatus.ReachableViaWiFi) {
					this.setCampaign("wifi");
				} else if (netState == NetworkStatus.ReachableViaWWAN) {
					this.setCampaign("gsm");
				} else if (netState == NetworkStatus.NotReachable) {
					this.setCampaign("offline");
				}
			}
		} catch (Throwable e) {
			Log.d("ATParams", "Unable to get wifi state");
		}
	}

	/**
	 * set the secondary site id
	 * 
	 * @param id
	 */
	public void setSecondaryId(String id) {
		put(ParamKeys.secondarySite, id);
	}

	/**
	 * check if a secondary site id was set
	 * 
	 * @return true if a secondary site id was set, false otherwise
	 */
	public boolean hasSecondaryId() {
		return this.containsKey(ParamKeys.secondarySite);
	}

	/**
	 * set the page
	 * 
	 * @param page
	 */
	public void setPage(String page) {
		put(ParamKeys.page, page);
	}

	/**
	 * set a media to spy
	 * 
	 * @param part
	 * @param code
	 */
	public void setMediaCodes(String part, String code) {
		put(ParamKeys.mediaCode, code);
		put(ParamKeys.mediaPart, part);
	}

	/**
	 * set the action parameters
	 * 
	 * @param isInteraction
	 *            set the type as interaction event
	 * @param forceInt
	 *            build the value as an internal action
	 * @param label
	 *            string describing the targetted event
	 * @param secondField
	 * @param thirdField
	 * @param fourthField
	 * @param fifthField
	 * @param sixthField
	 * @param seventhField
	 * @param id
	 */
	public void addActionParams(boolean isInteraction, boolean forceInt,
			String label, String secondField, String thirdField,
			String fourthField, String fifthField, String sixthField,
			String seventhField, String id) {
		// The internal form keeps only label, fourthField and id, e.g. "INT-lbl-f4||id". The
		// publisher form joins seven fields with '-', and a null field becomes an empty slot, so
		// positions never shift.
		StringBuilder value = new StringBuilder();
		if (forceInt) {
			value.append(ParamKeys.internalType).append("-")
					.append(toSafeString(label)).append("-")
					.append(toSafeString(fourthField)).append("||")
					.append(toSafeString(id));
		} else {
			value.append(ParamKeys.publisher).append('-')
					.append(toSafeString(label)).append('-')
					.append(toSafeString(secondField)).append('-')
					.append(toSafeString(thirdField)).append('-')
					.append(toSafeString(fourthField)).append('-')
					.append(toSafeString(fifthField)).append('-')
					.append(toSafeString(sixthField)).append('-')
					.append(toSafeString(seventhField));
		}

		// The same value goes under ati for an interaction and under atc for a conversion; both
		// may be present if this is called twice.
		if (isInteraction) {
			put(ParamKeys.actionInteraction, value.toString());
		} else {
			put(ParamKeys.actionConversion, value.toString());
		}
	}

	/**
	 * send the parameters to the tracker
	 */
	public void send() {
		Tracker.track(this);
	}

	/**
	 * cast object parameter to String safely
	 * 
	 * @param o
	 *            the object to cast
	 * @return the string casted
	 */
	private String toSafeString(Object o) {
		// Anything that is not a String, null included, becomes "", so only String values reach
		// the URL.
		if (o == null || !(o instanceof String)) {
			return "";
		} else {
			return o.toString();
		}
	}

	/**
	 * build the parameters string
	 * 
	 * @return string describing the parameters
	 */
	@Override
	public String toString() {
		StringBuilder params = new StringBuilder();
		Set<Map.Entry<String, String>> entries = entrySet();
		String key;
		String val;
		for (Map.Entry<String, String> entry : entries) {
			key = entry.getKey();
			val = entry.getValue();
			// Null or empty values are dropped, so putting "" removes a parameter from the output
			// while its key stays in the map. Each kept parameter starts with '&', so the result
			// is meant to follow an existing query string.
			if (val != null && val.length() > 0)
				params.append("&").append(key).append("=")
						.append(URLEncoder.encode(val));
		}
		if (items != null) {
			int len = items.size();
			for (int i = 0; i < len; i++) {
				// Item indexes start at 1.
				params.append(items.get(i).toParamString(i + 1));
			}
		}
		return params.toString();
	}

}
