/*
 * Provides a shared, lazily built module source under the key "my-agenda" whose entity is the
 * ProfileModule profile entity of the application's current event. Its reset clears the
 * MyAgendaMapper cache but keeps the shared instance.
 */
package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.mappers.leads.MyAgendaMapper;

public class MyAgendaLnsProvider extends ModuleSource
{
	private static MyAgendaLnsProvider instance = null;

	public static MyAgendaLnsProvider getInstance()
	{
		if (isStale(instance))
		{
			synchronized (MyAgendaLnsProvider.class)
			{
				if (isStale(instance))
					instance = new MyAgendaLnsProvider();
			}
		}

		return instance;
	}

	public static String getKeyName()
	{
		return "my-agenda";
	}

	@Override
	public String getModuleType()
	{
		return getKeyName();
	}

    public com.alsadex.models.LnsEntity getLnsEntity() {
        return com.alsadex.modules2.ProfileModule.getInstance(Application.getInstance().getCurrentEventId())
                .getProfileEntity();
    }

	public void reset() {
		MyAgendaMapper.clearCache();
	}
}
