package com.duowan.basesdk;

/**
 * Where the expression in use on the recording was chosen ("2": the game panel).
 */
public final class EditCallback {
    public static String expressionFrom = "";

    private EditCallback() {
    }
}
