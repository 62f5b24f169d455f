package com.dralatec.traceback.connector;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.FieldDefinition;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The agent's reflection: finds fields by name prefix, by type or by {@link FieldDefinition}, reads the listeners
 * that a View holds and puts new media listeners beside the old ones.
 */
final class Reflector {

    Field getFirstFieldWithPrefix(Class clazz, String prefix) {
        for (Field field : FieldUtils.getFields(clazz, true, -1)) {
            if (field.getName().startsWith(prefix)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The first field of the type in the class and its first topRecursive superclasses, else in the types of those
     * fields, down to bottomRecursive levels. A field matches when its type is the type or a subtype, is Object
     * (with includeObject), has the type as a type argument (with checkGenericTypes), or has a simple name within
     * fuzzSearchEdit edits of the type's. The placeHolder is not used.
     */
    Field findFirstField(Class clazz, Class fieldType, int topRecursive, boolean includeObject, int bottomRecursive, int fuzzSearchEdit,
            boolean checkGenericTypes, int placeHolder) {
        Field[] fields = FieldUtils.getFields(clazz, true, topRecursive);
        for (Field field : fields) {
            if (matches(field, fieldType, includeObject, fuzzSearchEdit, checkGenericTypes)) {
                return field;
            }
        }
        if (bottomRecursive > 0) {
            for (Field field : fields) {
                Field found = findFirstField(field.getType(), fieldType, topRecursive, includeObject, bottomRecursive - 1, fuzzSearchEdit,
                        checkGenericTypes, placeHolder);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean matches(Field field, Class fieldType, boolean includeObject, int fuzzSearchEdit, boolean checkGenericTypes) {
        if (fieldType.isAssignableFrom(field.getType()) || (includeObject && field.getType() == Object.class)) {
            return true;
        }
        if (checkGenericTypes && field.getGenericType() instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) field.getGenericType()).getActualTypeArguments()) {
                if (argument == fieldType) {
                    return true;
                }
            }
        }
        return fuzzSearchEdit > 0 && editDistance(field.getType().getSimpleName(), fieldType.getSimpleName()) <= fuzzSearchEdit;
    }

    private static int editDistance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    Field getField(Class clazz, FieldDefinition fieldDef) {
        List<Field> fields = getFields(clazz, fieldDef);
        return fields.isEmpty() ? null : fields.get(0);
    }

    /**
     * The fields of the class and its superclasses, made accessible, whose type is the type to find, whose declaring
     * class lies under the source path and whose type lies under the destination path; unset parts match any field.
     */
    List<Field> getFields(Class clazz, FieldDefinition fieldDef) {
        List<Field> found = new ArrayList<Field>();
        for (Field field : FieldUtils.getFields(clazz, true, -1)) {
            if ((fieldDef.getTypeToFind() == null || fieldDef.getTypeToFind().isAssignableFrom(field.getType()))
                    && (fieldDef.getSourcePath() == null || field.getDeclaringClass().getName().startsWith(fieldDef.getSourcePath()))
                    && (fieldDef.getDestinationPath() == null || field.getType().getName().startsWith(fieldDef.getDestinationPath()))) {
                field.setAccessible(true);
                found.add(field);
            }
        }
        return found;
    }

    boolean isViewVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    View.OnClickListener getOnClickListener(View view) {
        return (View.OnClickListener) readListener(view, "mOnClickListener");
    }

    View.OnTouchListener getOnTouchListener(View view) {
        return (View.OnTouchListener) readListener(view, "mOnTouchListener");
    }

    /**
     * Reads a listener from the View's listener info, or null where it has none.
     */
    private static Object readListener(View view, String name) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field listenerField = info.getClass().getDeclaredField(name);
            listenerField.setAccessible(true);
            return listenerField.get(info);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Sets, in the completion listener field of the target, a listener that calls the old listener, then the new one.
     */
    void replaceOnMediaCompletionListener(Class clazz, Object target, final MediaPlayer.OnCompletionListener listener) {
        Field field = mediaListenerField(clazz, MediaPlayer.OnCompletionListener.class, "OnCompletion");
        try {
            final MediaPlayer.OnCompletionListener original = (MediaPlayer.OnCompletionListener) field.get(target);
            field.set(target, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (original != null) {
                        original.onCompletion(mediaPlayer);
                    }
                    listener.onCompletion(mediaPlayer);
                }
            });
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets, in the prepared listener field of the view, a listener that calls the old listener, then the new one.
     */
    void replaceOnMediaPreparedListener(View view, final MediaPlayer.OnPreparedListener listener) {
        Field field = mediaListenerField(view.getClass(), MediaPlayer.OnPreparedListener.class, "OnPrepared");
        try {
            final MediaPlayer.OnPreparedListener original = (MediaPlayer.OnPreparedListener) field.get(view);
            field.set(view, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (original != null) {
                        original.onPrepared(mediaPlayer);
                    }
                    listener.onPrepared(mediaPlayer);
                }
            });
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The field of the listener type whose name holds the given part, made accessible.
     */
    private static Field mediaListenerField(Class clazz, Class listenerType, String namePart) {
        for (Field field : FieldUtils.getFields(clazz, true, -1)) {
            if (field.getType() == listenerType && field.getName().contains(namePart)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(clazz + " has no " + listenerType.getSimpleName() + " field");
    }
}
