// Stand-in for the AMap SDK's Polyline: a line kept in the map's memory; remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private boolean visible = true;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        owner.add(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Does nothing in this stub, unlike AMap, where it makes the line dotted.
     */
    public void setDottedLine(boolean dottedLine) {
    }

    public void remove() {
        owner.remove(this);
    }
}
