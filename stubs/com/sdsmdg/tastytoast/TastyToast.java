// Stand-in for TastyToast (com.sdsmdg.tastytoast:tastytoast), which no registry here serves: only the members the app calls.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain toast with the text; the type (which picks the real library's icon) does not change it.
 */
public class TastyToast {

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;
    public static final int CONFUSING = 6;

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setDuration(length);
        return toast;
    }
}
