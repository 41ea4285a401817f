/*
 * Same runnable shape: passes command to helper.executeCmd once both fields are set.
 */
package com.yy.bi.videoeditor.util;

class CommandRunnableTwo implements Runnable {
    @Override
    public void run() {
        helper.executeCmd(command);
    }

    String command;
    VeFFmpegHelper helper;
}
