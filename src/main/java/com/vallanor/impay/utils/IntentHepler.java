/*
 * An eager singleton maps each id to its screen class. getActivityClass returns null for any id
 * other than the two registered, so contains is the way to test an id first.
 */
package com.vallanor.impay.utils;

import com.vallanor.impay.activity.CardBindActivity;
import com.vallanor.impay.activity.SwiperSettingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The screens that a home grid id opens.
 */
public class IntentHepler {
    private static final IntentHepler instance = new IntentHepler();
    private final Map<String, Class<?>> activities = new HashMap<String, Class<?>>();

    private IntentHepler() {
        activities.put("SwiperSettingActivity", SwiperSettingActivity.class);
        activities.put("CardBindActivity", CardBindActivity.class);
    }

    public static IntentHepler getInstance() {
        return instance;
    }

    public boolean contains(String id) {
        return activities.containsKey(id);
    }

    public Class<?> getActivityClass(String id) {
        return activities.get(id);
    }
}
