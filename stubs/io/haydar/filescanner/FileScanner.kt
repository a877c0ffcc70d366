// Stand-in for io.haydar.filescanner's FileScanner (not served): walks the device's external
// storage on a background thread for files of the set type and keeps what it found.
package io.haydar.filescanner

import android.content.Context
import android.os.Environment

class FileScanner private constructor() {
    private var type = ""
    private val files = ArrayList<FileInfo>()

    interface ScannerListener {
        fun onScanBegin()
        fun onScanning(paramString: String, i: Int)
        fun onScanningFiles(info: FileInfo, i: Int)
        fun onScanEnd()
    }

    fun clear() = synchronized(files) { files.clear() }

    /** The file ending to look for, e.g. ".txt". */
    fun setType(type: String): FileScanner = apply { this.type = type }

    fun getAllFiles(): List<FileInfo> = synchronized(files) { ArrayList(files) }

    fun start(listener: ScannerListener) {
        Thread {
            listener.onScanBegin()
            Environment.getExternalStorageDirectory().walkTopDown().forEachIndexed { i, f ->
                if (f.isDirectory) listener.onScanning(f.path, i)
                else if (f.name.endsWith(type, true)) {
                    val info = FileInfo(f.path, f.length())
                    synchronized(files) { files.add(info) }
                    listener.onScanningFiles(info, i)
                }
            }
            listener.onScanEnd()
        }.start()
    }

    companion object {
        private val instance = FileScanner()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
