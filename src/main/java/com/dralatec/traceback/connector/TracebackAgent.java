/*
 * Implements IAgent mostly by forwarding each call to a helper (JsonUtils, StringUtils,
 * FieldUtils, ViewFinder, the Helper's reflector and object factory, the TraceSource or
 * ErrorReporter) and returning that helper's result unchanged. The constructor sets up the shared
 * state first: a started background HandlerThread whose Handler goes to the AdEventSender and is
 * later returned by getConnectorHandler, and a ContextBridge that createJsContext hands to each
 * JsContextImpl until shutdown releases it. Around each delegation, two static counters are
 * stepped so that one stays even and the other odd, and switch statements on their parity pick a
 * branch. Where the two branches pass different arguments, the parity decides which arguments are
 * used. The many getFirstFieldOfType overloads fill in defaults and end in the reflector's
 * findFirstField.
 */
package com.dralatec.traceback.connector;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This is the implementation of the agent.
 */
public final class TracebackAgent implements IAgent {

    // Control-flow counters: branchState always stays even and branchSeed odd,
    // so the branches that divide by zero or dereference null never run.
    private static int branchState = 0;
    /**
     * Shared by every instance and thread without locking. Parity still holds because each write
     * sets one counter from the other plus an odd constant and never from itself, and the sums
     * stay below 256, so % 128 keeps the parity.
     */
    private static int branchSeed = 1;
    /**
     * decodeString subtracts this from every character after adding its offset argument. It is a
     * mutable static, so changing it would alter every string decoded afterwards.
     */
    private static int charShift = 28;
    /**
     * Created once in the constructor with the connector handler and registered with ErrorReporter
     * there; getAdEventSender returns this same instance.
     */
    private AdEventSender adEventSender;
    /**
     * Set in the constructor and set to null by shutdown; createJsContext passes the current value
     * to every JsContextImpl it builds.
     */
    private ContextBridge contextBridge;
    /**
     * Source of the JavaScript text returned by getUtilsJs and getWebViewJs.
     */
    private TraceSource traceSource;
    /**
     * Gives access to the reflector behind the field, listener and visibility lookups, and to the
     * object factory behind createObjectField and getObjectField.
     */
    private Helper helper;
    /**
     * Bound to the looper of the background thread started in the constructor, so work posted to
     * it runs on that thread rather than the main one.
     */
    private Handler connectorHandler;

    /**
     * The order matters. The thread must be started before getLooper is called, because Android's
     * HandlerThread only supplies its looper once running. The handler must exist before
     * AdEventSender is built with it. The sender is registered with ErrorReporter immediately,
     * before the bridge and helper are created.
     */
    public TracebackAgent(Context context, TraceSource traceSource, Settings settings, AdSettings adSettings) {
        // The thread name comes from decodeString over a 15-character buffer with rotation 12 and
        // reversal, and intern returns the pooled copy of that string.
        final HandlerThread thread = new HandlerThread(
                decodeString(130, true, new String(new char[15]), 12, 15).intern()
        );
        thread.start();
        this.connectorHandler = new Handler(thread.getLooper());
        this.adEventSender = new AdEventSender(context, this.connectorHandler, settings, adSettings);
        ErrorReporter.register(adEventSender);
        this.contextBridge = new ContextBridge(context);
        this.traceSource = traceSource;
        this.helper = new Helper();
    }

