/*
 * Places the given error text in a new map under the key "error" when reportError is called.
 */
package com.almefen.sound.show.jswebview;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {

    public static void reportError(String method, String action, String err) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("error", err);
    }

}
