// Stand-in for Firestore's SQLite persistence: clearing deletes the instance's local database through Android.
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.google.firebase.firestore.f_2

object LocalPersistence {
    fun clear(context: Context, databaseId: String, persistenceKey: String) {
        val file = context.getDatabasePath("firestore.$persistenceKey.$databaseId")
        try {
            SQLiteDatabase.deleteDatabase(file)
        } catch (e: SecurityException) {
            throw f_2("Failed to clear persistence.", f_2.a_2.UNKNOWN, e)
        }
    }
}
