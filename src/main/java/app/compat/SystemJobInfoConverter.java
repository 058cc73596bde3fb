/*
 * Builds and keeps three values: the given clock, a ComponentName pointing at SystemJobService in
 * this app, and the markImportantWhileForeground flag as passed.
 */
package app.compat;

import E1.J_2;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.Logger;

import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {

  public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");

  public final J_2 clock;
  public final ComponentName component;
  public final boolean markImportantWhileForeground;

  public SystemJobInfoConverter(
      Context context, J_2 clock, boolean markImportantWhileForeground) {
    this.clock = clock;
    // The ComponentName takes its package from the application context, so any context of the same
    // app gives the same component.
    Context appContext = context.getApplicationContext();
    this.component = new ComponentName(appContext, SystemJobService.class);
    this.markImportantWhileForeground = markImportantWhileForeground;
  }
}
