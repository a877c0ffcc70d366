// Stand-in for io.haydar.filescanner's FileInfo: a file the scanner found.
package io.haydar.filescanner

class FileInfo(val filePath: String?, val fileSize: Long) {
    override fun toString() = "$filePath ($fileSize)"
}
