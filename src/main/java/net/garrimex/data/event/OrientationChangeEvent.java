package net.garrimex.data.event;

import net.garrimex.core.util.bus.event.EventCenter;

/**
 * Posted by the host when the screen turns.
 */
public class OrientationChangeEvent extends EventCenter<Void> {
    public OrientationChangeEvent() {
        super(0, null);
    }
}
