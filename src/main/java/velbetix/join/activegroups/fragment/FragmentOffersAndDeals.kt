/*
 * Lists coupon documents from a Firestore collection. When a coupon is tapped, it records a use,
 * copies the code to the clipboard and may show an interstitial ad. bindUIViews sets up the
 * collection reference and an ad, attaches the adapter, and starts an asynchronous fetch. The
 * fetch appends to offersListModal, the list the adapter was built with, and then notifies the
 * adapter. The collection reference and the ad must be assigned before any fetch or click uses
 * them.
 */
package velbetix.join.activegroups.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import velbetix.join.activegroups.R
import velbetix.join.activegroups.adapter.list.OffersAndCouponsListAdapter
import velbetix.join.activegroups.base.BaseFragment
import velbetix.join.activegroups.interfaces.RecyclerviewClick
import velbetix.join.activegroups.modals.CouponItemModal
import velbetix.join.activegroups.utils.OFFERS_DEALS_COLLECTION
import velbetix.join.activegroups.utils.Utils
import velbetix.join.activegroups.utils.copyOnClipboard

class FragmentOffersAndDeals : BaseFragment(), RecyclerviewClick
{
    // lateinit: loadInterstitial() assigns it during bindUIViews, before any list item exists to be
    // clicked.
    private lateinit var mInterstitialAd: InterstitialAd
    // Both stay null until bindUIViews runs; every later !! depends on that order.
    private var firestore : FirebaseFirestore ? = null
    private var offerDealsCollection : CollectionReference ? = null

    private val offersListModal = ArrayList<CouponItemModal>()

    // Built on first access, which is in setOffersList, once mActivity is usable.
    private val offersAndDealsAdapter: OffersAndCouponsListAdapter by lazy { OffersAndCouponsListAdapter(
        mActivity,
        offersListModal,
        this
    ) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_offers_deals, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        bindUIViews()
    }

    private fun bindUIViews()
    {
        firestore = FirebaseFirestore.getInstance()
        offerDealsCollection = firestore!!.collection(OFFERS_DEALS_COLLECTION)
        loadInterstitial()
        setOffersList()
    }

    private fun setOffersList()
    {
        requireView().findViewById<RecyclerView>(R.id.offersAndCouponsList).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.offersAndCouponsList).adapter = offersAndDealsAdapter

        getAllOffersDataList()
    }

    // itemPosition must be a valid index into offersListModal, or the lookup throws.
    override fun onItemClick(itemPosition: Int)
    {
        val itemClicked = offersListModal[itemPosition]

        // The local count is bumped for the redrawn row, and Firestore adds one to its stored
        // count, so uses by other users are kept.
        itemClicked.couponTotalUsages++

        offerDealsCollection!!.document(itemClicked.documentId!!).update("couponTotalUsages", FieldValue.increment(1))
        // Only the tapped row is redrawn, so it shows the new count.
        offersAndDealsAdapter.notifyItemChanged(itemPosition)

        // Throws if the document had no coupon_code field.
        copyOnClipboard(mActivity, itemClicked.coupon_code!!)

        // If the ad has not finished loading, the tap skips it; after one is shown, a fresh ad is
        // requested for a later tap.
        if (mInterstitialAd.isLoaded)
        {
            mInterstitialAd.show()
            loadInterstitial()
        }
    }

    private fun getAllOffersDataList()
    {
        // The fetch runs asynchronously, and the listener fires later. Results are added to
        // whatever the list already holds, because it is not cleared first.
        offerDealsCollection!!.get().addOnCompleteListener(object : OnCompleteListener<QuerySnapshot?> {
                override fun onComplete(task: Task<QuerySnapshot?>)
                {
                    if (task.isSuccessful)
                    {
                        for (document in task.result!!)
                        {
                            val offersInstance = document.toObject(CouponItemModal::class.java)
                            // The Firestore document id is not one of the stored fields.
                            // onItemClick later needs it to update the usage count.
                            offersInstance.documentId = document.id
                            Log.e("Doc Id", offersInstance.documentId)
                            offersListModal.add(offersInstance)
                        }

                        offersAndDealsAdapter.notifyDataSetChanged()
                    } else
                    {
                        // On failure the list is left as it was, and the error is only logged.
                        Log.e("Error", "Error getting documents: ", task.exception)
                    }
                }
            })
    }

    // Each call replaces mInterstitialAd with a new instance that has the string-resource ad unit
    // id. The request marks this device as a test device, and isLoaded stays false until the load
    // finishes.
    private fun loadInterstitial()
    {
        val adRequest = AdRequest.Builder().addTestDevice(Utils.getAdmobTestDeviceId(mActivity)).build()
        mInterstitialAd = InterstitialAd(mActivity)
        mInterstitialAd.adUnitId = resources.getString(R.string.intertial_ad_unit)
        mInterstitialAd.loadAd(adRequest)
    }
}
