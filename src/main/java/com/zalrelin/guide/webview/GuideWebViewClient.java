/*
 * Connects WebView page loads to a LoadTimeoutMonitor and a progress bar. When handleLinks is set,
 * it also takes over link clicks. A mailto link opens an email chooser, and an http or https link
 * opens WebDetailActivity. Any URL that matches the privacy-api pattern stays inside the current
 * WebView. The two shouldOverrideUrlLoading overloads apply the same rules, one for the
 * request-based callback and one for the string-based callback.
 */
package com.zalrelin.guide.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.activity.WebDetailActivity;

class GuideWebViewClient extends WebViewClient {

    private final boolean handleLinks;
    private LoadTimeoutMonitor monitor;
    private LoadTimeoutMonitor.OnTimeoutListener listener;
    private ProgressBar progressBar;

    public GuideWebViewClient(boolean handleLinks, LoadTimeoutMonitor monitor, ProgressBar progressBar) {
        this.handleLinks = handleLinks;
        this.monitor = monitor;
        // The constructor calls monitor.getListener(), so the monitor passed in must not be null.
        this.listener = monitor.getListener();
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (monitor != null) {
            // Each page start launches a new timeout task, and onPageFinished ends it.
            monitor.start();
        }
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (monitor != null) {
            // setFinished(true) lets the background polling loop exit. cancel() keeps the timeout
            // path from firing afterwards.
            monitor.setFinished(true); // notify monitor finished
            monitor.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload is handled only on Lollipop and later, and only when the
        // request carries a URL. Otherwise the default behaviour applies.
        if (handleLinks && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.getUrl() != null) {
            Uri uri = request.getUrl();
            String url = uri.toString();
            // matches() tests the whole URL, and an unescaped "." stands for any character. Any
            // plain http URL that starts with privacy-api and later contains com/policy/uri
            // matches. Returning false lets the WebView load it in place.
            if (url.matches("^http://privacy-api.*.com/policy/uri.*")) {
                return false;
            }
            Context context = view.getContext();
            if (url.startsWith("mailto:")) {
                sendEmail(context, url);
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // Returning true stops the WebView from loading the link itself. Schemes other
                // than mailto, http and https fall through to super.
                WebDetailActivity.start(context, uri.toString());
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This overload puts the privacy-api exclusion into the condition, so an excluded or empty
        // URL goes to super instead of returning false directly.
        if (handleLinks && !TextUtils.isEmpty(url) && !url.matches("^http://privacy-api.*.com/policy/uri.*")) {
            Context context = view.getContext();
            if (url.startsWith("mailto:")) {
                sendEmail(context, url);
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                WebDetailActivity.start(context, url);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private void sendEmail(Context ctx, String mailTo) {
        // The mailto link is parsed so that the decoded recipient, subject and body are passed on.
        MailTo mailToInfo = MailTo.parse(mailTo);
        String emailAddress = mailToInfo.getTo();
        // ACTION_SENDTO with bare "mailto:" data means only email apps resolve the intent. The
        // parsed recipient, subject and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailToInfo.getSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailToInfo.getBody());
        // NEW_TASK is set because the context comes from the view and may not be an Activity.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager != null) {
            // When no app can handle the intent, a toast is shown instead. When the package
            // manager is null, nothing happens.
            if (emailIntent.resolveActivity(packageManager) != null) {
                ctx.startActivity(Intent.createChooser(
                        emailIntent,
                        "Email via " + FantasyUtils.getAppLabel(ctx)
                ));
            } else {
                Toast.makeText(ctx, ctx.getString(GuideRes.StringRes.no_email_app_installed_hint_str),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
