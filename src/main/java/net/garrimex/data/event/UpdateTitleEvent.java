package net.garrimex.data.event;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Asks the host to show a title in its title bar.
 */
public class UpdateTitleEvent extends EventCenter<String> {
    public UpdateTitleEvent(int eventCode, Object extra, String title) {
        super(eventCode, title);
    }
}
