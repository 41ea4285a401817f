/*
 * Runs command through helper.executeCmd; set both fields before running.
 */
package com.yy.bi.videoeditor.util;

class CommandRunnableOne implements Runnable {
    @Override
    public void run() {
        helper.executeCmd(command);
    }

    String command;
    VeFFmpegHelper helper;
}
