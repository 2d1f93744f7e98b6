/*
 * Holds the networking state for the current event as a single shared instance. Settings live in
 * shared preferences under a prefix plus the current event id: "card_sent_%d" with event 42
 * becomes "card_sent_42", so each event reads its own set of values. The user's own business card
 * and the collected contacts are Encounter rows in the current session, told apart by the MyCarte
 * flag. saveSocialPerson caches a social profile under the social_person_* keys, saveCard stores
 * the card, and getSocialPerson merges the two, with card fields taking priority.
 * importNetworkData parses network data from a JSON stream through a mapper.
 */
package com.alsadex.modules2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.common.social.UserProfile;
import com.alsadex.dao.EncounterDao;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.adverts.JsonEventMapper;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.Encounter;
import com.alsadex.models.NetworkItem;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.adverts.VcardRequester;

import java.io.InputStream;
import java.util.List;

public class NetworkingModule extends ModuleSource  {
	// instance unique 
    /** instance */
    private static NetworkingModule instance = null;
    
    /**
     * Retourne l'instance unique du module
     */
    public static NetworkingModule getInstance() {
        if (isNull(instance)) {
            // The lock is on the class object. The second null test inside it stops a thread that
            // waited on the lock from building another instance after a different thread has
            // already set one.
            synchronized (NetworkingModule.class){
				if (isNull(instance)) {
					instance = new NetworkingModule();
				}
            }
        }
        return instance;
    }
    
    protected NetworkingModule() {
    };
    
    /**
     * Retourne le nom du module 
     * @return nom du module
     */
    public static String getNetworkModuleName(){
		return "networking";
    }

	@Override
	public String getModuleType() {
		return getNetworkModuleName(); 
	}

	// retourne la liste des items réseau
    public List<NetworkItem> getNetworkItems(){
    	// Reads every NetworkItem row of the current session with no where clause, so the rows are
    	// not filtered by event id here.
    	return Application.getInstance().getCurrentSession().getNetworkItemDao()
    			.queryBuilder().list();
    }

    public String[] getConnectionCodes(){
		// The value is a comma-separated list stored under "network_connect_<eventId>". A missing
		// or empty value gives null rather than an empty array, so callers must check for null.
		// For example, "card,mail" gives {"card", "mail"}, and because split drops trailing empty
		// strings, "card," gives {"card"}.
		String combinaisonCaractereTypeMoyenConnexion=Application.getInstance()
				.getPrefs().getString(String.format("network_connect_%d",Application.getInstance().getCurrentEventId()), "");
    	if(TextUtils.isEmpty(combinaisonCaractereTypeMoyenConnexion))
    		return null;
    	return combinaisonCaractereTypeMoyenConnexion
    			.split(",");
    }
    
    // retourne la carte de visite
    public Encounter getMyCard(){
    	// The user's card is the Encounter whose MyCarte is true, and unlike getContacts no event
    	// filter is applied. A null result means there is no card, which hasCard, deleteCard,
    	// saveCard and getSocialPerson all test for.
    	return Application.getInstance().getCurrentSession().getEncounterDao()
    			.queryBuilder()
    			.where(EncounterDao.Properties.MyCarte.eq(true))
    			.unique();
    }
    
    // vrai si la carte a été transmise
    public boolean isCardSent(){
    	// The flag is kept per event and reads false until setCardSent(true) has run for the
    	// current event.
    	return Application.getInstance().getPrefs().getBoolean(String.format("card_sent_%d",Application.getInstance().getCurrentEventId()), false);
    }
    
    public void setCardSent(boolean sent){
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// isCardSent sees the new value straight away.
		Application.getInstance().getPrefs().edit()
				.putBoolean(String.format("card_sent_%d",Application.getInstance().getCurrentEventId()), sent).apply();
    }
    
    // vrai si la carte de visite existe
    public boolean hasCard(){
    	return getMyCard() != null;
    }

