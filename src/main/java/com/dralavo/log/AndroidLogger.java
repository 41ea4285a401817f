/*
 * Writes entries to the Android log and names untagged entries after the calling class found on
 * the stack. Messages of MAX_LOG_LENGTH characters or more are cut at newlines and at that length,
 * so each call to Log gets less than the limit.
 */
package com.dralavo.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android platform logger class
 */
public class AndroidLogger extends AbstractLogger {

    private static int MAX_LOG_LENGTH = 4000;
    private static int MAX_TAG_LENGTH = 23;

    private static Pattern ANONYMOUS_SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$");
    /**
     * Frames from these logging classes are skipped when looking for the caller, so a call made
     * through Logs is tagged with the class that called Logs.
     */
    private List<String> ignoredClassNames = Arrays.asList(Logs.class.getName(), LoggerList.class.getName(),
            AbstractLogger.class.getName(), AndroidLogger.class.getName());

    @Override
    protected String takeTag() {
        String tag = super.takeTag();
        if (TextUtils.isEmpty(tag)) {

            //fetch caller name as tag
            StackTraceElement targetStackElem = null;
            // The first frame whose class is not ignored is the caller; if every frame is ignored,
            // the tag stays empty.
            StackTraceElement[] stackElemArr = new Throwable().getStackTrace();

            for (StackTraceElement stackElem : stackElemArr) {
                if (!ignoredClassNames.contains(stackElem.getClassName())) {
                    targetStackElem = stackElem;
                    break;
                }
            }

            if (targetStackElem != null) {
                tag = createStackElementTag(targetStackElem);
            }
        }

        return tag;
    }

    @Override
    protected void println(int priority, String tag, @NonNull String message, Throwable t) {

        //every log shorter the max length should print only once
        if (message.length() < MAX_LOG_LENGTH) {

            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
            }

            return;
        }

        //split it to print
        int i = 0;
        int length = message.length();
        // Each outer pass handles one line: it prints chunks of at most MAX_LOG_LENGTH up to the
        // next newline, then i++ steps past that newline. A 9000-character line prints as 0-4000,
        // 4000-8000 and 8000-9000.
        while (i < length) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;

            while (true) {
                int end = Math.min(newline, i + MAX_LOG_LENGTH);

                String part = message.substring(i, end);

                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(priority, tag, part);
                }

                if (end >= newline) {
                    i = end;
                    break;
                }

                i = end;
            }

            i++;
        }
    }

    private String createStackElementTag(StackTraceElement element) {

        String tag = element.getClassName();

        //only use the text after last dot
        int dotIndex = tag.lastIndexOf('.');
        if (dotIndex != -1) {
            tag = tag.substring(dotIndex + 1);
        }

        // strip anonymous class suffixes such as $1
        Matcher matcher = ANONYMOUS_SUFFIX_PATTERN.matcher(tag);
        // For example Foo$1$2 becomes Foo, while a named inner class such as Outer$Inner keeps its
        // suffix, because only digits after $ match.
        if (matcher.find()) {
            tag = matcher.replaceAll("");
        }

        // Tag length limit was removed in API 24.
        if (tag.length() <= MAX_TAG_LENGTH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return tag;
        }

        // On older versions, names longer than 23 characters are cut to their first 23.
        return tag.substring(0, MAX_TAG_LENGTH);
    }
}
