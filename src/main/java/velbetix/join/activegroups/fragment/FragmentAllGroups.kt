/*
 * Shows a list of groups read from a Firestore collection, newest first, under a paging banner
 * strip whose pages come from a second collection. bindUIViews runs once the activity exists and
 * sets up the store handle and collection reference. Later list reads, writes and click updates
 * rely on these, so it must run before any of them. A floating button opens a full-screen form,
 * and a valid entry is written as a new document; the list is then fetched again, a topic
 * notification is sent and an interstitial ad may be shown. A timer posts to a main-thread handler
 * to advance the banner pager, and both are stopped when the view is destroyed.
 */
package velbetix.join.activegroups.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

import java.util.Timer
import java.util.TimerTask

import velbetix.join.activegroups.R
import velbetix.join.activegroups.adapter.list.GroupsListAdapter
import velbetix.join.activegroups.adapter.pager.VideosPageSliderAdapter
import velbetix.join.activegroups.base.BaseFragment
import velbetix.join.activegroups.interfaces.RecyclerviewClick
import velbetix.join.activegroups.modals.GroupItemModal
import velbetix.join.activegroups.modals.HomeBannerDto
import velbetix.join.activegroups.utils.GROUPS_COLLECTION
import velbetix.join.activegroups.utils.GROUP_URL_PREFIX
import velbetix.join.activegroups.utils.MyNotificationService
import velbetix.join.activegroups.utils.NOTIFICATION_TOPIC_NAME
import velbetix.join.activegroups.utils.SLIDER_COLLECTION
import velbetix.join.activegroups.utils.Utils
import velbetix.join.activegroups.utils.shareWhatsApp

/**
 * Acts as its own click listener for the add button and gets row taps from the list adapter
 * through RecyclerviewClick.onItemClick.
 */
class FragmentAllGroups : BaseFragment(), View.OnClickListener, RecyclerviewClick {

    private val TAG = FragmentAllGroups::class.java.canonicalName
    /**
     * Set in bindUIViews; every groups call dereferences it with !!, so it must not be read before
     * that.
     */
    private var groupsCollection: CollectionReference? = null
    /**
     * Created anew on each loadInterstitial call; reading it before the first call throws because
     * it is lateinit.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Index of the next banner page the auto-scroll runnable moves to; it wraps to 0 after the
     * last page.
     */
    private var bannerPosition: Int = 0
    private var bannerHandler: Handler? = null
    private var bannerRunnable: Runnable? = null
    private var bannerTimer: Timer? = null


    /**
     * Filled by getSliderBanners and passed by reference to the slider adapter, so new entries
     * show after notifyDataSetChanged.
     */
    private val bannersData: ArrayList<HomeBannerDto> = ArrayList()
    private val adSliderDataAdapter: VideosPageSliderAdapter by lazy {
        VideosPageSliderAdapter(
            mActivity, bannersData

        )
    }

    private var firestore: FirebaseFirestore? = null
    /**
     * Backing list for the groups adapter; getAllGroupsList replaces its contents and onItemClick
     * edits items in place, indexing it by adapter position.
     */
    private val groupListModal: ArrayList<GroupItemModal> = ArrayList()
    /**
     * Built on first access in setGroupsList, with this fragment as the item-click callback; the
     * same instance is reused whenever the list is set up again.
     */
    private val groupsListAdapter: GroupsListAdapter by lazy {
        GroupsListAdapter(
            mActivity, groupListModal, this
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_all_groups, container, false
        )
    }

