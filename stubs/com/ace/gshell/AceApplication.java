package com.ace.gshell;

import android.app.Application;

/**
 * Stand-in for the app shell's Application: a plain Application.
 */
public class AceApplication extends Application {
}
