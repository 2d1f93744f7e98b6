/*
 * Singleton for the vote ("confi") module. At construction it finds the current event's home top
 * button for this module, whose title it serves. It also fetches a vote configuration by id and
 * maps the JSON reply to a ResultMessage. Requester, network and mapper failures are rethrown as
 * GoomeoException with a localized message and an int code.
 */
package com.alsadex.modules2;

import android.content.Context;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.HomeTopButtonDao;
import com.alsadex.entities.ResultMessage;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.adverts.JsonEventMapper;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.models.HomeTopButton;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.adverts.VoteRequester;

import java.io.InputStream;

public class VoteModule extends ModuleSource {
	private static VoteModule instance;	
		
	/**
	 * Field initializers run before the constructor body, so eventId is set before the topButton
	 * query uses it.
	 */
	private double eventId = Application.getInstance().getCurrentEventId();
	private Context context = Application.getInstance();
	private HomeTopButton topButton;
	
	
	/**
	* Return the instance of the VoteModule
	* @return the instance of the VoteModule
	*/
	public static VoteModule getInstance() {
		if (needsNewInstance(instance)) {
			synchronized (VoteModule.class) {
				if (needsNewInstance(instance)) {
					instance = new VoteModule();
				}
			}
		}
		return instance;
	}
	
	protected VoteModule() {
		// getModuleType resolves to "confi" here; topButton stays null when no matching row
		// exists, which makes getTitle return "".
		topButton = Application.getInstance().getCurrentSession().getHomeTopButtonDao().queryBuilder().where(HomeTopButtonDao.Properties.Evt_id.eq(eventId), HomeTopButtonDao.Properties.Module.eq(getModuleType())).unique();
	}
	
	public static String getModuleName(){
		return "confi";
	}
		
	@Override
	public String getModuleType() {
		return getModuleName();
	}	

	public String getTitle() {
		return (topButton == null)?"":topButton.getTitle();
	}
	
	public ResultMessage fetchVoteConfig(String idConfig) throws GoomeoException {
		
		ResultMessage result = null;
		
		VoteRequester requester = new VoteRequester();
		try {
			// The request uses the event id that is current at call time, not the eventId captured
			// at construction.
			InputStream response = requester.execute(Application.getInstance().getCurrentEventId(), idConfig);
			
			// A null response skips mapping and returns a null result.
			if(response != null){					
				JsonEventMapper parser = (JsonEventMapper) new MapperFactory().createMapper("json", MapperFactory.RequestType.CONFI_VOTE, 0L);
	            result = parser.parseResult(response);
			}
			
		} catch (RequesterException e) {
			// Requester and mapper failures both carry the unknown-error message with code 1,
			// while network failures below carry the network message with code 0.
			throw new GoomeoException(null, Application.getInstance().getString(R.string.error_unknown_try_later), e, 1);
		} catch(NetworkException e) {
			throw new GoomeoException(null, Application.getInstance().getString(R.string.error_network_small), e, 0);
		} catch (MapperException e) {
			throw new GoomeoException(null, Application.getInstance().getString(R.string.error_unknown_try_later), e, 1);
		}
		return result;
    }

	/**
	 * The next getInstance builds a new instance, for the event that is then current.
	 */
	public static void reset() {
		instance = null;
	}
}
