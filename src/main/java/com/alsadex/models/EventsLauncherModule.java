/*
 * EventsLauncherModule adds nothing to its base; each constructor forwards id, name, enabled flag
 * and addCode to EventsLauncherModuleBase unchanged.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventsLauncherModule extends EventsLauncherModuleBase {

    public EventsLauncherModule() {
    }

    public EventsLauncherModule(String id) {
        super(id);
    }

    public EventsLauncherModule(String id, String name, Boolean isEnabled, Boolean addCode) {
        super(id, name, isEnabled, addCode);
    }

}
