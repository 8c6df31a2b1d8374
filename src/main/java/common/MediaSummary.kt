package common

/** One drawer header row: "<count> <label>" and the formatted total size; read as `val (count, size) = ...`. */
data class MediaSummary(val countText: String, val sizeText: String)
