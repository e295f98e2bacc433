/*
 * Reads display size, orientation, density and the major OS version from a Context, then buckets
 * the width/height pair into one of the res_ constants with a matching description string.
 * DetectResolution must run first; until then the getters return field defaults (0, false, null).
 * Landscape and portrait forms of a size map to the same bucket. On SDK_INT 10 or below, a large
 * result for an app without the tested application flag is remapped and its width and height
 * rewritten to a scaled 480x320 frame.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class DeviceProperty {

    private static final String TAG = "DeviceProperty";
    private static final String LOG_TAG = "TransKey";

    int m_height;
    int m_width;
    /**
     * Holds densityDpi, the dpi value, not a scale factor; m_scale holds scaledDensity.
     */
    float m_density;
    float m_scale;

    String m_strDesc;
    int m_resolution;
    boolean m_bPortrait;

    public final static int res_unknown = 0;
    public final static int res_240x320 = 1;
    public final static int res_240x400 = 2;
    public final static int res_240x432 = 3;
    public final static int res_320x480 = 4;
    public final static int res_480x800 = 5;
    public final static int res_480x854 = 6;
    public final static int res_540x960 = 7;
    public final static int res_600x1024 = 8;
    public final static int res_800x1280 = 9;
    public final static int res_over = 10;

    /**
     * Defaults to 2 and is replaced by the number before the first dot of Build.VERSION.RELEASE;
     * if parsing throws, the default stays.
     */
    int majorOSVer = 2;
    public static final int HONEYCOMB_VER_INT = 3;

    @SuppressWarnings("deprecation")
    private void parseInfo(Context context) {
        try {
            // The dot is escaped because split takes a regex and a bare dot would match every
            // character.
            String[] splitRegex = (new String(Build.VERSION.RELEASE)).split("\\.");
            if ((splitRegex != null) && (splitRegex.length > 0))
                majorOSVer = Integer.valueOf(splitRegex[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // The deprecated Display size follows the current orientation, so width exceeds height in
        // landscape.
        m_width = display.getWidth();
        m_height = display.getHeight();
        m_bPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        m_density = context.getResources().getDisplayMetrics().densityDpi;
        m_scale = context.getResources().getDisplayMetrics().scaledDensity;
        m_resolution = res_unknown;

        // decide resolution
        switch (m_width) {
        case 240:
            if (m_height == 400) {
                m_resolution = res_240x400;
            } else if (m_height == 432) {
                m_resolution = res_240x432;
            } else if (m_height == 320) {
                m_resolution = res_240x320;
            }
            break;
        case 320:
            if (m_height == 480) {
                m_resolution = res_320x480;
            } else if (m_height == 240) {
                m_resolution = res_240x320;
            }
            break;
        case 400:
            if (m_height == 240)
                m_resolution = res_240x400;
            break;
        case 432:
            if (m_height == 240)
                m_resolution = res_240x432;
            break;
        case 480:
            if (m_height == 800) {
                m_resolution = res_480x800;
            } else if (m_height == 854) {
                m_resolution = res_480x854;
            } else if (m_height == 320) {
                m_resolution = res_320x480;
            }
            break;
        case 540:
            if (m_height == 960)
                m_resolution = res_540x960;
            break;
        case 600:
            if (m_height == 1024)
                m_resolution = res_600x1024;
            break;
        case 1024:
            if (m_height == 600)
                m_resolution = res_600x1024;
            break;
        case 960:
            if (m_height == 540)
                m_resolution = res_540x960;
            break;
        // Widths 720 and 800 share a branch, so 720x1280 and 800x1232 also become res_800x1280,
        // and 720x480 becomes res_480x800.
        case 720:
        case 800:
            if (m_height == 480) {
                m_resolution = res_480x800;
            } else if (m_height == 1280 || m_height == 1232) {
                m_resolution = res_800x1280;
            }
            break;
        case 854:
            if (m_height == 480)
                m_resolution = res_480x854;
            break;
        // Heights 752 and 720 with width 1280 are treated the same as 800.
        case 1280:
            if (m_height == 800) {
                m_resolution = res_800x1280;
            } else if (m_height == 752) {
                m_resolution = res_800x1280;
            } else if (m_height == 720) {
                m_resolution = res_800x1280;
            }
            break;

        default:
            m_resolution = res_unknown;
            break;
        }

        // Unlisted sizes above 1024 on either side become res_over; smaller unlisted ones stay
        // res_unknown, e.g. 1080x1920 gives res_over while 300x500 stays unknown.
        if (m_resolution == res_unknown) {
            if (m_width > 1024 || m_height > 1024)
                m_resolution = res_over;
        }

        // Covers res_600x1024, res_800x1280 and res_over, because the constants are ordered by
        // size.
        if (m_resolution >= res_600x1024 && Build.VERSION.SDK_INT <= 10) {
            boolean isLargeScreen = ((context.getApplicationInfo().flags & 2048) > 0);

            if (!isLargeScreen) {
                // Scale 1.5 maps to res_480x800 and 2.0 to res_540x960; other scales keep the
                // bucket but still get new dimensions. The frame is 480x320 times scale in the
                // current orientation, e.g. scale 1.5 in portrait gives 480x720.
                if (m_scale == 1.5) {
                    m_resolution = res_480x800;
                } else if (m_scale == 2.0f) {
                    m_resolution = res_540x960;
                }
                if (m_width >= m_height) {
                    m_width = (int) (480 * m_scale);
                    m_height = (int) (320 * m_scale);
                } else {
                    m_width = (int) (320 * m_scale);
                    m_height = (int) (480 * m_scale);
                }
            }
        }

        // Description follows the final bucket, so res_over and res_unknown both read "unknown
        // device".
        switch (m_resolution) {
        case res_240x320:
            m_strDesc = "RES 240x320 device(ex. Sony X10...)";
            break;
        case res_240x400:
            m_strDesc = "RES 240x400 device(ex. WQVGA400)";
            break;
        case res_240x432:
            m_strDesc = "RES 240x430 device(ex. WQVGA432)";
            break;
        case res_320x480:
            m_strDesc = "RES 320x480 device(ex. Optimus One...)";
            break;
        case res_480x800:
            m_strDesc = "RES 480x800 device(ex. Galaxy S...)";
            break;
        case res_480x854:
            m_strDesc = "RES 480x854 device(ex. Motoroi...)";
            break;
        case res_540x960:
            m_strDesc = "RES 540x960 device(ex. Atrix...)";
            break;
        case res_600x1024:
            m_strDesc = "RES 600x1024 device(ex. Galaxy Tab...)";
            break;
        case res_800x1280:
            m_strDesc = "RES 800x1280 device(ex. Motorola Xoom...)";
            break;
        default:
            m_strDesc = "unknown device";
            break;
        }
    }

    /**
     * Must be called before any getter, since it fills every field; then it logs them.
     */
    public void DetectResolution(Context context) {
        parseInfo(context);
        Log.i(TAG, "resolution = " + m_strDesc);
        Log.i(TAG, "resolution = " + m_resolution);
        Log.i(TAG, "Portrait = " + m_bPortrait);
        Log.i(TAG, "Resolution width(" + m_width + ") / height(" + m_height + ")");

        Log.i(TAG, "densityDpi = " + m_density);
    }

    /**
     * Based only on the configuration orientation, not on comparing width and height.
     */
    public boolean IsLandScape() {
        return (m_bPortrait == false);
    }

    public boolean IsPortrait() {
        return m_bPortrait;
    }

    public float getDensity() {
        return m_density;
    }

    public String getDeviceDescription() {
        return m_strDesc;
    }

    public int getHeight() {
        return m_height;
    }

    public int getResolution() {
        return m_resolution;
    }

    public float getScale() {
        return m_scale;
    }

    public int getWidth() {
        return m_width;
    }
}
