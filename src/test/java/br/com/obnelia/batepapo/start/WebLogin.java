package br.com.obnelia.batepapo.start;

import android.app.Activity;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.obnelia.batepapo.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the account pages, which the WebView doesn't load under Robolectric: fetches
 * the page that the app loaded, posts its form, and hands the page's redirect to the app's
 * WebView client, as a user's WebView does.
 */
public final class WebLogin {

    private WebLogin() {
    }

    /** Opens the side menu and taps its row with the text. */
    public static void tapMenu(Activity activity, String text) throws InterruptedException {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppLauncher.idle(500);
        AppLauncher.tap(activity.findViewById(R.id.menu_fragment), text);
    }

    /** Taps the menu's row with the text and opens the screen it starts. */
    public static Activity openFromMenu(AppLauncher launcher, Activity activity, String text) throws Exception {
        tapMenu(activity, text);
        return launcher.open(launcher.waitForNextActivity(activity, 5000));
    }

    /** Posts the login page's form with the credentials; returns where it leads, or null when refused. */
    public static String logIn(Activity login, String user, String password) throws Exception {
        WebView web = login.findViewById(R.id.login_webview);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        String html = new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(html);
        action.find();
        StringBuilder form = new StringBuilder("user=" + encode(user) + "&pass=" + encode(password));
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(encode(hidden.group(2)));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return follow(login, post);
    }

    /** Loads the page that the app loaded last and hands its redirect on; returns the redirect. */
    public static String open(Activity login) throws Exception {
        WebView web = login.findViewById(R.id.login_webview);
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        get.setInstanceFollowRedirects(false);
        return follow(login, get);
    }

    /** Hands a link of the shown page to the app's WebView client, as a tap on it does. */
    @SuppressWarnings("deprecation")
    public static void tapLink(Activity login, String url) throws InterruptedException {
        WebView web = login.findViewById(R.id.login_webview);
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        AppLauncher.idle(1500);
    }

    /** The text of the page that the app loaded last. */
    public static String shownPage(Activity login) throws IOException {
        WebView web = login.findViewById(R.id.login_webview);
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        return new String((get.getResponseCode() < 400 ? get.getInputStream() : get.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String follow(Activity login, HttpURLConnection connection) throws Exception {
        connection.getResponseCode();
        String location = connection.getHeaderField("Location");
        if (location != null) {
            tapLink(login, location);
        }
        return location;
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