    public boolean isCardConnection(){
    	// Returns true only when a code equals "card" exactly. The match is case-sensitive and
    	// untrimmed, so "mail, card" yields " card" and gives false. A null code list also gives
    	// false.
    	String[] codes = getConnectionCodes();
    	if(codes!=null)
    	for(int i=codes.length-1;i>=0;i--)
    		if(codes[i].equals("card"))
    			return true;
    	return false;
    }
    
    public void sendCard(UserProfile user) throws NetworkException, RequesterException {
		new VcardRequester().ask(Application.getInstance().getCurrentEventId(), user);
		// The flag is set only after ask returns. If ask throws NetworkException or
		// RequesterException, card_sent keeps its previous value.
		setCardSent(true);
    }
    
    public void saveCard(Encounter userDefinedContact, boolean fusion) {
		// The stored card is the target when there is one. Otherwise the passed contact itself
		// becomes the card, and each copy below then writes a field back onto itself.
		Encounter contact = getMyCard();
		if(contact==null)
			contact = userDefinedContact;
		contact.setMyCarte(true);
		// With fusion false, every field below is overwritten from userDefinedContact. With fusion
		// true, only the fields that are empty on the stored card are filled. For example, with a
		// stored company "A" and an input of "B", fusion true keeps "A" and fusion false gives
		// "B"; an empty stored company takes "B" either way.
		if(!fusion || TextUtils.isEmpty(contact.getCompany()))
			contact.setCompany(userDefinedContact.getCompany());
		if(!fusion || TextUtils.isEmpty(contact.getFunction()))
			contact.setFunction(userDefinedContact.getFunction());
		if(!fusion || TextUtils.isEmpty(contact.getAddress()))
			contact.setAddress(userDefinedContact.getAddress());

		if(!fusion || TextUtils.isEmpty(contact.getBadge()))
			contact.setBadge(userDefinedContact.getBadge());
		
		// The event id is copied whatever fusion is, so the card always carries the given
		// contact's event id.
		contact.setEvt_id(userDefinedContact.getEvt_id());
		
		if(!fusion || TextUtils.isEmpty(contact.getMail()))
			contact.setMail(userDefinedContact.getMail());
		if(!fusion || TextUtils.isEmpty(contact.getFirstname()))
			contact.setFirstname(userDefinedContact.getFirstname());
		if(!fusion || TextUtils.isEmpty(contact.getLastname()))
			contact.setLastname(userDefinedContact.getLastname());
		if(!fusion || TextUtils.isEmpty(contact.getPhone()))
			contact.setPhone(userDefinedContact.getPhone());
		if(!fusion || TextUtils.isEmpty(contact.getSite()))
			contact.setSite(userDefinedContact.getSite());
		saveEncounter(contact);
		// The badged flag records the last fusion argument for the current event. isBadged reads
		// it back and gives false if saveCard has not run for this event.
		Application.getInstance().getPrefs().edit()
				.putBoolean(String.format("badged_%d",Application.getInstance().getCurrentEventId()), fusion).apply();
    }
    
    public boolean isBadged(){
    	return Application.getInstance().getPrefs().getBoolean(String.format("badged_%d",Application.getInstance().getCurrentEventId()), false);
    }

    // retourne la liste des contacts
    public List<Encounter> getContacts(){
    	// Contacts are the current event's Encounter rows other than the user's own card, sorted
    	// by first name ascending. countContacts applies the same two conditions.
    	return Application.getInstance().getCurrentSession().getEncounterDao()
    			.queryBuilder()
    			.where(EncounterDao.Properties.Evt_id.eq(Application.getInstance().getCurrentEventId()),
    					EncounterDao.Properties.MyCarte.eq(false))
    					.orderAsc(EncounterDao.Properties.Firstname).list();
    }
    
    // retourne le nombre de contacts
    public long countContacts(){
    	return Application.getInstance().getCurrentSession().getEncounterDao()
    			.queryBuilder()
    			.where(EncounterDao.Properties.Evt_id.eq(Application.getInstance().getCurrentEventId()),
    					EncounterDao.Properties.MyCarte.eq(false))
    					.count();
    }
    
