/*
 * Shows an error on the activity for a failed channel switch (kind 0) or category load (any other
 * kind). It shows the error only if the requestId captured at construction still equals
 * activity.channelSwitchCounter. The message is a fixed prefix plus the throwable's message, or
 * "erro de rede" when that message is null.
 */
package com.garleria.tv;

public final class ErrorReportTask implements Runnable {
    public final int kind;

    public final int requestId;

    public final PlayerActivity activity;

    public final Throwable error;

    /**
     * kind is the last argument: 0 reports a channel switch, any other value a category load.
     */
    public ErrorReportTask(int requestId, PlayerActivity playerActivity, Throwable error, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.activity = playerActivity;
        this.error = error;
    }

    @Override
    public final void run() {
        int currentRequestId;
        String str;
        int kind = this.kind;
        PlayerActivity activity = this.activity;
        int requestId = this.requestId;
        Throwable throwable = this.error;
        switch (kind) {
            case 0:
                // The counter is read at run time, so a switch started after this task was built
                // makes it stale and nothing is shown.
                currentRequestId = activity.channelSwitchCounter.get();
                if (requestId == currentRequestId) {
                    String message = throwable.getMessage();
                    // A throwable with a null message gives "Falha ao trocar canal: erro de rede".
                    if (message == null) {
                        str = "erro de rede";
                    } else {
                        str = message;
                    }
                    activity.showError("Falha ao trocar canal: ".concat(str));
                    return;
                }
                return;
            // Every non-zero kind lands here, so all of them get the category wording.
            default:
                currentRequestId = activity.channelSwitchCounter.get();
                if (requestId == currentRequestId) {
                    String message2 = throwable.getMessage();
                    if (message2 == null) {
                        str = "erro de rede";
                    } else {
                        str = message2;
                    }
                    activity.showError("Falha ao carregar categoria: ".concat(str));
                    return;
                }
                return;
        }
    }
}
