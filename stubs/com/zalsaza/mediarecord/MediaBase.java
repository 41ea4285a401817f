// Stand-in for the ymr video SDK (com.zalsaza, not served): base of the SDK's command-line media jobs.
// The SDK runs an ffmpeg command line; the stand-in has no media engine and runs a command plainly: it writes the
// command's output (its last argument) from its first input (-i) unchanged, reporting progress and the end (or the
// error) to the listener on the caller's thread.
package com.zalsaza.mediarecord;

import com.zalsaza.api.process.IMediaListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaBase {
    private String lastCommand;
    private IMediaListener mediaListener;
    private volatile boolean cancelled;

    public void setMediaListener(IMediaListener listener) {
        mediaListener = listener;
    }

    public boolean executeCmd(String command) {
        lastCommand = command;
        cancelled = false;
        IMediaListener listener = mediaListener;
        List<String> args = splitArgs(command);
        int i = args.indexOf("-i");
        if (i < 0 || i + 2 >= args.size()) {
            if (listener != null) listener.onError(-1, "no input or output in: " + command);
            return false;
        }
        File in = new File(args.get(i + 1));
        File out = new File(args.get(args.size() - 1));
        if (!in.getAbsoluteFile().equals(out.getAbsoluteFile())) {
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                long total = Math.max(1, in.length());
                long done = 0;
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = is.read(buf)) > 0) {
                    if (cancelled) {
                        return false;
                    }
                    os.write(buf, 0, n);
                    done += n;
                    if (listener != null) listener.onProgress(done / (float) total);
                }
            } catch (IOException e) {
                if (listener != null && !cancelled) listener.onError(-1, e.getMessage());
                return false;
            }
        }
        if (cancelled) {
            return false;
        }
        if (listener != null) listener.onEnd();
        return true;
    }

    /** The command's arguments, split at spaces; a quoted argument ("..." or '...') keeps its spaces. */
    private static List<String> splitArgs(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0 && c != quote) {
                arg.append(c);
            } else if (quote != 0) {
                quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
                arg = arg == null ? new StringBuilder() : arg;
            } else if (Character.isWhitespace(c)) {
                if (arg != null) args.add(arg.toString());
                arg = null;
            } else {
                arg = arg == null ? new StringBuilder() : arg;
                arg.append(c);
            }
        }
        if (arg != null) args.add(arg.toString());
        return args;
    }

    /** What the job last ran, for error reports. */
    public String describe() {
        return getClass().getSimpleName() + ": " + lastCommand;
    }

    public String getLastCommand() {
        return lastCommand;
    }

    /** Stops the running command; nothing more is reported for it. */
    public void cancel() {
        cancelled = true;
    }

    public void release() {
        lastCommand = null;
    }
}
