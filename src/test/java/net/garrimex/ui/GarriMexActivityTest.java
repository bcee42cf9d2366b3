/*
 * Drives GarriMexActivity as AppLauncher.openCustomerService opens it, against a stub backend. The
 * tests check the home screen text, the search answer and no-result states, a live language
 * switch, and the self-service tiles. Screens are read as one text line through AppLauncher.texts,
 * views are found by resource name through ResResolver, and withText finds a view by its label;
 * TaskScreensTest uses withText too. tearDown moves the activity through pause, stop and destroy
 * before it stops the backend.
 */
package net.garrimex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cocos.helper.RGAndroidCocosHelper;

import net.garrimex.backend.GarriMexBackend;
import net.garrimex.ui.faq.FaqHomeFragment;
import net.garrimex.utils.ResResolver;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service screen as the game opens it, against the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class GarriMexActivityTest {
    private GarriMexBackend backend;
    /**
     * Controller for the activity under test; get() returns the live activity the helpers below
     * search.
     */
    private ActivityController<GarriMexActivity> host;

    @Before
    public void setUp() throws Exception {
        backend = AppLauncher.garriMexBackend(AppLauncher.file("stubs/net/garrimex/backend/backend.json"));
        host = AppLauncher.openCustomerService();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Collects every text under the content root; the asserts read it as " | "-separated labels in
     * screen order.
     */
    private String shown() {
        return AppLauncher.texts(host.get().findViewById(android.R.id.content));
    }

    /**
     * Resolves a resource name to an id at run time; findViewById gives null when the current
     * layout has no such view.
     */
    private <V extends View> V view(String id) {
        return host.get().findViewById(ResResolver.getViewId(id));
    }

    /** The clickable view that shows text. */
    static View withText(View view, String text) {
        // Only an exact match on the whole text counts; if the label itself is not clickable, its
        // direct parent is returned, one level up only, whether or not that parent is clickable.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isClickable() ? view : (View) view.getParent();
        }
        // Depth-first in child order, so the first match in layout order wins; the instanceof test
        // skips the loop for leaf views, and null comes back when nothing matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void search(String query) throws InterruptedException {
        EditText box = view("garrimex_et_search");
        box.setText(query);
        // Fires the IME search action, as the keyboard's search key would, rather than clicking a
        // button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppLauncher.settle();
    }

    /**
     * Looks up the fragment in garrimex_fl_content with the platform FragmentManager; it returns
     * Object because callers cast to what they expect.
     */
    private Object page() {
        return host.get().getFragmentManager().findFragmentById(ResResolver.getViewId("garrimex_fl_content"));
    }

    @Test
    public void showElvaOpensTheHomeFilledFromTheServer() {
        String home = shown();
        assertTrue(home, home.startsWith("Help center | Ask a question | Commander | Historical tickets | Historical tasks"));
        assertTrue(home, home.contains("Gems missing after purchase | 1 | Processing | Ongoing tickets"));
        assertTrue(home, home.contains("Account recovery | 1 | In review | My tasks"));
        assertTrue(home, home.contains("Self service | Recharge issue | Lost account | Report a bug | Community"));
        assertTrue(home, home.contains("Server maintenance"));
        // The home ends with the hot-topics card followed by each FAQ section and its questions.
        assertTrue(home, home.endsWith("Support replies within 24 hours. | Hot topics | How do I recover my account? "
                + "| I paid but did not receive my gems | Account | How do I recover my account? | How do I report a player? "
                + "| Gameplay | How do I join an alliance?"));
    }

    @Test
    public void aQueryShowsTheComputedAnswerOrTheNoResultState() throws Exception {
        // The fake search bar is tapped first; only then must the real edit box be visible.
        view("garrimex_fake_search").performClick();
        assertEquals(View.VISIBLE, view("garrimex_et_search").getVisibility());
        search("my gems are missing after I paid");
        assertEquals(View.VISIBLE, view("garrimex_ll_ai_search_result").getVisibility());
        assertEquals("Purchases arrive within 10 minutes. If not, restart the game; missing gems are restored at login.",
                ((TextView) view("garrimex_tv_ai_search_answer")).getText().toString());
        // Switching language while a result is shown translates the label but keeps the answer
        // text as the server sent it.
        RGAndroidCocosHelper.setElvaLanguage("de");
        AppLauncher.settle();
        assertTrue(shown(), shown().contains("Empfohlene Antwort | Purchases arrive within 10 minutes."));

        // A query with no answer shows the empty state and hides the previous result.
        search("weather tomorrow");
        assertEquals(View.VISIBLE, view("garrimex_ll_ai_search_empty").getVisibility());
        assertEquals(View.GONE, view("garrimex_ll_ai_search_result").getVisibility());
    }

    @Test
    public void anEmptyQueryGoesBackToTheHintWithoutAsking() throws Exception {
        view("garrimex_fake_search").performClick();
        search("how do I join an alliance");
        // A whitespace-only query counts as empty: the hint returns, and neither loading nor a
        // result shows.
        search("   ");
        assertEquals(View.VISIBLE, view("garrimex_ll_ai_search_default").getVisibility());
        assertEquals(View.GONE, view("garrimex_ll_ai_search_loading").getVisibility());
        assertEquals(View.GONE, view("garrimex_ll_ai_search_result").getVisibility());
    }

    @Test
    public void setElvaLanguageShowsTheOpenScreenInTheNewLanguage() throws Exception {
        RGAndroidCocosHelper.setElvaLanguage("de");
        AppLauncher.settle();
        String home = shown();
        assertTrue(home, home.startsWith("Hilfe-Center | Stelle eine Frage | Commander | Frühere Tickets | Frühere Aufgaben"));
        // Section labels follow the language, while tile names such as "Recharge issue" stay as
        // the data gives them.
        assertTrue(home, home.contains("Selbstbedienung | Recharge issue"));
    }

    @Test
    public void selfServiceTilesOpenTheWebPageOrTheAnswer() throws Exception {
        withText(view("garrimex_fl_content"), "Community").performClick();
        // The web tile replaces the page with a fragment whose root view is a WebView, and the
        // shadow reports the URL it loaded.
        assertEquals("https://example.org/community", shadowOf((WebView) ((android.app.Fragment) page()).getView()).getLastLoadedUrl());
        // Back must return to the home fragment.
        host.get().onBackPressed();
        assertTrue(page() instanceof FaqHomeFragment);
        AppLauncher.settle();

        // The answer tile fills the search box with its own title and shows the computed answer
        // for it.
        withText(view("garrimex_fl_content"), "Recharge issue").performClick();
        AppLauncher.settle();
        assertEquals("Recharge issue", ((EditText) view("garrimex_et_search")).getText().toString());
        assertTrue(((TextView) view("garrimex_tv_ai_search_answer")).getText().toString().startsWith("Purchases arrive"));
    }
}
