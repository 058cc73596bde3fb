/*
 * Serves several MainActivity callbacks from one class, with kind choosing the branch in c. Kinds
 * 0, 1 and 3 receive a LicenseState, publish it and then either start catalog work or update the
 * screen. Kind 2 receives the SyncState of a finished sync and moves on to the movies section.
 * Kind 4 forwards a config string to the WebView. Any other kind delegates to
 * AndroidBridge.refreshAndSyncCatalogState. Every branch except that default returns b3.l_2.a.
 */
package com.garleria.tv;

import license.LicenseState;
import app.catalog.sync.SyncState;

/* Callbacks for license, sync and config updates, selected by kind. */
public final class StateCallback implements o3.l_2 {
    public final int kind;
    public final MainActivity activity;

    public StateCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /** c under the name CallbackRunnable calls with the final SyncState of a full sync (kind 2). */
    public final Object onState(final Object state) {
        return c(state);
    }

    @Override
    public final Object c(final Object o) {
        final MainActivity mainActivity = this.activity;
        switch (kind) {
            default: {
                return MainActivity.AndroidBridge.refreshAndSyncCatalogState(mainActivity, (LicenseState) o);
            }
            case 1: {
                final LicenseState value = (LicenseState) o;
                p3.h.e(value, "state");
                mainActivity.publishCatalogState(value);
                // syncHadErrors is only set here, never cleared. Either an invalid state or the
                // listUrl condition marks the sync as having errors.
                if (!value.valid || !v3.f_2.R(value.listUrl)) {
                    mainActivity.syncHadErrors = true;
                }
                // Only a licensed state with a configured list moves to stage 2 and schedules
                // catalog sync from step 0. Any other state shows a status at value 90 and posts
                // MainActivityTask 14 to the UI thread.
                if (value.licensed && value.listConfigured) {
                    mainActivity.syncStage = 2;
                    mainActivity.showSyncStatus("Atualizando canais...", 15);
                    mainActivity.scheduleCatalogSync(0);
                }
                else {
                    String s;
                    // When the state is unlicensed, that message wins over the missing-list
                    // message.
                    if (!value.licensed) {
                        s = "Acesso verificado. Atualizando tela...";
                    }
                    else if (!value.listConfigured) {
                        s = "Nenhuma lista configurada. Atualizando tela...";
                    }
                    else {
                        s = "Atualizando tela...";
                    }
                    mainActivity.showSyncStatus(s, 90);
                    mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 14));
                }
                return b3.l_2.a;
            }
            case 0: {
                final LicenseState value = (LicenseState) o;
                p3.h.e(value, "state");
                mainActivity.publishCatalogState(value);
                // Work is only queued on databaseExecutor while the activity is alive and the
                // state is licensed with a list. A throw from execute is caught, so the callback
                // still returns normally.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && value.licensed && value.listConfigured) {
                    try {
                        mainActivity.databaseExecutor.execute(new MainActivityTask(mainActivity, 9));
                    }
                    catch (final Throwable t) {
                        a.a_2.e(t);
                    }
                }
                return b3.l_2.a;
            }
            case 3: {
                final LicenseState value = (LicenseState) o;
                p3.h.e(value, "state");
                mainActivity.publishCatalogState(value);
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && value.licensed && value.listConfigured) {
                    try {
                        mainActivity.databaseExecutor.execute(new MainActivityTask(mainActivity, 21));
                    }
                    catch (final Throwable t2) {
                        a.a_2.e(t2);
                    }
                }
                else if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 22));
                    return b3.l_2.a;
                }
                return b3.l_2.a;
            }
            case 2: {
                final SyncState value = (SyncState) o;
                p3.h.e(value, "state");
                // A sync error only sets the flag. The chain still advances to stage 3 and the
                // movies section at value 58.
                if (value.error != null) {
                    mainActivity.syncHadErrors = true;
                }
                mainActivity.syncStage = 3;
                mainActivity.showSyncStatus("Atualizando recentes de filmes...", 58);
                mainActivity.syncCatalogSection("movies", 0);
                return b3.l_2.a;
            }
            case 4: {
                final String value = (String) o;
                p3.h.e(value, "config");
                // Checking webView here keeps WebViewRunnable from reaching its throw on a null
                // webView. The config is forwarded through mode 1.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && mainActivity.webView != null) {
                    mainActivity.runOnUiThread(new WebViewRunnable(1, mainActivity, value));
                }
                return b3.l_2.a;
            }
        }
    }
}
