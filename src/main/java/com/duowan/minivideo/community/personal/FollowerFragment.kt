/*
 * Shows a paged list of a user's followers or of the users they follow. onViewCreated binds bus
 * events and builds the adapter and recycler view, then onActivityCreated gets the view model,
 * seeds it from the arguments and attaches observers. Those observers turn its LiveData into list
 * contents, spinner and no-more state, errors, row updates and toasts. Pull-to-refresh, load-more
 * and follow taps call back into the view model, and FocusChangeEvent bus events feed follow
 * changes into it. initViews must run before observeViewModel, because the observers use
 * listAdapter and the adapter's lateinit viewModel is only set at the end of observeViewModel.
 */
package com.duowan.minivideo.community.personal

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.duowan.baseui.adapter.CommonAdapter
import com.duowan.baseui.adapter.CommonViewHolder
import com.duowan.baseui.adapter.listener.OnItemClickListener
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.baseui.basecomponent.FragmentEventBinder
import com.duowan.baseui.utils.ToastUtils
import com.duowan.basesdk.login.AccountHelper
import com.duowan.minivideo.data.bean.community.follow.UserInfoBean
import com.duowan.minivideo.event.follow.FocusChangeEvent
import com.duowan.minivideo.main.R
import com.duowan.minivideo.widget.IconCircleImageView
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder

class FollowerFragment : BaseFragment(), OnItemClickListener {
    /**
     * This is assigned in observeViewModel; reading it earlier, for example from a refresh
     * callback, throws because it is lateinit.
     */
    lateinit var viewModel: FollowerViewModel
    lateinit var listAdapter: FollowerListAdapter
    /**
     * This binder is created once and reused if the view is recreated; it binds in onViewCreated
     * and unbinds in onDestroyView, so bus events only arrive while the view exists.
     */
    private var eventBinder4: EventBinder<FollowerFragment>? = null

    companion object Factory {
        /**
         * observeViewModel reads follower_typ_extra, uid_extra and gender_type_extra from this
         * bundle.
         */
        fun newInstance(bundle: Bundle): FollowerFragment {
            val followerFragment = FollowerFragment()
            followerFragment.arguments = bundle
            return followerFragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.follower_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (eventBinder4 == null) {
            eventBinder4 = FragmentEventBinder()
        }
        eventBinder4?.bindEvent(this)
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        // The adapter starts empty, and FollowerListObserver later replaces its data.
        listAdapter = FollowerListAdapter(activity!!, R.layout.layout_fans_list_item, ArrayList()).apply {
            itemClickListener = { _, userInfo, position ->
                //已登录
                if (AccountHelper.isLoggedIn()) {
                    // position - 1 is passed, the same one-row header offset that onItemClick
                    // subtracts.
                    viewModel.follow(userInfo.userInfo.uid, position - 1)
                } else {
                    // When the user is not logged in, a login is requested instead and no follow
                    // is sent.
                    AccountHelper.login(activity, 6)
                }
            }
            // Row taps go to this fragment's onItemClick, separately from the follow-button
            // callback above.
            setOnItemClickListener(this@FollowerFragment)
        }

        view!!.findViewById<XRecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity)
            setPullRefreshEnabled(true)
            setArrowImageView(R.drawable.icon_refresh)
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    // Refresh first clears the no-more footer so paging can resume after the
                    // reload; the count is 0 when no list is loaded.
                    view!!.findViewById<XRecyclerView>(R.id.recyclerView).setNoMore(false, viewModel.getUserList()?.value?.size ?: 0)
                    viewModel.refresh()
                }

