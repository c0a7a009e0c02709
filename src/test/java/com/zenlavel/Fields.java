/*
 * Lets tests read an object's private field by name through reflection.
 */
package com.zenlavel;

import java.lang.reflect.Field;

/**
 * Reads a private field of a window, so a test can reach the components the user works with.
 */
public class Fields {

    public static Object get(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class's own fields, so a field inherited from
        // a superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        // setAccessible lifts the private access check for this Field object only.
        field.setAccessible(true);
        return field.get(owner);
    }
}
