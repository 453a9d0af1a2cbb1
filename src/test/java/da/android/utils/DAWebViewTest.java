/*
 * Exercises the DAWebView panel over the launched game's content view. displayWebView adds the
 * panel as a second child holding a WebView and a close button. updateURL loads into that WebView.
 * Both the close button and the back key remove the panel, leaving one child again.
 */
package da.android.utils;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ralvitec.advancingdino.AdvanceDino;
import com.ralvitec.advancingdino.GameTest;

import org.junit.Test;

public class DAWebViewTest extends GameTest {

    // The panel that displayWebView put over the game's content.
    private static ViewGroup show(ViewGroup content) {
        // The panel is a shared instance and is added asynchronously, so this waits until the
        // content view has two children and returns child 1.
        DAWebView panel = (DAWebView) DAWebView.getDAWebView();
        panel.displayWebView(0, 0, 320, 480);
        waitFor(() -> content.getChildCount() == 2);
        return (ViewGroup) content.getChildAt(1);
    }

    @Test
    public void panelShowsLoadsAndCloses() {
        AdvanceDino game = launch();
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup panel = show(content);
        // The panel holds the WebView at index 0 and the close button at index 1.
        WebView webView = (WebView) panel.getChildAt(0);
        ImageButton close = (ImageButton) panel.getChildAt(1);
        assertNotNull(close.getDrawable());

        ((DAWebView) DAWebView.getDAWebView()).updateURL("http://news.example/dino");
        waitFor(() -> "http://news.example/dino".equals(shadowOf(webView).getLastLoadedUrl()));

        close.performClick();
        waitFor(() -> content.getChildCount() == 1);

        panel = show(content);
        // The back key on the WebView must close a reopened panel just as the close button did.
        panel.getChildAt(0).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> content.getChildCount() == 1);
    }
}
