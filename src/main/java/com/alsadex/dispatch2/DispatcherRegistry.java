/*
 * Builds one dispatcher for an object type string and event id by looking the type up in a fixed
 * table of factories. Each factory entry builds a different BaseDispatcher subclass from the same
 * context and event id. Callers then hand the target object to the returned dispatcher's dispatch
 * method. getDaoSession also gives a database session for whichever event the application
 * currently has open.
 */
package com.alsadex.dispatch2;

import android.content.Context;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.eventdata.MenuStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DispatcherRegistry
{
    /**
     * The table is filled once, when the class is initialised, and is then wrapped read-only, so
     * no entries can be added at runtime. Keys are the type strings each dispatcher exposes. If
     * two of them happen to be equal, the later put replaces the earlier factory.
     */
    private static final Map<String, DispatcherFactory> factories = Collections.unmodifiableMap(

            new HashMap<String, DispatcherFactory>() {
                {
                    // This is the only key written as a literal rather than taken from a
                    // dispatcher or store constant.
                    put("encounter", new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new EncounterDispatcher(context, eventId);
                        }
                    });

                    put(PlanDispatcher.moduleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new PlanDispatcher(context, eventId);
                        }
                    });

                    put(LnsDispatcher.lnsModuleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new LnsDispatcher(context, eventId);
                        }
                    });

                    put(GenericModuleDispatcher.moduleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new GenericModuleDispatcher(context, eventId);
                        }
                    });

                    // The menu key is read from MenuStore a single time, during class
                    // initialisation. A later change to what getMenuKey returns won't re-key this
                    // entry.
                    put(MenuStore.getMenuKey(), new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new HomeDispatcher(context, eventId);
                        }
                    });

                    put(WebLinkDispatcher.moduleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new WebLinkDispatcher(context, eventId);
                        }
                    });

                    put(LeadsDispatcher.leadsModuleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new LeadsDispatcher(context, eventId);
                        }
                    });

                    put(PhotoboothDispatcher.moduleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new PhotoboothDispatcher(context, eventId);
                        }
                    });

                    put(VisitDispatcher.moduleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new VisitDispatcher(context, eventId);
                        }
                    });

                    put(MediaDispatcher.moduleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new MediaDispatcher(context, eventId);
                        }
                    });

                    put(TimelineDispatcher.moduleKey, new DispatcherFactory() {
                        @Override
                        public BaseDispatcher create(Context context, long eventId) {
                            return new TimelineDispatcher(context, eventId);
                        }
                    });
                }
            });

    /**
     * Each factory builds a fresh dispatcher on every call, so no dispatcher instance is shared
     * between callers.
     */
    private interface DispatcherFactory
    {
        BaseDispatcher create(Context context, long eventId);
    }

    /**
     * Returns null rather than throwing when objectType has no registered factory, so callers must
     * check the result before dispatching.
     */
    public static BaseDispatcher<?> create(Context context, String objectType, long eventId)
    {
        // Legacy media targets are renamed to "media" before the lookup, so they reach whatever
        // factory is registered under that key.
        if(!TextUtils.isEmpty(objectType) && objectType.equals("media-legacy"))
        {
            objectType = "media";
        }

        DispatcherFactory factory = factories.get(objectType);
        if (factory == null)
            return null;
        return factory.create(context, eventId);
    }

    /**
     * Uses the application's current event id, not an event id given to create. The session can
     * therefore belong to a different event than a dispatcher built for another id.
     */
    public static DaoSession getDaoSession()
    {
        return Application.getInstance().getSession(Application.getInstance().getCurrentEventId());
    }
}
