package app.core;

public final class ServiceFactory implements o3.a_2 {
    public final int variant;
    public final AppCore core;

    public ServiceFactory(AppCore appCore, int i) {
        this.variant = i;
        this.core = appCore;
    }

    @Override
    public final Object e() {
        // Each call builds a new CatalogService or SystemDiagnostics. Any variant other than 0 or
        // 1 returns core.getAppComponent().
        switch (this.variant) {
            case 0:
                return new CatalogService(this.core);
            case 1:
                AppCore appCore = this.core;
                return new SystemDiagnostics(appCore.context, appCore, appCore.memoryCache);
            default:
                return this.core.getAppComponent();
        }
    }
}
