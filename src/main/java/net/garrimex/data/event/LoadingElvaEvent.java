package net.garrimex.data.event;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Tells the host which page is loading; the code names the page.
 */
public class LoadingElvaEvent extends EventCenter<Void> {
    public LoadingElvaEvent(int code) {
        super(code, null);
    }
}
