/* Stand-in for the YouTube Android Player API class com.google.android.youtube.player.YouTubeBaseActivity: the plain
   Activity that hosts a YouTubePlayerView. */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds none of the SDK's player lifecycle handling.
 */
public class YouTubeBaseActivity extends Activity {
}