    /**
     * Setup runs here because bindUIViews reads views through requireView, which only succeeds
     * after onCreateView has returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindUIViews()
    }

    private fun bindUIViews() {
        firestore = FirebaseFirestore.getInstance()
        groupsCollection = firestore!!.collection(GROUPS_COLLECTION)
        requireView().findViewById<FloatingActionButton>(R.id.btnAddGroup).setOnClickListener(this)
        setGroupsList()
        setBannerAdapter()
    }

    /**
     * Called at setup and after each successful add, so each call attaches the layout manager and
     * adapter again, adds another scroll listener and starts a fresh fetch.
     */
    private fun setGroupsList() {
        requireView().findViewById<RecyclerView>(R.id.groupsList).layoutManager =
            LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.groupsList).adapter = groupsListAdapter
        implementOnScroll()
        getAllGroupsList()
    }

    private fun implementOnScroll() {
        requireView().findViewById<RecyclerView>(R.id.groupsList)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // A positive dy means the user is scrolling down the list, so the add button
                    // hides; any other value, including 0, shows it.
                    if (dy > 0) {
                        (requireView().findViewById<FloatingActionButton>(R.id.btnAddGroup)).hide()
                    } else {
                        (requireView().findViewById<FloatingActionButton>(R.id.btnAddGroup)).show()
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }

            })
    }

    /**
     * Only the add button is given this listener, in bindUIViews.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnAddGroup -> {
                showGroupAddDialog()
            }
        }
    }

    override fun onItemClick(itemPosition: Int) {

        // itemPosition comes from the adapter and must be a valid index into groupListModal, or
        // this throws.
        val groupmodal = groupListModal[itemPosition]
        // The count is raised in memory first so the row updates at once. Firestore then adds one
        // to its stored clicksCount, so clicks by other users are kept, and the other stored fields
        // are left as they are.
        groupmodal.clicksCount = groupmodal.clicksCount + 1

        // Update Local
        groupsListAdapter.notifyItemChanged(itemPosition, groupmodal)

        // Update on Firestore
        groupsCollection!!.document(groupmodal.groupId!!).update("clicksCount", FieldValue.increment(1))
        // Only links starting with GROUP_URL_PREFIX are passed to shareWhatsApp; the click count
        // has already been raised by then, even for a link that fails this check.
        if (groupmodal.groupLink!!.startsWith(GROUP_URL_PREFIX))
            shareWhatsApp(mActivity, groupmodal.groupLink!!)
        else makeToast("Group Link is not valid")
    }


    private fun showGroupAddDialog() {
        val dialog = Dialog(mActivity, R.style.transparentTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        // The back key closes the form, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog.setContentView(R.layout.dialog_add_group)

        dialog.findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // validForm shows its own message for an empty field; the prefix check then runs
                // on the same trimmed link, so a non-empty link without the prefix keeps the form
                // open with a message.
                if (validForm(dialog)) {
                    if (dialog.findViewById<EditText>(R.id.etGroupUrl).text.toString().trim()
                            .startsWith(GROUP_URL_PREFIX)
                    ) {
                        val groupModal = GroupItemModal()
                        groupModal.groupTitle =
                            dialog.findViewById<EditText>(R.id.etName).text.toString().trim()
                        groupModal.groupLink =
                            dialog.findViewById<EditText>(R.id.etGroupUrl).text.toString().trim()
                        // The new group gets an empty description; its id and time are set in
                        // addGroupOnFirestore.
                        groupModal.groupDescription = ""
                        addGroupOnFirestore(groupModal)
                        // The form closes at once, before the write completes; a failed write is
                        // reported only by a toast.
                        dialog.dismiss()
                    } else {
                        makeToast(getString(R.string.invalidGroupLink))
                    }
                }
            }
        })
        dialog.show()
    }


    /**
     * Checks the name first, then the link, and stops at the first empty field so only one message
     * shows; text of only spaces counts as empty because it is trimmed.
     */
    private fun validForm(dialog: Dialog): Boolean {
        return if (dialog.findViewById<EditText>(R.id.etName).text.toString().trim().isEmpty()) {
            makeToast(getString(R.string.nameInvalid))
            false
        } else if (dialog.findViewById<EditText>(R.id.etGroupUrl).text.toString().trim()
                .isEmpty()
        ) {
            makeToast(getString(R.string.invalidGroupLink))
            false
        } else true
    }

    private fun addGroupOnFirestore(groupModal: GroupItemModal) {
        // document() with no path makes a reference with a new random id locally. Storing that id
        // in the model keeps the document id and the groupId field equal, which onItemClick relies
        // on to update the right document.
        val groupDocument = groupsCollection!!.document()
        val groupId = groupDocument.id

        groupModal.groupId = groupId
        // Milliseconds since the epoch; getAllGroupsList sorts on this field, so the new group
        // comes first.
        groupModal.dateTime = System.currentTimeMillis()
        groupsCollection!!.document(groupId).set(groupModal).addOnSuccessListener(object :
            OnSuccessListener<Void?> {
            override fun onSuccess(aVoid: Void?) {
                // On success the whole list is fetched again from Firestore instead of the new
                // item being inserted locally.
                // The view is gone if the user left the screen before the store answered.
                if (view != null) setGroupsList()
                // The notification is sent whether or not the view still exists.
                MyNotificationService(
                    NOTIFICATION_TOPIC_NAME,
                    "New Group ${groupModal.groupTitle} Is available to join, Join Before it's Full"
                ).execute()

                // Loading the ad reads the fragment's resources and activity, so it is started
                // only while the view exists.
                if (view != null) loadInterstitial()

                Log.d(TAG, "DocumentSnapshot successfully written!")
            }
        }).addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                Log.w(TAG, "Error writing document", e)
                mActivity.makeToast("Group could not be added")
            }
        })

    }

    /**
     * The result replaces groupListModal only on success; on failure the old list stays and a log
     * line is written.
     */
    private fun getAllGroupsList() {
        groupsCollection!!.orderBy("dateTime", Query.Direction.DESCENDING).get()
            .addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                override fun onComplete(task: Task<QuerySnapshot>) {
                    if (task.isSuccessful) {
                        groupListModal.clear()
                        for (document in task.result!!) {
                            val groupItemModal =
                                document.toObject<GroupItemModal>(GroupItemModal::class.java)
                            groupListModal.add(groupItemModal)
                        }
                        groupsListAdapter.notifyDataSetChanged()
                    } else {
                        Log.e("Error", "Error getting documents: ", task.exception)
                    }
                }
            })
    }

    /**
     * Builds a view intent for the URL limited to the package named here; startActivity throws
     * ActivityNotFoundException if no activity in that package can handle it.
     */
    private fun openGroupIntent(groupUrl: String) {

        val launchIntent = Intent(Intent.ACTION_VIEW)

        launchIntent.data = Uri.parse(groupUrl)

        launchIntent.setPackage("com.whatsapp");
        startActivity(launchIntent)
    }

    private fun loadInterstitial() {
        // Marks the id returned by Utils.getAdmobTestDeviceId as a test device for this request.
        val adRequest = AdRequest.Builder().addTestDevice(
            Utils.getAdmobTestDeviceId(mActivity)
        ).build()
        mInterstitialAd = InterstitialAd(mActivity)
        mInterstitialAd.adUnitId = resources.getString(R.string.intertial_ad_unit)
        mInterstitialAd.loadAd(adRequest)
        // The ad is shown only if it has finished loading 2000 ms after the request; nothing else
        // in this class calls show, so a later load is not shown.
        Handler().postDelayed(Runnable {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }

        }, 2000L)
    }

    private fun setBannerAdapter() {
        requireView().findViewById<TabLayout>(R.id.viewPagerIndicatorTab)
            .setupWithViewPager(requireView().findViewById(R.id.bannersViewPager), true)
        requireView().findViewById<ViewPager>(R.id.bannersViewPager).clipToPadding = false

        // Side padding with clipToPadding off lets parts of the neighbouring pages show at both
        // edges; the values are pixels, not dp.
        requireView().findViewById<ViewPager>(R.id.bannersViewPager).setPadding(25, 0, 25, 0)
        requireView().findViewById<ViewPager>(R.id.bannersViewPager).pageMargin = 15
        requireView().findViewById<ViewPager>(R.id.bannersViewPager).adapter = adSliderDataAdapter

        requireView().findViewById<ViewPager>(R.id.bannersViewPager).setPageTransformer(
            false,
            ViewPager.PageTransformer { page, _ ->
                val pageScale = 0.8f
                // One page width is the measured pager width minus both paddings; with a width of
                // 1080 and 25 on each side it is 1030.
                val pageWidth = (requireView().findViewById<ViewPager>(R.id.bannersViewPager)
                    .measuredWidth - (requireView().findViewById<ViewPager>(R.id.bannersViewPager)
                    .paddingLeft + (requireView().findViewById<ViewPager>(R.id.bannersViewPager)
                    .paddingRight)))
                val paddingLeft =
                    requireView().findViewById<ViewPager>(R.id.bannersViewPager).paddingLeft
                // Page offset from the visible area, in whole page widths
                val transformPos = (page.left - (requireView().findViewById<ViewPager>(
                    R.id.bannersViewPager
                ).scrollX + paddingLeft)) / pageWidth
                // All values are Int, so the division truncates toward zero. An offset of 1500
                // with width 1030 gives 1 and the page keeps full height, while 2100 gives 2 and
                // it shrinks to 0.8; only the height is scaled.
                if (transformPos < -1) { // page is left of the visible area
                    page.scaleY = pageScale
                } else if (transformPos <= 1) { // page is in or next to the visible area
                    page.scaleY = 1f
                } else { // page is right of the visible area

                    page.scaleY = pageScale
                }
            }
        )

        // Handler() binds to the looper of the calling thread, here the main thread, so the
        // runnable runs where view changes are allowed.
        bannerHandler = Handler()
        bannerRunnable = Runnable {
            // A post can still be queued after the view is gone, so the pager is looked up each
            // time and skipped when absent.
            val bannersViewPager = view?.findViewById<ViewPager>(R.id.bannersViewPager)
            if (bannersViewPager != null) {
                bannersViewPager.setCurrentItem(bannerPosition, true)
            }
            // With 3 banners the position goes 0, 1, 2, 0; with no banners size - 1 is -1, so the
            // position stays at 0.
            if (bannerPosition >= bannersData.size - 1) {
                bannerPosition = 0
            } else {
                bannerPosition++
            }

        }
        // The timer runs on its own thread, so each tick posts the runnable to bannerHandler
        // rather than touching the pager directly. The first tick comes after 500 ms, then one
        // every 2500 ms, until the view is destroyed.
        bannerTimer = Timer()
        bannerTimer!!.schedule(object : TimerTask() {
            override fun run() {
                bannerHandler!!.post(bannerRunnable)
            }
        }, 500, 2500)

        getSliderBanners()
    }

    private fun getSliderBanners() {
        // No ordering is requested, so banners appear in the order the store returns them.
        val bannerCollection = firestore!!.collection(SLIDER_COLLECTION)
        bannerCollection.get().addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
            override fun onComplete(task: Task<QuerySnapshot>) {
                // Cleared before the success check, so a failed read also empties the banners and
                // hides the app bar.
                bannersData.clear()
                if (task.isSuccessful) {
                    for (document in task.result!!) {
                        val bannerDto =
                            document.toObject<HomeBannerDto>(HomeBannerDto::class.java)
                        bannersData.add(bannerDto)
                    }

                    // The app bar holding the pager is shown only when at least one banner
                    // arrived; the view may be gone by now, hence the safe calls.
                    if (adSliderDataAdapter != null && bannersData.size > 0) {
                        view?.findViewById<AppBarLayout>(R.id.appbar)?.visibility =
                            View.VISIBLE
                        adSliderDataAdapter.notifyDataSetChanged()
                    } else {
                        view?.findViewById<AppBarLayout>(R.id.appbar)?.visibility =
                            View.GONE
                    }
                } else {
                    Log.d("Exception", "Error getting Banners: ", task.exception)
                    view?.findViewById<AppBarLayout>(R.id.appbar)?.visibility = View.GONE

                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes only queued posts of the runnable; the timer was cancelled with the view.
        bannerHandler!!.removeCallbacks(bannerRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer thread and removes any queued posts, so no tick moves a pager after its
        // view is destroyed.
        bannerTimer!!.cancel()
        bannerHandler!!.removeCallbacks(bannerRunnable)

    }
}