    // cache un lead dans la DB
    public void saveEncounter(Encounter lead){
		Application.getInstance().getCurrentSession().getEncounterDao()
				.insertOrReplace(lead);
    }
    
    // supprime la carte de visite de l'utilisateur
    public void deleteCard(){
    	// When there is no stored card, nothing is deleted and no error is raised.
    	EncounterDao dao = Application.getInstance().getCurrentSession().getEncounterDao();
    	Encounter card = getMyCard();
    	if(card!=null)
    		dao.delete(card);
    }
    
    // obtenir les attributs du social person
    public UserProfile getSocialPerson(){
    	// The result stays null when the user has no card, so cached social data alone never
    	// produces a profile.
    	UserProfile contact = null;

    	Encounter profile = getMyCard();
    	if(profile!=null){
    	
		    contact = new UserProfile();

			SharedPreferences prefs = Application.getInstance().getPrefs();

			// The id, external id, source, gender, picture and verified flag come only from the
			// per-event social_person_* keys written by saveSocialPerson.
			contact.setUserId(prefs.getString(String.format("social_person_id_%d",Application.getInstance().getCurrentEventId()), null));
			contact.setExternalId(prefs.getString(String.format("social_person_friends_%d",Application.getInstance().getCurrentEventId()), null));

			// The source defaults to "card" when unset, which includes after clearSocialPerson has
			// removed the key.
			contact.setSource(prefs.getString(String.format("social_person_connection_type_%d",Application.getInstance().getCurrentEventId()), "card"));

			contact.setGender(prefs.getString(String.format("social_person_gender_%d",Application.getInstance().getCurrentEventId()), null));
			contact.setPictureUrl(prefs.getString(String.format("social_person_avatar_%d",Application.getInstance().getCurrentEventId()), null));
			contact.setVerified(prefs.getBoolean(String.format("social_person_mailboxchecked_%d",Application.getInstance().getCurrentEventId()), false));

			////////// FUSION DES CHAMPS

			if(!TextUtils.isEmpty(profile.getAddress()))
				contact.setAddress(profile.getAddress());
			else
				contact.setAddress(prefs.getString(String.format("social_person_address_%d",Application.getInstance().getCurrentEventId()), null));

			// Each field, including the address above, takes the card's value when it is non-empty
			// and otherwise the cached social value. For example, an empty first name on the card
			// with a cached name "Ann" gives "Ann", while "Bo" on the card gives "Bo".
			if(!TextUtils.isEmpty(profile.getFirstname()))
				contact.setFirstName(profile.getFirstname());
			else
				contact.setFirstName(prefs.getString(String.format("social_person_name_%d",Application.getInstance().getCurrentEventId()), null));

			if(!TextUtils.isEmpty(profile.getLastname()))
				contact.setLastName(profile.getLastname());
			else
				contact.setLastName(prefs.getString(String.format("social_person_lastname_%d",Application.getInstance().getCurrentEventId()), null));

			if(!TextUtils.isEmpty(profile.getCompany()))
				contact.setCompany(profile.getCompany());
			else
				contact.setCompany(prefs.getString(String.format("social_person_company_%d",Application.getInstance().getCurrentEventId()), null));

			if(!TextUtils.isEmpty(profile.getFunction()))
				contact.setFunction(profile.getFunction());
			else
				contact.setFunction(prefs.getString(String.format("social_person_function_%d",Application.getInstance().getCurrentEventId()), null));

			if(!TextUtils.isEmpty(profile.getBadge()))
				contact.setBadge(profile.getBadge());
			else
				contact.setBadge(prefs.getString(String.format("social_person_badge_%d",Application.getInstance().getCurrentEventId()), null));

			// The card's site field maps to the profile URL, and falls back to the
			// social_person_website key when the card has no site.
			if(!TextUtils.isEmpty(profile.getSite()))
				contact.setProfileUrl(profile.getSite());
			else
				contact.setProfileUrl(prefs.getString(String.format("social_person_website_%d",Application.getInstance().getCurrentEventId()), null));

			if(!TextUtils.isEmpty(profile.getPhone()))
				contact.setPhone(profile.getPhone());
			else
				contact.setPhone(prefs.getString(String.format("social_person_phone_%d",Application.getInstance().getCurrentEventId()), null));

			if(!TextUtils.isEmpty(profile.getMail()))
				contact.setEmail(profile.getMail());
			else
				contact.setEmail(prefs.getString(String.format("social_person_mail_%d",Application.getInstance().getCurrentEventId()), null));
    	}
    	return contact;
    }
    public void clearSocialPerson(){
		SharedPreferences prefs = Application.getInstance().getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		// In SharedPreferences, putting null removes the key, so later reads return their
		// defaults. The keys match the fourteen strings that saveSocialPerson writes.
		editor.putString(String.format("social_person_id_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_friends_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_address_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_name_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_lastname_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_gender_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_avatar_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_badge_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_website_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_phone_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_mail_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_company_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_function_%d",Application.getInstance().getCurrentEventId()), null);
		editor.putString(String.format("social_person_connection_type_%d",Application.getInstance().getCurrentEventId()), null);
	    // The verified flag is written as false rather than removed, which reads the same as the
	    // getBoolean default used in getSocialPerson.
	    editor.putBoolean(String.format("social_person_mailboxchecked_%d",Application.getInstance().getCurrentEventId()), false);
		editor.apply();
    }
    
