/*
 * Answers the profile and sign-in questions for one event by querying that event's DAO session
 * from Application. Most flags read a single auth-general, auth-login or social-complete row and
 * turn a missing row, a null flag or any exception into false. The user's own profile is the LNS
 * entity flagged Ismyprofile, and the structure, badge, menu filtering and deletion all start from
 * it. All instances share the static eventId, so each query uses whichever event id was set last.
 */
package com.alsadex.modules2;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.AttendeeDirectoryModuleDao;
import com.alsadex.dao.AuthLoginConnectorsDao;
import com.alsadex.dao.BadgeStructureDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.LnsStructureDao;
import com.alsadex.models.AuthGeneral;
import com.alsadex.models.AuthLogin;
import com.alsadex.models.AuthLoginConnectors;
import com.alsadex.models.AuthMyVisit;
import com.alsadex.models.AuthProfileMenu;
import com.alsadex.models.BadgeStructure;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsStructure;
import com.alsadex.models.SocialCompleteItem;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class ProfileModule extends ModuleSource
{
	/**
	 * Written by both getInstance and the constructor and read by every query, so the last value
	 * set applies to all callers, including an instance first built for another event.
	 */
	public static long eventId;

	private static ProfileModule instance = null;


	/**
	 * The event id is stored before the stale check, so a reused instance still switches its
	 * queries to the new event. The check is repeated inside the class lock so that two threads
	 * cannot both build a new instance.
	 */
	public static ProfileModule getInstance(final long eventIdParam)
	{
	    eventId = eventIdParam;
	    if (isStale(instance))
		{
			synchronized (ProfileModule.class)
			{
				if (isStale(instance))
				{
					instance = new ProfileModule(eventIdParam);
				}
			}
		}
		return instance;
	}

	public ProfileModule(long eventIdParam) {
		super();
		eventId = eventIdParam;
	}

	public static String getModuleKey() {
		return "profile";
	}

	@Override
	public String getModuleType() {
		return getModuleKey();
	}

	/**
	 * Visible only when there is no local profile and no access token, auth is activated and
	 * my-visit auth is on. For example, a user holding an access token never sees it. Because &&
	 * short-circuits, isMyVisitAuth runs only after isActivated has found an auth-general row.
	 */
	public boolean isVisible() {
        boolean result = false;
        result = !hasProfile() && isActivated() && isMyVisitAuth();
        return BooleanUtils.nullToFalse(result);
    }

	public boolean hasGeneralAuth() {
        // With greenDAO, unique() gives null when no row matches, which this turns into false.
        AuthGeneral authGeneral = Application.getInstance().getSession(eventId).getAuthGeneralDao().queryBuilder().unique();
        return BooleanUtils.nullToFalse(authGeneral != null);
	}

	public boolean isActivated() {
        boolean result = false;
        try{
            // A missing row fails on getActivated, and a null flag fails when it is unboxed into
            // boolean; both are caught and leave false.
            result = Application.getInstance().getSession(eventId).getAuthGeneralDao().queryBuilder().unique().getActivated();
            result = BooleanUtils.nullToFalse(result);
        }catch (Exception e){}
        return result;
	}

	/**
	 * Either a stored Ismyprofile entity or a stored access token for the event is enough to count
	 * as having a profile.
	 */
	public boolean hasProfile() {
        boolean result= false;
        try{
            result = getProfileEntity() != null || Application.getInstance().getAccessToken(eventId) != null;
        }catch (Exception e){}
        return result;
	}

	public boolean isSignupEnabled() {
        // Uses the first row from loadAll rather than unique(), so an empty table gives false and
        // extra rows are ignored; isGuest reads the same row.
        List<AuthGeneral> list = Application.getInstance().getSession(eventId).getAuthGeneralDao().loadAll();
        boolean result = false;
        if(!CollectionUtils.isEmpty(list)){
            result = BooleanUtils.nullToFalse(list.get(0).getSignup());
        }
		return result;
    }

	public boolean isGuest() {
        List<AuthGeneral> list = Application.getInstance().getSession(eventId).getAuthGeneralDao().loadAll();
        boolean result = false;
        if(!CollectionUtils.isEmpty(list)){
            result = BooleanUtils.nullToFalse(list.get(0).getGuest());
        }
        return result;
    }

	public AuthMyVisit getMyVisit() {
		// Null when the event has no my-visit row; getLogin behaves the same for the login row.
		return Application.getInstance().getSession(eventId).getAuthMyVisitDao().queryBuilder().unique();
	}

	public AuthLogin getLogin() {
		return Application.getInstance().getSession(eventId).getAuthLoginDao().queryBuilder().unique();
	}

	public boolean isMyVisitAuth() {
        // Expects an auth-general row to exist; only a null flag on it is mapped to false.
        AuthGeneral authGeneral = Application.getInstance().getSession(eventId).getAuthGeneralDao().queryBuilder().unique();
        Boolean result = authGeneral.getMyVisitAuth();
        return BooleanUtils.nullToFalse(result);
	}

	public boolean isPhotoRequired() {
        boolean result= false;
        try{
            // The photo-required, photo and profil flags all come from the single auth-login row,
            // and a missing row or a null flag gives false.
            AuthLogin authLogin = Application.getInstance().getSession(eventId).getAuthLoginDao().queryBuilder().unique();
            result = authLogin.getPhotoRequired();
            result = BooleanUtils.nullToFalse(result);
        }catch (Exception e){}
        return result;

	}

	public boolean isPhotoEnabled() {
        boolean result= false;
        try{
            AuthLogin authLogin = Application.getInstance().getSession(eventId).getAuthLoginDao().queryBuilder().unique();
            result = authLogin.getPhoto();
            result = BooleanUtils.nullToFalse(result);
        }catch (Exception e){}
        return result;
	}

	public boolean isProfilEnabled() {
        boolean result= false;
        try{
            AuthLogin authLogin = Application.getInstance().getSession(eventId).getAuthLoginDao().queryBuilder().unique();
            result = authLogin.getProfil();
            result = BooleanUtils.nullToFalse(result);
        }catch (Exception e){}
        return result;
	}

	/**
	 * Takes the first entity flagged as my profile. A query error is logged and, like an empty
	 * result, yields null, which hasProfile, hasBadge and resolveUrl treat as having no profile.
	 */
	public LnsEntity getProfileEntity() {
        try{
            List<LnsEntity> list = Application.getInstance().getSession(eventId).getLnsEntityDao().queryBuilder()
                    .where(LnsEntityDao.Properties.Ismyprofile.eq(true)).list();

            if(!CollectionUtils.isEmpty(list))
            {
                return list.get(0);
            }
        }catch(Exception e){
            timber.log.Timber.e("There is no profile data in database..",e);
        }
        return null;
	}

	/**
	 * Maps the stored availability code to its localized string, then upper-cases the first letter
	 * of each word. For example, "absent" becomes the capitalized status_absent text. An unknown
	 * code leaves the text empty, and a missing profile or a null code throws inside the try, so
	 * the result is "".
	 */
	public String getAvailabilityLabel() {
        String result = "";
        try{
            String availability = "";
            switch(getProfileEntity().getAvailability()) {
                case "available":
                    availability = Application.getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getString(R.string.status_available);
                    break;
                case "absent":
                    availability = Application.getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getString(R.string.status_absent);
                    break;
                case "unavailable":
                    availability = Application.getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getString(R.string.status_unavailable);
                    break;
                case "invisible":
                    availability = Application.getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getString(R.string.status_invisible);
                    break;
            }
            result = org.apache.commons.lang3.text.WordUtils.capitalize(availability);
        }
        catch (Exception e){}
        return result;
    }

	/**
	 * Same mapping for the profile status: "private" and "public" map to their localized labels,
	 * and anything else, a missing profile or a null status gives "".
	 */
	public String getStatusLabel() {
		String result = "";
        try {
            String status = "";
            switch (getProfileEntity().getStatus()) {
                case "private":
                    status = Application.getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getString(R.string.profile_type_private);
                    break;
                case "public":
                    status = Application.getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getString(R.string.profile_type_public);
                    break;
            }

           result = org.apache.commons.lang3.text.WordUtils.capitalize(status);
        }catch (Exception e){

        }
		return result;
	}

	public boolean hasForgotPwdLabel() {
        boolean result = false;
        try {
            String forgotPwdLabel = Application.getInstance().getSession(eventId).getAuthLoginDao()
                    .queryBuilder().unique().getForgotPwdLabel();
            // True only when the login row has a non-empty forgot-password label. A missing row
            // throws and is caught, giving false.
            result = !TextUtils.isEmpty(forgotPwdLabel);
        }catch (Exception e){ }
        return result;
	}

	public boolean isForgotPwdNative() {
        boolean result = false;
        try {
            String forgotPwdType = Application.getInstance().getSession(eventId).getAuthLoginDao()
                    .queryBuilder().unique().getForgotPwdType();
           // A null type throws here and is caught, so only the exact text "native" gives true.
           result = forgotPwdType.equals("native");
        }catch (Exception e){ }
        return result;
	}

	public String getForgotPwdUrl() {
        String forgotPwdUrl = null;
        try {
            // Null when there is no login row.
            forgotPwdUrl = Application.getInstance().getSession(eventId).getAuthLoginDao().queryBuilder().unique().getForgotPwdUrl();
        }catch (Exception e){ }
        return forgotPwdUrl;
    }


	public boolean isProfilEditable() {
        boolean result = false;
        try {
            // Loads the structure by the profile's structure id. With no profile, no structure or
            // a null flag, the exception is caught and the result is false; isPhotoEditable
            // follows the same path.
            LnsStructure lnsStructure =  Application.getInstance().getSession(eventId).getLnsStructureDao().load(getProfileEntity().getStructure_id());
            result = lnsStructure.getProfilEditable();

        }catch (Exception e){}
        return BooleanUtils.nullToFalse(result);
    }

	public boolean isPhotoEditable() {
		boolean result = false;
		try {
			LnsEntity entity = getProfileEntity();
			LnsStructure structure = Application.getInstance().getSession(eventId).getLnsStructureDao().load(entity.getStructure_id());
			result = structure.getPhotoEditable();
		} catch (Exception e) {
		}
		return BooleanUtils.nullToFalse(result);
	}

	public boolean hasBadge() {
		// Runs the profile query twice; true only when a profile exists and its badge text is
		// non-empty.
		return (getProfileEntity() != null) && !TextUtils.isEmpty(getProfileEntity().getBadge());
	}

	public LnsStructure getStructure() {
        LnsEntity entity = getProfileEntity();

		// Requires a profile entity, because its structure id is read without a null check.
		LnsStructure structure =  Application.getInstance().getSession(eventId).getLnsStructureDao().load(entity.getStructure_id());
		return (structure == null)?null:structure;
	}

	public BadgeStructure getBadgeStructure() {
		// Needs both a profile and a structure, since getStructure().getId() is called directly;
		// it returns the single badge structure whose IdStructure matches.
		return Application.getInstance().getSession(eventId).getBadgeStructureDao().queryBuilder()
				.where(BadgeStructureDao.Properties.IdStructure.eq(getStructure().getId()))
				.unique();
	}

	public String getBadgeType() {
        String result = null;
        BadgeStructure badgeStructure = getBadgeStructure();

        // Null when there is no badge structure or it has no type; getBadgeDisplayCode applies the
        // same rule to the display code.
        if(badgeStructure != null && badgeStructure.getType() != null) {
		    result = badgeStructure.getType();
        }

        return result;
	}

	public String getBadgeDisplayCode() {
        String result = null;
        BadgeStructure badgeStructure = getBadgeStructure();
        if(badgeStructure != null && badgeStructure.getDisplayCode() != null) {
          result = badgeStructure.getDisplayCode();
        }
        return result;
	}

	public List<AuthProfileMenu> getProfileMenus() {
        try {
            // Filters all stored menus and returns null rather than an empty list, whether nothing
            // remains or an exception occurs.
            List<AuthProfileMenu> menus = filterMenus(Application.getInstance().getSession(eventId).getAuthProfileMenuDao().loadAll());
            if(!CollectionUtils.isEmpty(menus)){
                return menus;
            }
        } catch (Exception e) {}
        return null;
    }

	private List<AuthProfileMenu> filterMenus(List<AuthProfileMenu> menus) {
		// Profile and badge state are computed once before the loop, not once per menu.
		boolean hasProfile = hasProfile();
		boolean hasBadge = hasBadge();

		// Removes entries through the iterator, so the list passed in is changed in place. For
		// example, with no badge the "badge" menu is removed and the others stay.
		Iterator<AuthProfileMenu> i = menus.iterator();
	    while (i.hasNext()) {
	        AuthProfileMenu menu = i.next();

	        // The profile menu needs a profile, the badge menu needs a badge
	        if (menu.getType().equals("profil") && !hasProfile) {
	            i.remove();
	        }
	        else if (menu.getType().equals("badge") && !hasBadge) {
	            i.remove();
	        }
        }

        return menus;
    }


	/**
	 * Deletes the structure matching the profile's structure id, if one exists, then the profile
	 * entity itself. With no profile, nothing is deleted.
	 */
	public void deleteProfile() {
        DaoSession session = Application.getInstance().getSession(eventId);
		LnsEntity profileEntity = getProfileEntity();

        if(profileEntity != null){
		    LnsStructure structure = session.getLnsStructureDao().queryBuilder()
                    .where(LnsStructureDao.Properties.Id.eq(profileEntity.getStructure_id()))
                    .unique();

            if(structure != null)
            {
                session.getLnsStructureDao().delete(structure);
            }
            session.getLnsEntityDao().delete(profileEntity);
        }
	}

	public boolean isConnected() {
		DaoSession session = Application.getInstance().getSession(eventId);
		boolean result = false;
		try {
			// A missing row or a null connected flag gives false.
			result = session.getAuthGeneralDao().queryBuilder().unique().getConnected();
			result = BooleanUtils.nullToFalse(result);
		} catch (Exception e) {
		}
		return result;
	}

	public boolean hasNativeConnector() {

        boolean result=true;

		DaoSession session = Application.getInstance().getSession(eventId);

		try {

			// Without any connector the native login is assumed
			if (session.getAuthLoginConnectorsDao().queryBuilder().list().size() == 0)
				return true;

			// With connectors present, true only when exactly one has tp "native". Any exception,
			// including greenDAO's error when several rows match, gives false.
			result = session.getAuthLoginConnectorsDao().queryBuilder()
					.where(AuthLoginConnectorsDao.Properties.Tp.eq("native"))
					.unique() != null;

			result = BooleanUtils.nullToFalse(result);

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public List<AuthLoginConnectors> getLoginConnectors() {
		DaoSession session = Application.getInstance().getSession(eventId);
		List<AuthLoginConnectors> result= null;
		try {
			// Connectors are ordered by ascending Prio. Null on failure.
			result = session.getAuthLoginConnectorsDao().queryBuilder()
					.orderAsc(AuthLoginConnectorsDao.Properties.Prio)
					.list();
		} catch (Exception e) {
		}
		return result;
	}

	// Social Complete
	public boolean isSocialActivated() {
        // A missing social-complete row or a null activation flag gives false.
        DaoSession session = Application.getInstance().getSession(eventId);
        boolean result = false;
        try {
            result = session.getAuthSocialCompleteDao().queryBuilder().unique().getIsActivated();
            result = BooleanUtils.nullToFalse(result);
        } catch (Exception e) {
        }
        return result;
	}

	public List<SocialCompleteItem> getSocialCompleteItems() {
        DaoSession session = Application.getInstance().getSession(eventId);
		try{
			// Returns null instead of an empty list, and after a logged error.
			List<SocialCompleteItem> list = session.getSocialCompleteItemDao().loadAll();
			if(!CollectionUtils.isEmpty(list)){
				return list;
			}
		}
		catch (Exception e) {
			timber.log.Timber.e("Could not get social complete items", e);
		}
		return null;
    }

	public boolean isFirstConnectorNative(){
		boolean result = false;
		try {
			// Calls getLoginConnectors twice and checks only the lowest-Prio connector. An empty
			// list or a null tp gives false.
			result =!CollectionUtils.isEmpty(getLoginConnectors()) ? BooleanUtils.nullToFalse(getLoginConnectors().get(0).getTp().equals("native")):false;
		}
		catch (Exception e) {
		}
		return result;
	}


	public boolean isAttendeeDirectoryAvailable() {
        DaoSession session = Application.getInstance().getSession(eventId);
		try {

			// With no attendee-directory rows, the method returns false at once.
			boolean result = BooleanUtils.nullToFalse(session.getAttendeeDirectoryModuleDao().queryBuilder().count() > 0);

			if (!result)
				return false;

			// Otherwise true only when no home button for the attendee module has display "lock"
			// and at least one directory row is marked available. For example, rows that all have
			// IsAvailable false give false.
			if (session.getHomeButtonDao().queryBuilder()
                    .where(HomeButtonDao.Properties.Module.eq(AttendeeModule.getModuleName()),
                            HomeButtonDao.Properties.Display.eq("lock"))
                    .count() == 0 && session.getAttendeeDirectoryModuleDao().queryBuilder()
                    .where(AttendeeDirectoryModuleDao.Properties.IsAvailable.eq(true)).count() > 0)
				return true;

            return false;
		}
		catch (Exception e) {
			return false;
		}
	}
}
