/*
 * Extensions on a nullable SupportSQLiteDatabase: isInTransaction returns false for any receiver,
 * and execSql always throws UnsupportedOperationException.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

fun SupportSQLiteDatabase?.isInTransaction(): Boolean {
    return false
}

fun SupportSQLiteDatabase?.execSql(
    sql: String,
    @SuppressLint("ArrayReturn")
    args: Array<Any?>?
) {
    throw UnsupportedOperationException()
}
