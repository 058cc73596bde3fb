package app.branding

/** A downloaded remote image: as a data: URL for the page, and the file it was saved to ("" when not saved). */
data class CachedImage(val dataUrl: String, val filePath: String)
