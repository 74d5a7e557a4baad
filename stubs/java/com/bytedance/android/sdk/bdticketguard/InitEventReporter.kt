// Stand-in for com.bytedance.android.sdk.bdticketguard.InitEventReporter (ByteDance ticket-guard
// library). A plain stand-in: the init event is written to the log, nothing is sent.
package com.bytedance.android.sdk.bdticketguard

import android.util.Log

object InitEventReporter {

    fun report(mode: Int, status: Int, exception: Throwable?, duration: Long, generate: Boolean, count: Int) {
        Log.i("TicketGuard", "init event: mode=$mode status=$status generate=$generate count=$count " +
                "duration=${duration}ms" + (if (exception == null) "" else " error=$exception"))
    }
}
