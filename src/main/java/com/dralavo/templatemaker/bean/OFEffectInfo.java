/*
 * Reads an effect description file as JSON with Gson into an object holding the ofversion field.
 * Any failure, such as a missing file or malformed JSON, is printed and gives null.
 */
package com.dralavo.templatemaker.bean;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

public class OFEffectInfo {
    public String ofversion;

    public static OFEffectInfo fromFile(@NotNull File file) {
        // Try-with-resources closes the reader, and with it the file stream, on every path.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file))) {
            Gson gson = new Gson();
            return gson.fromJson(reader, OFEffectInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
