package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @InjectByName fields of an object with the views of a layout: each field gets the
 * view whose id name is the field's name (null where the layout has none).
 */
public class Injection {

    /** Fills the fields from the views of the activity's content. */
    public static void init(Activity target) {
        // The decor view holds the whole window, so views outside the content layout are found as
        // well.
        init(target, target.getWindow().getDecorView());
    }

    /**
     * Only fields declared by the target's own class are filled; annotated fields of a superclass
     * are left as they are.
     */
    public static void init(Object target, View root) {
        Context context = root.getContext();
        for (Field field : target.getClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(InjectByName.class)) {
                continue;
            }
            // getIdentifier gives 0 for an id name the app lacks, and that field is then set to
            // null, not left as before.
            int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
            // Needed so that private fields can be set.
            field.setAccessible(true);
            try {
                field.set(target, id == 0 ? null : root.findViewById(id));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
