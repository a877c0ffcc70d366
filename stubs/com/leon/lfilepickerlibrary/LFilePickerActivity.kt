// Stand-in for LFilePicker's picker page: lists a folder's subfolders and its files of the wanted
// types and size; a folder opens, a file is handed back ("paths") and the page closes.
package com.leon.lfilepickerlibrary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import java.io.File

class LFilePickerActivity : Activity() {
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        list = ListView(this)
        setContentView(list)
        show(File(intent.getStringExtra("path") ?: "/"))
    }

    private fun show(dir: File) {
        val types = intent.getStringArrayExtra("filter").orEmpty()
        val size = intent.getLongExtra("size", 0)
        val greater = intent.getBooleanExtra("greater", true)
        val files = dir.listFiles().orEmpty().filter {
            it.isDirectory || (types.isEmpty() || it.extension in types) && (it.length() > size == greater)
        }.sortedBy { it.name }
        if (files.none { it.isFile }) Toast.makeText(this, intent.getStringExtra("notFound"), Toast.LENGTH_SHORT).show()
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, files.map { it.name })
        list.setOnItemClickListener { _, _, i, _ ->
            if (files[i].isDirectory) show(files[i]) else {
                setResult(RESULT_OK, Intent().putStringArrayListExtra("paths", arrayListOf(files[i].path)))
                finish()
            }
        }
    }
}
