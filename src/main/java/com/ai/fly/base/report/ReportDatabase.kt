/*
 * Keeps report payloads that could not be sent in a local SQLite table. Each row holds a type, the
 * JSON as UTF-8 bytes, and a retry count stored in the time column. ReportHelper inserts rows when
 * sending fails or the device is offline, and loadRecords reads them all for a resend. The resend
 * handlers then delete a row or call incrementRetry, which deletes it once the count has reached
 * 3. Each operation catches and prints its own exceptions, so callers never receive a database
 * error.
 */
package com.ai.fly.base.report

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.nio.charset.Charset

class ReportDatabase(context: Context) :
    SQLiteOpenHelper(
        context,
        "alobtp",
        null,
        1
    ) {

    override fun onCreate(db: SQLiteDatabase) {
        createTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // With the version fixed at 1 there is nothing to migrate. Repeating CREATE on an existing
        // table throws, and createTable catches it.
        createTable(db)
    }

    private fun createTable(database: SQLiteDatabase) {
        try {
            database.execSQL(
                """CREATE TABLE looog (
                    id INTEGER PRIMARY KEY AUTOINCREMENT, 
                    tt TEXT,
                    dd BLOB,
                    time INTEGER ) """
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun insertRecord(type: String?, json: String?) {
        // A null or empty type or payload is dropped silently.
        if (type.isNullOrEmpty() || json.isNullOrEmpty()) {
            return
        }

        try {
            writableDatabase.insert("looog", null, ContentValues().apply {
                put("tt", type)
                put("dd", json.toByteArray(Charset.forName("UTF-8")))
                // The time column starts at 0 and counts failed resends; it is not a timestamp.
                put("time", 0)
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteRecord(id: Int) {
        try {
            writableDatabase.delete("looog", "id=?", arrayOf(id.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun incrementRetry(id: Int) {
        try {
            writableDatabase.rawQuery(
                "SELECT time FROM looog WHERE id=$id",
                arrayOf()
            ).use { cursor ->

                val retry: Int = if (cursor.moveToFirst()) {
                    // This is the row's current retry count. -1 marks a row that no longer exists,
                    // so nothing is done.
                    cursor.getInt(cursor.getColumnIndex("time"))
                } else {
                    -1
                }
                cursor.close()

                if (retry == -1) {
                    return
                }

                // Counts 0, 1 and 2 become 1, 2 and 3 on the first three failed resends. The
                // fourth failure finds 3 and deletes the row.
                if (retry >= 3) {
                    deleteRecord(id)
                    return
                }

                // The increment is applied in SQL to the stored value, not written back from
                // retry.
                writableDatabase.execSQL("UPDATE looog SET time=time+1 WHERE id=$id")

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadRecords(): List<ReportRecord> {
        val list: MutableList<ReportRecord> = ArrayList<ReportRecord>()

        try {
            // Reads every row with no filter or limit. The retry count is not copied into the
            // record.
            readableDatabase.rawQuery("select * from looog ", arrayOf<String>()).use { cursor ->

                while (cursor.moveToNext()) {
                    val record = ReportRecord()

                    record.id = cursor.getInt(cursor.getColumnIndex("id"))
                    record.type = cursor.getString(cursor.getColumnIndex("tt"))
                    record.data = String(cursor.getBlob(cursor.getColumnIndex("dd")), Charset.forName("UTF-8"))

                    list.add(record)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }



    /**
     * Holds one row, with data as the decoded JSON text.
     */
    class ReportRecord {
        var id: Int = 0
        var type: String? = null
        var data: String? = null
    }
}
