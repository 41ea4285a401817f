package com.dralavo.templatemaker.export;

/**
 * Both fields must be set before run; the command goes to the owner unchanged.
 */
class ExecutorMediaBaseRunnable2 implements Runnable {
    ExecutorMediaBase owner;
    String command;

    public void run() {
        owner.executeCmd(command);
    }
}
