package com.zenbefen.android.factory.util;

import android.util.Log;

/**
 * Creates objects of classes named at run time.
 */
public class ReflectUtil {

    /**
     * An instance of the class made by its public constructor of ctorTypes, or, where it has
     * none, by its public static method of the name and methodTypes; null where the class or
     * both ways are missing or fail.
     */
    public static Object invokeByConstructor(String className, Class[] ctorTypes, Object[] ctorArgs,
                                             String methodName, Class[] methodTypes, Object[] methodArgs) {
        try {
            Class<?> clazz = Class.forName(className);
            try {
                // A constructor that exists but throws goes to the outer catch. Only a missing
                // constructor leads to the static method.
                return clazz.getConstructor(ctorTypes).newInstance(ctorArgs);
            } catch (NoSuchMethodException e) {
                // The target is null, so an instance method of that name throws here and gives
                // null.
                return clazz.getMethod(methodName, methodTypes).invoke(null, methodArgs);
            }
        } catch (Exception e) {
            Log.w("ReflectUtil", "cannot create " + className, e);
            return null;
        }
    }
}
