/*
 * Launches activities through explicit intents that can carry extras and launch flags. The
 * Activity and Fragment overloads pass their calls on to the Context overload. That overload
 * builds its Intent through createIntent, starts it, and then finishes the caller if asked and the
 * caller is an Activity. Result-based starts build their own intent without flags.
 * startActivityByName targets a component by package and class name and always adds NEW_TASK.
 */
package app.resources

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

object ActivityStarter {
    @JvmOverloads
    fun startActivity(
        activity: Activity,
        cls: Class<*>,
        withFinish: Boolean = false,
        extras: Bundle? = null,
        isClearTop: Boolean = false,
        isSingleTop: Boolean = false,
        isNewTask: Boolean = false
    ) {
        // The named argument context= selects the Context overload. A positional call would
        // resolve back to this Activity overload and call itself.
        startActivity(
            context = activity, cls = cls, withFinish = withFinish, extras = extras,
            isClearTop = isClearTop, isSingleTop = isSingleTop, isNewTask = isNewTask
        )
    }

    @JvmOverloads
    fun startActivityForResult(activity: Activity, cls: Class<*>, extras: Bundle? = null, requestCode: Int) {
        val intent = Intent()
        if (extras != null) {
            intent.putExtras(extras)
        }
        intent.setClass(activity, cls)
        // The result comes back to this activity's onActivityResult, tagged with requestCode.
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmOverloads
    fun startActivityForResult(
        fragment: Fragment,
        cls: Class<*>,
        extras: Bundle? = null,
        requestCode: Int
    ) {
        val intent = Intent()
        if (extras != null) intent.putExtras(extras)
        // Throws NullPointerException when the fragment is not attached. The fragment variant of
        // startActivity instead does nothing in that case.
        intent.setClass(fragment.activity!!, cls)
        fragment.startActivityForResult(intent, requestCode)
    }

    /**
     * 启动指定的Activity
     *
     * @param cls    被启动的Activity
     * @param extras Intent对象携带的数据
     */
    @JvmOverloads
    fun startActivity(
        context: Context,
        cls: Class<*>,
        withFinish: Boolean = false,
        extras: Bundle? = null,
        isClearTop: Boolean = false,
        isSingleTop: Boolean = false,
        isNewTask: Boolean = false
    ) {
        context.startActivity(createIntent(context, cls, extras, isClearTop, isSingleTop, isNewTask))
        // The finish runs only after the new activity has been started. A non-Activity context
        // ignores withFinish.
        if (withFinish && context is Activity) {
            context.finish()
        }
    }

    /**
     * 启动指定的Activity
     *
     * @param cls    被启动的Activity
     * @param extras Intent对象携带的数据
     */
    @JvmOverloads
    fun startActivity(
        fragment: Fragment,
        cls: Class<*>,
        withFinish: Boolean = false,
        extras: Bundle? = null,
        isClearTop: Boolean = false,
        isSingleTop: Boolean = false,
        isNewTask: Boolean = false
    ) {
        // A detached fragment has a null activity, so the call silently does nothing.
        fragment.activity?.let {
            startActivity(
                activity = it, cls = cls, withFinish = withFinish, extras = extras,
                isClearTop = isClearTop, isSingleTop = isSingleTop, isNewTask = isNewTask
            )
        }
    }

    /**
     * Flags are combined. For example, isClearTop and isSingleTop together give CLEAR_TOP |
     * SINGLE_TOP, which reuses an existing instance of cls on the stack instead of recreating it.
     */
    fun createIntent(
        context: Context,
        cls: Class<*>,
        extras: Bundle?,
        isClearTop: Boolean,
        isSingleTop: Boolean,
        isNewTask: Boolean
    ): Intent {
        val intent = Intent()
        intent.setClass(context, cls)
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        if (isSingleTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        if (isNewTask) {
            // NEW_TASK is needed when context is not an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (extras != null) {
            intent.putExtras(extras)
        }
        return intent
    }

    @JvmOverloads
    fun startActivityByName(
        context: Context,
        pkgPath: String,
        clsPath: String,
        extras: Bundle? = null
    ) {
        val componentName = ComponentName(pkgPath, clsPath)
        val intent = Intent()
        intent.setComponent(componentName)
        if (extras != null) {
            intent.putExtras(extras)
        }
        // NEW_TASK is always added, so this works from any Context, including non-Activity ones.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
