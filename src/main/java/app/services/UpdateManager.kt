package app.services

import java.io.File

/**
 * Where a quality report comes from and where it is kept: the core sets reportProvider to its
 * diagnostics report and reportFile to filesDir/privania_quality/last-report.json.
 */
class UpdateManager {
    @JvmField var reportProvider: (() -> String)? = null
    @JvmField var reportFile: File? = null
}