    // cache le social person
    public void saveSocialPerson(UserProfile contact){
		SharedPreferences prefs = Application.getInstance().getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		// A null field in the profile removes its key instead of storing a value, so
		// getSocialPerson then falls back to the card or to its defaults.
		editor.putString(String.format("social_person_id_%d",Application.getInstance().getCurrentEventId()), contact.getUserId());
		editor.putString(String.format("social_person_friends_%d",Application.getInstance().getCurrentEventId()), contact.getExternalId());
		editor.putString(String.format("social_person_address_%d",Application.getInstance().getCurrentEventId()), contact.getAddress());
		editor.putString(String.format("social_person_name_%d",Application.getInstance().getCurrentEventId()), contact.getFirstName());
		editor.putString(String.format("social_person_lastname_%d",Application.getInstance().getCurrentEventId()), contact.getLastName());
		editor.putString(String.format("social_person_company_%d",Application.getInstance().getCurrentEventId()), contact.getCompany());
		editor.putString(String.format("social_person_function_%d",Application.getInstance().getCurrentEventId()), contact.getFunction());
		editor.putString(String.format("social_person_gender_%d",Application.getInstance().getCurrentEventId()), contact.getGender());
		editor.putString(String.format("social_person_avatar_%d",Application.getInstance().getCurrentEventId()), contact.getPictureUrl());
		editor.putString(String.format("social_person_badge_%d",Application.getInstance().getCurrentEventId()), contact.getBadge());
		editor.putString(String.format("social_person_website_%d",Application.getInstance().getCurrentEventId()), contact.getProfileUrl());
		editor.putString(String.format("social_person_phone_%d",Application.getInstance().getCurrentEventId()), contact.getPhone());
		editor.putString(String.format("social_person_mail_%d",Application.getInstance().getCurrentEventId()), contact.getEmail());
		editor.putString(String.format("social_person_connection_type_%d",Application.getInstance().getCurrentEventId()), contact.getSource());
	    editor.putBoolean(String.format("social_person_mailboxchecked_%d",Application.getInstance().getCurrentEventId()), contact.isVerified());
	    
		editor.apply();
    }

	public void clearNetworkState() {
		// The social keys are cleared first, in their own apply, and the four network keys below
		// are cleared by a second apply.
		clearSocialPerson();
		SharedPreferences prefs = Application.getInstance().getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		// network_gps is not touched here, so hasGps and getGpsValue keep their values after a
		// clear.
		editor
				.putString(String.format("network_connect_%d",Application.getInstance().getCurrentEventId()), null)
				.putBoolean(String.format("network_mailbtn_%d",Application.getInstance().getCurrentEventId()), false)
				.putString(String.format("network_mailtxt_%d",Application.getInstance().getCurrentEventId()), null)
				.putString(String.format("network_cniltxt_%d",Application.getInstance().getCurrentEventId()), null)
				.apply();
	}