                override fun onLoadMore() {
                    viewModel.loadPage()
                }
            })
            adapter = listAdapter
        }

        view!!.findViewById<ImageView>(R.id.back_btn).setOnClickListener { activity?.finish() }

    }

    /**
     * Observers are attached here because initViews has already created listAdapter and the
     * recycler view they use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        observeViewModel()

    }

    private fun observeViewModel() {

        // Scoped to this fragment, so repeated calls for the same fragment return the same
        // instance.
        val viewModel = ViewModelProviders.of(this).get(FollowerViewModel::class.java)
        with(viewModel) {
            // getLong returns 0 for a missing key when a bundle exists, so the defaults of 1 and
            // -1 apply only without arguments. For example, a bundle lacking follower_typ_extra
            // gives followType 0, which the title code below treats as following.
            followType = arguments?.getLong("follower_typ_extra") ?: 1L
            uid = arguments?.getLong("uid_extra") ?: -1L

            // uidData gets a no-op observer and is then set from the gender_type_extra argument,
            // not from uid_extra.
            uidData.observe(this@FollowerFragment, IgnoreLongObserver)
            uidData.value = (arguments?.getLong("gender_type_extra") ?: -1L)

            // The first call also starts the first page's load.
            getUserList()?.observe(this@FollowerFragment, FollowerListObserver(viewModel, this@FollowerFragment))

            // Any value other than true, including null, ends both the pull-refresh and the
            // load-more spinners.
            loadingData.observe(this@FollowerFragment, Observer { isLoading ->
                if (isLoading != true) {
                    view!!.findViewById<XRecyclerView>(R.id.recyclerView).refreshComplete()
                    view!!.findViewById<XRecyclerView>(R.id.recyclerView).loadMoreComplete()
                }
            })

            endData.observe(this@FollowerFragment, FollowerLoadingObserver(viewModel, this@FollowerFragment))

            networkData.observe(this@FollowerFragment, FollowerErrorObserver(viewModel, this@FollowerFragment))

            // A non-negative index refreshes one row through the XRecyclerView, while null or a
            // negative value redraws the whole list.
            updatePositionData.observe(this@FollowerFragment, Observer {
                if (it != null && it >= 0) {
                    view!!.findViewById<XRecyclerView>(R.id.recyclerView).notifyItemChanged(it)
                } else {
                    view!!.findViewById<XRecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                }

            })

            removePositionData.observe(this@FollowerFragment, Observer {
                if (it != null && it >= 0) {
                    // If the cast yields null, the size check uses 0, so only index 0 is notified.
                    val adapter: CommonAdapter<*>? = view!!.findViewById<XRecyclerView>(R.id.recyclerView).adapter as? CommonAdapter<*>
                    // The adapter shows the view model's own list, which already lost the row, so
                    // only the views are told; out-of-range removals are ignored.
                    if ((adapter?.getDatas()?.size ?: 0) >= it) {
                        view!!.findViewById<XRecyclerView>(R.id.recyclerView).adapter?.notifyItemRemoved(it)
                    }
                } else {
                    view!!.findViewById<XRecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                }
            })

            // A null result counts as failure and shows the failure toast.
            followResultData.observe(this@FollowerFragment, Observer {
                if (it == true) {
                    ToastUtils.showToast(activity!!.getString(R.string.follow_hint))
                } else {
                    ToastUtils.showToast("follow failed")
                }
            })

            this@FollowerFragment.viewModel = viewModel
            // followType 1 selects the follower title and footer text; any other value, including
            // 0 from a missing key, is shown as following.
            if (viewModel.followType == 1L) {
                view!!.findViewById<TextView>(R.id.title).setText(R.string.followers)
                view!!.findViewById<XRecyclerView>(R.id.recyclerView).defaultFootView?.setNomoreText(getString(R.string.no_more_follower))
            } else {
                view!!.findViewById<TextView>(R.id.title).setText(R.string.following)
                view!!.findViewById<XRecyclerView>(R.id.recyclerView).defaultFootView?.setNomoreText(getString(R.string.no_more_following))
            }
            // Rows need this before binding, since convert reads viewModel.loginUid.
            listAdapter.viewModel = viewModel
        }
    }

    @BusEvent
    fun onFollowSuccess(event: FocusChangeEvent) {
        // Only follow changes made by the logged-in user are applied, and events from other uids
        // are ignored.
        if (viewModel.loginUid != event.fromUid) {
            return
        }

        // isFollow and isUnfollow are checked independently, so an event with both set applies a
        // follow and then an unfollow.
        if (event.isFollow) {
            viewModel.onFollowStateChanged(true, event.targetUid)
        }

        if (event.isUnfollow) {
            viewModel.onFollowStateChanged(false, event.targetUid)
        }
    }

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        // The first position is not a data item
        if (position <= 0 || (position - 1) >= listAdapter.getDatas().size) {
            return
        }
        val uid = listAdapter.getDatas()[position - 1].userInfo.uid
        val iconLink = listAdapter.getDatas()[position - 1].userInfo.avatarUrl
        val nickName = listAdapter.getDatas()[position - 1].userInfo.nickName

        PersonalActivity.start(activity!!, uid, iconLink, nickName)
    }

    /**
     * Long presses are not consumed.
     */
    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }


    override fun onDestroyView() {
        super.onDestroyView()
        eventBinder4?.unBindEvent()
    }




    /**
     * Binds one user row, and taps on its follow button are forwarded to itemClickListener, which
     * the fragment sets.
     */
    class FollowerListAdapter(context: Context, layoutId: Int, datas: MutableList<UserInfoBean>) : CommonAdapter<UserInfoBean>(context, layoutId, datas) {

        lateinit var viewModel: FollowerViewModel

        var itemClickListener: ((View, UserInfoBean, Int) -> Unit)? = null

        override fun convert(holder: CommonViewHolder, t: UserInfoBean, position: Int) {
            holder.setText(R.id.user_name, t.userInfo.nickName)
            val isSelf = (t.userInfo.uid == viewModel.loginUid)
            (holder.getView(R.id.user_photo) as IconCircleImageView).loadIcon(t.userInfo.avatarUrl, R.drawable.default_portrait_small)
            // The divider is hidden only when the holder's adapter position equals itemCount.
            holder.setVisible(R.id.bottomLine, holder.getAdapterPosition() != itemCount)
            holder.setVisible(R.id.follow_btn, !t.isFocus && !isSelf)

            // A listener is attached only when the follow button is visible; a recycled holder may
            // keep an older listener, but its button is hidden then.
            if (!t.isFocus && !isSelf) {
                holder.setOnClickListener(R.id.follow_btn, View.OnClickListener { itemClickListener?.invoke(it, t, position) })
            }
        }
    }
}
