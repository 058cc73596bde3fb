/*
 * Application subclass that adds nothing to Application.
 */
package com.garleria.tv;

import android.app.Application;

public final class PrivaNiaApp extends Application {
}
