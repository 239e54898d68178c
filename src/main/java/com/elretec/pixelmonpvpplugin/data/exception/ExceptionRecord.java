/*
 * Holds a single static map from string keys to string values that any code can read or change.
 */
package com.elretec.pixelmonpvpplugin.data.exception;

import java.util.HashMap;

public class ExceptionRecord {
    public final static HashMap<String, String> RECORDS = new HashMap<>();
}
