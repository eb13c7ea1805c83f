package reflect

import android.content.Context

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Android reflection related utility functions.
 */
object ReflectionUtils {

    /**
     * Finds runtime class by class name.
     *
     * @param className Class name.
     * @return Class instance or null if it doesn't exist.
     */
    @JvmStatic
    fun findClass(className: String): Class<*>? {
        var clazz: Class<*>? = null
        try {
            // Class.forName also runs the class's static initializer; only ClassNotFoundException
            // is caught, so an initializer failure still propagates.
            clazz = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            // not found, null is returned
        }
        return clazz
    }

    /**
     * Finds runtime class by class name using app's class loader.
     *
     * @param context Any context.
     * @param className Class name.
     * @return Class instance or null if it doesn't exist.
     */
    @JvmStatic
    fun findClassWithLoader(context: Context, className: String): Class<*>? {
        var clazz: Class<*>? = null
        try {
            // Uses the context's class loader, so classes visible only to the app loader resolve
            // here even when Class.forName from this object would miss them.
            clazz = context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            // not found, null is returned
        }
        return clazz
    }

    /**
     * Finds a declared method in a class.
     *
     * @param clazz Class to search.
     * @param methodName Method name.
     * @param args Method parameter types.
     * @return Method instance or null if method doesn't exist.
     */
    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        var method: Method? = null
        try {
            // getDeclaredMethod sees private members but not inherited ones; args must match the
            // parameter types exactly, with primitives as e.g. Int::class.javaPrimitiveType.
            method = clazz.getDeclaredMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            // not found, null is returned
        }
        return method
    }

    /**
     * Finds a public method in a class.
     *
     * @param clazz Class to search.
     * @param methodName Method name.
     * @param args Method parameter types.
     * @return Method instance or null if method doesn't exist.
     */
    @JvmStatic
    fun findPublicMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        var method: Method? = null
        try {
            // getMethod sees only public methods, including inherited ones.
            method = clazz.getMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            // not found, null is returned
        }
        return method
    }

    /**
     * Invokes a [Method] instance on an [Object] instance [target].
     *
     * @param clazz Object class.
     * @param method Method object.
     * @param target Target instance where to call the method, or null for a static method.
     * @param args Method arguments.
     * @return Value returned by the method or null on exception.
     */
    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, target: Any?, vararg args: Any?): Any? {
        var value: Any? = null
        try {
            // cast throws ClassCastException for a target of another class, which is not caught
            // here; a failure inside the called method surfaces as InvocationTargetException and
            // yields null, so null is ambiguous with a method that returned null or Unit.
            value = method.invoke(if (target != null) clazz.cast(target) else target, *args)
        } catch (e: IllegalAccessException) {
            // invocation failed, null is returned
        } catch (e: InvocationTargetException) {
            // invocation failed, null is returned
        }
        return value
    }
}