    /**
     * Releases the context bridge and clears the field. Any later createJsContext call therefore
     * hands null to JsContextImpl. The background thread, its handler and the event sender are not
     * touched here.
     */
    @Override
    public final void shutdown() {
        // Worked step: with the starting values, branchSeed 1 plus 15 gives 16, which is stored as
        // branchState. Because 16 is even, the default case runs, and the next step stores 16 + 39
        // = 55 as branchSeed.
        int step = branchSeed + 15;
        branchState = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0: {
                this.contextBridge.release();
                this.contextBridge = null;
                ((TracebackAgent) null).superHashCode();
                break;
            }
            default:
                this.contextBridge.release();
                this.contextBridge = null;
                break;
        }
        int nextStep = branchState + 39;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
    }

    /**
     * Returns an ad transaction sender which is also an error receiver.
     *
     * @return a transaction sender which is also an error receiver
     */
    @Override
    public final AdEventSender getAdEventSender() {
        // branchState is even, so adding 99 gives an odd step, the selector is 71, and the field
        // is returned through case 71.
        int step = branchState + 99;
        branchSeed = step % 128;
        AdEventSender sender;
        switch (step % 2 == 0 ? 12 : 71) {
            case 71:
                sender = this.adEventSender;
                break;
            default: {
                sender = this.adEventSender;
                int length = ((Object[]) null).length;
                break;
            }
        }
        int nextStep = branchSeed + 15;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return sender;
    }

    /**
     * Registers a frame listener.
     *
     * @param listener frame listener object
     */
    @Override
    public final void setupFrameListener(final FrameListener listener) {
        // Registration goes to the object returned by FrameListenerRegistry.getInstance(); this
        // agent keeps no list of listeners of its own. branchSeed + 107 is even, so the default
        // case is the one that runs.
        int step = branchSeed + 107;
        branchState = step % 128;
        switch (step % 2 != 0 ? 22 : 17) {
            case 22: {
                FrameListenerRegistry.getInstance().register(listener);
                int length = ((Object[]) null).length;
                break;
            }
            default:
                FrameListenerRegistry.getInstance().register(listener);
                break;
        }
        int nextStep = branchState + 45;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 20 : 94) {
            case 20: {
                int trap = 86 / 0;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Unregisters a frame listener.
     *
     * @param listener frame listener object
     */
    @Override
    public final void removeFrameListener(final FrameListener listener) {
        // Unregistration goes to the same registry accessor used by setupFrameListener, and
        // nothing about the listener is stored on this agent.
        int step = branchState + 79;
        branchSeed = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1: {
                FrameListenerRegistry.getInstance().unregister(listener);
                ((TracebackAgent) null).superHashCode();
                break;
            }
            default:
                FrameListenerRegistry.getInstance().unregister(listener);
                break;
        }
    }

    /**
     * Returns the current activity.
     *
     * @return activity
     */
    @Override
    @Deprecated
    public final Activity getCurrentActivity() {
        // The activity comes from ActivityTracker's instance, so the answer reflects that
        // tracker's state rather than anything held by this agent.
        int step = branchState + 59;
        branchSeed = step % 128;
        Activity currentActivity;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1: {
                currentActivity = ActivityTracker.getInstance().getCurrentActivity();
                int trap = 25 / 0;
                break;
            }
            default:
                currentActivity = ActivityTracker.getInstance().getCurrentActivity();
                break;
        }
        return currentActivity;
    }

    /**
     * Fills a fresh list through ViewFinder, searching the activity for WebView.class within
     * maxRadius and with the idPart filter, then returns only the first match. The final cast
     * relies on ViewFinder adding only views of the requested class.
     */
    @Override
    public final WebView getAdWebViewFromActivity(final Activity activity, int maxRadius, String idPart) {
        List<View> views = new ArrayList<>();
        ViewFinder.findViewsInActivity(activity, WebView.class, maxRadius, idPart, true, false, null, views);
        View view;
        // An empty list selects 96, which is not a case label, so the default sets the result to
        // null instead of calling get(0) on an empty list.
        switch (views.size() > 0 ? 25 : 96) {
            case 25: {
                int step = branchState + 31;
                branchSeed = step % 128;
                if (step % 2 == 0) {}
                view = views.get(0);
                break;
            }
            default: {
                int step = branchState + 61;
                branchSeed = step % 128;
                if (step % 2 == 0) {}
                view = null;
                break;
            }
        }
        return (WebView) view;
    }

    /**
     * Both cases call JsonUtils.copy with deepCopy false, so this single-argument form is the
     * shallow variant of the overload below.
     */
    @Override
    public final JSONObject copyJSONObject(JSONObject jsonObject) {
        int step = branchSeed + 13;
        branchState = step % 128;
        JSONObject copy;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                copy = JsonUtils.copy(jsonObject, false);
                break;
            default:
                copy = JsonUtils.copy(jsonObject, false);
                break;
        }
        int nextStep = branchSeed + 87;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return copy;
    }

    /**
     * Passes deepCopy unchanged to JsonUtils.copy. branchSeed + 7 is even, so the step after the
     * copy always lands on case 1.
     */
    @Override
    public final JSONObject copyJSONObject(JSONObject jsonObject, final boolean deepCopy) {
        int step = branchSeed + 27;
        branchState = step % 128;
        if (step % 2 != 0) {}
        JSONObject copy = JsonUtils.copy(jsonObject, deepCopy);
        int nextStep = branchSeed + 7;
        branchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 0 : 1) {
            case 1:
                break;
            default: {
                ((TracebackAgent) null).superHashCode();
                break;
            }
        }
        return copy;
    }

    /**
     * Here the branches differ: case 0 copies shallowly and the default copies deeply. branchState
     * is even, so branchState + 9 is odd and case 0 runs. For example, state 16 gives step 25, and
     * copyEntries is called with false.
     */
    @Override
    public final void copyJSONEntries(final JSONObject fromObject, final JSONObject toObject) {
        int step = branchState + 9;
        branchSeed = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0: {
                JsonUtils.copyEntries(fromObject, toObject, false);
                break;
            }
            default: {
                JsonUtils.copyEntries(fromObject, toObject, true);
                break;
            }
        }
        int nextStep = branchState + 117;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
    }

    /**
     * Passes deepCopy straight through; entries are written from fromObject into toObject by
     * JsonUtils.copyEntries.
     */
    @Override
    public final void copyJSONEntries(final JSONObject fromObject, final JSONObject toObject, final boolean deepCopy) {
        int step = branchSeed + 95;
        branchState = step % 128;
        if (step % 2 != 0) {}
        JsonUtils.copyEntries(fromObject, toObject, deepCopy);
        int nextStep = branchState + 113;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 12 : 86) {
            case 86:
                break;
            default: {
                int trap = 67 / 0;
                break;
            }
        }
    }

    /**
     * text goes to StringUtils.extractPackageName without a null check here, so empty or null
     * input is handled, or not, by that method.
     */
    @Override
    public final String extractPackageNameFromString(final String text) {
        int step = branchState + 45;
        branchSeed = step % 128;
        String packageName;
        switch (step % 2 == 0 ? 98 : 54) {
            case 98: {
                packageName = StringUtils.extractPackageName(text);
                int trap = 55 / 0;
                break;
            }
            default:
                packageName = StringUtils.extractPackageName(text);
                break;
        }
        return packageName;
    }

    /**
     * Looks up through FieldUtils starting from the instance; the Class overload below makes the
     * same lookup starting from a class.
     */
    @Override
    public final String getFirstString(final Object obj, String fieldName) {
        int step = branchState + 41;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        String firstString = FieldUtils.getFirstString(obj, fieldName);
        int nextStep = branchSeed + 71;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return firstString;
    }

    @Override
    public final String getFirstString(final Class clazz, String fieldName) {
        int step = branchState + 19;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        String firstString = FieldUtils.getFirstString(clazz, fieldName);
        int nextStep = branchSeed + 115;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return firstString;
    }

    /**
     * Delegates to the helper's reflector, with simpleName as the prefix to match against the
     * fields of clazz.
     */
    @Override
    public final Field getFirstFieldWithPrefix(final Class clazz, String simpleName) {
        int step = branchSeed + 79;
        branchState = step % 128;
        if (step % 2 != 0) {}
        Field firstFieldWithPrefix = this.helper.getReflector().getFirstFieldWithPrefix(clazz, simpleName);
        int nextStep = branchState + 93;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 16 : 39) {
            case 16: {
                ((TracebackAgent) null).superHashCode();
                break;
            }
            default:
                break;
        }
        return firstFieldWithPrefix;
    }

    /**
     * Uses the runtime class of obj, so a null obj throws NullPointerException before any search.
     * Trace: branchState + 1 is odd, so case 0 runs with includeObject true. The three-argument
     * overload then calls findFirstField(class, fieldType, 0, true, 0, 0, false, 0).
     */
    @Override
    public final <T> Field getFirstFieldOfType(Object obj, Class<T> fieldType) {
        int step = branchState + 1;
        branchSeed = step % 128;
        Field firstFieldOfType;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                firstFieldOfType = getFirstFieldOfType(obj.getClass(), fieldType, true);
                break;
            default:
                firstFieldOfType = getFirstFieldOfType(obj.getClass(), fieldType, false);
                break;
        }
        int nextStep = branchState + 119;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 98 : 61) {
            case 98: {
                int trap = 42 / 0;
                break;
            }
            default:
                break;
        }
        return firstFieldOfType;
    }

    /**
     * Both cases call the three-argument overload with includeObject true, making this the
     * class-based twin of the overload above.
     */
    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, final Class<T> fieldType) {
        int step = branchState + 73;
        branchSeed = step % 128;
        Field firstFieldOfType;
        switch (step % 2 == 0 ? 56 : 32) {
            case 56:
                firstFieldOfType = getFirstFieldOfType(clazz, fieldType, true);
                break;
            default:
                firstFieldOfType = getFirstFieldOfType(clazz, fieldType, true);
                break;
        }
        return firstFieldOfType;
    }

    /**
     * The two branches send different extra arguments: case 1 would pass depths of 1 and
     * checkGenericTypes true, while the default passes zeros and false. branchState + 3 is odd, so
     * the default always runs, and only includeObject comes from the caller.
     */
    @Override
    public final <T> Field getFirstFieldOfType(final Class clazz, final Class<T> fieldType, boolean includeObject) {
        int step = branchState + 3;
        branchSeed = step % 128;
        Field firstField;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                firstField = this.helper.getReflector().findFirstField(clazz, fieldType, 1, includeObject, 1, 1, true, 1);
                break;
            default:
                firstField = this.helper.getReflector().findFirstField(clazz, fieldType, 0, includeObject, 0, 0, false, 0);
                break;
        }
        return firstField;
    }

    /**
     * Forwards both recursion depths and fills in includeObject true, fuzzSearchEdit 0,
     * checkGenericTypes false and 0 for the last argument.
     */
    @Override
    public final <T> Field getFirstFieldOfType(final Class clazz, final Class<T> fieldType, int topRecursive, int bottomRecursive) {
        int step = branchSeed + 73;
        branchState = step % 128;
        if (step % 2 != 0) {}
        Field firstField = this.helper.getReflector().findFirstField(clazz, fieldType, topRecursive, true, bottomRecursive, 0, false, 0);
        int nextStep = branchSeed + 55;
        branchState = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 1: {
                int trap = 27 / 0;
                break;
            }
            default:
                break;
        }
        return firstField;
    }

    /**
     * Same call as the four-argument depth form, except that the caller chooses includeObject.
     */
    @Override
    public final <T> Field getFirstFieldOfType(final Class clazz, final Class<T> fieldType, final boolean includeObject, int topRecursive, int bottomRecursive) {
        int step = branchSeed + 67;
        branchState = step % 128;
        if (step % 2 != 0) {}
        Field firstField = this.helper.getReflector().findFirstField(clazz, fieldType, topRecursive, includeObject, bottomRecursive, 0, false, 0);
        int nextStep = branchSeed + 35;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return firstField;
    }

    /**
     * Both cases pass includeObject true to the boolean overload below, which then supplies 0 for
     * the bottom depth, the fuzz value and the last argument.
     */
    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, final Class<T> fieldType, int topRecursive) {
        int step = branchState + 53;
        branchSeed = step % 128;
        Field firstFieldOfType;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                firstFieldOfType = getFirstFieldOfType(clazz, fieldType, topRecursive, true);
                break;
            default:
                firstFieldOfType = getFirstFieldOfType(clazz, fieldType, topRecursive, true);
                break;
        }
        int nextStep = branchState + 23;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 63 : 80) {
            case 63: {
                ((TracebackAgent) null).superHashCode();
                break;
            }
            default:
                break;
        }
        return firstFieldOfType;
    }

    /**
     * Passes topRecursive and includeObject through and supplies 0, 0, false and 0 for the
     * remaining reflector arguments.
     */
    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, final Class<T> fieldType, int topRecursive, boolean includeObject) {
        int step = branchSeed + 79;
        branchState = step % 128;
        if (step % 2 != 0) {}
        Field firstField = this.helper.getReflector().findFirstField(clazz, fieldType, topRecursive, includeObject, 0, 0, false, 0);
        int nextStep = branchState + 23;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return firstField;
    }

    /**
     * Case 77 would check generic types and the default would not. branchState + 71 is odd, so the
     * selector is 23, which has no case label. The default therefore runs with checkGenericTypes
     * false, and includeObject is fixed to true.
     */
    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, final Class<T> fieldType, int topRecursive, int bottomRecursive, int fuzzSearchEdit) {
        int step = branchState + 71;
        branchSeed = step % 128;
        Field firstField;
        switch (step % 2 == 0 ? 77 : 23) {
            case 77:
                firstField = this.helper.getReflector().findFirstField(clazz, fieldType, topRecursive, true, bottomRecursive, fuzzSearchEdit, true, 0);
                break;
            default:
                firstField = this.helper.getReflector().findFirstField(clazz, fieldType, topRecursive, true, bottomRecursive, fuzzSearchEdit, false, 0);
                break;
        }
        int nextStep = branchSeed + 81;
        branchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 0 : 1) {
            case 0: {
                int length = ((Object[]) null).length;
                break;
            }
            default:
                break;
        }
        return firstField;
    }

    /**
     * The branches differ only in the last reflector argument. branchSeed + 113 is even, so the
     * selector is 0, case 0 runs, and that argument is 0, matching the other overloads.
     * checkGenericTypes is false on both branches.
     */
    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> fieldType, int topRecursive, boolean includeObject, int bottomRecursive, int fuzzSearchEdit) {
        int step = branchSeed + 113;
        branchState = step % 128;
        Field firstField;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                firstField = this.helper.getReflector().findFirstField(clazz, fieldType, topRecursive, includeObject, bottomRecursive, fuzzSearchEdit, false, 0);
                break;
            default:
                firstField = this.helper.getReflector().findFirstField(clazz, fieldType, topRecursive, includeObject, bottomRecursive, fuzzSearchEdit, false, 1);
                break;
        }
        int nextStep = branchState + 29;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return firstField;
    }

    /**
     * Every argument, including checkGenericTypes and placeHolder, reaches findFirstField
     * unchanged; the shorter overloads make the same reflector call with defaults filled in.
     */
    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, final Class<T> fieldType, final int topRecursive, final boolean includeObject, final int bottomRecursive, final int fuzzSearchEdit, final boolean checkGenericTypes,
            final int placeHolder) {
        int step = branchSeed + 67;
        branchState = step % 128;
        if (step % 2 != 0) {}
        Field firstField = this.helper.getReflector().findFirstField(clazz, fieldType, topRecursive, includeObject, bottomRecursive, fuzzSearchEdit, checkGenericTypes, placeHolder);
        int nextStep = branchState + 115;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default: {
                ((TracebackAgent) null).superHashCode();
                break;
            }
        }
        return firstField;
    }

    /**
     * Resolves a field on clazz from a FieldDefinition through the reflector. getObject relies on
     * this to decide whether there is a field to read.
     */
    @Override
    public final <T> Field getField(Class clazz, FieldDefinition fieldDef) {
        int step = branchState + 41;
        branchSeed = step % 128;
        Field field;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                field = this.helper.getReflector().getField(clazz, fieldDef);
                break;
            default: {
                field = this.helper.getReflector().getField(clazz, fieldDef);
                int trap = 96 / 0;
                break;
            }
        }
        int nextStep = branchState + 9;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return field;
    }

    /**
     * Returns the list the reflector builds for clazz and the definition; which fields match is
     * decided there.
     */
    @Override
    public final List<Field> getFields(final Class clazz, final FieldDefinition fieldDef) {
        int step = branchSeed + 83;
        branchState = step % 128;
        List<Field> list;
        switch (step % 2 != 0 ? 20 : 3) {
            case 3:
                list = this.helper.getReflector().getFields(clazz, fieldDef);
                break;
            default: {
                list = this.helper.getReflector().getFields(clazz, fieldDef);
                int length = ((Object[]) null).length;
                break;
            }
        }
        return list;
    }

    /**
     * Hands out the builder made by FieldUtils.createFieldDefBuilder; the agent keeps no reference
     * to it.
     */
    @Override
    public final FieldDefinitionBuilder createFieldDefBuilder() {
        int step = branchState + 25;
        branchSeed = step % 128;
        FieldDefinitionBuilder fieldDefinitionBuilder;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1: {
                fieldDefinitionBuilder = FieldUtils.createFieldDefBuilder();
                int length = ((Object[]) null).length;
                break;
            }
            default:
                fieldDefinitionBuilder = FieldUtils.createFieldDefBuilder();
                break;
        }
        return fieldDefinitionBuilder;
    }

    /**
     * Both arrays are passed in the order given, and merge order and duplicate handling are those
     * of FieldUtils.combineFields.
     */
    @Override
    public final Field[] combineFields(final Field[] fields1, final Field[] fields2) {
        int step = branchSeed + 45;
        branchState = step % 128;
        Field[] combined;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1: {
                combined = FieldUtils.combineFields(fields1, fields2);
                int length = ((Object[]) null).length;
                break;
            }
            default:
                combined = FieldUtils.combineFields(fields1, fields2);
                break;
        }
        return combined;
    }

    /**
     * Millisecond timestamp as supplied by StringUtils.currentTimeInMillis.
     */
    @Override
    public final long currentTimeInMilis() {
        int step = branchSeed + 119;
        branchState = step % 128;
        if (step % 2 != 0) {}
        long currentTimeInMillis = StringUtils.currentTimeInMillis();
        int nextStep = branchSeed + 13;
        branchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 85 : 8) {
            case 85: {
                int trap = 6 / 0;
                break;
            }
            default:
                break;
        }
        return currentTimeInMillis;
    }

    /**
     * Synchronized on this agent, so two threads using the same instance do not build the touch
     * JSON at the same time. The tracker's last touch is read once, and its view name, detail, x
     * and y become the JSON. If the tracker returns null, the getter calls throw
     * NullPointerException.
     */
    @Override
    public final synchronized JSONObject getLastTouch() {
        int step = branchState + 77;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        ViewFinder lastTouch = TouchTracker.getInstance().getLastTouch();
        JSONObject touchJson = JsonUtils.createTouchJson(lastTouch.getViewName(), lastTouch.getDetail(), lastTouch.getX(), lastTouch.getY());
        int nextStep = branchState + 25;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default: {
                int trap = 87 / 0;
                break;
            }
        }
        return touchJson;
    }

    /**
     * Pulls the named parameter out of url through StringUtils; the result for a missing parameter
     * comes from there.
     */
    @Override
    public final String getQueryParameter(String url, String parameterName) {
        int step = branchSeed + 59;
        branchState = step % 128;
        String queryParameter;
        switch (step % 2 != 0 ? 43 : 95) {
            case 95:
                queryParameter = StringUtils.getQueryParameter(url, parameterName);
                break;
            default: {
                queryParameter = StringUtils.getQueryParameter(url, parameterName);
                ((TracebackAgent) null).superHashCode();
                break;
            }
        }
        int nextStep = branchSeed + 55;
        branchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 1: {
                ((TracebackAgent) null).superHashCode();
                break;
            }
            default:
                break;
        }
        return queryParameter;
    }

    /**
     * Gathers URLs from raw HTML, with baseUrl handed to StringUtils along with the markup.
     */
    @Override
    public final List<String> getAllUrlsFromHtml(String rawHtmlString, final String baseUrl) {
        int step = branchSeed + 111;
        branchState = step % 128;
        List<String> allUrlsFromHtml;
        switch (step % 2 != 0 ? 11 : 92) {
            case 11: {
                allUrlsFromHtml = StringUtils.getAllUrlsFromHtml(rawHtmlString, baseUrl);
                int trap = 81 / 0;
                break;
            }
            default:
                allUrlsFromHtml = StringUtils.getAllUrlsFromHtml(rawHtmlString, baseUrl);
                break;
        }
        int nextStep = branchSeed + 87;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return allUrlsFromHtml;
    }

    /**
     * Returns StringUtils.versionCompare unchanged, so the sign convention for earlier and later
     * versions is defined there.
     */
    @Override
    public final int versionCompare(String versionStr1, String versionStr2) {
        int step = branchState + 75;
        branchSeed = step % 128;
        int comparison;
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                comparison = StringUtils.versionCompare(versionStr1, versionStr2);
                break;
            default: {
                comparison = StringUtils.versionCompare(versionStr1, versionStr2);
                int length = ((Object[]) null).length;
                break;
            }
        }
        return comparison;
    }

    /**
     * Builds an ObjectField for field on obj through the helper's object factory. The factory's
     * raw ObjectField is returned as ObjectField<T> without a check, so T is whatever the caller
     * assumes.
     */
    @Override
    public final <T> ObjectField<T> createObjectField(Field field, final Object obj) {
        int step = branchSeed + 59;
        branchState = step % 128;
        if (step % 2 != 0) {}
        ObjectField objectField = this.helper.getObjectFactory().createObjectField(field, obj);
        int nextStep = branchState + 19;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return objectField;
    }

    /**
     * Shorter form of the overload below that always passes includeException true.
     */
    @Override
    public final <T> ObjectField<T> getObjectField(final Object traceObject, final ObjectFieldChecker objectFieldChecker, final FieldGetter fieldGetter, final List<String> appPkgList, final int maxRetryCount) {
        int step = branchState + 77;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        ObjectField objectField = getObjectField(traceObject, objectFieldChecker, fieldGetter, appPkgList, maxRetryCount, true);
        int nextStep = branchState + 13;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return objectField;
    }

    /**
     * Every argument, including the retry limit and the app package list, goes unchanged to the
     * object factory, which performs the search on traceObject.
     */
    @Override
    public final <T> ObjectField<T> getObjectField(Object traceObject, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> appPkgList, int maxRetryCount, boolean includeException) {
        int step = branchSeed + 81;
        branchState = step % 128;
        if (step % 2 != 0) {}
        ObjectField objectField = this.helper.getObjectFactory().getObjectField(traceObject, objectFieldChecker, fieldGetter, appPkgList, maxRetryCount, includeException);
        int nextStep = branchState + 39;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return objectField;
    }

    /**
     * Visibility is decided by the helper's reflector rather than computed in this class.
     */
    @Override
    public final boolean isViewVisible(final View view) {
        int step = branchState + 97;
        branchSeed = step % 128;
        boolean visible;
        switch (step % 2 == 0 ? 24 : 92) {
            case 24: {
                visible = this.helper.getReflector().isViewVisible(view);
                int length = ((Object[]) null).length;
                break;
            }
            default:
                visible = this.helper.getReflector().isViewVisible(view);
                break;
        }
        return visible;
    }

    /**
     * Reads the click listener currently set on view through the helper's reflector.
     * replaceOnClickListener uses the same lookup.
     */
    @Override
    public final View.OnClickListener getOnClickListener(final View view) {
        int step = branchSeed + 117;
        branchState = step % 128;
        View.OnClickListener onClickListener;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1: {
                onClickListener = this.helper.getReflector().getOnClickListener(view);
                int trap = 31 / 0;
                break;
            }
            default:
                onClickListener = this.helper.getReflector().getOnClickListener(view);
                break;
        }
        return onClickListener;
    }

    /**
     * Reads the touch listener currently set on view through the reflector, the lookup
     * replaceOnTouchListener also uses.
     */
    @Override
    public final View.OnTouchListener getOnTouchListener(final View view) {
        int step = branchSeed + 89;
        branchState = step % 128;
        View.OnTouchListener onTouchListener;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0: {
                onTouchListener = this.helper.getReflector().getOnTouchListener(view);
                int length = ((Object[]) null).length;
                break;
            }
            default:
                onTouchListener = this.helper.getReflector().getOnTouchListener(view);
                break;
        }
        return onTouchListener;
    }

    /**
     * Wraps rather than replaces: the existing listener and the new one go into a
     * ClickListenerWrapper that is set on the view. A view with no click listener is left as it
     * is. A listener that is already a ClickListenerWrapper is also left alone, so repeated calls
     * do not nest wrappers.
     */
    @Override
    public final void replaceOnClickListener(final View view, final View.OnClickListener onClickListener) {
        int step = branchState + 49;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        View.OnClickListener currentListener = this.helper.getReflector().getOnClickListener(view);
        if (currentListener != null) {
            int nextStep = branchSeed + 15;
            branchState = nextStep % 128;
            // branchSeed + 15 is even, so the selector is 82, and case 82 returns early when the
            // view already holds a wrapper.
            switch (nextStep % 2 != 0 ? 94 : 82) {
                case 82:
                    if (!(currentListener instanceof ClickListenerWrapper)) {
                        break;
                    }
                    return;
                default: {
                    boolean wrapped = currentListener instanceof ClickListenerWrapper;
                    int length = ((Object[]) null).length;
                    if (!wrapped) {
                        break;
                    }
                    return;
                }
            }
            // The wrapper receives the original listener first and the new one second.
            view.setOnClickListener(new ClickListenerWrapper(currentListener, onClickListener));
            int lastStep = branchSeed + 119;
            branchState = lastStep % 128;
            switch (lastStep % 2 != 0 ? 76 : 49) {
                default:
                    break;
            }
        }
    }

    /**
     * Same wrapping rule as replaceOnClickListener, applied to touch listeners with
     * TouchListenerWrapper.
     */
    @Override
    public final void replaceOnTouchListener(final View view, final View.OnTouchListener touchListener) {
        int step = branchState + 55;
        branchSeed = step % 128;
        View.OnTouchListener onTouchListener;
        // branchState + 55 is odd, so the else branch is the one that runs. It returns early when
        // the view has no touch listener.
        if (step % 2 == 0) {
            onTouchListener = this.helper.getReflector().getOnTouchListener(view);
            ((TracebackAgent) null).superHashCode();
            switch (onTouchListener != null ? 0 : 1) {
                case 1:
                    return;
                default:
                    break;
            }
        } else {
            onTouchListener = this.helper.getReflector().getOnTouchListener(view);
            switch (onTouchListener != null ? 12 : 19) {
                case 12:
                    break;
                default:
                    return;
            }
        }
        int nextStep = branchState + 105;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        // An existing TouchListenerWrapper is kept as it is, which stops wrappers from stacking.
        if (!(onTouchListener instanceof TouchListenerWrapper)) {
            view.setOnTouchListener(new TouchListenerWrapper(onTouchListener, touchListener));
        }
    }

    /**
     * The view's runtime class is passed as the class to search, while the MediaPlayer overload
     * below fixes that class to MediaPlayer. A null view throws NullPointerException at getClass.
     */
    @Override
    public final void replaceOnMediaCompletionListener(final View view, MediaPlayer.OnCompletionListener onCompletionListener) {
        int step = branchState + 103;
        branchSeed = step % 128;
        switch (step % 2 == 0 ? 8 : 54) {
            case 54:
                this.helper.getReflector().replaceOnMediaCompletionListener(view.getClass(), view, onCompletionListener);
                break;
            default: {
                this.helper.getReflector().replaceOnMediaCompletionListener(view.getClass(), view, onCompletionListener);
                ((TracebackAgent) null).superHashCode();
                break;
            }
        }
    }

    /**
     * Same reflector call as above, but MediaPlayer.class is the class searched for the completion
     * listener.
     */
    @Override
    public final void replaceOnMediaCompletionListener(final MediaPlayer mediaPlayer, final MediaPlayer.OnCompletionListener onCompletionListener) {
        int step = branchState + 5;
        branchSeed = step % 128;
        switch (step % 2 == 0 ? 26 : 67) {
            case 26: {
                this.helper.getReflector().replaceOnMediaCompletionListener(MediaPlayer.class, mediaPlayer, onCompletionListener);
                int length = ((Object[]) null).length;
                break;
            }
            default:
                this.helper.getReflector().replaceOnMediaCompletionListener(MediaPlayer.class, mediaPlayer, onCompletionListener);
                break;
        }
    }

    /**
     * The replacement itself happens in the reflector; this method only forwards the view and the
     * listener.
     */
    @Override
    public final void replaceOnMediaPreparedListener(final View view, final MediaPlayer.OnPreparedListener onPreparedListener) {
        int step = branchState + 35;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        this.helper.getReflector().replaceOnMediaPreparedListener(view, onPreparedListener);
        int nextStep = branchState + 101;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default: {
                ((TracebackAgent) null).superHashCode();
                break;
            }
        }
    }

    /**
     * Returns Prode.isProduction() unchanged.
     */
    @Override
    public final boolean isProde() {
        int step = branchState + 1;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        boolean isProduction = Prode.isProduction();
        int nextStep = branchSeed + 47;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return isProduction;
    }

    /* IAgent interface implementation */
    @Override
    public final void sendErrorForIntegration(String category, String action, String label, Throwable throwable) {
        // The four-argument form passes null as the JSON object to the five-argument overload,
        // which reports through ErrorReporter.
        int step = branchState + 85;
        branchSeed = step % 128;
        switch (step % 2 == 0 ? 76 : 74) {
            case 76: {
                sendErrorForIntegration(category, action, label, throwable, null);
                int trap = 25 / 0;
                break;
            }
            default:
                sendErrorForIntegration(category, action, label, throwable, null);
                break;
        }
    }

    /**
     * Reports through ErrorReporter's static report method, with which the constructor registered
     * the AdEventSender.
     */
    @Override
    public final void sendErrorForIntegration(String category, String action, String label, Throwable throwable, JSONObject jsonObject) {
        int step = branchSeed + 95;
        branchState = step % 128;
        switch (step % 2 != 0 ? 70 : 7) {
            case 7:
                ErrorReporter.report(category, action, label, throwable, jsonObject);
                break;
            default: {
                ErrorReporter.report(category, action, label, throwable, jsonObject);
                int length = ((Object[]) null).length;
                break;
            }
        }
        int nextStep = branchSeed + 41;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
    }

    /**
     * The JavaScript text comes from the TraceSource passed to the constructor, and the listener
     * is handed along with the names.
     */
    @Override
    public final String getUtilsJs(String adContentNodesArrayNames, String webViewRefName, OnValueReceivedListener listener) {
        int step = branchState + 43;
        branchSeed = step % 128;
        String utilsJs;
        switch (step % 2 == 0 ? 69 : 20) {
            case 69: {
                utilsJs = this.traceSource.getUtilsJs(adContentNodesArrayNames, webViewRefName, listener);
                int length = ((Object[]) null).length;
                break;
            }
            default:
                utilsJs = this.traceSource.getUtilsJs(adContentNodesArrayNames, webViewRefName, listener);
                break;
        }
        int nextStep = branchState + 49;
        branchSeed = nextStep % 128;
        switch (nextStep % 2 == 0 ? 83 : 99) {
            case 83: {
                ((TracebackAgent) null).superHashCode();
                break;
            }
            default:
                break;
        }
        return utilsJs;
    }

    /**
     * Same delegation as getUtilsJs, keyed by the web view's DOM id instead of the ad content node
     * array names.
     */
    @Override
    public final String getWebViewJs(String webViewDomId, String webViewRefName, OnValueReceivedListener listener) {
        int step = branchState + 107;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        String webViewJs = this.traceSource.getWebViewJs(webViewDomId, webViewRefName, listener);
        int nextStep = branchState + 23;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return webViewJs;
    }

    @Override
    public final JsContext createJsContext(String pollingInterval) {
        // Each call builds a new JsContextImpl around the shared bridge and the polling interval
        // string; after shutdown, the bridge passed in is null.
        JsContextImpl jsContext = new JsContextImpl(this.contextBridge, pollingInterval);
        int step = branchSeed + 119;
        branchState = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1: {
                int length = ((Object[]) null).length;
                break;
            }
            default:
                break;
        }
        return jsContext;
    }

    /**
     * Changes jsonObject in place through StringUtils; nothing is returned.
     */
    @Override
    public final void removeImpExtraEnrtiesFromJson(final JSONObject jsonObject) {
        int step = branchSeed + 91;
        branchState = step % 128;
        switch (step % 2 != 0 ? 64 : 53) {
            case 64: {
                StringUtils.removeImpExtra(jsonObject);
                int trap = 28 / 0;
                break;
            }
            default:
                StringUtils.removeImpExtra(jsonObject);
                break;
        }
        int nextStep = branchSeed + 97;
        branchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 0 : 1) {
            case 1:
                break;
            default: {
                int length = ((Object[]) null).length;
                break;
            }
        }
    }

    /**
     * Returns what StringUtils.getImpExtra extracts from jsonObject; hasImpExtra below checks for
     * its presence.
     */
    @Override
    public final JSONObject getImpExtra(final JSONObject jsonObject) {
        int step = branchSeed + 53;
        branchState = step % 128;
        JSONObject impExtra;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                impExtra = StringUtils.getImpExtra(jsonObject);
                break;
            default: {
                impExtra = StringUtils.getImpExtra(jsonObject);
                int length = ((Object[]) null).length;
                break;
            }
        }
        int nextStep = branchSeed + 69;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return impExtra;
    }

    /**
     * Presence check answered by StringUtils.hasImpExtra; branchSeed + 105 is even, so case 4
     * runs.
     */
    @Override
    public final boolean hasImpExtra(final JSONObject jsonObject) {
        int step = branchSeed + 105;
        branchState = step % 128;
        boolean hasImpExtra;
        switch (step % 2 != 0 ? 39 : 4) {
            case 4:
                hasImpExtra = StringUtils.hasImpExtra(jsonObject);
                break;
            default: {
                hasImpExtra = StringUtils.hasImpExtra(jsonObject);
                ((TracebackAgent) null).superHashCode();
                break;
            }
        }
        return hasImpExtra;
    }

    /**
     * Retrieves {@link Handler} for agent.
     *
     * @return {@link Handler} for agent
     */
    @Override
    public final Handler getConnectorHandler() {
        // Returns the handler bound to the background thread started in the constructor, so posts
        // to it run on that thread and not on the main one.
        int step = branchSeed + 11;
        branchState = step % 128;
        if (step % 2 != 0) {}
        Handler handler = this.connectorHandler;
        int nextStep = branchSeed + 57;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return handler;
    }

    /**
     * Retrieves main {@link Handler}.
     *
     * @return main {@link Handler}.
     */
    @Override
    public final Handler getMainHandler() {
        // Main-thread handler from MainHandlerProvider, the counterpart of getConnectorHandler.
        int step = branchState + 79;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        Handler mainHandler = MainHandlerProvider.getMainHandler();
        int nextStep = branchSeed + 67;
        branchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 1: {
                int trap = 67 / 0;
                break;
            }
            default:
                break;
        }
        return mainHandler;
    }

    /**
     * Resolves the field on traceObjectClass through getField, then reads it from traceObject.
     * When no field is found, the obj argument comes back unchanged, so it serves as a default
     * value. The cast to T is unchecked, so a wrong type shows up as ClassCastException at the
     * caller, and exceptions from Field.get pass through the throws clause.
     */
    @Override
    public final <T> T getObject(Class traceObjectClass, final Object traceObject, final FieldDefinition fieldDef, T obj) throws Exception {
        int step = branchState + 33;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        Field field = getField(traceObjectClass, fieldDef);
        // A null field selects 81, and the break falls through to return the caller's default.
        switch (field != null ? 32 : 81) {
            case 81:
                break;
            default: {
                obj = (T) field.get(traceObject);
                int nextStep = branchState + 71;
                branchSeed = nextStep % 128;
                switch (nextStep % 2 == 0 ? 1 : 0) {
                    case 1: {
                        int length = ((Object[]) null).length;
                        return obj;
                    }
                    default:
                        return obj;
                }
            }
        }
        return obj;
    }

    @Override
    public final Field[] getFields(Object obj) {
        int step = branchState + 115;
        branchSeed = step % 128;
        Field[] fields;
        switch (step % 2 == 0 ? 0 : 74) {
            case 74:
                // Both cases list the fields of obj's runtime class without recursion, passing -1
                // through as the last FieldUtils argument; a null obj throws at getClass.
                fields = FieldUtils.getFields(obj.getClass(), false, -1);
                break;
            default:
                fields = FieldUtils.getFields(obj.getClass(), false, -1);
                break;
        }
        return fields;
    }

    /**
     * Same as the overload above, except that the caller decides whether FieldUtils recurses.
     */
    @Override
    public final Field[] getFields(Object obj, boolean recursive) {
        int step = branchSeed + 53;
        branchState = step % 128;
        Field[] fields;
        switch (step % 2 != 0 ? 84 : 6) {
            case 84: {
                fields = FieldUtils.getFields(obj.getClass(), recursive, -1);
                int trap = 81 / 0;
                break;
            }
            default:
                fields = FieldUtils.getFields(obj.getClass(), recursive, -1);
                break;
        }
        int nextStep = branchSeed + 71;
        branchState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 0 : 1) {
            case 1:
                break;
            default: {
                int length = ((Object[]) null).length;
                break;
            }
        }
        return fields;
    }

    /**
     * Searches under parentView for views of viewClass, passing isAdView on to ViewFinder, and
     * returns the first match or null. The unchecked cast to E relies on ViewFinder collecting
     * only instances of viewClass.
     */
    @Override
    public final <E extends View> E getView(View parentView, final Class<E> viewClass, boolean isAdView) {
        View found = null;
        List<View> viewsInView = new ArrayList<>();
        ViewFinder.findViewsInView(parentView, viewClass, true, isAdView, null, viewsInView);
        switch (viewsInView.isEmpty() ? 0 : 1) {
            case 1: {
                int step = branchState + 41;
                branchSeed = step % 128;
                switch (step % 2 == 0 ? 11 : 89) {
                    case 11:
                        found = viewsInView.get(0);
                        break;
                    default:
                        found = viewsInView.get(0);
                        break;
                }
                int nextStep = branchState + 101;
                branchSeed = nextStep % 128;
                if (nextStep % 2 == 0) {}
                break;
            }
            default:
                break;
        }
        return (E) found;
    }

    /**
     * Builds a string of exactly length chars from the first length chars of encoded. Each char is
     * raised by offset and lowered by charShift, wrapping within 16 bits. The array is then
     * rotated left by rotation places when rotation is positive, and finally reversed when reverse
     * is true. Example with placeholder letters: length 5 and rotation 2 turn abcde into cdeab,
     * and reversing gives baedc. encoded must hold at least length chars and rotation must not
     * exceed length, or an exception is thrown.
     */
    private static String decodeString(int offset, boolean reverse, String encoded, int rotation, int length) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int index = 0; index < length; index++) {
            shifted[index] = (char) (source[index] + offset);
            // The net shift per char is offset minus charShift; for example, offset 30 with
            // charShift 28 turns 'a' into 'c'.
            shifted[index] -= charShift;
        }
        switch (rotation > 0 ? 1 : 0) {
            case 1: {
                int step = branchState + 11;
                branchSeed = step % 128;
                if (step % 2 == 0) {}
                // The copy is needed because both arraycopy calls must read the order from before
                // the rotation while writing into shifted. The first call moves the leading
                // rotation chars to the tail, and the second moves the rest to the front.
                char[] copy = new char[length];
                System.arraycopy(shifted, 0, copy, 0, length);
                System.arraycopy(copy, 0, shifted, length - rotation, rotation);
                System.arraycopy(copy, rotation, shifted, 0, length - rotation);
                break;
            }
            default:
                break;
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            int index = 0;
            while (true) {
                switch (index < length ? 85 : 27) {
                    case 85: {
                        int step = branchSeed + 43;
                        branchState = step % 128;
                        if (step % 2 != 0) {}
                        // Mirrors position i onto length - 1 - i; for length 5, index 0 takes the
                        // char from index 4.
                        result[index] = shifted[length - index - 1];
                        index++;
                        continue;
                    }
                    default: {
                        int step = branchSeed + 79;
                        branchState = step % 128;
                        if (step % 2 != 0) {}
                        break;
                    }
                }
                break;
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }

    /**
     * Returns Object's hashCode for this instance; it is called only from branches the counters
     * never select.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
