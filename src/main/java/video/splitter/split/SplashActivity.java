package video.splitter.split;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. It notes whether Google Play installed the app, which decides whether the player
 * requests ads, and opens the main screen.
 */
public class SplashActivity extends Activity {

    public static boolean isFromPlayStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
