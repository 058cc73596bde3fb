// Stand-in for the app's own API host (the one base URL that ApiClient and the diagnostics post use): it
// serves the licence server (LicenseStandIn), the remote config with its images and the launcher logo
// (RemoteConfigStandIn), and the diagnostics endpoint (DiagnosticsStandIn) on one port.
package standin;

import java.io.IOException;

public class ApiStandIn extends StandInServer {
    private final LicenseStandIn license = new LicenseStandIn();
    private final RemoteConfigStandIn config = new RemoteConfigStandIn(this);
    private final DiagnosticsStandIn diagnostics = new DiagnosticsStandIn();

    public ApiStandIn() {
        super("api");
    }

    public LicenseStandIn license() {
        return license;
    }

    public RemoteConfigStandIn config() {
        return config;
    }

    public DiagnosticsStandIn diagnostics() {
        return diagnostics;
    }

    @Override
    protected void serve(Exchange ex) throws IOException {
        if (!license.handle(ex) && !config.handle(ex) && !diagnostics.handle(ex)) {
            ex.sendJson(404, ProviderStandIn.error("not found"));
        }
    }
}
