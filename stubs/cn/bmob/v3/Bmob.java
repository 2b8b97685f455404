// Stand-in for the Bmob cloud SDK (cn.bmob.v3): the server cannot be reached, so the SDK keeps its
// tables as local JSON files under the app's files dir.
package cn.bmob.v3;

import android.content.Context;

import java.io.File;

/**
 * Entry point of the SDK. initialize() picks the store folder (files/bmob); every other call fails
 * with error 9001 until it has run.
 */
public class Bmob {

    static File sStoreDir;

    public static void initialize(Context context, String appKey) {
        File dir = new File(context.getFilesDir(), "bmob");
        dir.mkdirs();
        sStoreDir = dir;
    }
}
