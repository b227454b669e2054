/*
 * Finds the NavController held in the composition of the activity's content view by reading
 * private fields with reflection: the composition, its slot table, then the slot array. A slot may
 * hold the controller itself or a holder whose value field holds it.
 */
package com.ellano.qrcodeapp

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.AbstractComposeView
import androidx.navigation.NavController

/** The nav host's controller, as the activity's composition remembers it. */
internal fun navControllerOf(activity: ComponentActivity): NavController {
    // Walks up through the superclasses, since declaredFields covers only one class; throws when
    // no class has the field.
    fun Any.field(name: String): Any? {
        var type: Class<*>? = javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(this) }
            type = type.superclass
        }
        error("no field $name in $javaClass")
    }
    val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as AbstractComposeView
    val composition = view.field("composition")!!.field("original")!!
    val slots = composition.field("slotTable")!!.field("slots") as Array<*>
    return slots.firstOrNull { it is NavController } as NavController?
        ?: slots.mapNotNull { runCatching { it?.field("value") }.getOrNull() }.first { it is NavController } as NavController
}
