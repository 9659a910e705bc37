/*
 * Static helpers over SupportSQLiteDatabase. Both begin methods forward straight to the database,
 * isInTransaction returns false without looking at it, and execSql throws
 * UnsupportedOperationException on every call.
 */
package app.database.compat

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteTransactionListener
import androidx.sqlite.db.SupportSQLiteDatabase

object SqliteTransactions {

    @JvmStatic
    fun isInTransaction(database: SupportSQLiteDatabase): Boolean {
        return false
    }

    @JvmStatic
    fun beginTransaction(database: SupportSQLiteDatabase) {
        database.beginTransaction()
    }

    @JvmStatic
    fun beginTransactionWithListener(
        database: SupportSQLiteDatabase,
        transactionListener: SQLiteTransactionListener
    ) {
        // The database calls the listener as the transaction begins, commits or rolls back.
        database.beginTransactionWithListener(transactionListener)
    }

    @JvmStatic
    fun execSql(
        database: SupportSQLiteDatabase,
        sql: String,
        @SuppressLint("ArrayReturn") bindArgs: Array<Any?>?
    ) {
        throw UnsupportedOperationException()
    }
}
