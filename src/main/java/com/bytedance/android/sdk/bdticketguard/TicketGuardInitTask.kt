/*
 * Runs the one-time setup of the ticket guard manager, then tells every registered listener
 * whether it succeeded. When the manager is enabled, it loads the key pair if the alias already
 * exists, or generates one otherwise. Either way it tries up to three times and reports each
 * attempt's duration and outcome. It then records the public key, and on the load path it drops a
 * stored cert that no longer verifies. When not enabled, it polls a provider for the init status
 * instead. Both paths set initFinished and initResult on the shared manager before the listeners
 * run.
 */
package com.bytedance.android.sdk.bdticketguard

import android.database.Cursor
import android.util.Base64
import android.util.Log

/**
 * 初始化任务：加载或生成 Key pair，或从 provider 读取初始化状态，
 * 完成后回调所有初始化监听器
 */
object TicketGuardInitTask : Runnable {
    override fun run() {
        val mgr = TicketGuardManager.instance

        // 尝试通过反射调用 TicketGuardInjectManager.tryInit
        try {
            // The inject manager is looked up by name, and tryInit is invoked with a null
            // receiver, so it must be static. Any failure, including a missing class, is only
            // logged, and setup continues.
            val c = Class.forName("com.bytedance.android.sdk.bdticketguard.TicketGuardInjectManager")
            val m = c.getMethod("tryInit")
            m.invoke(null)
        } catch (e: Exception) {
            mgr.log(e.message ?: "")
        }

        if (mgr.isEnabled()) {
            val containsAlias = mgr.keyPairManager().containsAlias()
            mgr.log("containsAlias=$containsAlias")
            if (containsAlias) {
                // Load
                val kpm = mgr.keyPairManager()
                // Up to three load attempts. The null check skips work once a pair exists, and the
                // break stops after the first success, so a first-try success is reported once
                // with count 1.
                for (i in 1..3) {
                    if (kpm.keyPair == null) {
                        val begin = System.currentTimeMillis()
                        try {
                            kpm.keyPair = KeyPairManager.Factory.loadKeyPair(
                                    alias = kpm.keyAlias,
                                    store = kpm.store,
                                    spec = kpm.spec(),
                                    spec2 = kpm.parameters()
                            )
                            mgr.log("加载 Key pair 成功")
                            InitEventReporter.report(
                                    mode = kpm.kind(),
                                    status = 0,
                                    exception = null,
                                    duration = System.currentTimeMillis() - begin,
                                    generate = false,
                                    count = i
                            )
                        } catch (e: Exception) {
                            mgr.log("加载 Key pair 失败, exception=${Log.getStackTraceString(e)}")
                            InitEventReporter.report(0, -1, e, System.currentTimeMillis() - begin, false, i)
                        }
                    }
                    if (kpm.keyPair != null) break
                }
                mgr.publicKey = mgr.keyPairManager().publicKey()
                mgr.cert = mgr.prefs().getString("sp_key_cert", null)
                // A stored cert is Base64-decoded and verified against the loaded key pair. A
                // mismatch clears it both in memory and in prefs, under the manager's lock.
                if (!mgr.cert.isNullOrEmpty() && !mgr.keyPairManager().verify(Base64.decode(mgr.cert, Base64.DEFAULT))) {
                    mgr.log("init, cert not match keypair, clear cert")
                    synchronized(mgr) {
                        mgr.cert = null
                        mgr.prefs().edit().putString("sp_key_cert", null).apply()
                    }
                }
            } else {
                // Generate
                val kpm = mgr.keyPairManager()
                // Up to three generation attempts, each timed on its own. Catching Throwable, not
                // only Exception, turns an error in key generation into null and another try.
                for (i in 1..3) {
                    val begin = System.currentTimeMillis()
                    val keyPair = try {
                        kpm.keyPair = KeyPairManager.Factory.generateKeyPair(
                            alias = kpm.keyAlias,
                            store = kpm.store.edit(),
                            spec = kpm.spec(),
                            spec2 = kpm.parameters()
                        )
                        mgr.log("生成 Key pair 成功")
                        InitEventReporter.report(
                                mode = kpm.kind(),
                                status = 0,
                                exception = null,
                                duration = System.currentTimeMillis() - begin,
                                    generate = true,
                                    count = i
                        )
                        kpm.keyPair
                    } catch (t: Throwable) {
                        mgr.log("生成 Key pair 失败, exception=${Log.getStackTraceString(t)}")
                        InitEventReporter.report(0, -1, t, System.currentTimeMillis() - begin, true, i)
                        null
                    }
                    if (keyPair != null) {
                        kpm.keyPair = keyPair
                        break
                    }
                }
                mgr.publicKey = mgr.keyPairManager().publicKey()
            }

            val keyState = mgr.keyPairManager().keyPair
            // Success needs both halves of the key pair plus a non-empty public key or cert. If
            // all three attempts failed, keyPair stays null and the result is false.
            mgr.initResult = (keyState != null
                    && keyState.public != null
                    && keyState.private != null
                    && (!mgr.publicKey.isNullOrEmpty() || !mgr.cert.isNullOrEmpty()))
            mgr.initFinished = true
        } else {
            var done = false
            var initResult = false
            var providerClient = mgr.providerClient()
            // A null cursor or any exception ends polling with the last result read. A row with
            // init_finish 0, or an empty cursor, leads to a 500 ms sleep and another query.
            while (!done) {
                val uri = providerClient.buildUri("init_status", null)
                var cursor: Cursor? = null
                try {
                    cursor = providerClient.query(uri)
                    if (cursor == null) {
                        mgr.log("get initStatus from provider failed, cursor==null")
                        done = true
                    } else if (cursor.moveToFirst()) {
                        done = cursor.getInt(cursor.getColumnIndexOrThrow("init_finish")) == 1
                        initResult = cursor.getInt(cursor.getColumnIndexOrThrow("init_result")) == 1
                    }
                } catch (e: Exception) {
                    mgr.log("get initStatus from provider failed, e=${Log.getStackTraceString(e)}")
                    done = true
                } finally {
                    cursor?.close()
                }

                if (!done) {
                    Thread.sleep(500)
                }
            }

            mgr.initFinished = done
            mgr.initResult = initResult
        }

        mgr.log("init callback, initResult=${mgr.initResult}")
        // Listeners run synchronously on the thread running this task, and each gets the same
        // final initResult.
        mgr.listeners.forEach { f ->
            f.invoke(mgr.initResult)
        }
    }
}
