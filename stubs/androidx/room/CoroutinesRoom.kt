/*
 * Stand-in for androidx.room.CoroutinesRoom of room-ktx 2.3.0, which no registry here serves: the one
 * member that Room's generated code calls for a suspend DAO method (LevVehicleDaoRefacto). It runs the
 * query on the database's executor, or in place inside an open transaction.
 */
package androidx.room

import android.os.CancellationSignal
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable

class CoroutinesRoom private constructor() {
    companion object {
        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            cancellationSignal: CancellationSignal?,
            callable: Callable<R>
        ): R {
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }
            val executor = if (inTransaction) db.transactionExecutor else db.queryExecutor
            return withContext(executor.asCoroutineDispatcher()) { callable.call() }
        }
    }
}
