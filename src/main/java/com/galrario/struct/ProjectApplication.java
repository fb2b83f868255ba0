/*
 * Sets up, once per process, the state every screen reads through static fields: the stored user
 * and location from Save, a TaskManager, the screen size, the app and OS versions, the ANDROID_ID
 * setting kept in imei, and the cache folders. The last saved location is loaded before any fix
 * arrives, so screens have an address and coordinates at once. Each fix from the Baidu
 * LocationClient's listener then overwrites them and writes them back through Save. The fields
 * named for the server's init reply are not set in this method and stay null until something
 * assigns them.
 */
package com.galrario.struct;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.galrario.struct.task.TaskManager;
import com.quasatec.ewash.utils.Save;

import java.io.File;

/**
 * Holds what every screen shares: the stored user (save), the device and screen facts, the cache
 * folders, the location client with the last location, and what the server's init reply gave.
 */
public class ProjectApplication extends Application {

    public static Context mContext;

    public static Save save;

    public static TaskManager taskManager;

    public static LocationClient mLocationClient;

    /** The app's cache folder, ending with a separator. */
    public static String CACHE_DIR;

    public static String DIR_CACHE_IMG;

    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    public static String appversion;

    public static String osVersion;

    public static String imei;

    public static String serviceTelphone;

    public static String tradeIntroduce;

    public static String shareContent;

    public static String addressLBS;

    public static Double latitude;

    public static Double longitude;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        save = new Save();
        taskManager = new TaskManager();
        // loadLocation must run before the reads below, which copy the last stored address and
        // coordinates; a coordinate never stored stays null rather than becoming zero.
        save.loadLocation(this);
        addressLBS = save.BDaddress;
        // A stored string that is not a number makes Double.valueOf throw NumberFormatException
        // here, during application start.
        latitude = save.latitude == null ? null : Double.valueOf(save.latitude);
        longitude = save.longitude == null ? null : Double.valueOf(save.longitude);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
        try {
            appversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version rather than null when the package lookup fails.
            appversion = "";
        }
        osVersion = Build.VERSION.RELEASE;
        imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Ends with a separator so a name can be appended directly, as the img folder below is.
        CACHE_DIR = getCacheDir().getAbsolutePath() + File.separator;
        DIR_CACHE_IMG = CACHE_DIR + "img" + File.separator;
        // mkdirs returns false without throwing when the folder already exists, so repeated starts
        // do no harm.
        new File(DIR_CACHE_IMG).mkdirs();

        // The client is only created and given its listener here; nothing in this method starts
        // it.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // A fix without an address keeps the previous address, while the coordinates are
                // replaced on every fix.
                if (location.getAddrStr() != null) {
                    addressLBS = location.getAddrStr();
                }
                save.latitude = String.valueOf(latitude);
                save.longitude = String.valueOf(longitude);
                save.BDaddress = addressLBS;
                // Persists each fix, so the next start's loadLocation restores it.
                save.saveLocation(ProjectApplication.this);
            }
        });
    }
}
