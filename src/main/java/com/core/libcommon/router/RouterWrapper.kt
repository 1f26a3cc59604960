/*
 * Maps string keys to activity classes in a static table filled by addRule. routerJump looks up
 * the key and wraps the class and optional bundle, and go starts it. An unknown key yields a
 * wrapper with a null class, whose go returns without doing anything.
 */
package com.core.libcommon.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 简单路由：key -> Activity。未登记的 key 不跳转
 */
class RouterWrapper private constructor(private val clazz: Class<*>?, private val bundle: Bundle?) {

    fun go(context: Context) {
        val target = clazz ?: return
        val intent = Intent(context, target)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        private val rules = HashMap<String, Class<*>>()

        fun addRule(key: String, clazz: Class<*>) {
            rules[key] = clazz
        }

        fun routerJump(key: String): RouterWrapper = routerJump(key, null)

        fun routerJump(key: String, bundle: Bundle?): RouterWrapper = RouterWrapper(rules[key], bundle)
    }
}
