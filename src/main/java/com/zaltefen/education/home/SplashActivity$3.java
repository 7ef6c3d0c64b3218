package com.zaltefen.education.home;

/**
 * Posted by delayedOpenHome. It opens home on the FEATURED page.
 */
class SplashActivity$3 implements Runnable {
    @Override
    public void run() {
        HomeActivity.start(activity, HomeActivity.Page.FEATURED);
    }

    SplashActivity$3(SplashActivity activity) {
        this.activity = activity;
    }

    final SplashActivity activity;
}
