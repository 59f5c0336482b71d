/*
 * Feeds a ViewPager with banner slides, one per HomeBannerDto, each showing a Glide-loaded image,
 * a title and a description. Each slide view is both the page key and the displayed view, so it is
 * added to the container in instantiateItem and removed again in destroyItem. Tapping a slide
 * routes by redirect URL: app-prefixed links go to the Play Store helper, other non-empty links
 * open WebViewActivity with the banner, and empty links do nothing.
 */
package velbetix.join.activegroups.adapter.pager

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import velbetix.join.activegroups.R
import velbetix.join.activegroups.app.WebViewActivity
import velbetix.join.activegroups.modals.HomeBannerDto
import velbetix.join.activegroups.utils.APP_URL_PREFIX
import velbetix.join.activegroups.utils.BANNER_OBJ
import velbetix.join.activegroups.utils.URL_PREFIX
import velbetix.join.activegroups.utils.getImageLoaderProgress
import velbetix.join.activegroups.utils.openPlayStoreIntent

class VideosPageSliderAdapter(
    private val mActivity: Context,
    private val dataSliderModalList: ArrayList<HomeBannerDto>
) :
    PagerAdapter() {

    /**
     * Built once on first use by getGlideRequestOptions and reused for every slide's image load.
     */
    private var requestOptions: RequestOptions? = null

    override fun getCount(): Int {
        return dataSliderModalList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mActivity)
        val mSlideLayout: View =
            inflater.inflate(
                R.layout.item_adview_slider,
                container, false
            )

        val dataModal: HomeBannerDto = dataSliderModalList[position]

        Glide.with(mActivity).load(dataModal.imageUrl).apply(getGlideRequestOptions())
            .into(mSlideLayout.findViewById<ImageView>(R.id.adImage))
        mSlideLayout.findViewById<TextView>(R.id.adTitleView).text = dataModal.title
        mSlideLayout.findViewById<TextView>(R.id.adSubtitleView).text = dataModal.description
        // The Visit button shows only for URLs starting with URL_PREFIX, but the slide itself
        // stays tappable either way.
        mSlideLayout.findViewById<CardView>(R.id.btnVisit).visibility =
            if (!dataModal.redirectUrl.isNullOrEmpty() && dataModal.redirectUrl?.startsWith(URL_PREFIX) == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        mSlideLayout.setOnClickListener {

            // Checked first, so an app-prefixed URL never reaches the WebView branch.
            if (!dataModal.redirectUrl.isNullOrEmpty() && dataModal.redirectUrl?.startsWith(APP_URL_PREFIX) == true
            ) {
                openPlayStoreIntent(mActivity, dataModal.redirectUrl)
            } else if (!dataModal.redirectUrl.isNullOrEmpty()) {
                mActivity.startActivity(
                    Intent(
                        mActivity,
                        WebViewActivity::class.java
                    ).putExtra(BANNER_OBJ, dataModal)
                )
            }
        }
        container.addView(mSlideLayout)
        return mSlideLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast requires the slide layout's root to be a RelativeLayout, and any other root
        // type throws here.
        container.removeView(`object` as RelativeLayout)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity works because instantiateItem returns the slide view itself as the page key.
        return view === `object`
    }

    /**
     * Return RequestOptions.
     *
     * @return RequestOptions
     */
    private fun getGlideRequestOptions(): RequestOptions {
        // Sets the error drawable, the progress placeholder and center cropping only on the first
        // call.
        if (requestOptions == null) {
            requestOptions = RequestOptions()
            requestOptions?.error(R.drawable.image_placeholder)
            requestOptions?.placeholder(getImageLoaderProgress(mActivity))
            requestOptions?.centerCrop()
        }
        return requestOptions!!
    }

}
