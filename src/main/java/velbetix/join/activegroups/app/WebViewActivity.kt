/*
 * Shows a web page for a banner passed in the launching intent. The banner's title fills the
 * header, its redirectUrl is loaded into the WebView, and a banner ad is requested below. Back
 * presses walk the WebView's history before leaving, while the header's back button finishes the
 * activity directly.
 */
package velbetix.join.activegroups.app

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import velbetix.join.activegroups.R
import velbetix.join.activegroups.base.BaseActivity
import velbetix.join.activegroups.modals.HomeBannerDto
import velbetix.join.activegroups.utils.BANNER_OBJ
import velbetix.join.activegroups.utils.Utils

class WebViewActivity : BaseActivity() {

    private var progressDialog: ProgressDialog? = null
    private var bannerObj: HomeBannerDto? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // The launching intent must carry a HomeBannerDto under BANNER_OBJ. Missing extras or a
        // null object throw NullPointerException here or on the title line.
        bannerObj = intent.getExtras()!!.getSerializable(BANNER_OBJ) as HomeBannerDto?
        findViewById<TextView>(R.id.textTitle).text = bannerObj!!.title
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        initAdView()
        // redirectUrl is loaded after the ad request has been issued, and the URL is passed to the
        // WebView unchanged.
        loadWebView(bannerObj!!.redirectUrl)
    }

    private fun loadWebView(url: String) {
        findViewById<WebView>(R.id.webView).getSettings().setJavaScriptEnabled(true)
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        findViewById<WebView>(R.id.webView).getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        findViewById<WebView>(R.id.webView).loadUrl(url);
    }

    override fun onBackPressed() {
        // The WebView is looked up again on each back press; history pages are popped one at a
        // time until none remain, and then the activity closes normally.
        if (findViewById<WebView>(R.id.webView)!!.canGoBack()) {
            findViewById<WebView>(R.id.webView)!!.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private fun initAdView() {
        val adRequest: AdRequest =
            AdRequest.Builder().addTestDevice(Utils.getAdmobTestDeviceId(this)).build()
        val mAdView = findViewById<AdView>(R.id.adViewWebView)
        mAdView.loadAd(adRequest)
    }
}
