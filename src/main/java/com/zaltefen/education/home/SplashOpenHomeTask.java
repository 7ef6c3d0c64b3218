/*
 * Runnable that holds the splash activity only as the launch context, so running it later still
 * opens home from that activity.
 */
package com.zaltefen.education.home;

/**
 * Posted by delayedOpenHome. It opens home on the FEATURED page.
 */
class SplashOpenHomeTask implements Runnable {
    @Override
    public void run() {
        HomeActivity.start(activity, HomeActivity.Page.FEATURED);
    }

    SplashOpenHomeTask(SplashActivity activity) {
        this.activity = activity;
    }

    final SplashActivity activity;
}
