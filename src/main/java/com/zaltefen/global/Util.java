/*
 * Collects unrelated helpers: logging the app's signing key hashes, formatting a millisecond count
 * as a clock string, and opening the app's store page. It also maps personality numbers 1 to 6 to
 * image resources and converts bitmaps to and from Base64. A single repeating background timer is
 * the only shared state. sendRequestTimer and shutDownRequestTimer both work on one static
 * executor, so starting a new timer always stops the previous one first.
 */
package com.zaltefen.global;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.zaltefen.education.R;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Util {
    private static ScheduledExecutorService scheduledExecutorService;

    /**
     * Logs the Base64 of the SHA digest for each signing certificate; a failed lookup or digest is
     * logged and otherwise ignored.
     */
    public void facebookPackageInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Facebook", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e("Facebook", e.getMessage());
        }
    }

    /**
     * Minutes and seconds wrap but hours do not: 3723000 ms gives 01:02:03, and 90000000 ms gives
     * 25:00:00.
     */
    public static String convertMilliSecFormat(int milliSec) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliSec),
                TimeUnit.MILLISECONDS.toMinutes(milliSec) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(milliSec) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * bundleId is a string resource holding the package id; if no app can open the market link,
     * the call does nothing.
     */
    public void openPlayStore(Context context, int bundleId) {
        String appId = context.getString(bundleId);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appId));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Numbers outside 1 to 6 return 0, which is not a usable resource id.
     */
    public static int getCharacterImageFB(int num) {
        int characterImage = 0;

        switch (num) {
            case 1:
                characterImage = R.drawable.fb_artistic;
                break;

            case 2:
                characterImage = R.drawable.fb_conventional;
                break;

            case 3:
                characterImage = R.drawable.fb_enterprising;
                break;

            case 4:
                characterImage = R.drawable.social_fb;
                break;

            case 5:
                characterImage = R.drawable.fb_realistic;
                break;

            case 6:
                characterImage = R.drawable.fb_investigative;
                break;
        }

        return characterImage;
    }

    /**
     * Uses the same numbering as getCharacterImageFB; any other number returns null.
     */
    public static Drawable getCharacterImage(Context context, int num) {
        Drawable characterImage = null;

        switch (num) {
            case 1:
                characterImage = context.getResources().getDrawable(R.drawable.personality_artistic);
                break;

            case 2:
                characterImage = context.getResources().getDrawable(R.drawable.personality_conventional);
                break;

            case 3:
                characterImage = context.getResources().getDrawable(R.drawable.personality_enterprising);
                break;

            case 4:
                characterImage = context.getResources().getDrawable(R.drawable.personality_social);
                break;

            case 5:
                characterImage = context.getResources().getDrawable(R.drawable.personality_realistic);
                break;

            case 6:
                characterImage = context.getResources().getDrawable(R.drawable.personality_investigative);
                break;
        }

        return characterImage;
    }

    public static void sendRequestTimer(Runnable runnable, long timeInMin) {
        shutDownRequestTimer();
        scheduledExecutorService =  Executors.newSingleThreadScheduledExecutor();
        // The first run starts immediately, then repeats every timeInMin minutes; a period of zero
        // or less makes scheduleAtFixedRate throw IllegalArgumentException.
        scheduledExecutorService.scheduleAtFixedRate(runnable, 0, timeInMin, TimeUnit.MINUTES);
        Log.e("sendRequestTimer", "sending..");
    }

    public static void shutDownRequestTimer() {
        if (scheduledExecutorService != null) {
            // shutdown stops future runs but lets a run already in progress finish; the field
            // keeps the old executor until it is replaced.
            scheduledExecutorService.shutdown();
        }
        Log.e("shutDownRequestTimer", "shutdown..");
    }

    public static Bitmap decodeBase64(String input) {
        // Flag 0 is Base64.DEFAULT; if the bytes do not form a decodable image, decodeByteArray
        // returns null.
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    public static String encodeTobase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is always written as JPEG at quality 100, so any transparency in it is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