	public boolean hasNetworkState() {
		SharedPreferences prefs = Application.getInstance().getPrefs();
		// Returns true when any of the four keys cleared by clearNetworkState is set; the gps key
		// is not checked. An empty connect string still counts as set here, even though
		// getConnectionCodes returns null for it.
		return (prefs.getString(String.format("network_connect_%d",Application.getInstance().getCurrentEventId()), null) != null
				|| prefs.getString(String.format("network_mailtxt_%d",Application.getInstance().getCurrentEventId()), null) != null
				|| prefs.getBoolean(String.format("network_mailbtn_%d",Application.getInstance().getCurrentEventId()), false)
				|| prefs.getString(String.format("network_cniltxt_%d",Application.getInstance().getCurrentEventId()), null) != null);
	}

	public static void resetInstance() {
		// The next getInstance call builds a new object, while references already held keep
		// pointing at the old one.
		instance = null;
	}

    /**
     * Retourne le texte CNIL à afficher
     * @return String
     */
    public String getCnilText(){
    	// Returns null when the text is unset for the current event, including after
    	// clearNetworkState.
    	return Application.getInstance().getPrefs().getString(String.format("network_cniltxt_%d",Application.getInstance().getCurrentEventId()), null);
    }
    
    /**
     * Retourne la visibilité du bouton d'envoi d'email à un lead
     * @return boolean
     */
    public boolean isMailButtonEnabled(){
    	return Application.getInstance().getPrefs().getBoolean(String.format("network_mailbtn_%d",Application.getInstance().getCurrentEventId()), false);
    }
    
    /**
     * Retourne le texte du mail
     * @return String
     */
    public String getMailText(){
    	return Application.getInstance().getPrefs().getString(String.format("network_mailtxt_%d",Application.getInstance().getCurrentEventId()), null);
    }

    /**
     * Retourne si le gps est activé
     * @return boolean
     */
    public boolean hasGps(){
    	// An unset key reads as 0, so the result is true only for stored values above zero.
    	return Application.getInstance().getPrefs().getInt(String.format("network_gps_%d",Application.getInstance().getCurrentEventId()), 0)>0;
    }
    
    /**
     * Retourne la valeur gps enregistrée, -1 si absente
     * @return int
     */
    public int getGpsValue(){
    	// Unlike hasGps, the default here is -1, so a stored 0 returns 0 while a missing key
    	// returns -1.
    	return Application.getInstance().getPrefs().getInt( String.format("network_gps_%d",Application.getInstance().getCurrentEventId()), -1);
    }

	public boolean importNetworkData(InputStream json) {
		// A null stream returns false without any parsing.
		if (json != null) {
			try {
				JsonEventMapper mapper = (JsonEventMapper) new MapperFactory().createMapper("json",
						MapperFactory.RequestType.NETWORKING_ITEMSCOUNT, 0L);

				// The stream is parsed for the current event, and returning from parse without an
				// exception counts as success.
				mapper.parse(json, Application.getInstance().getCurrentEventId(), true);

				return true;
			} catch (MapperException e) {
				// A MapperException is logged as a warning and gives false, while a
				// GoomeoException gives false with no log.
				timber.log.Timber.w(e, "Erreur while parsing JSON api/data/netwg ");
				return false;
			} catch (GoomeoException e) {
				return false;
			}
		}
		return false;
	}

	public void setPreferenceInt(String key, int value) {
		// The key is used as given, with no event id suffix, so values set here are shared across
		// events unless the caller adds one.
		Application.getInstance().getPrefs().edit()
				.putInt(key, value)
				.apply();
	}

	public int getPreferenceInt(String key) {
		// A missing key reads as -1.
		return Application.getInstance().getPrefs().getInt(key, -1);
	}
}
