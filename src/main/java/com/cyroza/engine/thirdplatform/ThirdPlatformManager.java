/*
 * Builds third-party platform objects by reflection from the run configuration and keeps them in a
 * list that the lookup methods search. init builds one platform for each configured entry, in
 * order. A platform counts as enabled only if it was built here.
 */
package com.cyroza.engine.thirdplatform;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.manager.Manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThirdPlatformManager implements Manager {
    private List<ThirdPlatform> platformList;

    public ThirdPlatformManager() {
        platformList=new ArrayList<ThirdPlatform>();
    }

    /**
     * Resolves the config name as a class in this package and calls its constructor that takes a
     * Map, passing the config's parameter map. Any failure is logged and rethrown, so init stops
     * and the remaining configs are never built.
     */
    public void initThirdPlatform(ThirdPlatformConfig config){
        try {
            Class clazz = Class.forName("com.cyroza.engine.thirdplatform."+config.getName());
            ThirdPlatform platform =(ThirdPlatform) clazz.getDeclaredConstructor(Map.class).newInstance(config.getParamMap());
            platformList.add(platform);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Cannot init this Platform : "+config.getName());
        }
    }

    /**
     * Linear scan that returns the first platform with a matching name, or null if none matches.
     */
    public ThirdPlatform getThirdPlatformByName(String platformName) {
        for(ThirdPlatform platform:platformList) {
            if(platform.getName().equals(platformName)) {
                return  platform;
            }
        }
        return null;
    }


    public List<String> getEnabledThirdPlatformNames(){
        List<String> list = new ArrayList<String>();
        for(ThirdPlatform platform:platformList) {
           list.add(platform.getName());
        }
        return list;
    }
    public boolean isThirdPlatformEnabled(String platformName) {
        return (getThirdPlatformByName(platformName) != null);
    }


    @Override
    public void init(PTRunConfig config) {
        for(ThirdPlatformConfig ppc:config.getThirdPlatformList()) {
            initThirdPlatform(ppc);
        }


    }

    @Override
    public void release() {

    }
}
