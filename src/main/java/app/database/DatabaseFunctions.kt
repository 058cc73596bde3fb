package app.database

/** The database function set a service uses, chosen by id (the core builds set 11). */
class DatabaseFunctions(@JvmField val id: Int)
