package com.dralavo.overseaads.googleplay;

/**
 * Timeout task that destroys the given loader; loader must be assigned before run.
 */
class SplashAdLoader$1 implements Runnable {
    SplashAdLoader loader;

    @Override
    public void run()
    {
        loader.onDestroy();
    }
}
