package net.garrimex.data.event;

import android.os.Bundle;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Asks the host to open a page: the code names it, the bundle holds its arguments.
 */
public class PageHoppingEvent extends EventCenter<Bundle> {
    public PageHoppingEvent(int pageCode, Bundle args) {
        super(pageCode, args);
    }
}
