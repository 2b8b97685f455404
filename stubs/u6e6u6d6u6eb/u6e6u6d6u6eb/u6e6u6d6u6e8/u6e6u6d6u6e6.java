// Stand-in for an obfuscated third-party SDK whose entry point MainActivity calls. What it does
// is not known here; this stand-in does nothing.
package u6e6u6d6u6eb.u6e6u6d6u6eb.u6e6u6d6u6e8;

import android.content.Context;

/**
 * Entry point of the obfuscated SDK.
 */
public class u6e6u6d6u6e6 {

    /**
     * Starts the SDK; does nothing here.
     */
    public static void init(Context context) {
    }
}
