/*
 * Stores and queries push notifications for the one event fixed at construction, through that
 * event's session DAO. Numeric status values drive the queries: countUnseen counts 0, countUnread
 * and hasUnreadNotifications count 0 and 1, markSeen raises any status below 2 to 2, and
 * getNotifications lists everything except status 3, newest date first.
 */
package com.alsadex.modules2;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.PushNotificationDao;
import com.alsadex.models.PushNotification;
import com.alsadex.utils.CollectionUtils;

import java.util.List;

public class PushNotificationModule extends ModuleSource {

	private long eventId;

	public PushNotificationModule(long eventId) {
		this.eventId = eventId;
	}

	public List<PushNotification> getNotifications() {
		return Application.getInstance().getSession(eventId).getPushNotificationDao().queryBuilder()
				.where(PushNotificationDao.Properties.Status.notEq(3))
				.orderDesc(PushNotificationDao.Properties.Date).list();
	}

	@Override
	public String getModuleType() {
		return getNotificationModuleName();
	}

	public static String getNotificationModuleName() {
		return "notifcenter";
	}

	/**
	 * Sauve les notifications en DB local les notifications données en paramètre
	 * 
	 * @return booléen vrai si l'opération a été réalisé avec succès
	 */
	public boolean saveNotifications(List<PushNotification> notifications) {
		// A null list returns false, and an empty list returns true with nothing written.
		if (notifications != null) {
			try {
				PushNotificationDao dao = Application.getInstance().getSession(eventId)
						.getPushNotificationDao();
				if (!CollectionUtils.isEmpty(notifications)) {
					for (PushNotification n : notifications) {
						// Only ids that are not yet stored are inserted, so a notification already
						// present keeps its stored fields and status.
						PushNotification old = dao.load(n.getId());
						if (old == null)
							dao.insert(n);
					}
				}
				return true;
			} catch (Exception e) {
				timber.log.Timber.d("Error while trying to get Push Notifications", e);
				return false;
			}
		}
		return false;
	}

	public boolean hasUnreadNotifications() {
		return Application.getInstance().getSession(eventId).getPushNotificationDao().queryBuilder()
				.where(PushNotificationDao.Properties.Status.le(1)).count() > 0;
	}

	public int countUnseen() {
		int count = 0;
		try {
			// On a query failure the error is logged and 0 is returned; countUnread handles
			// failures the same way.
			count = (int) Application.getInstance().getSession(eventId).getPushNotificationDao().queryBuilder()
					.where(PushNotificationDao.Properties.Status.eq(0)).count();
		} catch (Exception e) {
			timber.log.Timber.e("Cannot retrieve unseen push notifications count", e);
		}
		return count;
	}

	public int countUnread() {
		int count = 0;
		try {
			count = (int) Application.getInstance().getSession(eventId).getPushNotificationDao().queryBuilder()
					.where(PushNotificationDao.Properties.Status.le(1)).count();
		} catch (Exception e) {
			timber.log.Timber.e("Cannot retrieve unread push notifications count", e);
		}
		return count;
	}

	/**
	 * Marque la notification comme vue la notification donnée en paramètre
	 */
	public void markSeen(PushNotification notification) {
		// Skipped for an empty id or for a status already at 2 or more, so this method never
		// lowers a status.
		if (!TextUtils.isEmpty(notification.getId())
				&& notification.getStatus() < 2) {
			notification.setStatus(2);
			Application.getInstance().getSession(eventId).getPushNotificationDao().insertOrReplace(notification);
		}
	}

	public void saveNotification(PushNotification notification) {
		// A notification with an empty or null id is ignored.
		if (!TextUtils.isEmpty(notification.getId())) {
			PushNotificationDao dao = Application.getInstance().getSession(eventId)
					.getPushNotificationDao();
			// conserve le code push déjà enregistré
			PushNotification old = dao.load(notification.getId());
			// The whole row is replaced, but a push code that is already stored wins over the
			// incoming one, which is kept only when none was stored.
			if (old != null && old.getPushCode() != null)
				notification.setPushCode(old.getPushCode());
			dao.insertOrReplace(notification);
		}
	}

}
