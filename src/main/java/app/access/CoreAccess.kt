package app.access

import app.core.AppCore

/** A part of the app's handle on the core: variant 1 is the main screen's access, 0 the secondary one. */
class CoreAccess(@JvmField val core: AppCore, @JvmField val variant: Int)
