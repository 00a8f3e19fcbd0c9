/*
 * Keeps queued links in one SQLite table of (id, text) rows. On reading, each text is rebuilt with
 * SaveLinkFormat.getSavedLinkFormatFromDbText and given its row id, so that the link can be
 * deleted later. Every public call closes the helper through use when it ends.
 */
package com.blogspot.lorlelix.helpers.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.blogspot.lorlelix.pojo.SaveLinkFormat

/**
 * The download queue: one row per SaveLinkFormat, kept as its makeTextForAddingDb text.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    companion object {
        private const val DATABASE_NAME = "downloads.db"
        private const val TABLE = "links"

        fun operation(context: Context): DatabaseHelper = DatabaseHelper(context)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
        db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun insertIntoDb(text: String) {
        use { it.writableDatabase.insert(TABLE, null, ContentValues().apply { put("text", text) }) }
    }

    /**
     * The oldest queued link, or null when the queue is empty.
     */
    fun getOneValueFromDb(): SaveLinkFormat? = read("1").firstOrNull()

    fun getAllValueFromDb(): List<SaveLinkFormat> = read(null)

    fun deleteValueFromDb(id: Int) {
        use { it.writableDatabase.delete(TABLE, "id = ?", arrayOf(id.toString())) }
    }

    /**
     * A limit of "1" keeps only the lowest id; null returns every row.
     */
    private fun read(limit: String?): List<SaveLinkFormat> = use { helper ->
        helper.readableDatabase.query(TABLE, arrayOf("id", "text"), null, null, null, null, "id", limit)
            .use { cursor ->
                val links = ArrayList<SaveLinkFormat>()
                while (cursor.moveToNext()) {
                    val link = SaveLinkFormat.getSavedLinkFormatFromDbText(cursor.getString(1))
                    // The row id is set after parsing, so deleteValueFromDb(link.id) removes this
                    // very row.
                    link.id = cursor.getInt(0)
                    links.add(link)
                }
                links
            }
    }
}
