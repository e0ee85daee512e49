/*
 * Builds trackers by reflection from the run configuration and sends every tracked event to all of
 * them, in the order they were built.
 */
package com.cyroza.engine.track;

import com.welrano.utils.PTDebug;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.manager.TrackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackManagerImpl implements TrackManager {
    private List<Tracker> trackerList;

    public TrackManagerImpl() {
        trackerList =new ArrayList<Tracker>();
    }

    public void initTracker(TrackerConfig config){
        try {
            // "Tracker" is appended to the configured name, so a name of KKKwan loads
            // KKKwanTracker from this package. The class needs a constructor that takes a Map.
            Class clazz = Class.forName("com.cyroza.engine.track."+config.getName()+"Tracker");
            Tracker tracker =(Tracker) clazz.getDeclaredConstructor(Map.class).newInstance(config.getParamMap());
            trackerList.add(tracker);
        } catch (Exception e) {
            PTDebug.log_warning(e);
            // Rethrowing stops init at the first tracker that fails. Trackers built before it stay
            // registered.
            throw new RuntimeException("Cannot init this Tracker : "+config.getName());
        }
    }



    @Override
    public void init(PTRunConfig config) {
        for (TrackerConfig trackerConfig:config.getTrackerList()) {
            initTracker(trackerConfig);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void trackEvent(TrackEvent event) {
        for(Tracker tracker:trackerList) {
            tracker.trackEvent(event);
        }
    }
}
