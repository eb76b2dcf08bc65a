/*
 * Each call reads res/raw/swipers.json and lets Gson fill obiSwipeType and swipeShortName for
 * every listed reader. getSwipeShortNameForType then scans that list.
 */
package com.vallanor.impay.cswiper;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.utils.jsonadapter.HttpJsonAdapter;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * A card reader that the app supports, as res/raw/swipers.json lists them.
 */
public class SwipeController {
    private int obiSwipeType;
    private String swipeShortName;

    public static ArrayList<SwipeController> getSwipeControllers(Context context) {
        // The \A delimiter matches only at the start of input, so next returns the whole file as
        // one string. try-with-resources closes the stream afterwards.
        try (Scanner scanner = new Scanner(new InputStreamReader(context.getResources().openRawResource(R.raw.swipers)))
                .useDelimiter("\\A")) {
            return HttpJsonAdapter.getInstance().get(scanner.next(), new TypeToken<ArrayList<SwipeController>>() {
            }.getType());
        }
    }

    /** The short name of the reader of that type, or "" when no listed reader has it. */
    public static String getSwipeShortNameForType(Context context, int type) {
        // Every lookup rereads and reparses the file. The first entry with a matching type wins,
        // so when types are duplicated the earlier entry's name is returned.
        for (SwipeController swipe : getSwipeControllers(context)) {
            if (swipe.obiSwipeType == type) {
                return swipe.swipeShortName;
            }
        }
        return "";
    }

    public int getObiSwipeType() {
        return obiSwipeType;
    }
}
