package app.services

/**
 * The core's name for the local recovery store: the user-data backup over the database and the
 * recovery folder (its `database` and `directory`).
 */
typealias RecoveryStore = app.backup.UserDataBackup
