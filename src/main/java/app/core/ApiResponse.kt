package app.core

/** The core's name for its catalog service (the lazy the core reads through catalog()). */
typealias ApiResponse = CatalogService
