/*
 * An empty Application subclass that adds no behavior of its own.
 */
package com.obladex.mediachooser.Utilities;

import android.annotation.SuppressLint;
import android.app.Application;

@SuppressLint("Registered")
public class MediaApps extends Application {
}
