package app.api

/** The branding loader names the API client under this package. */
typealias ApiClient = app.network.ApiClient
