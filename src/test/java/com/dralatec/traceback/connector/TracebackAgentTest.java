/*
 * Tests TracebackAgent through IAgent, each test with a fresh agent sending to a local Collector
 * under the app key "key". The tests cover shallow and deep JSON copies, and the package-name,
 * query, HTML-URL and version helpers. They cover reflective field search by name, prefix, type,
 * depth and field definition, and object-graph search limited by packages and depth. They also
 * cover view lookup in activities, listener replacement with the last-touch record, error events,
 * the handed-out scripts and the build kind. The small nested classes give the searches
 * inheritance, a static field, an Object field, a generic list and fields several levels deep.
 */
package com.dralatec.traceback.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.ObjectField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TracebackAgentTest {

    static class Part {
    }

    /**
     * Bolt extends Part, so a Part-typed field can hold a Bolt, and a List<Bolt> carries Part's
     * subtype as its type argument.
     */
    static class Bolt extends Part {
    }

    /**
     * Puts a String one field level below Child.
     */
    static class Boat {
        String name;
    }

    /**
     * The field is declared as Part but holds a Bolt.
     */
    static class Machine {
        Part part = new Bolt();
    }

    /**
     * Gives Child its inherited fields: a static String, an instance String, an Object and a
     * generic list.
     */
    static class Parent {
        static String label = "static label";
        String title = "parent title";
        Object any;
        List<Bolt> bolts;
    }

    /**
     * Child declares three fields of its own: an int, a Machine and a Boat.
     */
    static class Child extends Parent {
        int count;
        Machine machine = new Machine();
        Boat boat;
    }

    static class Token {
        String secret = "s3cret";
    }

    /**
     * The secret sits under Root, session and token, two field steps below Root.
     */
    static class Session {
        Token token = new Token();
    }

    static class Root {
        Session session = new Session();
        /**
         * A Throwable value whose class is in java.lang rather than in the test's package.
         */
        RuntimeException failure = new RuntimeException("failed");
    }

    /**
     * Holds the two media listener fields that the media-listener replace methods write.
     */
    static class PlayerView extends View {
        MediaPlayer.OnCompletionListener mOnCompletionListener;
        MediaPlayer.OnPreparedListener mOnPreparedListener;

        PlayerView() {
            super(RuntimeEnvironment.getApplication());
        }
    }

    private Application app;
    private Collector collector;
    private IAgent agent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        collector = new Collector();
        agent = new TracebackAgent(app, new TraceSource(), new Settings(collector.url()), new AdSettings("key"));
    }

    @After
    public void tearDown() {
        collector.close();
    }

    @Test
    public void copiesJsonShallowOrDeep() throws Exception {
        JSONObject nested = new JSONObject().put("n", 1);
        JSONObject json = new JSONObject().put("a", "b").put("nested", nested);
        // The shallow copy shares the nested object; the deep copy has its own with the same text;
        // null gives null.
        assertSame(nested, agent.copyJSONObject(json).get("nested"));
        JSONObject deep = agent.copyJSONObject(json, true);
        assertNotSame(nested, deep.get("nested"));
        assertEquals(json.toString(), deep.toString());
        assertNull(agent.copyJSONObject(null));

        JSONObject to = new JSONObject().put("kept", true);
        // copyJSONEntries adds the source's entries and keeps the target's "kept" entry; only the
        // deep form puts in a fresh nested object.
        agent.copyJSONEntries(json, to);
        assertSame(nested, to.get("nested"));
        assertTrue(to.getBoolean("kept"));
        agent.copyJSONEntries(json, to, true);
        assertNotSame(nested, to.get("nested"));
    }

    @Test
    public void readsStringsUrlsAndVersions() throws Exception {
        // The first dotted run of identifiers is taken: "market", "details" and "id" have no dot
        // after them, so "com.example.game" is the match.
        assertEquals("com.example.game", agent.extractPackageNameFromString("market://details?id=com.example.game&referrer=ad"));
        assertNull(agent.extractPackageNameFromString("no package here"));
        // The query value comes back decoded: ad%207 gives "ad 7".
        assertEquals("ad 7", agent.getQueryParameter("https://ads.example.com/click?id=ad%207&x=1", "id"));
        assertNull(agent.getQueryParameter("https://ads.example.com/click?id=1", "missing"));
        // "img/banner.png" resolves against the base's /page/ directory, the absolute script URL
        // stays as it is, "/land" resolves from the host's root, and HREF matches
        // case-insensitively.
        assertEquals(Arrays.asList("https://ads.example.com/page/img/banner.png", "https://cdn.example.com/a.js", "https://ads.example.com/land"),
                agent.getAllUrlsFromHtml("<img src=\"img/banner.png\"><script src='https://cdn.example.com/a.js'></script><a HREF=\"/land\">",
                        "https://ads.example.com/page/"));
        // Parts compare as numbers: 10 > 9 and 2 < 10. A missing part counts as 0, so 3.1 equals
        // 3.1.0, and "2-beta" keeps only its leading digits, 2.
        assertTrue(agent.versionCompare("1.10.0", "1.9") > 0);
        assertTrue(agent.versionCompare("2.0", "10.0") < 0);
        assertEquals(0, agent.versionCompare("3.1", "3.1.0"));
        assertEquals(0, agent.versionCompare("4.2-beta", "4.2"));
        assertTrue(Math.abs(agent.currentTimeInMilis() - System.currentTimeMillis()) < 5000);

        JSONObject event = new JSONObject().put("name", "ad").put(LocalEventConsts.EVENT_KEY_IMP_EXTRA, new JSONObject().put("slot", 3));
        assertTrue(agent.hasImpExtra(event));
        assertEquals(3, agent.getImpExtra(event).getInt("slot"));
        // Removing the imp-extra entry leaves the other entries in place.
        agent.removeImpExtraEnrtiesFromJson(event);
        assertFalse(agent.hasImpExtra(event));
        assertNull(agent.getImpExtra(event));
        assertEquals("ad", event.getString("name"));
    }

    @Test
    public void findsFieldsByNameAndType() throws Exception {
        Child child = new Child();
        // By name, a String is read from an instance, inherited fields included, or a static one
        // from a Class; asking the Class for an instance field, or asking for the int "count",
        // gives null.
        assertEquals("parent title", agent.getFirstString(child, "title"));
        assertEquals("static label", agent.getFirstString(Parent.class, "label"));
        assertNull(agent.getFirstString(Parent.class, "title"));
        assertNull(agent.getFirstString(child, "count"));
        // The prefix "tit" finds the inherited "title" from Child.class.
        assertEquals("title", agent.getFirstFieldWithPrefix(Child.class, "tit").getName());

        assertEquals("machine", agent.getFirstFieldOfType(child, Machine.class).getName());
        // Child declares no String, so 0 finds nothing, while 1 also reaches Parent, whose static
        // label comes first.
        assertNull(agent.getFirstFieldOfType(Child.class, String.class, 0));
        assertEquals("label", agent.getFirstFieldOfType(Child.class, String.class, 1).getName());
        assertNull(agent.getFirstFieldOfType(Child.class, Part.class, 1, false));
        // Only with true does the Object-typed "any" match Part, as Part can be assigned to
        // Object.
        assertEquals("any", agent.getFirstFieldOfType(Child.class, Part.class, 1, true).getName());
        assertEquals("label", agent.getFirstFieldOfType(Child.class, String.class, 1, 0).getName());
        // These forms look into field types: "name" is declared in Boat and "part" in Machine,
        // each one field step below Child.
        assertEquals("name", agent.getFirstFieldOfType(Child.class, String.class, false, 0, 1).getName());
        assertEquals("part", agent.getFirstFieldOfType(Child.class, Part.class, 0, false, 1, 0).getName());
        assertNull(agent.getFirstFieldOfType(Child.class, Bolt.class, 0, false, 0, 0));
        assertEquals("boat", agent.getFirstFieldOfType(Child.class, Bolt.class, 0, false, 0, 1).getName());
        assertNull(agent.getFirstFieldOfType(Child.class, Bolt.class, 1, false, 0, 0, false, 0));
        // Only with the second true does the List<Bolt> field "bolts" match Bolt.
        assertEquals("bolts", agent.getFirstFieldOfType(Child.class, Bolt.class, 1, false, 0, 0, true, 0).getName());
    }

    @Test
    public void findsFieldsAndObjectsByDefinition() throws Exception {
        FieldDefinition machines = agent.createFieldDefBuilder().setTypeToFind(Machine.class).build();
        // A definition by type finds Child's Machine field.
        assertEquals("machine", agent.getField(Child.class, machines).getName());
        FieldDefinition parentStrings = agent.createFieldDefBuilder().setTypeToFind(String.class).setSourcePath(Parent.class.getName()).build();
        // With Parent as the source path, only Parent's String fields come back, in declaration
        // order.
        assertEquals(Arrays.asList("label", "title"), names(agent.getFields(Child.class, parentStrings)));
        FieldDefinition langTypes = agent.createFieldDefBuilder().setSourcePath(Child.class.getName()).setDestinationPath("java.lang.").build();
        // None of Child's own field types (int, Machine, Boat) starts with "java.lang.", so the
        // list is empty.
        assertTrue(agent.getFields(Child.class, langTypes).isEmpty());
        assertEquals(Collections.singletonList("any"), names(agent.getFields(Parent.class,
                agent.createFieldDefBuilder().setDestinationPath("java.lang.Object").build())));

        Child child = new Child();
        // getObject returns the found field's value from the given instance; with no Root-typed
        // field, the fallback comes back.
        assertSame(child.machine, agent.getObject(Child.class, child, machines, null));
        Boat fallback = new Boat();
        assertSame(fallback, agent.getObject(Child.class, child, agent.createFieldDefBuilder().setTypeToFind(Root.class).build(), fallback));

        // Child declares three fields; with true, Parent's four are added: 3 + 4 = 7.
        assertEquals(3, agent.getFields(child).length);
        assertEquals(7, agent.getFields(child, true).length);
        // combineFields keeps the order of its arrays: Machine's part, then Child's count, machine
        // and boat.
        Field[] combined = agent.combineFields(agent.getFields(new Machine()), agent.getFields(child));
        assertEquals(Arrays.asList("part", "count", "machine", "boat"), names(Arrays.asList(combined)));
    }

    @Test
    public void searchesObjectGraphsForAField() throws Exception {
        List<String> appPackages = Collections.singletonList("com.dralatec.traceback");
        // Searching Root's fields within the test's package, depth 2 reaches secret through
        // session and token. Depth 1 stops short, and a package list without the test classes
        // finds nothing even at depth 5.
        ObjectField<String> secret = agent.getObjectField(new Root(), field -> field.getField().getName().equals("secret"),
                obj -> obj.getClass().getDeclaredFields(), appPackages, 2);
        assertEquals("s3cret", secret.getValue());
        assertNull(agent.getObjectField(new Root(), field -> field.getField().getName().equals("secret"),
                obj -> obj.getClass().getDeclaredFields(), appPackages, 1));
        assertNull(agent.getObjectField(new Root(), field -> field.getField().getName().equals("secret"),
                obj -> obj.getClass().getDeclaredFields(), Collections.singletonList("org.other"), 5));
        // failure holds a java.lang RuntimeException; only the form with true reports it.
        assertNull(agent.getObjectField(new Root(), field -> field.getValue() instanceof Throwable,
                obj -> obj.getClass().getDeclaredFields(), appPackages, 1, false));
        assertEquals("failure", agent.getObjectField(new Root(), field -> field.getValue() instanceof Throwable,
                obj -> obj.getClass().getDeclaredFields(), appPackages, 1, true).getField().getName());

        Token token = new Token();
        // An ObjectField made from a Field and its owner reads the owner's value.
        assertEquals("s3cret", agent.<String>createObjectField(Token.class.getDeclaredField("secret"), token).getValue());
    }

    @Test
    public void findsViewsInActivities() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        WebView plain = new WebView(activity);
        WebView named = new WebView(activity);
        // android.R.id.button1 gives this WebView an id whose entry name holds "button".
        named.setId(android.R.id.button1);
        View banner = new View(activity);
        root.addView(plain);
        root.addView(named);
        root.addView(banner);
        activity.setContentView(root);
        // Advancing the main looper lets pending work on the new content run before the lookups.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        assertSame(activity, agent.getCurrentActivity());
        // 20 levels reach the first WebView, and "button" picks the one whose id name holds it; 1
        // level below the window's root is not deep enough for either.
        assertSame(plain, agent.getAdWebViewFromActivity(activity, 20, null));
        assertSame(named, agent.getAdWebViewFromActivity(activity, 20, "button"));
        assertNull(agent.getAdWebViewFromActivity(activity, 1, null));
        // The false form takes the first WebView whatever its visibility; the true form skips
        // hidden ones and gives null once neither WebView is shown.
        assertSame(plain, agent.getView(root, WebView.class, false));
        assertTrue(agent.isViewVisible(banner));
        banner.setVisibility(View.INVISIBLE);
        assertFalse(agent.isViewVisible(banner));
        named.setVisibility(View.GONE);
        assertSame(plain, agent.getView(root, WebView.class, true));
        plain.setVisibility(View.INVISIBLE);
        assertNull(agent.getView(root, WebView.class, true));

        // A destroyed activity stops being current, and after shutdown a new activity is no longer
        // tracked.
        controller.pause().stop().destroy();
        assertNull(agent.getCurrentActivity());
        agent.shutdown();
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(agent.getCurrentActivity());
    }

    @Test
    public void replacesListenersKeepingTheOriginal() throws Exception {
        List<String> calls = new ArrayList<String>();
        View view = new View(app);
        View.OnClickListener original = v -> calls.add("original click");
        view.setOnClickListener(original);
        assertSame(original, agent.getOnClickListener(view));
        // The second replace has no effect: a click runs the original and only the first added
        // listener.
        agent.replaceOnClickListener(view, v -> calls.add("added click"));
        agent.replaceOnClickListener(view, v -> calls.add("added twice"));
        view.performClick();
        assertEquals(Arrays.asList("original click", "added click"), calls);

        calls.clear();
        View.OnTouchListener touch = (v, e) -> calls.add("original touch");
        view.setOnTouchListener(touch);
        assertSame(touch, agent.getOnTouchListener(view));
        // The touch wrapper runs the original, then the added listener, and records the touch.
        agent.replaceOnTouchListener(view, (v, e) -> calls.add("added touch"));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        assertEquals(Arrays.asList("original touch", "added touch"), calls);
        // The record holds the view's class name, the action name and the raw coordinates, here
        // the 12 and 34 given to obtain.
        JSONObject touchJson = agent.getLastTouch();
        assertEquals(View.class.getName(), touchJson.getString("view"));
        assertEquals("ACTION_DOWN", touchJson.getString("detail"));
        assertEquals(12, touchJson.getDouble("x"), 0);
        assertEquals(34, touchJson.getDouble("y"), 0);

        calls.clear();
        PlayerView player = new PlayerView();
        player.mOnCompletionListener = mp -> calls.add("original completion");
        // The completion listener wraps the original; the prepared field had no listener, so only
        // the added one runs.
        agent.replaceOnMediaCompletionListener(player, mp -> calls.add("added completion"));
        player.mOnCompletionListener.onCompletion(null);
        agent.replaceOnMediaPreparedListener(player, mp -> calls.add("added prepared"));
        player.mOnPreparedListener.onPrepared(null);
        assertEquals(Arrays.asList("original completion", "added completion", "added prepared"), calls);
    }

    @Test
    public void reportsErrorsAsErrorEvents() throws Exception {
        // The error event's json carries the action, the label, the exception's toString and the
        // entries of the given JSON.
        agent.sendErrorForIntegration("integration", "lookup", "Example Network", new IllegalStateException("boom"),
                new JSONObject().put("adId", "ad-1"));
        JSONObject event = collector.next();
        assertEquals(EventNames.ERROR, event.getString("name"));
        JSONObject error = event.getJSONObject("json");
        assertEquals("lookup", error.getString("action"));
        assertEquals("Example Network", error.getString("label"));
        assertEquals("java.lang.IllegalStateException: boom", error.getString("exception"));
        assertEquals("ad-1", error.getString("adId"));
    }

    @Test
    public void handsOutScriptsAndBuildKind() {
        // The DOM id and reference name are JSON-quoted; "a, b" is split on the comma and trimmed
        // to two array names.
        assertEquals("window[\"ref\"]=document.getElementById(\"ad\")||document.documentElement;", agent.getWebViewJs("ad", "ref", null));
        assertEquals("window[\"ref\"]={contentNodes:function(){return [].concat(window[\"a\"]||[],window[\"b\"]||[]);}};",
                agent.getUtilsJs("a, b", "ref", null));
        // The app counts as production until FLAG_DEBUGGABLE is set on the application info.
        assertTrue(agent.isProde());
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(agent.isProde());
    }

    /**
     * Collects field names in list order, for comparing against expected lists.
     */
    private static List<String> names(List<Field> fields) {
        List<String> names = new ArrayList<String>();
        for (Field field : fields) {
            names.add(field.getName());
        }
        return names;
    }
}
