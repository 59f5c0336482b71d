/*
 * Hosts the app's main screen: on creation it initializes Firebase, subscribes to a messaging
 * topic, initializes ads, then wires the bottom navigation, loads a banner and an interstitial ad,
 * and shows the all-groups fragment. Each navigation item swaps in its own fragment through
 * loadFragment, which delegates to the addFragment extension. The interstitial is a lateinit field
 * created only through the initBottomNavigation, initAdview, loadInterstitial chain, so onResume
 * depends on onCreate having run that chain first.
 */
package velbetix.join.activegroups.app

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import velbetix.join.activegroups.R
import velbetix.join.activegroups.base.BaseActivity
import velbetix.join.activegroups.fragment.FragmentAllGroups
import velbetix.join.activegroups.fragment.FragmentMore
import velbetix.join.activegroups.fragment.FragmentOffersAndDeals
import velbetix.join.activegroups.utils.AnimationType
import velbetix.join.activegroups.utils.NOTIFICATION_TOPIC_NAME
import velbetix.join.activegroups.utils.Utils
import velbetix.join.activegroups.utils.addFragment

class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in loadInterstitial; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Firebase is initialized before the messaging instance is requested, so the
        // NOTIFICATION_TOPIC_NAME subscription has an app to attach to.
        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().subscribeToTopic(NOTIFICATION_TOPIC_NAME)
        // Ads are initialized before initBottomNavigation, which issues the banner and
        // interstitial load requests.
        MobileAds.initialize(this, resources.getString(R.string.admob_app_id))
        initBottomNavigation()
    }


    override fun onResume() {
        // onResume runs after onCreate, so loadInterstitial has already assigned mInterstitialAd by
        // now. Once the ad has loaded, it is shown again each time the activity comes back to the
        // foreground.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show();
        }
        super.onResume()
    }

    private fun initBottomNavigation() {
        findViewById<BottomNavigationView>(R.id.navigation)
            .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Also creates the interstitial and starts loading it, so mInterstitialAd exists once
        // onCreate returns.
        initAdview()
        // Load default fragment
        loadFragment(FragmentAllGroups())
    }

    private fun initAdview() {
        val adRequest: AdRequest =
            AdRequest.Builder().addTestDevice(Utils.getAdmobTestDeviceId(this)).build()
        val mAdView = findViewById<AdView>(R.id.adView)
        mAdView.loadAd(adRequest)
        loadInterstitial()
    }

    private fun loadInterstitial() {
        val adRequest: AdRequest =
            AdRequest.Builder().addTestDevice(Utils.getAdmobTestDeviceId(this)).build()
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = resources.getString(R.string.intertial_ad_unit)
        mInterstitialAd.loadAd(adRequest)

        // Handler() binds to the calling thread's looper, here the main thread, so show() runs on
        // the UI thread 2000 ms later; if loading has not finished by then, the ad is skipped
        // until a later onResume finds it loaded.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show();
                }
            }
        }, 2000)
    }

    private val mOnNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            // Returning true marks the tapped item as selected; any other id returns false,
            // leaving the selection and the current fragment unchanged.
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigationGroups -> {
                        loadFragment(FragmentAllGroups())
                        return true
                    }
                    R.id.navigationOffers -> {
                        loadFragment(FragmentOffersAndDeals())
                        return true
                    }
                    R.id.navigationMore -> {
                        loadFragment(FragmentMore())
                        return true
                    }
                }
                return false
            }
        }

    /**
     * Each tab tap passes a newly constructed fragment, so no instance is reused across taps.
     */
    private fun loadFragment(fragment: Fragment) {
        // load fragment
        addFragment(
            fragment,
            false,
            true,
            AnimationType.fadeInfadeOut
        )
    }
}
