// Starts and stops all server stand-ins (playlist provider, and the API host with licence server, remote
// config, diagnostics and launcher logo) on free ports of 127.0.0.1, for tests and the start command.
// main() runs them by hand: java standin.StandIns [seconds]
package standin;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class StandIns implements AutoCloseable {
    public final ProviderStandIn provider;
    public final ApiStandIn api;

    private StandIns(ProviderStandIn provider, ApiStandIn api) {
        this.provider = provider;
        this.api = api;
    }

    /** Starts both servers; close() stops them. */
    public static StandIns start() throws IOException {
        ProviderStandIn provider = new ProviderStandIn();
        ApiStandIn api = new ApiStandIn();
        provider.start();
        try {
            api.start();
        } catch (IOException | RuntimeException e) {
            provider.stop();
            throw e;
        }
        return new StandIns(provider, api);
    }

    /** Base URL of the playlist provider (what the licence answer's server_url would hold). */
    public String providerBaseUrl() {
        return provider.baseUrl();
    }

    /** Base URL of the API host: licence, remote config, diagnostics. */
    public String apiBaseUrl() {
        return api.baseUrl();
    }

    /** Full URL of the launcher logo PNG. */
    public String launcherLogoUrl() {
        return api.baseUrl() + RemoteConfigStandIn.LAUNCHER_LOGO_PATH;
    }

    public LicenseStandIn license() {
        return api.license();
    }

    public RemoteConfigStandIn config() {
        return api.config();
    }

    public DiagnosticsStandIn diagnostics() {
        return api.diagnostics();
    }

    @Override
    public void close() {
        api.stop();
        provider.stop();
    }

    public static void main(String[] args) throws Exception {
        StandIns standIns = start();
        System.out.println("provider  " + standIns.providerBaseUrl() + "  (user " + standIns.provider.username()
                + ", password " + standIns.provider.password() + ")");
        System.out.println("api       " + standIns.apiBaseUrl());
        System.out.println("logo      " + standIns.launcherLogoUrl());
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            standIns.close();
            stopped.countDown();
        }));
        if (args.length > 0) {
            Thread.sleep(Long.parseLong(args[0]) * 1000);
            standIns.close();
        } else {
            stopped.await();
        }
    }
}
