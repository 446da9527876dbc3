// Stand-in for the AMap search SDK's DrivePath: a planned driving path as steps, with its duration in seconds.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;
    private final long duration;

    DrivePath(List<DriveStep> steps, long duration) {
        this.steps = steps;
        this.duration = duration;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public long getDuration() {
        return duration;
    }
}
