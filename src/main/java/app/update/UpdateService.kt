package app.update

import app.services.UpdateManager

/** The update service of the core, over the update manager the core was built with. */
class UpdateService {
    @JvmField var manager: UpdateManager? = null
}
